/*
 * Enables the plug-in by loading data.yml from the data folder, taking the registered Economy
 * provider and handing listener events and the blackjack command to the MainMechanics object from
 * getInstance, which then starts its request and turn timers. Disabling writes the config back to
 * data.yml, printing a save error rather than throwing it.
 */
package me.fenvalin.blackjack;

import java.io.File;
import java.io.IOException;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{
	private FileConfiguration dataConfig;

	private Economy economy;

	@Override
	public void onEnable()
	{
		dataConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "data.yml"));
		economy = getServer().getServicesManager().getRegistration(Economy.class).getProvider();
		MainMechanics mechanics = MainMechanics.getInstance();
		getServer().getPluginManager().registerEvents(mechanics, this);
		getCommand("blackjack").setExecutor(mechanics);
		mechanics.runRequests();
		mechanics.runTurnTimer();
	}

	@Override
	public void onDisable()
	{
		try
		{
			dataConfig.save(new File(getDataFolder(), "data.yml"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public FileConfiguration getDataConfig()
	{
		return dataConfig;
	}

	public Economy getEconomy()
	{
		return economy;
	}
}
