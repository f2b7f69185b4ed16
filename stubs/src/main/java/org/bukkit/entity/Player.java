// Stand-in for Bukkit's Player: the members the plug-in calls; the stand-in server's CraftPlayer implements it.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender
{
	Location getLocation();

	void playSound(Location location, Sound sound, float volume, float pitch);
}
