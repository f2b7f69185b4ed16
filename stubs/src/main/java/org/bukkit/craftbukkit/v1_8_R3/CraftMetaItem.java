// Stand-in for CraftBukkit's item meta: a display name (null until set), and for a player head its owner.
package org.bukkit.craftbukkit.v1_8_R3;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class CraftMetaItem implements ItemMeta
{
	private String displayName;

	public static ItemMeta forType(Material type)
	{
		return type == Material.SKULL_ITEM ? new CraftMetaSkull() : new CraftMetaItem();
	}

	@Override
	public String getDisplayName()
	{
		return displayName;
	}

	@Override
	public void setDisplayName(String name)
	{
		displayName = name;
	}

	@Override
	public CraftMetaItem clone()
	{
		try
		{
			return (CraftMetaItem) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}

	public static class CraftMetaSkull extends CraftMetaItem implements SkullMeta
	{
		private String owner;

		@Override
		public boolean setOwner(String owner)
		{
			this.owner = owner;
			// Always true here, while CraftBukkit refuses an owner name over 16 characters and
			// returns false.
			return true;
		}
	}
}
