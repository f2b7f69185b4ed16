// Stand-in for Bukkit's SkullMeta: the meta of a player head, whose owner names the head's player.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta
{
	boolean setOwner(String owner);
}
