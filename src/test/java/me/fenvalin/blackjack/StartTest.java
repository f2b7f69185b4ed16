/*
 * Checks what enabling sets up, with data.yml written before the server starts. Carol's saved
 * allow: true means her requests are off as soon as she joins, the game screen reopens after a
 * close, and the request and turn timers both run.
 */
package me.fenvalin.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest extends ServerTest
{
	/** Hides the server's start: a data.yml with Carol's requests off comes first. */
	@BeforeClass
	public static void enable() throws Exception
	{
		File data = new File(root, "plugins/BlackJack/data.yml");
		data.getParentFile().mkdirs();
		// Carol's id is the offline-mode name UUID, taken from the bytes of "OfflinePlayer:" plus
		// her name.
		UUID carol = UUID.nameUUIDFromBytes("OfflinePlayer:Carol".getBytes(StandardCharsets.UTF_8));
		Files.write(data.toPath(), ("blackjack:\n  " + carol + ":\n    allow: true\n").getBytes(StandardCharsets.UTF_8));
		// This method hides the base class's enable, so JUnit 4 runs only this one, and the server
		// must be started here explicitly.
		ServerTest.enable();
	}

	@Test
	public void enablingLoadsDataHooksTheEconomyAndStartsListenersAndBothTimers()
	{
		CraftPlayer carol = server.join("Carol", 10000);
		command(carol, "/blackjack " + join(10000).getName() + " 5000");
		assertEquals("BlackJack: You have blackjack requests turned off! Toggle this by doing \"/blackjack toggle\"!", last(carol));

		CraftPlayer[] players = game(5000);
		assertEquals(5000, server.economy.getBalance(players[0]), 0);
		players[0].closeInventory();
		// The screen reopening one tick after a close shows the listeners are registered.
		server.tick(1);
		assertEquals("BlackJack", slot(players[0], 13));

		CraftPlayer alice = join(10000);
		command(alice, "/blackjack " + join(10000).getName() + " 5000");
		command(alice, "/blackjack " + join(10000).getName() + " 5000");
		assertEquals("BlackJack: You can't send requests that fast!", last(alice));
		// After 220 ticks, 11 seconds, the turn timer has given its five-seconds warning and the
		// cool-down no longer blocks Alice.
		server.tick(20 * 11);
		assertTrue(wasSent(players[0], "You only have 5 seconds left to complete your turn!"));
		command(alice, "/blackjack " + join(10000).getName() + " 5000");
		assertTrue(last(alice).startsWith("BlackJack: Successfully sent a blackjack request"));
	}
}
