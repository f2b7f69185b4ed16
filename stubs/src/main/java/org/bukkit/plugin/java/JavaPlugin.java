// Stand-in for Bukkit's JavaPlugin: the base of a plug-in's main class, which the stand-in server creates,
// hands its server, name and data folder, and enables.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin
{
	private static final Map<Class<?>, JavaPlugin> plugins = new HashMap<Class<?>, JavaPlugin>();

	private Server server;

	private String name;

	private File dataFolder;

	public JavaPlugin()
	{
		plugins.put(getClass(), this);
	}

	/**
	 * Called by the stand-in server before onEnable, as the real plug-in loader does.
	 */
	public final void init(Server server, String name, File dataFolder)
	{
		this.server = server;
		this.name = name;
		this.dataFolder = dataFolder;
	}

	public static <T extends JavaPlugin> T getPlugin(Class<T> clazz)
	{
		return clazz.cast(plugins.get(clazz));
	}

	public Server getServer()
	{
		return server;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public File getDataFolder()
	{
		return dataFolder;
	}

	public PluginCommand getCommand(String name)
	{
		return server.getPluginCommand(name);
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}
}
