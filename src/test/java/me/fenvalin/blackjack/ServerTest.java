package me.fenvalin.blackjack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.BeforeClass;

/**
 * One stand-in server a test class (each class runs in a JVM of its own), with the plug-in enabled from plugin.yml;
 * every test joins players of its own.
 */
public abstract class ServerTest
{
	static final File root = temporaryFolder();

	static CraftServer server;

	private static int players;

	@BeforeClass
	public static void enable() throws Exception
	{
		server = new CraftServer(root, null);
		server.enable();
	}

	/** A handler, task or command that threw fails the test. */
	@After
	public void nothingThrew()
	{
		for (String line : server.log)
		{
			assertFalse(line, line.startsWith("[Error]"));
		}
	}

	static File temporaryFolder()
	{
		try
		{
			return Files.createTempDirectory("blackjack").toFile();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	static CraftPlayer join(double balance)
	{
		return server.join("Player" + (++players) + "x", balance);
	}

	static void command(CraftPlayer player, String line)
	{
		server.command(player, line);
	}

	/** The lines the player was sent, colour codes stripped. */
	static List<String> sent(CraftPlayer player)
	{
		List<String> lines = new ArrayList<String>();
		for (String line : server.log)
		{
			if (line.startsWith("[" + player.getName() + "] ")) lines.add(line.substring(player.getName().length() + 3));
		}
		return lines;
	}

	static boolean wasSent(CraftPlayer player, String part)
	{
		for (String line : sent(player))
		{
			if (line.contains(part)) return true;
		}
		return false;
	}

	static String last(CraftPlayer player)
	{
		List<String> lines = sent(player);
		return lines.get(lines.size() - 1);
	}

	static String title(CraftPlayer player)
	{
		return player.getOpenInventory().getTopInventory().getName();
	}

	/** The display name, colour codes stripped, of a slot of the player's open screen; null for an empty slot. */
	static String slot(CraftPlayer player, int slot)
	{
		ItemStack item = player.getOpenInventory().getTopInventory().getItem(slot);
		return item == null ? null : ChatColor.stripColor(item.getItemMeta().getDisplayName());
	}

	static int total(CraftPlayer player)
	{
		return Integer.parseInt(slot(player, 30).replace("Total - ", ""));
	}

	static int value(String card)
	{
		int rank = Arrays.asList("Ace", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten", "Jack",
				"Queen", "King").indexOf(card);
		assertTrue("not a card: " + card, rank >= 0);
		return Math.min(rank + 1, 10);
	}

	/** A request from one new player to another, accepted: the player whose turn it is first, then the other. */
	static CraftPlayer[] game(int wager)
	{
		CraftPlayer challenger = join(10000);
		CraftPlayer challenged = join(10000);
		command(challenger, "/blackjack " + challenged.getName() + " " + wager);
		command(challenged, "/blackjack accept");
		return wasSent(challenger, "It is your turn!") ? new CraftPlayer[] { challenger, challenged }
				: new CraftPlayer[] { challenged, challenger };
	}

	static YamlConfiguration stopAndLoadData()
	{
		server.stop();
		return YamlConfiguration.loadConfiguration(new File(root, "plugins/BlackJack/data.yml"));
	}
}
