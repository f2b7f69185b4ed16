// Stand-in for Bukkit's HumanEntity: one who clicks in and closes inventories.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity
{
	String getName();

	InventoryView getOpenInventory();

	InventoryView openInventory(Inventory inventory);
}
