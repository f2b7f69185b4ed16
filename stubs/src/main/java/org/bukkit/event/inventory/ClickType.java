// Stand-in for Bukkit's ClickType: the kinds of click the plug-in asks about.
package org.bukkit.event.inventory;

public enum ClickType
{
	LEFT, RIGHT, CREATIVE;

	public boolean isLeftClick()
	{
		return this == LEFT;
	}

	public boolean isRightClick()
	{
		return this == RIGHT;
	}

	public boolean isCreativeAction()
	{
		return this == CREATIVE;
	}
}
