// Stand-in for Bukkit's Inventory: a titled row of item slots; the stand-in server's CraftInventory implements it.
package org.bukkit.inventory;

public interface Inventory
{
	String getName();

	int getSize();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	ItemStack[] getContents();

	void setContents(ItemStack[] items);
}
