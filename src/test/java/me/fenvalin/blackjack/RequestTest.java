package me.fenvalin.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.Test;

public class RequestTest extends ServerTest
{
	/**
	 * The reply to accept when no request is held, which also covers one that expired, was already
	 * used or failed for money.
	 */
	static final String NO_REQUEST = "BlackJack: No one has sent you a request recently! Send one yourself by doing /blackjack <player> <wager>!";

	@Test
	public void wrongArgumentsGetTheUsage()
	{
		CraftPlayer player = join(10000);
		List<String> usage = Arrays.asList("BlackJack: Improper usage. Try doing /blackjack <player> <wager>!",
				"BlackJack: Type /blackjack toggle to toggle receiving requests!");
		// No arguments and three arguments both get the same two-line usage.
		command(player, "/blackjack");
		command(player, "/blackjack a b c");
		assertEquals(usage, sent(player).subList(0, 2));
		assertEquals(usage, sent(player).subList(2, 4));
		// A single unknown word gets the shorter accept usage.
		command(player, "/blackjack hello");
		assertEquals("BlackJack: Improper usage. Try doing /blackjack accept!", last(player));
	}

	@Test
	public void toggleTurnsRequestsOffAndOnAndIsSaved()
	{
		CraftPlayer off = join(10000);
		CraftPlayer on = join(10000);
		CraftPlayer other = join(10000);
		command(off, "/blackjack toggle");
		assertEquals("BlackJack: Successfully turned blackjack requests OFF.", last(off));
		command(other, "/blackjack " + off.getName() + " 5000");
		// A player with requests off can't be sent one, and can't send one either.
		assertEquals("BlackJack: " + off.getName() + " has blackjack requests turned off! Tell them to do \"/blackjack toggle\"!", last(other));
		command(off, "/blackjack " + other.getName() + " 5000");
		assertTrue(last(off).startsWith("BlackJack: You have blackjack requests turned off!"));

		command(on, "/blackjack toggle");
		command(on, "/blackjack toggle");
		assertEquals("BlackJack: Successfully turned blackjack requests ON.", last(on));
		command(other, "/blackjack " + on.getName() + " 5000");
		assertTrue(last(other).startsWith("BlackJack: Successfully sent"));

		YamlConfiguration data = stopAndLoadData();
		// The saved allow flag is true while requests are OFF: one toggle stores true, two store
		// false, which is present but false.
		assertTrue(data.getBoolean("blackjack." + off.getUniqueId() + ".allow"));
		assertTrue(data.contains("blackjack." + on.getUniqueId() + ".allow"));
		assertFalse(data.getBoolean("blackjack." + on.getUniqueId() + ".allow"));
	}

	@Test
	public void requestReachesTheTargetAsAClickableLine()
	{
		CraftPlayer alice = join(10000);
		CraftPlayer bob = join(10000);
		// The sender gets a plain confirmation; the target gets a line whose click runs /blackjack
		// accept.
		command(alice, "/blackjack " + bob.getName() + " 6000");
		assertEquals("BlackJack: Successfully sent a blackjack request to " + bob.getName() + " for a wager of $6000!", last(alice));
		assertTrue(last(bob).startsWith("BlackJack: " + alice.getName() + " has just sent you  blackjack request for a wager of $6000!"));
		assertTrue(last(bob).endsWith("(click: /blackjack accept)"));
	}

	@Test
	public void badRequestsAreRefused()
	{
		CraftPlayer alice = join(10000);
		CraftPlayer bob = join(10000);
		// The checks come in this order: unknown player, oneself, a wager that is not a number, a
		// wager under 5000, then the cool-down.
		command(alice, "/blackjack Nobody 5000");
		assertEquals("BlackJack: That player was not found.", last(alice));
		command(alice, "/blackjack " + alice.getName() + " 5000");
		assertEquals("BlackJack: You can't send a blackjack request to yourself!", last(alice));
		command(alice, "/blackjack " + bob.getName() + " lots");
		assertEquals("BlackJack: The input \"lots\" is invalid! Please enter a real number.", last(alice));
		command(alice, "/blackjack " + bob.getName() + " 4999");
		assertEquals("BlackJack: You can't send a request with a wager of less than $5000!", last(alice));
		// The first valid request starts the cool-down, so an immediate second one is refused.
		command(alice, "/blackjack " + bob.getName() + " 5000");
		command(alice, "/blackjack " + bob.getName() + " 5000");
		assertEquals("BlackJack: You can't send requests that fast!", last(alice));

		// Being in a game blocks a request from either side.
		CraftPlayer[] players = game(5000);
		command(alice, "/blackjack " + players[0].getName() + " 5000");
		assertEquals("BlackJack: They are currently in a game! Wait until it's over to send another request!", last(alice));
		command(players[1], "/blackjack " + bob.getName() + " 5000");
		assertEquals("BlackJack: You are currently in a game! Wait until it's over to send another request!", last(players[1]));
	}

	@Test
	public void acceptIsRefusedWithoutARequestOrTheMoney()
	{
		CraftPlayer alice = join(10000);
		command(alice, "/blackjack accept");
		assertEquals(NO_REQUEST, last(alice));

		// Poor holds 4000, below the 5000 wager, so accepting fails and the challenger is told
		// too.
		CraftPlayer poor = join(4000);
		command(alice, "/blackjack " + poor.getName() + " 5000");
		command(poor, "/blackjack accept");
		assertEquals("BlackJack: You don't have enough money to start that game!", last(poor));
		assertEquals("BlackJack: " + poor.getName() + " didn't have enough money to start the game!", last(alice));

		// Here the challenger is short instead; Carol keeps 10000, so money is checked before
		// anything is withdrawn, and the request is gone afterwards.
		CraftPlayer bob = join(4000);
		CraftPlayer carol = join(10000);
		command(bob, "/blackjack " + carol.getName() + " 5000");
		command(carol, "/blackjack accept");
		assertEquals("BlackJack: You don't have enough money to start that game!", last(bob));
		assertEquals("BlackJack: " + bob.getName() + " didn't have enough money to start the game!", last(carol));
		assertEquals(10000, server.economy.getBalance(carol), 0);
		command(carol, "/blackjack accept");
		assertEquals(NO_REQUEST, last(carol));
	}

	@Test
	public void aRequestExpiresWithTheCoolDown()
	{
		CraftPlayer alice = join(10000);
		CraftPlayer bob = join(10000);
		CraftPlayer leaving = join(10000);
		CraftPlayer carol = join(10000);
		command(alice, "/blackjack " + bob.getName() + " 5000");
		command(leaving, "/blackjack " + carol.getName() + " 5000");
		server.quit(leaving);
		// 240 ticks, 12 seconds, later neither request can be accepted, including the one whose
		// sender has left.
		server.tick(20 * 12);
		command(bob, "/blackjack accept");
		assertEquals(NO_REQUEST, last(bob));
		assertEquals(10000, server.economy.getBalance(bob), 0);
		command(carol, "/blackjack accept");
		assertEquals(NO_REQUEST, last(carol));
	}

	@Test
	public void acceptingTwiceOrWhileEitherIsInAGameIsRefused()
	{
		CraftPlayer alice = join(10000);
		CraftPlayer bob = join(10000);
		CraftPlayer carol = join(10000);
		command(alice, "/blackjack " + bob.getName() + " 5000");
		command(bob, "/blackjack " + carol.getName() + " 5000");
		// Carol accepts Bob's request, so her second accept finds nothing and Bob's own incoming
		// request can't start another game.
		command(carol, "/blackjack accept");
		command(carol, "/blackjack accept");
		assertEquals(NO_REQUEST, last(carol));
		command(bob, "/blackjack accept");
		assertEquals("BlackJack: You are currently in a game! Wait until it's over to accept a request!", last(bob));
		// Only the one wager was taken from Bob: 10000 - 5000.
		assertEquals(5000, server.economy.getBalance(bob), 0);

		CraftPlayer dave = join(10000);
		CraftPlayer erin = join(10000);
		command(dave, "/blackjack " + erin.getName() + " 5000");
		// A third player's request puts Dave into a game before Erin tries to accept his request.
		command(join(10000), "/blackjack " + dave.getName() + " 5000");
		command(dave, "/blackjack accept");
		command(erin, "/blackjack accept");
		assertEquals("BlackJack: They are currently in a game! Wait until it's over to accept their request!", last(erin));
		assertEquals(5000, server.economy.getBalance(dave), 0);
	}

	@Test
	public void acceptingAfterTheChallengerLeftIsRefused()
	{
		CraftPlayer alice = join(10000);
		CraftPlayer bob = join(10000);
		command(alice, "/blackjack " + bob.getName() + " 5000");
		// With the challenger gone, accepting opens no game screen and takes no money.
		server.quit(alice);
		command(bob, "/blackjack accept");
		assertEquals("BlackJack: That player is not online anymore!", last(bob));
		assertEquals("container.crafting", title(bob));
		assertEquals(10000, server.economy.getBalance(bob), 0);
	}
}
