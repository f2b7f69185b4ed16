// Stand-in for CraftBukkit's player: one online player of the stand-in server. What the player is sent goes
// to the server's console as "[NAME] message"; opening an inventory while another is open closes that one
// first, with its InventoryCloseEvent, as on the real server.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_8_R3.CraftInventory;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class CraftPlayer implements Player
{
	private final CraftServer server;

	private final String name;

	private final UUID id;

	private final EntityPlayer handle = new EntityPlayer(new PlayerConnection(this));

	private final Inventory crafting = new CraftInventory(5, "container.crafting");

	private Inventory open;

	private boolean online = true;

	public CraftPlayer(CraftServer server, String name)
	{
		this.server = server;
		this.name = name;
		this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public EntityPlayer getHandle()
	{
		return handle;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public UUID getUniqueId()
	{
		return id;
	}

	@Override
	public boolean isOnline()
	{
		return online;
	}

	@Override
	public void sendMessage(String message)
	{
		server.print("[" + name + "] " + ChatColor.stripColor(message));
	}

	@Override
	public Location getLocation()
	{
		return new Location();
	}

	/**
	 * Does nothing here, while the real server sends the sound at that location to the player's
	 * client.
	 */
	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch)
	{
	}

	@Override
	public InventoryView getOpenInventory()
	{
		final Inventory top = open == null ? crafting : open;
		return new InventoryView()
		{
			@Override
			public Inventory getTopInventory()
			{
				return top;
			}
		};
	}

	@Override
	public InventoryView openInventory(Inventory inventory)
	{
		// No InventoryOpenEvent is fired here, so no listener can cancel the opening as it can on
		// the real server.
		closeInventory();
		open = inventory;
		server.print("[" + name + "] opens " + ChatColor.stripColor(inventory.getName()));
		return getOpenInventory();
	}

	public void closeInventory()
	{
		if (open == null) return;
		server.getPluginManager().callEvent(new InventoryCloseEvent(this));
		open = null;
	}

	public void quit()
	{
		online = false;
	}
}
