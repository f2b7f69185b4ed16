// Stand-in for Bukkit's Plugin: what owns listeners and tasks; JavaPlugin implements it.
package org.bukkit.plugin;

public interface Plugin
{
	String getName();
}
