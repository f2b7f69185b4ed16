// Stand-in for Bukkit's Material: the item types the plug-in uses.
package org.bukkit;

public enum Material
{
	DIAMOND, EMERALD, EMPTY_MAP, GOLD_INGOT, MAP, NETHER_STAR, PAPER, SKULL_ITEM, STAINED_GLASS_PANE
}
