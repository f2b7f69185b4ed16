// Stand-in for Bukkit's BukkitRunnable: a task run on the stand-in server's ticks, 20 a second.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable
{
	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period)
	{
		return ((CraftServer) Bukkit.getServer()).schedule(this, delay, period);
	}

	public BukkitTask runTaskLater(Plugin plugin, long delay)
	{
		return ((CraftServer) Bukkit.getServer()).schedule(this, delay, 0);
	}
}
