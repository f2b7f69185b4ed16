// Stand-in for the Minecraft server (CraftBukkit v1_8_R3) and its players: it loads the plug-in named by
// plugin.yml on the classpath, provides Vault's economy, dispatches commands and events, and runs tasks on
// ticks that its caller advances (the console, or a test). Every line it shows goes to its log.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server, PluginManager, ServicesManager
{
	public final List<String> log = new ArrayList<String>();

	public final MemoryEconomy economy = new MemoryEconomy();

	private final File root;

	private final PrintStream out;

	private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();

	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	private final List<Object[]> handlers = new ArrayList<Object[]>();

	private final List<Task> tasks = new ArrayList<Task>();

	private long currentTick;

	private JavaPlugin plugin;

	/**
	 * A server whose plug-ins keep their data under root/plugins; what it shows is printed to out as well, where out
	 * is not null.
	 */
	public CraftServer(File root, PrintStream out)
	{
		this.root = root;
		this.out = out;
		Bukkit.setServer(this);
	}

	public void print(String line)
	{
		log.add(line);
		if (out != null) out.println(line);
	}

	/**
	 * Creates the main class that plugin.yml names, registers its commands and enables it.
	 */
	@SuppressWarnings("unchecked")
	public JavaPlugin enable() throws Exception
	{
		Map<String, Object> description;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml"))
		{
			description = (Map<String, Object>) new Yaml().load(in);
		}
		Map<String, Object> declared = (Map<String, Object>) description.get("commands");
		for (String name : declared.keySet())
		{
			commands.put(name.toLowerCase(), new PluginCommand(name));
		}
		String name = String.valueOf(description.get("name"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, name, new File(root, "plugins/" + name));
		plugin.onEnable();
		print("[Server] Enabled " + name + " " + description.get("version"));
		return plugin;
	}

	public void stop()
	{
		plugin.onDisable();
		print("[Server] Disabled " + plugin.getName());
	}

	public CraftPlayer join(String name, double balance)
	{
		CraftPlayer player = new CraftPlayer(this, name);
		players.put(name.toLowerCase(), player);
		economy.balances.put(player.getUniqueId(), balance);
		return player;
	}

	public void quit(CraftPlayer player)
	{
		callEvent(new PlayerQuitEvent(player));
		players.remove(player.getName().toLowerCase());
		player.quit();
	}

	/**
	 * The player types a command line, such as "/blackjack accept".
	 */
	public void command(CraftPlayer player, String line)
	{
		String[] words = line.trim().replaceFirst("^/", "").split(" +");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null)
		{
			player.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try
		{
			command.getExecutor().onCommand(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		catch (Throwable e)
		{
			error("Unhandled exception executing command '" + line.trim() + "'", e);
			player.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
		}
	}

	/**
	 * A left click on a slot of the inventory open at the top: a click that no handler cancels takes the item out.
	 */
	public void click(CraftPlayer player, int slot)
	{
		Inventory top = player.getOpenInventory().getTopInventory();
		InventoryClickEvent event = new InventoryClickEvent(player, top, slot, ClickType.LEFT);
		callEvent(event);
		if (!event.isCancelled()) top.setItem(slot, null);
	}

	public void tick(int ticks)
	{
		for (int i = 0; i < ticks; i++)
		{
			currentTick++;
			for (Task task : new ArrayList<Task>(tasks))
			{
				if (task.next > currentTick) continue;
				if (task.period > 0) task.next += task.period;
				else tasks.remove(task);
				try
				{
					task.runnable.run();
				}
				catch (Throwable e)
				{
					error("Task " + task.runnable.getClass().getName() + " threw an exception", e);
				}
			}
		}
	}

	public BukkitTask schedule(Runnable runnable, long delay, long period)
	{
		Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
		tasks.add(task);
		return task;
	}

	private void error(String what, Throwable e)
	{
		print("[Error] " + what + ": " + e);
		e.printStackTrace();
	}

	@Override
	public Player getPlayer(UUID id)
	{
		for (CraftPlayer player : players.values())
		{
			if (player.getUniqueId().equals(id)) return player;
		}
		return null;
	}

	/**
	 * The online player of that name, or else the one with the shortest name that starts with it, as on the real
	 * server; case is ignored.
	 */
	@Override
	public CraftPlayer getPlayer(String name)
	{
		CraftPlayer found = null;
		for (CraftPlayer player : players.values())
		{
			if (player.getName().toLowerCase().startsWith(name.toLowerCase())
					&& (found == null || player.getName().length() < found.getName().length())) found = player;
		}
		return found;
	}

	@Override
	public Collection<CraftPlayer> getOnlinePlayers()
	{
		return new ArrayList<CraftPlayer>(players.values());
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title)
	{
		return new CraftInventory(size, title);
	}

	@Override
	public int broadcastMessage(String message)
	{
		print("[Broadcast] " + ChatColor.stripColor(message));
		return players.size();
	}

	@Override
	public PluginManager getPluginManager()
	{
		return this;
	}

	@Override
	public ServicesManager getServicesManager()
	{
		return this;
	}

	@Override
	public PluginCommand getPluginCommand(String name)
	{
		return commands.get(name.toLowerCase());
	}

	@Override
	public void registerEvents(Listener listener, Plugin owner)
	{
		for (Method method : listener.getClass().getMethods())
		{
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0]))
			{
				method.setAccessible(true);
				handlers.add(new Object[] { listener, method, owner });
			}
		}
	}

	/**
	 * Hands the event to each registered handler that takes its type; one that throws is reported and the others
	 * still run.
	 */
	@Override
	public void callEvent(Event event)
	{
		for (Object[] handler : new ArrayList<Object[]>(handlers))
		{
			Method method = (Method) handler[1];
			if (!method.getParameterTypes()[0].isInstance(event)) continue;
			try
			{
				method.invoke(handler[0], event);
			}
			catch (InvocationTargetException | IllegalAccessException e)
			{
				Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
				error("Could not pass event " + event.getClass().getSimpleName() + " to " + ((Plugin) handler[2]).getName(), cause);
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service)
	{
		return service == Economy.class ? new RegisteredServiceProvider<T>((T) economy) : null;
	}

	private static class Task implements BukkitTask
	{
		final Runnable runnable;

		final long period;

		long next;

		Task(Runnable runnable, long next, long period)
		{
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}
}
