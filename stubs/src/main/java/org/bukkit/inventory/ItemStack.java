// Stand-in for Bukkit's ItemStack: an item of a material, amount and damage value, with a meta that is
// handed out as a copy and takes effect only once written back with setItemMeta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftMetaItem;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack
{
	private final Material type;

	private final int amount;

	private final short damage;

	private ItemMeta meta;

	public ItemStack(Material type)
	{
		this(type, 1, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage)
	{
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	public Material getType()
	{
		return type;
	}

	public ItemMeta getItemMeta()
	{
		return meta == null ? CraftMetaItem.forType(type) : meta.clone();
	}

	public boolean setItemMeta(ItemMeta itemMeta)
	{
		meta = itemMeta == null ? null : itemMeta.clone();
		return true;
	}

	@Override
	public ItemStack clone()
	{
		ItemStack copy = new ItemStack(type, amount, damage);
		copy.setItemMeta(meta);
		return copy;
	}
}
