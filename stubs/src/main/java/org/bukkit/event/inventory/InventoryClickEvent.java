// Stand-in for Bukkit's InventoryClickEvent: a click on a slot of the inventory open at the top.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event
{
	private static final HandlerList handlers = new HandlerList();

	private final HumanEntity who;

	private final Inventory inventory;

	private final int slot;

	private final ClickType click;

	private boolean cancelled;

	public InventoryClickEvent(HumanEntity who, Inventory inventory, int slot, ClickType click)
	{
		this.who = who;
		this.inventory = inventory;
		this.slot = slot;
		this.click = click;
	}

	public HumanEntity getWhoClicked()
	{
		return who;
	}

	public Inventory getInventory()
	{
		return inventory;
	}

	public ItemStack getCurrentItem()
	{
		// The slot indexes only this inventory here, while Bukkit reads a raw slot of the whole
		// view.
		return inventory.getItem(slot);
	}

	public ClickType getClick()
	{
		return click;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void setCancelled(boolean cancel)
	{
		cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers()
	{
		return handlers;
	}
}
