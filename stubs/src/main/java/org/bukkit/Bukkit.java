// Stand-in for Bukkit's static access to the one running server; the stand-in server sets it.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public final class Bukkit
{
	private static Server server;

	public static Server getServer()
	{
		return server;
	}

	/**
	 * Replaces any server already set, unlike Bukkit, which throws when the server is set a second
	 * time.
	 */
	public static void setServer(Server server)
	{
		Bukkit.server = server;
	}

	public static Player getPlayer(UUID id)
	{
		return server.getPlayer(id);
	}

	public static Player getPlayer(String name)
	{
		return server.getPlayer(name);
	}

	public static Collection<? extends Player> getOnlinePlayers()
	{
		return server.getOnlinePlayers();
	}

	public static Inventory createInventory(InventoryHolder owner, int size, String title)
	{
		return server.createInventory(owner, size, title);
	}

	public static PluginManager getPluginManager()
	{
		return server.getPluginManager();
	}

	public static int broadcastMessage(String message)
	{
		return server.broadcastMessage(message);
	}
}
