/*
 * Custom Bukkit event carrying a winning player, a losing player and a wager, with one static
 * HandlerList shared by all instances and returned by both handler accessors.
 */
package me.fenvalin.blackjack;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class BlackJackWinEvent extends Event {
	/**
	 * A null wager throws NullPointerException here, because it is unboxed into the int field.
	 */
	public BlackJackWinEvent(Player _winner, Player _loser, Integer _wager) {
		winner = _winner;
		loser = _loser;
		wager = _wager;
	}

	public Player getWinner() {
		return this.winner;
	}
	public Player getLoser() {
		return this.loser;
	}
	public Integer getWager() {
		return this.wager;
	}
	Player winner;
	Player loser;
	int wager;
	

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
