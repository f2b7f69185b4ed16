// Stand-in for CraftBukkit's inventory: a titled array of slots; items are copied on the way in, as on the real server.
package org.bukkit.craftbukkit.v1_8_R3;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory
{
	private final String title;

	private final ItemStack[] items;

	public CraftInventory(int size, String title)
	{
		this.title = title;
		this.items = new ItemStack[size];
	}

	@Override
	public String getName()
	{
		return title;
	}

	@Override
	public int getSize()
	{
		return items.length;
	}

	@Override
	public ItemStack getItem(int index)
	{
		return items[index];
	}

	@Override
	public void setItem(int index, ItemStack item)
	{
		items[index] = item == null ? null : item.clone();
	}

	@Override
	public ItemStack[] getContents()
	{
		ItemStack[] copy = new ItemStack[items.length];
		for (int i = 0; i < items.length; i++)
		{
			copy[i] = items[i] == null ? null : items[i].clone();
		}
		return copy;
	}

	@Override
	public void setContents(ItemStack[] contents)
	{
		for (int i = 0; i < items.length; i++)
		{
			// Entries past the last slot are dropped here, while CraftBukkit throws
			// IllegalArgumentException when given more items than slots.
			setItem(i, i < contents.length ? contents[i] : null);
		}
	}
}
