package me.fenvalin.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Test;

public class GameTest extends ServerTest
{
	@Test
	public void acceptHoldsBothWagersAndDealsTwoCardsEach()
	{
		// Carol has no money and plays no part; she shows that the join announcement reaches a
		// bystander as well.
		CraftPlayer carol = join(0);
		CraftPlayer alice = join(10000);
		CraftPlayer bob = join(10000);
		command(alice, "/blackjack " + bob.getName() + " 5000");
		command(bob, "/blackjack accept");
		for (CraftPlayer player : new CraftPlayer[] { alice, bob })
		{
			// Both wagers are withdrawn on accept: 10000 - 5000 leaves 5000 each.
			assertEquals(5000, server.economy.getBalance(player), 0);
			assertEquals("Wager - $5000", slot(player, 4));
			// The total is the plain sum of the two cards, with Ace as 1 and faces as 10, so Ace
			// and King give 11.
			assertEquals(value(slot(player, 36)) + value(slot(player, 37)), total(player));
			assertEquals("???", slot(player, 44));
		}
		// Each player's second card, slot 37, lies face up on the opponent's screen at 43.
		assertEquals(slot(alice, 37), slot(bob, 43));
		assertEquals(slot(bob, 37), slot(alice, 43));
		// The != acts as exclusive or: exactly one of the two is told it is their turn.
		assertTrue(wasSent(alice, "It is your turn!") != wasSent(bob, "It is your turn!"));
		for (CraftPlayer player : new CraftPlayer[] { alice, bob, carol })
		{
			assertEquals("BlackJack: " + bob.getName() + " has just entered a game with " + alice.getName()
					+ "! Click To Watch! (click: /blackjack spec " + alice.getName() + ")", last(player));
		}
	}

	@Test
	public void hitDealsACardMirroredToTheOpponentAndPassesTheTurn()
	{
		CraftPlayer[] players;
		// Redeals until the first player holds at most 11, so one hit, worth at most 10, reaches
		// at most 21 and can't end the game.
		do
		{
			players = game(5000);
		}
		while (total(players[0]) > 11);
		// The player not on turn is refused.
		server.click(players[1], 28);
		assertEquals("BlackJack: It isn't your turn!", last(players[1]));
		int before = total(players[0]);
		// The hit lands in slot 38 and shows for the opponent at 42, and the turn passes to them.
		server.click(players[0], 28);
		String card = slot(players[0], 38);
		assertEquals(before + value(card), total(players[0]));
		assertEquals(card, slot(players[1], 42));
		assertTrue(last(players[1]).endsWith("Has decided to HIT! You have 15 seconds to complete your turn!"));
		server.click(players[1], 28);
		assertEquals(slot(players[1], 38), slot(players[0], 42));
	}

	@Test
	public void atTwentyOneNoHitAndOverTwentyOneLoses()
	{
		// Each flag records an outcome seen; dealing goes on until both have turned up.
		boolean twentyOne = false;
		boolean over = false;
		for (int game = 0; game < 500 && !(twentyOne && over); game++)
		{
			CraftPlayer[] players = game(5000);
			// The first player stands, and the loop below relies on the turn then staying with the
			// second player.
			server.click(players[0], 29);
			// Hits until the total reaches or passes 21; a total over 21 ends the game at once, so
			// slot 13 then holds the result.
			while (total(players[1]) < 21)
			{
				server.click(players[1], 28);
			}
			if (total(players[1]) == 21)
			{
				server.click(players[1], 28);
				assertEquals("You can't hit anymore as this would cause an imediate loss!", last(players[1]));
				assertEquals(21, total(players[1]));
				twentyOne = true;
			}
			else
			{
				assertEquals("You lost!", slot(players[1], 13));
				assertEquals("You Win!", slot(players[0], 13));
				over = true;
			}
			server.quit(players[0]);
			server.quit(players[1]);
		}
		assertTrue(twentyOne && over);
	}

	@Test
	public void standShowsStandingAndPassesTheTurn()
	{
		CraftPlayer[] players = game(5000);
		server.click(players[0], 29);
		// The stander's own screen fills its left side with STANDING and the opponent's screen
		// fills the right side.
		for (int slot : new int[] { 0, 1, 2, 3, 9, 10, 11, 18, 19, 20, 21, 27 })
		{
			assertEquals("STANDING", slot(players[0], slot));
		}
		for (int slot : new int[] { 5, 6, 7, 8, 15, 16, 17, 23, 24, 25, 26, 32, 33, 34, 35 })
		{
			assertEquals("STANDING", slot(players[1], slot));
		}
		assertTrue(last(players[1]).endsWith("Has decided to STAND! You have 15 seconds to complete your turn!"));
		// Standing again is refused because the turn has passed.
		server.click(players[0], 29);
		assertEquals("It isn't your turn!", last(players[0]));
	}

	@Test
	public void whenBothStandTheHigherTotalWinsAndEqualTotalsTie()
	{
		boolean win = false;
		boolean tie = false;
		for (int game = 0; game < 500 && !(win && tie); game++)
		{
			CraftPlayer[] players = game(5000);
			// Totals are read before both stand; equal totals return each 5000 wager, restoring
			// 10000 apiece.
			int first = total(players[0]);
			int second = total(players[1]);
			server.click(players[0], 29);
			server.click(players[1], 29);
			if (first == second)
			{
				assertEquals("Tie game.", slot(players[0], 13));
				assertEquals("Tie game.", slot(players[1], 13));
				assertEquals(10000, server.economy.getBalance(players[0]), 0);
				assertEquals(10000, server.economy.getBalance(players[1]), 0);
				tie = true;
			}
			else
			{
				CraftPlayer winner = first > second ? players[0] : players[1];
				assertEquals("You Win!", slot(winner, 13));
				// The winner gets both wagers back: 5000 left + 10000 = 15000.
				assertEquals(15000, server.economy.getBalance(winner), 0);
				win = true;
			}
			server.quit(players[0]);
			server.quit(players[1]);
		}
		assertTrue(win && tie);
	}

	@Test
	public void forfeitLosesForTheOneWhoClicksIt()
	{
		CraftPlayer[] players = game(5000);
		// The second player forfeits although it is not their turn, and still loses.
		server.click(players[1], 0);
		assertEquals("You lost!", slot(players[1], 13));
		assertEquals("You Win!", slot(players[0], 13));
		assertEquals("BlackJack: " + players[1].getName() + " Has decided to FORFEIT, you win!", last(players[0]));
	}

	@Test
	public void theTurnTimesOutAfterFifteenSeconds()
	{
		CraftPlayer[] players = game(5000);
		// At 20 ticks a second, 299 ticks stop one tick short of 15 seconds; the countdown lines
		// carry 5 down to 1, read by stripping every non-digit.
		server.tick(20 * 15 - 1);
		List<String> countdown = new ArrayList<String>();
		for (String line : sent(players[0]))
		{
			if (line.contains("seconds left")) countdown.add(line.replaceAll("\\D", ""));
		}
		assertEquals("[5, 4, 3, 2, 1]", countdown.toString());
		assertFalse(wasSent(players[0], "You didn't complete your turn"));
		// 21 more ticks, 320 in all, pass the 15-second mark, so the player on turn loses and the
		// opponent ends with 15000.
		server.tick(21);
		assertEquals("BlackJack: You didn't complete your turn within 15 seconds, " + players[1].getName() + " wins!", last(players[0]));
		assertEquals("BlackJack: " + players[0].getName() + " Has timed out, you win!", last(players[1]));
		assertEquals(15000, server.economy.getBalance(players[1]), 0);
	}

	@Test
	public void theScreenCannotBeClosedOrEmptiedDuringTheGame()
	{
		CraftPlayer[] players = game(5000);
		String card = slot(players[0], 36);
		// Clicking a card leaves it in place.
		server.click(players[0], 36);
		assertEquals(card, slot(players[0], 36));
		// Closing shows the player's own inventory, and one tick later the game screen is open
		// again.
		players[0].closeInventory();
		assertEquals("container.crafting", title(players[0]));
		server.tick(1);
		assertEquals("BlackJack", slot(players[0], 13));

		// Once the game has ended by forfeit, a closed screen stays closed even two ticks later.
		server.click(players[1], 0);
		players[0].closeInventory();
		server.tick(2);
		assertEquals("container.crafting", title(players[0]));
	}

	@Test
	public void quittingDuringAGameLosesIt()
	{
		CraftPlayer[] players = game(5000);
		// Leaving mid-game counts as a loss: the one who stays gets 5000 + 10000 = 15000.
		server.quit(players[0]);
		assertEquals(15000, server.economy.getBalance(players[1]), 0);
		assertEquals("You Win!", slot(players[1], 13));
	}

	@Test
	public void theWinnerIsPaidAndTheResultBroadcastCountedAndAnnounced()
	{
		// Collects each win event fired, through a listener registered under the plug-in.
		final List<BlackJackWinEvent> wins = new ArrayList<BlackJackWinEvent>();
		server.getPluginManager().registerEvents(new Listener()
		{
			@EventHandler
			public void onWin(BlackJackWinEvent event)
			{
				wins.add(event);
			}
		}, JavaPlugin.getPlugin(Main.class));
		CraftPlayer[] players = game(5000);
		server.click(players[1], 0);

		assertEquals(15000, server.economy.getBalance(players[0]), 0);
		assertEquals(5000, server.economy.getBalance(players[1]), 0);
		// The result broadcast is the last line of the server log.
		assertEquals("[Broadcast] CasinoHub » " + players[1].getName() + " Has just lost to " + players[0].getName()
				+ " in BlackJack for a wager of $5000!", server.log.get(server.log.size() - 1));
		assertEquals(1, wins.size());
		assertEquals(players[0], wins.get(0).getWinner());
		assertEquals(players[1], wins.get(0).getLoser());
		assertEquals(Integer.valueOf(5000), wins.get(0).getWager());
		// Stopping runs onDisable, which saves data.yml; wins and losses are counted under
		// blackjack.<uuid>.
		YamlConfiguration data = stopAndLoadData();
		assertEquals(1, data.getInt("blackjack." + players[0].getUniqueId() + ".wins"));
		assertEquals(1, data.getInt("blackjack." + players[1].getUniqueId() + ".losses"));
	}
}
