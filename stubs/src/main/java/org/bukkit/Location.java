// Stand-in for Bukkit's Location: the stand-in server has no world, so a player's place is only passed on to playSound.
package org.bukkit;

public class Location
{
}
