/*
 * Follows a game as a spectator sees it: the spectator gets the named player's view with that
 * player's first card masked and the button slots blank, changes show up as the players act, and
 * neither clicks nor other games affect it. When the game ends both first cards are revealed, each
 * spectator seeing them from the side of the player they named.
 */
package me.fenvalin.blackjack;

import static org.junit.Assert.assertEquals;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.Test;

public class SpectateTest extends ServerTest
{
	@Test
	public void spectatorsSeeAMaskedCopyKeptUpToDate()
	{
		CraftPlayer carol = join(0);
		CraftPlayer dave = join(0);
		CraftPlayer[] players;
		do
		{
			players = game(5000);
		}
		while (total(players[1]) > 11);
		command(carol, "/blackjack spec " + players[0].getName());
		assertEquals("BlackJack: Now spectating " + players[0].getName() + "'s game!", last(carol));
		assertEquals("???", slot(carol, 36));
		assertEquals(slot(players[0], 37), slot(carol, 37));
		for (int slot : new int[] { 0, 28, 29, 30 })
		{
			assertEquals("", slot(carol, slot));
		}
		server.click(carol, 37);
		assertEquals(slot(players[0], 37), slot(carol, 37));
		// A forfeit in another game leaves this spectator's view unchanged.
		server.click(game(5000)[0], 0);
		assertEquals("???", slot(carol, 36));

		server.click(players[0], 29);
		assertEquals("STANDING", slot(carol, 1));
		server.click(players[1], 28);
		assertEquals(slot(players[0], 42), slot(carol, 42));

		command(dave, "/blackjack spectate " + players[1].getName());
		String winnersCard = slot(players[0], 36);
		String losersCard = slot(players[1], 36);
		server.click(players[1], 0);
		// After the forfeit, Carol sees the winner's card at 36 and the loser's at 44; Dave,
		// watching the loser, sees them the other way round.
		assertEquals(winnersCard, slot(carol, 36));
		assertEquals(losersCard, slot(carol, 44));
		assertEquals(losersCard, slot(dave, 36));
		assertEquals(winnersCard, slot(dave, 44));

		command(dave, "/blackjack spectate " + carol.getName());
		assertEquals("BlackJack: That player isn't in a game!", last(dave));
		command(dave, "/blackjack spec Nobody");
		assertEquals("BlackJack: That player was not found.", last(dave));
	}
}
