/*
 * Builds playing-card items for blackjack as plain map ItemStacks, one factory method per rank.
 * Each method creates a fresh stack, edits a copy of its metadata and writes that copy back, so
 * calls share no state and may run in any order. The integer argument picks a variant, and value 1
 * is the only one handled: it sets a green display name matching the rank. Any other value returns
 * an unnamed map, and a null value fails when the switch unboxes it.
 */
package me.fenvalin.blackjack;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CardHandlers implements Listener
{
	//Aces
	public final ItemStack aceCard(Integer value)
    {
        // A new stack is built on every call, so callers can hand the result to a player without
        // affecting items returned earlier.
        ItemStack card = new ItemStack(Material.MAP);
        ItemMeta meta = card.getItemMeta();

        // Only case 1 is matched. For example, aceCard(1) yields a map named "Ace" in green, while
        // aceCard(2) falls through with no name and returns a default map.
        switch (value)
        {
            case 1:
                // The ChatColor constant is concatenated in front of the text as a color-code
                // prefix, so the item's name shows in green.
                meta.setDisplayName(ChatColor.GREEN + "Ace");
                break;
        }

        // The metadata from getItemMeta is a copy, so edits to it only reach the item through this
        // call; skipping it would leave the card unnamed.
        card.setItemMeta(meta);
        return card;
    }
	
	//Kings
	public final ItemStack kingCard(Integer value)
    {
        // King follows the same pattern as the ace: a new map, named only when value is 1.
        ItemStack card = new ItemStack(Material.MAP);
        ItemMeta meta = card.getItemMeta();

        switch (value)
        {
            case 1:
                meta.setDisplayName(ChatColor.GREEN + "King");
                break;
        }

        card.setItemMeta(meta);
        return card;
    }
	
	//Queens
	public final ItemStack queenCard(Integer value)
    {
        ItemStack card = new ItemStack(Material.MAP);
        ItemMeta meta = card.getItemMeta();

        switch (value)
        {
            case 1:
                meta.setDisplayName(ChatColor.GREEN + "Queen");
                break;
        }

        card.setItemMeta(meta);
        return card;
    }
	
	//Jacks
	public final ItemStack jackCard(Integer value)
    {
        // Jack, queen and king all produce cards that differ only in their display name, so code
        // that tells them apart must compare names.
        ItemStack card = new ItemStack(Material.MAP);
        ItemMeta meta = card.getItemMeta();

        switch (value)
        {
            case 1:
                meta.setDisplayName(ChatColor.GREEN + "Jack");
                break;
        }

        card.setItemMeta(meta);
        return card;
    }

	//Tens
	public final ItemStack tenCard(Integer value)
    {
        // The ten card is again a plain map, so no item property other than the display name
        // separates it from the face cards.
        ItemStack card = new ItemStack(Material.MAP);
        ItemMeta meta = card.getItemMeta();

        switch (value)
        {
            case 1:
                meta.setDisplayName(ChatColor.GREEN + "Ten");
                break;
        }

        card.setItemMeta(meta);
        return card;
    }
	
	//Nines
	public final ItemStack nineCard(Integer value)
    {
        ItemStack card = new ItemStack(Material.MAP);
        ItemMeta meta = card.getItemMeta();

        switch (value)
        {
            case 1:
                meta.setDisplayName(ChatColor.GREEN + "Nine");
                break;
        }

        card.setItemMeta(meta);
        return card;
    }
	
	//Eights
	public final ItemStack eightCard(Integer value)
    {
        ItemStack card = new ItemStack(Material.MAP);
        ItemMeta meta = card.getItemMeta();

        switch (value)
        {
            case 1:
                meta.setDisplayName(ChatColor.GREEN + "Eight");
                break;
        }

        card.setItemMeta(meta);
        return card;
    }
	
	//Sevens
	public final ItemStack sevenCard(Integer value)
    {
        ItemStack card = new ItemStack(Material.MAP);
        ItemMeta meta = card.getItemMeta();

        switch (value)
        {
            case 1:
                meta.setDisplayName(ChatColor.GREEN + "Seven");
                break;
        }

        card.setItemMeta(meta);
        return card;
    }
	
	//Sixes
	public ItemStack sixCard(Integer value)
    {
        // This and the methods below are not final, unlike those above, so a subclass may override
        // them.
        ItemStack card = new ItemStack(Material.MAP);
        ItemMeta meta = card.getItemMeta();

        switch (value)
        {
            case 1:
                meta.setDisplayName(ChatColor.GREEN + "Six");
                break;
        }

        card.setItemMeta(meta);
        return card;
    }
	
	//Fives
	public ItemStack fiveCard(Integer value)
    {
        // A value other than 1 returns a map with no custom name, indistinguishable from any other
        // card built that way.
        ItemStack card = new ItemStack(Material.MAP);
        ItemMeta meta = card.getItemMeta();

        switch (value)
        {
            case 1:
                meta.setDisplayName(ChatColor.GREEN + "Five");
                break;
        }

        card.setItemMeta(meta);
        return card;
    }
	
	//Fours
	public ItemStack fourCard(Integer value)
    {
        ItemStack card = new ItemStack(Material.MAP);
        ItemMeta meta = card.getItemMeta();

        switch (value)
        {
            case 1:
                meta.setDisplayName(ChatColor.GREEN + "Four");
                break;
        }

        card.setItemMeta(meta);
        return card;
    }
	
	//Threes
	public ItemStack threeCard(Integer value)
    {
        ItemStack card = new ItemStack(Material.MAP);
        ItemMeta meta = card.getItemMeta();

        switch (value)
        {
            case 1:
                meta.setDisplayName(ChatColor.GREEN + "Three");
                break;
        }

        card.setItemMeta(meta);
        return card;
    }
	
	//Twos
	public ItemStack twoCard(Integer value)
    {
        // Two is the lowest rank built here and follows the same single-case switch.
        ItemStack card = new ItemStack(Material.MAP);
        ItemMeta meta = card.getItemMeta();

        switch (value)
        {
            case 1:
                meta.setDisplayName(ChatColor.GREEN + "Two");
                break;
        }

        // Writing the edited metadata back must happen before the return, or the "Two" name is
        // lost.
        card.setItemMeta(meta);
        return card;
    }
}
