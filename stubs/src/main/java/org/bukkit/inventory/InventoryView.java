// Stand-in for Bukkit's InventoryView: what a player has open; its top inventory is the screen they look at.
package org.bukkit.inventory;

public abstract class InventoryView
{
	public abstract Inventory getTopInventory();
}
