// Stand-in for Bukkit's ItemMeta: an item's display name; the stand-in server's CraftMetaItem implements it.
package org.bukkit.inventory.meta;

public interface ItemMeta extends Cloneable
{
	String getDisplayName();

	void setDisplayName(String name);

	ItemMeta clone();
}
