// Stand-in for Bukkit's InventoryCloseEvent: fired while the closing inventory is still the one open.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class InventoryCloseEvent extends Event
{
	private static final HandlerList handlers = new HandlerList();

	private final HumanEntity player;

	public InventoryCloseEvent(HumanEntity player)
	{
		this.player = player;
	}

	public HumanEntity getPlayer()
	{
		return player;
	}

	@Override
	public HandlerList getHandlers()
	{
		return handlers;
	}
}
