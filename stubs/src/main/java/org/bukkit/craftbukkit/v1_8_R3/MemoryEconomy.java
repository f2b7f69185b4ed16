// Stand-in for an economy plug-in behind Vault: balances kept in memory by player id; a withdrawal beyond
// the balance is refused.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy
{
	final Map<UUID, Double> balances = new HashMap<UUID, Double>();

	@Override
	public double getBalance(OfflinePlayer player)
	{
		Double balance = balances.get(player.getUniqueId());
		return balance == null ? 0 : balance;
	}

	@Override
	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount)
	{
		double balance = getBalance(player);
		if (amount > balance) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
		balances.put(player.getUniqueId(), balance - amount);
		return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
	}

	@Override
	public EconomyResponse depositPlayer(OfflinePlayer player, double amount)
	{
		balances.put(player.getUniqueId(), getBalance(player) + amount);
		return new EconomyResponse(amount, getBalance(player), ResponseType.SUCCESS, null);
	}
}
