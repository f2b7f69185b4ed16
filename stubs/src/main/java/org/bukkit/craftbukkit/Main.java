// Stand-in for the Minecraft server's console: starts the stand-in server with the plug-in of plugin.yml,
// then runs one line of standard input at a time between ticks, 20 ticks a second. The lines are listed by
// the README; "stop", or the end of input, disables the plug-in and exits.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Main
{
	/**
	 * The arguments are ignored here, while CraftBukkit's Main parses command-line options from
	 * them before it starts the server.
	 */
	public static void main(String[] args) throws Exception
	{
		final CraftServer server = new CraftServer(new File("."), System.out);
		server.enable();
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread()
		{
			@Override
			public void run()
			{
				try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in)))
				{
					for (String line = in.readLine(); line != null; line = in.readLine())
					{
						lines.add(line);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				lines.add("stop");
			}
		};
		reader.setDaemon(true);
		reader.start();
		long next = System.currentTimeMillis();
		while (true)
		{
			for (String line = lines.poll(); line != null; line = lines.poll())
			{
				if (line.trim().equals("stop"))
				{
					server.stop();
					return;
				}
				try
				{
					run(server, line.trim().split(" +", 3));
				}
				catch (Exception e)
				{
					server.print("[Server] Cannot do \"" + line.trim() + "\": " + e);
				}
			}
			server.tick(1);
			next += 50;
			Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
		}
	}

	private static void run(CraftServer server, String[] words)
	{
		if (words[0].isEmpty()) return;
		if (words[0].equals("join"))
		{
			server.join(words[1], Double.parseDouble(words[2]));
			return;
		}
		CraftPlayer player = server.getPlayer(words[0]);
		if (player == null || !player.getName().equalsIgnoreCase(words[0]) || words.length < 2)
		{
			server.print("[Server] No such player or line: " + String.join(" ", words));
			return;
		}
		String what = words[1] + (words.length > 2 ? " " + words[2] : "");
		if (what.startsWith("/")) server.command(player, what);
		else if (words[1].equals("click")) server.click(player, Integer.parseInt(words[2]));
		else if (what.equals("close")) player.closeInventory();
		else if (what.equals("quit")) server.quit(player);
		else if (what.equals("money"))
		{
			server.print("[" + player.getName() + "] money: $" + new DecimalFormat("0.##").format(server.economy.getBalance(player)));
		}
		else if (what.equals("look"))
		{
			Inventory top = player.getOpenInventory().getTopInventory();
			server.print("[" + player.getName() + "] looks at " + ChatColor.stripColor(top.getName()));
			for (int slot = 0; slot < top.getSize(); slot++)
			{
				ItemStack item = top.getItem(slot);
				if (item == null) continue;
				String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());
				server.print("  " + slot + ": " + (name == null || name.isEmpty() ? item.getType() : name));
			}
		}
		else server.print("[Server] No such player or line: " + String.join(" ", words));
	}
}
