/*
 * Runs two-player blackjack duels for money inside chest menus. The blackjack command sends,
 * accepts and spectates challenges, loadGame deals the opening hands, and click handlers play HIT,
 * STAND and FORFEIT until loseGame (which calls winGame) or tieGame settles the stakes. All games
 * share this one listener's maps and lists, so a game's state is the set of entries for its two
 * players: added on accept and cleared by the outcome methods. Two repeating tasks, runRequests
 * and runTurnTimer, count down challenge cooldowns and turn clocks once a second. A hand's total
 * is kept only in the name of the paper item in slot 30, which HIT and STAND parse back into a
 * number.
 */
package me.fenvalin.blackjack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Acts both as command executor and event listener, and all game state lives in its instance
 * fields, so commands and events only see the same games when both roles use the same object, such
 * as the one getInstance returns.
 */
public class MainMechanics implements Listener, CommandExecutor
{
	/**
	 * Looked up once when the object is built; it provides the economy and the data config, and it
	 * owns every task scheduled here.
	 */
	private Main plugin = Main.getPlugin(Main.class);

	/**
	 * Card item factory; every draw calls one of its rank methods with a count of 1.
	 */
	CardHandlers c = new CardHandlers();

	/**
	 * Players whose game menu is reopened one tick after they close it. Entries are removed by the
	 * outcome methods, or when the view being closed is not a BlackJack menu.
	 */
	ArrayList<UUID> closeDeny = new ArrayList<UUID>();

	/**
	 * Hit stage per player. It starts at 1 in loadGame and rises by one on each HIT, which picks
	 * the slot for the next card. Its presence also tells the click handlers that the player is in
	 * a live hand.
	 */
	HashMap<UUID, Integer> posInGame = new HashMap<UUID, Integer>();

	/**
	 * Stake of the running game, stored under both players with the same value; loseGame pays
	 * double and tieGame refunds it.
	 */
	HashMap<UUID, Integer> wagerAmount = new HashMap<UUID, Integer>();

	/**
	 * Menus of the game loaded most recently; each loadGame replaces both, and the handlers work
	 * on the players' open top inventories instead.
	 */
	Inventory gameInventory;

	Inventory gameInventory2;

	/**
	 * Stored in both directions so either player finds the other; keyed by Player objects rather
	 * than UUIDs.
	 */
	HashMap<Player, Player> opponent = new HashMap<Player, Player>();

	/**
	 * Players who may act now. loadGame adds one player per game, and HIT or STAND moves the entry
	 * to the opponent unless that opponent is already standing.
	 */
	ArrayList<UUID> turn = new ArrayList<UUID>();

	/**
	 * Players who clicked STAND. If the clicker's opponent is listed here, a HIT keeps the turn
	 * and a STAND ends the game by comparing totals.
	 */
	ArrayList<UUID> standing = new ArrayList<UUID>();

	/**
	 * Pending challenges keyed by the challenged player, with the challenger as the value. A
	 * player therefore holds at most one incoming request, and a newer one replaces the older.
	 */
	HashMap<UUID, UUID> requestSend = new HashMap<UUID, UUID>();

	/**
	 * Seconds left on a challenger's cooldown. While the entry exists the challenger can't send
	 * again; when it runs out, runRequests also drops that challenger's pending requests.
	 */
	HashMap<UUID, Integer> requestCD = new HashMap<UUID, Integer>();

	/**
	 * Wager of a pending challenge, keyed like requestSend by the challenged player.
	 */
	HashMap<UUID, Integer> wager = new HashMap<UUID, Integer>();

	/**
	 * Seconds left for the player whose turn it is; runTurnTimer counts it down, and at 0 that
	 * player loses.
	 */
	HashMap<UUID, Integer> turnTimer = new HashMap<UUID, Integer>();

	/**
	 * Maps each spectator to the UUID of the player whose menu they are shown a copy of.
	 */
	HashMap<Player, UUID> watching = new HashMap<Player, UUID>();

	/**
	 * Per-player data under "blackjack.<uuid>": the allow flag flipped by toggle, plus the wins
	 * and losses counters.
	 */
	FileConfiguration datacfg = plugin.getDataConfig();

	/**
	 * Players in a running game; it blocks new challenges and accepts, and onQuit checks it.
	 */
	ArrayList<UUID> inGame = new ArrayList<UUID>();

	/**
	 * Set to true only around openInventory calls for spectators. closeInventory then ignores the
	 * close fired when a spectator's old view is replaced, so the spectator stays in watching.
	 */
	boolean goThru = false;

	private static MainMechanics mm = null;

	/**
	 * Creates the instance on the first call and returns that same one on every later call; there
	 * is no synchronization.
	 */
	public static MainMechanics getInstance()
	{
		if (mm == null)
		{
			mm = new MainMechanics();
		}
		return mm;
	}

	/**
	 * Dispatches by argument count. One argument means toggle or accept; two mean spectate or a
	 * new challenge; anything else prints usage. Senders that aren't players are ignored. Every
	 * path returns true, so Bukkit never prints the command's own usage text.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (cmd.getName().equalsIgnoreCase("blackjack") && sender instanceof Player)
		{
			Player p = (Player) sender;
			if (args.length != 2)
			{
				if(args.length == 1)
				{
					/*
					 * Toggle Command
					 */
					if (args[0].equalsIgnoreCase("toggle"))
					{
						// A missing key reads as false. A stored true makes the challenge branch
						// refuse requests to and from this player, so toggle flips between those
						// two states.
						boolean allow = datacfg.getBoolean("blackjack." + p.getUniqueId() + ".allow");
						if (allow)
						{
							datacfg.set("blackjack." + p.getUniqueId() + ".allow", false);
							p.sendMessage(ChatColor.translateAlternateColorCodes('&',
									"&2Black&0Jack&8: &aSuccessfully turned blackjack requests &a&lON&a."));
							return true;
						}
						else
						{
							datacfg.set("blackjack." + p.getUniqueId() + ".allow", true);
							p.sendMessage(ChatColor.translateAlternateColorCodes('&',
									"&2Black&0Jack&8: &aSuccessfully turned blackjack requests &c&lOFF&a."));
							return true;
						}
					}
					/*
					 * Accept Command
					 */
					else if (args[0].equalsIgnoreCase("accept"))
					{
						// requestSend is keyed by the challenged player, so this looks up who
						// challenged p.
						if (requestSend.containsKey(p.getUniqueId()))
						{
							Player p2 = Bukkit.getPlayer(requestSend.get(p.getUniqueId()));
							if (p2 == null || !p2.isOnline())
							{
								// The challenger is gone, so every entry for either player is
								// dropped and the stale request can't be accepted later.
								UUID u2 = requestSend.remove(p.getUniqueId());
								requestSend.remove(u2);
								wager.remove(p.getUniqueId());
								wager.remove(u2);
								requestCD.remove(p.getUniqueId());
								requestCD.remove(u2);
								p.sendMessage(ChatColor.translateAlternateColorCodes('&',
										"&2Black&0Jack&8: &cThat player is not online anymore!"));
								return true;
							}
							// Either player being in a game blocks the start, but the request
							// stays pending and can be accepted afterwards.
							if (inGame.contains(p.getUniqueId()))
							{
								p.sendMessage(ChatColor.translateAlternateColorCodes('&',
										"&2Black&0Jack&8: &cYou are currently in a game! Wait until it's over to accept a request!"));
								return true;
							}
							if (inGame.contains(p2.getUniqueId()))
							{
								p.sendMessage(ChatColor.translateAlternateColorCodes('&',
										"&2Black&0Jack&8: &cThey are currently in a game! Wait until it's over to accept their request!"));
								return true;
							}
							// The wager was stored under the acceptor when the challenge was sent;
							// both players must cover this same amount.
							int wag = wager.get(p.getUniqueId());
							// Both balances are checked before any withdrawal, so a failed check
							// moves no money. A failure on either side cancels the request for
							// both.
							if (plugin.getEconomy().getBalance(p) < wag)
							{
								p.sendMessage(ChatColor.translateAlternateColorCodes('&',
										"&2Black&0Jack&8: &cYou don't have enough money to start that game!"));
								requestSend.remove(p.getUniqueId());
								requestSend.remove(p2.getUniqueId());
								wager.remove(p.getUniqueId());
								wager.remove(p2.getUniqueId());
								requestCD.remove(p.getUniqueId());
								requestCD.remove(p2.getUniqueId());
								p2.sendMessage(ChatColor.translateAlternateColorCodes('&',
										"&2Black&0Jack&8: &c" + p.getName() + " didn't have enough money to start the game!"));
								return true;
							}
							if (plugin.getEconomy().getBalance(p2) < wag)
							{
								p2.sendMessage(ChatColor.translateAlternateColorCodes('&',
										"&2Black&0Jack&8: &cYou don't have enough money to start that game!"));
								requestSend.remove(p.getUniqueId());
								requestSend.remove(p2.getUniqueId());
								wager.remove(p.getUniqueId());
								wager.remove(p2.getUniqueId());
								requestCD.remove(p.getUniqueId());
								requestCD.remove(p2.getUniqueId());
								p.sendMessage(ChatColor.translateAlternateColorCodes('&',
										"&2Black&0Jack&8: &c" + p2.getName() + " didn't have enough money to start the game!"));
								return true;
							}

							// Must be set before loadGame runs, because loadGame finds the second
							// player through this map.
							opponent.put(p, p2);
							opponent.put(p2, p);

							/*
							 * Both wagers are held for the duration of the game
							 */
							plugin.getEconomy().withdrawPlayer(p, wag);
							// Both stakes leave the economy now. loseGame later pays the winner
							// twice the wager, and tieGame returns one wager to each player.
							// Example: with a 5000 wager each pays 5000 and the winner receives
							// 10000.
							plugin.getEconomy().withdrawPlayer(p2, wag);

							// loadGame opens both menus and starts the first turn clock; both
							// players are then marked as in a game.
							loadGame(p, wag);
							inGame.add(p.getUniqueId());
							inGame.add(p2.getUniqueId());
							// Clears the challenger's cooldown and the acceptor's request entries,
							// so the challenger may send a new request right away.
							requestCD.remove(p2.getUniqueId());
							wager.remove(p.getUniqueId());
							requestSend.remove(p.getUniqueId());
							String text = ChatColor.translateAlternateColorCodes('&',
									"&2Black&0Jack&8: &a&l" + p.getName() + " &7has &7just &7entered &7a &7game &7with &a&l"
											+ p2.getName() + "&7! &a&lClick &a&lTo &a&lWatch!");
							// Built as raw chat JSON and sent as a packet, so the announcement is
							// clickable: clicking runs the spectate command with the challenger's
							// name.
							IChatBaseComponent co = IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + text
									+ "\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/blackjack spec " + p2.getName()
									+ "\"}," + "\"hoverEvent\":{\"action\":\"show_text\",\"value\":[" + "\"\",{\"text\":"
									+ "\"Click to accept!\",\"color\":\"green\"}]}}");
							PacketPlayOutChat pc = new PacketPlayOutChat(co);

							// Every online player receives the announcement, so anyone can click
							// it to spectate.
							for (Player pla : Bukkit.getOnlinePlayers())
							{
								((CraftPlayer) pla).getHandle().playerConnection.sendPacket(pc);
							}
							return true;
						}
						else
						{
							p.sendMessage(ChatColor.translateAlternateColorCodes('&',
									"&2Black&0Jack&8: &cNo one has sent you a request recently! Send one yourself by doing &l/blackjack <player> <wager>&c!"));
							return true;
						}
					}
					else
					{
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&2Black&0Jack&8: &cImproper usage. Try doing &l/blackjack accept&c!"));
						return true;
					}
				}
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',
						"&2Black&0Jack&8: &cImproper usage. Try doing &l/blackjack <player> <wager>&c!"));
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',
						"&2Black&0Jack&8: &cType &l/blackjack toggle &cto toggle receiving requests!"));
				return true;
			}
			else
			{
				/*
				 * Spectating command
				 */
				if (args[0].equalsIgnoreCase("spec") || args[0].equalsIgnoreCase("spectate"))
				{
					// If no online player matches, the result is null, and null is not in the
					// online collection, so the lookup fails with a message.
					Player pl = Bukkit.getPlayer(args[1]);
					if (Bukkit.getOnlinePlayers().contains(pl))
					{
						// Placeholder for slot 36, which holds the watched player's first card;
						// the opponent sees that card only as ??? at slot 44.
						ItemStack emptyCard = new ItemStack(Material.EMPTY_MAP);
						ItemMeta emptyIM = emptyCard.getItemMeta();
						emptyIM.setDisplayName(ChatColor.GREEN + "???");
						emptyCard.setItemMeta(emptyIM);

						// Grey pane laid over HIT, STAND, the total and the forfeit slot, so
						// spectators see no controls and no total that would give away the hidden
						// card.
						ItemStack inner = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
						ItemMeta inGameIM = inner.getItemMeta();
						inGameIM.setDisplayName(ChatColor.GRAY + "");
						inner.setItemMeta(inGameIM);

						// Spectating needs the target to be in inGame; otherwise the player gets a
						// message and no menu.
						if (!inGame.contains(pl.getUniqueId()))
						{
							p.sendMessage(
									ChatColor.translateAlternateColorCodes('&', "&2Black&0Jack&8: &cThat player isn't in a game!"));
							return true;
						}
						// The spectator gets a copy of the target's current menu, not the menu
						// itself, so nothing done here reaches the players. The copy is rebuilt
						// only when a HIT, STAND or outcome pushes a new one.
						Inventory inva = Bukkit.createInventory(null, 54, ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack");
						inva.setContents(pl.getOpenInventory().getTopInventory().getContents());
						inva.setItem(36, emptyCard);
						inva.setItem(28, inner);
						inva.setItem(29, inner);
						inva.setItem(30, inner);
						inva.setItem(0, inner);
						// Recording this lets later HITs, STANDs and outcomes send fresh copies to
						// this spectator.
						watching.put(p, pl.getUniqueId());
						p.openInventory(inva);
						p.playSound(p.getLocation(), Sound.NOTE_PLING, 5f, 1);
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&2Black&0Jack&8: &7Now spectating &a&l" + pl.getName() + "'s &7game!"));
						return true;
					}
					else
					{
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Black&0Jack&8: &cThat player was not found."));
						return true;
					}
				}
				// Any other two-argument form is a challenge, where args[0] names the target and
				// args[1] the wager.
				Player p2 = Bukkit.getPlayer(args[0]);
				if (Bukkit.getOnlinePlayers().contains(p2))
				{
					/*
					 * Bad parameters for sending challenge
					 */
					if (p2.getName() == p.getName())
					{
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&2Black&0Jack&8: &cYou can't send a blackjack request to yourself!"));
						return true;
					}
					// The toggle flag of either side blocks the request; see the toggle branch for
					// how the flag is stored.
					if (datacfg.getBoolean("blackjack." + p.getUniqueId() + ".allow"))
					{
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&2Black&0Jack&8: &cYou have blackjack requests turned off! Toggle this by doing \"/blackjack toggle\"!"));
						return true;
					}
					if (datacfg.getBoolean("blackjack." + p2.getUniqueId() + ".allow"))
					{
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Black&0Jack&8: &c" + p2.getName()
								+ " has blackjack requests turned off! Tell them to do \"/blackjack toggle\"!"));
						return true;
					}
					// Neither player may be in a game when the challenge is sent.
					if (inGame.contains(p.getUniqueId()))
					{
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&2Black&0Jack&8: &cYou are currently in a game! Wait until it's over to send another request!"));
						return true;
					}
					if (inGame.contains(p2.getUniqueId()))
					{
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&2Black&0Jack&8: &cThey are currently in a game! Wait until it's over to send another request!"));
						return true;
					}
					// The cooldown is set below to 10 seconds and ends when runRequests counts it
					// down.
					if (requestCD.containsKey(p.getUniqueId()))
					{
						p.sendMessage(
								ChatColor.translateAlternateColorCodes('&', "&2Black&0Jack&8: &cYou can't send requests that fast!"));
						return true;
					}

					int wag = 0;
					try
					{
						// Integer.valueOf throws NumberFormatException for decimals, words and
						// values outside the int range, so all of these are rejected with a
						// message.
						wag = Integer.valueOf(args[1]);
					}
					catch (NumberFormatException nfe)
					{
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&2Black&0Jack&8: &cThe input \"" + args[1] + "\" is invalid! Please enter a real number."));
						return true;
					}
					// The minimum wager is 5000, and exactly 5000 is accepted.
					if (wag >= 5000)
					{

						String text = ChatColor
								.translateAlternateColorCodes('&',
										"&2Black&0Jack&8: &a&l" + p.getName()
												+ " &ahas &ajust &asent &ayou &a &ablackjack &arequest &afor &aa &awager &aof &a&l$"
												+ wag
												+ "&a! &aDo &a&l/blackjack &aaccept &ato &aaccept &athis &arequest! &a&lClick &ato &aaccept!");
						// Clickable message sent only to the target; clicking it runs the accept
						// command for them.
						IChatBaseComponent co = IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + text
								+ "\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/blackjack accept\"}," + "\"hoverEvent\":{\"action\":\"show_text\",\"value\":[" + "\"\",{\"text\":"
								+ "\"Click to accept!\",\"color\":\"green\"}]}}");
						PacketPlayOutChat pc = new PacketPlayOutChat(co);

						((CraftPlayer) p2).getHandle().playerConnection.sendPacket(pc);

						p2.playSound(p2.getLocation(), Sound.NOTE_PLING, 5f, 1);

						p.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&2Black&0Jack&8: &aSuccessfully sent a blackjack request to &l" + p2.getName() + "&a for a wager of &l$"
										+ wag + "&a!"));

						// Example: A challenges B for 6000. requestCD maps A to 10, requestSend
						// maps B to A, and wager maps B to 6000. A later challenge to B from
						// anyone overwrites both of B's entries.
						requestCD.put(p.getUniqueId(), 10);
						requestSend.put(p2.getUniqueId(), p.getUniqueId());
						wager.put(p2.getUniqueId(), wag);
						return true;
					}
					else
					{
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&2Black&0Jack&8: &cYou can't send a request with a wager of less than $5000!"));
						return true;
					}
				}
				else
				{
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Black&0Jack&8: &cThat player was not found."));
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * Starts a task that runs at once and then every 20 ticks, about once a second. It decrements
	 * each challenger's cooldown and expires the challenger's requests once the value is already
	 * 0. A cooldown set to 10 goes 10, 9, … 1, 0 and expires on the eleventh run, about 11
	 * seconds. Each call schedules one more task over the same map.
	 */
	public void runRequests()
	{
		new BukkitRunnable()
		{
			@Override
			public void run()
			{
				if (requestCD.isEmpty()) return;
				// Iterate over a copy, entries may be removed while looping
				for (UUID uuid : new ArrayList<UUID>(requestCD.keySet()))
				{
					int timeLeft = requestCD.get(uuid);
					if (timeLeft <= 0)
					{
						requestExpire(uuid);
					}
					else
					{
						requestCD.put(uuid, timeLeft - 1);
					}
				}

			}
		}.runTaskTimer(plugin, 0, 20);
	}

	/**
	 * Removes every pending request whose challenger is this UUID, then the cooldown itself, so an
	 * unanswered request lasts exactly as long as its sender's cooldown.
	 */
	public void requestExpire(UUID challenger)
	{
		// requestSend and wager are keyed by the challenged player
		for (UUID u2 : new ArrayList<UUID>(requestSend.keySet()))
		{
			if (requestSend.get(u2).equals(challenger))
			{
				wager.remove(u2);
				requestSend.remove(u2);
			}
		}
		requestCD.remove(challenger);
	}

	/**
	 * Starts a task that first runs after 20 ticks and then once a second for every running turn
	 * clock. A value of 5 down to 1 sends a warning, with the sound volume equal to the seconds
	 * left; a value of 0 ends the game as a loss. A fresh clock of 15 is seen as 15, 14, … 0, so
	 * the player loses on the sixteenth run.
	 */
	public void runTurnTimer()
	{
		new BukkitRunnable()
		{
			@Override
			public void run()
			{
				if (turnTimer.isEmpty()) return;
				// Iterate over a copy, a timed out game removes its entries
				for (UUID uuid : new ArrayList<UUID>(turnTimer.keySet()))
				{
					Player p = Bukkit.getPlayer(uuid);
					int timeLeft = turnTimer.get(uuid);
					// Only the warnings depend on the exact value; the countdown below handles
					// every value.
					switch (timeLeft)
					{
					case 5:
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&2Black&0Jack&8: &aYou only have &e5 &aseconds left to complete your turn!"));
						p.playSound(p.getLocation(), Sound.NOTE_PLING, 5f, 1);
						break;
					case 4:
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&2Black&0Jack&8: &aYou only have &e4 &aseconds left to complete your turn!"));
						p.playSound(p.getLocation(), Sound.NOTE_PLING, 4f, 1);
						break;
					case 3:
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&2Black&0Jack&8: &eYou only have &e3 &eseconds left to complete your turn!"));
						p.playSound(p.getLocation(), Sound.NOTE_PLING, 3f, 1);
						break;
					case 2:
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&2Black&0Jack&8: &6You only have &e2 &6seconds left to complete your turn!"));
						p.playSound(p.getLocation(), Sound.NOTE_PLING, 2f, 1);
						break;
					case 1:
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&2Black&0Jack&8: &cYou only have &e1 &cseconds left to complete your turn!"));
						p.playSound(p.getLocation(), Sound.NOTE_PLING, 1f, 1);
						break;
					}
					// loseGame removes both players' turnTimer entries, so a finished game is no
					// longer counted on later runs.
					if (timeLeft <= 0)
					{
						Player p2 = opponent.get(p);
						p2.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Black&0Jack&8: &e" + p.getName()
								+ " &aHas timed out, you win!"));
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&2Black&0Jack&8: &cYou didn't complete your turn within 15 seconds, &e" + p2.getName() + " wins!"));
						loseGame(p);
					}
					else
					{
						turnTimer.put(uuid, timeLeft - 1);
					}
				}

			}
		}.runTaskTimer(plugin, 20, 20);
	}

	/*
	 * 
	 * Black Jack game mechanics
	 * 
	 */
	public void loadGame(Player p, Integer wagerValue)
	{
		// Builds two mirrored 54-slot menus, deals two cards to each player, opens the menus and
		// picks who starts. The pairing must already be in opponent. Each player's own side is the
		// left four columns and the opponent's side is the right four, split by the divider column
		// at slots 13 to 49.
		Player p2 = opponent.get(p);

		posInGame.put(p.getUniqueId(), 1);
		posInGame.put(p2.getUniqueId(), 1);

		// Grey filler pane; its blank name matches no button name, so clicking it just gets
		// cancelled.
		ItemStack inGame = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);

		ItemStack wager = new ItemStack(Material.GOLD_INGOT);
		ItemStack divider = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
		ItemStack hit = new ItemStack(Material.EMERALD);
		ItemStack stand = new ItemStack(Material.DIAMOND);

		// Every handler recognises a game menu by this title, and spectator copies use the same
		// title.
		gameInventory = Bukkit.createInventory(null, 54, ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack");
		gameInventory2 = Bukkit.createInventory(null, 54, ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack");
		/*
		 * Adding player heads
		 */
		ItemStack skull1 = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
		ItemStack skull2 = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);

		SkullMeta skullIm1 = (SkullMeta) skull1.getItemMeta();
		SkullMeta skullIm2 = (SkullMeta) skull2.getItemMeta();

		skullIm1.setOwner(p.getName());
		skullIm2.setOwner(p2.getName());

		skullIm1.setDisplayName(ChatColor.GREEN + p.getName());
		skullIm2.setDisplayName(ChatColor.GREEN + p2.getName());

		skull1.setItemMeta(skullIm1);
		skull2.setItemMeta(skullIm2);

		/* Item Customizations */
		ItemMeta inGameIM = inGame.getItemMeta();
		inGameIM.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&7"));
		inGame.setItemMeta(inGameIM);

		ItemMeta wagerIM = wager.getItemMeta();
		ItemMeta dividerIM = divider.getItemMeta();
		ItemMeta hitIM = hit.getItemMeta();
		hitIM.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "HIT");
		ItemMeta standIM = stand.getItemMeta();
		standIM.setDisplayName(ChatColor.AQUA + "" + ChatColor.BOLD + "STAND");
		stand.setItemMeta(standIM);
		hit.setItemMeta(hitIM);
		dividerIM.setDisplayName(ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack");

		// Unboxing happens here, so a null wagerValue throws before any menu opens.
		int wag = wagerValue;
		wagerAmount.put(p.getUniqueId(), wag);
		wagerAmount.put(p2.getUniqueId(), wag);
		wagerIM.setDisplayName(ChatColor.YELLOW + "Wager - $" + wag);
		wager.setItemMeta(wagerIM);

		divider.setItemMeta(dividerIM);

		ItemStack emptyCard = new ItemStack(Material.EMPTY_MAP);
		ItemMeta emptyIM = emptyCard.getItemMeta();
		emptyIM.setDisplayName(ChatColor.GREEN + "???");
		emptyCard.setItemMeta(emptyIM);

		ItemStack forfeit = new ItemStack(Material.NETHER_STAR);
		ItemMeta forim = forfeit.getItemMeta();
		forim.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "FORFEIT");
		forfeit.setItemMeta(forim);
		/*
		 * Randomise What card and set total of each player
		 */
		int totalPlayerOne = 0;
		int totalPlayerTwo = 0;

		// Cards are drawn with replacement from 13 equally likely ranks, so the same card can
		// appear any number of times.
		Random rand = new Random();
		ItemStack card = null;
		// nextInt(13) + 1 gives 1 to 13. 1 is an ace counted as 1, 2 to 5 are king, queen, jack
		// and ten worth 10, and 6 to 13 run from nine down to two. Example: 8 draws a seven and
		// adds 7.
		int newCard = rand.nextInt(13) + 1;
		switch (newCard)
		{
		// An ace always adds 1, here and in onHit; no hand ever counts it as 11.
		case 1:
			card = c.aceCard(1);
			totalPlayerOne++;
			break;
		case 2:
			card = c.kingCard(1);
			totalPlayerOne += 10;
			break;
		case 3:
			card = c.queenCard(1);
			totalPlayerOne += 10;
			break;
		case 4:
			card = c.jackCard(1);
			totalPlayerOne += 10;
			break;
		case 5:
			card = c.tenCard(1);
			totalPlayerOne += 10;
			break;
		case 6:
			card = c.nineCard(1);
			totalPlayerOne += 9;
			break;
		case 7:
			card = c.eightCard(1);
			totalPlayerOne += 8;
			break;
		case 8:
			card = c.sevenCard(1);
			totalPlayerOne += 7;
			break;
		case 9:
			card = c.sixCard(1);
			totalPlayerOne += 6;
			break;
		case 10:
			card = c.fiveCard(1);
			totalPlayerOne += 5;
			break;
		case 11:
			card = c.fourCard(1);
			totalPlayerOne += 4;
			break;
		case 12:
			card = c.threeCard(1);
			totalPlayerOne += 3;
			break;
		case 13:
			card = c.twoCard(1);
			totalPlayerOne += 2;
			break;
		}

		// Player one's second card; it is also shown face up in player two's menu at slot 43.
		ItemStack card2 = null;
		int newCard2 = rand.nextInt(13) + 1;
		switch (newCard2)
		{
		case 1:
			card2 = c.aceCard(1);
			totalPlayerOne++;
			break;
		case 2:
			card2 = c.kingCard(1);
			totalPlayerOne += 10;
			break;
		case 3:
			card2 = c.queenCard(1);
			totalPlayerOne += 10;
			break;
		case 4:
			card2 = c.jackCard(1);
			totalPlayerOne += 10;
			break;
		case 5:
			card2 = c.tenCard(1);
			totalPlayerOne += 10;
			break;
		case 6:
			card2 = c.nineCard(1);
			totalPlayerOne += 9;
			break;
		case 7:
			card2 = c.eightCard(1);
			totalPlayerOne += 8;
			break;
		case 8:
			card2 = c.sevenCard(1);
			totalPlayerOne += 7;
			break;
		case 9:
			card2 = c.sixCard(1);
			totalPlayerOne += 6;
			break;
		case 10:
			card2 = c.fiveCard(1);
			totalPlayerOne += 5;
			break;
		case 11:
			card2 = c.fourCard(1);
			totalPlayerOne += 4;
			break;
		case 12:
			card2 = c.threeCard(1);
			totalPlayerOne += 3;
			break;
		case 13:
			card2 = c.twoCard(1);
			totalPlayerOne += 2;
			break;
		}

		// Cards three and four belong to player two and are summed into totalPlayerTwo the same
		// way.
		ItemStack card3 = null;
		int newCard3 = rand.nextInt(13) + 1;
		switch (newCard3)
		{
		case 1:
			card3 = c.aceCard(1);
			totalPlayerTwo++;
			break;
		case 2:
			card3 = c.kingCard(1);
			totalPlayerTwo += 10;
			break;
		case 3:
			card3 = c.queenCard(1);
			totalPlayerTwo += 10;
			break;
		case 4:
			card3 = c.jackCard(1);
			totalPlayerTwo += 10;
			break;
		case 5:
			card3 = c.tenCard(1);
			totalPlayerTwo += 10;
			break;
		case 6:
			card3 = c.nineCard(1);
			totalPlayerTwo += 9;
			break;
		case 7:
			card3 = c.eightCard(1);
			totalPlayerTwo += 8;
			break;
		case 8:
			card3 = c.sevenCard(1);
			totalPlayerTwo += 7;
			break;
		case 9:
			card3 = c.sixCard(1);
			totalPlayerTwo += 6;
			break;
		case 10:
			card3 = c.fiveCard(1);
			totalPlayerTwo += 5;
			break;
		case 11:
			card3 = c.fourCard(1);
			totalPlayerTwo += 4;
			break;
		case 12:
			card3 = c.threeCard(1);
			totalPlayerTwo += 3;
			break;
		case 13:
			card3 = c.twoCard(1);
			totalPlayerTwo += 2;
			break;
		}

		ItemStack card4 = null;
		int newCard4 = rand.nextInt(13) + 1;
		switch (newCard4)
		{
		case 1:
			card4 = c.aceCard(1);
			totalPlayerTwo++;
			break;
		case 2:
			card4 = c.kingCard(1);
			totalPlayerTwo += 10;
			break;
		case 3:
			card4 = c.queenCard(1);
			totalPlayerTwo += 10;
			break;
		case 4:
			card4 = c.jackCard(1);
			totalPlayerTwo += 10;
			break;
		case 5:
			card4 = c.tenCard(1);
			totalPlayerTwo += 10;
			break;
		case 6:
			card4 = c.nineCard(1);
			totalPlayerTwo += 9;
			break;
		case 7:
			card4 = c.eightCard(1);
			totalPlayerTwo += 8;
			break;
		case 8:
			card4 = c.sevenCard(1);
			totalPlayerTwo += 7;
			break;
		case 9:
			card4 = c.sixCard(1);
			totalPlayerTwo += 6;
			break;
		case 10:
			card4 = c.fiveCard(1);
			totalPlayerTwo += 5;
			break;
		case 11:
			card4 = c.fourCard(1);
			totalPlayerTwo += 4;
			break;
		case 12:
			card4 = c.threeCard(1);
			totalPlayerTwo += 3;
			break;
		case 13:
			card4 = c.twoCard(1);
			totalPlayerTwo += 2;
			break;
		}

		/*
		 * Displays the total score
		 */

		ItemStack total1 = new ItemStack(Material.PAPER);
		ItemStack total2 = new ItemStack(Material.PAPER);

		ItemMeta tIM1 = total1.getItemMeta();
		ItemMeta tIM2 = total2.getItemMeta();

		tIM1.setDisplayName(ChatColor.WHITE + "Total - " + totalPlayerOne);
		tIM2.setDisplayName(ChatColor.WHITE + "Total - " + totalPlayerTwo);

		total1.setItemMeta(tIM1);
		total2.setItemMeta(tIM2);

		/* Inventory Placement */
		gameInventory.setItem(4, wager);

		gameInventory.setItem(13, divider);
		gameInventory.setItem(22, divider);
		gameInventory.setItem(31, divider);
		gameInventory.setItem(40, divider);
		gameInventory.setItem(49, divider);

		gameInventory.setItem(0, forfeit);
		gameInventory.setItem(1, inGame);
		gameInventory.setItem(2, inGame);
		gameInventory.setItem(3, inGame);
		gameInventory.setItem(5, inGame);
		gameInventory.setItem(6, inGame);
		gameInventory.setItem(7, inGame);
		gameInventory.setItem(8, inGame);

		gameInventory.setItem(9, inGame);
		gameInventory.setItem(10, inGame);
		gameInventory.setItem(11, inGame);
		gameInventory.setItem(12, skull1);
		// 13 divider
		gameInventory.setItem(14, skull2);
		gameInventory.setItem(15, inGame);
		gameInventory.setItem(16, inGame);
		gameInventory.setItem(17, inGame);

		gameInventory.setItem(18, inGame);
		gameInventory.setItem(19, inGame);
		gameInventory.setItem(20, inGame);
		gameInventory.setItem(21, inGame);
		// 22: divider
		gameInventory.setItem(23, inGame);
		gameInventory.setItem(24, inGame);
		gameInventory.setItem(25, inGame);
		gameInventory.setItem(26, inGame);

		gameInventory.setItem(27, inGame);
		gameInventory.setItem(28, hit);
		gameInventory.setItem(29, stand);
		gameInventory.setItem(30, total1);
		// 31: divider
		gameInventory.setItem(32, inGame);
		gameInventory.setItem(33, inGame);
		gameInventory.setItem(34, inGame);
		gameInventory.setItem(35, inGame);

		// Slot 36 holds the card the opponent sees only as ??? at 44. Spectators see it masked,
		// and loseGame and tieGame read it back from here to reveal it.
		gameInventory.setItem(36, card); // Card 1
		gameInventory.setItem(37, card2); // Card 2
		// 38-40: empty slot, also divider
		gameInventory.setItem(44, emptyCard); // Hidden card (player two)
		// Player two's second card is shown face up on player one's side, mirrored to the right
		// edge.
		gameInventory.setItem(43, card4); // Card 4 (player two)

		// Same layout for player two, with the heads swapped and player one's cards mirrored.
		gameInventory2.setItem(4, wager);

		gameInventory2.setItem(13, divider);
		gameInventory2.setItem(22, divider);
		gameInventory2.setItem(31, divider);
		gameInventory2.setItem(40, divider);
		gameInventory2.setItem(49, divider);

		gameInventory2.setItem(0, forfeit);
		gameInventory2.setItem(1, inGame);
		gameInventory2.setItem(2, inGame);
		gameInventory2.setItem(3, inGame);
		gameInventory2.setItem(5, inGame);
		gameInventory2.setItem(6, inGame);
		gameInventory2.setItem(7, inGame);
		gameInventory2.setItem(8, inGame);

		gameInventory2.setItem(9, inGame);
		gameInventory2.setItem(10, inGame);
		gameInventory2.setItem(11, inGame);
		gameInventory2.setItem(12, skull2);
		// 13 divider
		gameInventory2.setItem(14, skull1);
		gameInventory2.setItem(15, inGame);
		gameInventory2.setItem(16, inGame);
		gameInventory2.setItem(17, inGame);

		gameInventory2.setItem(18, inGame);
		gameInventory2.setItem(19, inGame);
		gameInventory2.setItem(20, inGame);
		gameInventory2.setItem(21, inGame);
		// 22: divider
		gameInventory2.setItem(23, inGame);
		gameInventory2.setItem(24, inGame);
		gameInventory2.setItem(25, inGame);
		gameInventory2.setItem(26, inGame);

		gameInventory2.setItem(27, inGame);
		gameInventory2.setItem(28, hit);
		gameInventory2.setItem(29, stand);
		gameInventory2.setItem(30, total2);
		// 31: divider
		gameInventory2.setItem(32, inGame);
		gameInventory2.setItem(33, inGame);
		gameInventory2.setItem(34, inGame);
		gameInventory2.setItem(35, inGame);

		gameInventory2.setItem(36, card3); // Card 3
		gameInventory2.setItem(37, card4); // Card 4
		// 38-40: empty slot, also divider
		gameInventory2.setItem(44, emptyCard); // Hidden card (player one)
		gameInventory2.setItem(43, card2); // Card 2 (player one)

		p.openInventory(gameInventory);
		p2.openInventory(gameInventory2);

		// Added only after both menus are open, so closing whatever view each player had before is
		// not caught and reopened.
		closeDeny.add(p.getUniqueId());
		closeDeny.add(p2.getUniqueId());

		posInGame.put(p.getUniqueId(), 1);
		posInGame.put(p2.getUniqueId(), 1);

		/*
		 * Turn Sorting (Who goes first)
		 */
		int turnNumber = rand.nextInt(2) + 1;

		p.playSound(p.getLocation(), Sound.NOTE_PLING, 1f, 1);
		p2.playSound(p2.getLocation(), Sound.NOTE_PLING, 1f, 1);

		switch (turnNumber)
		{
		case 1:
			turn.add(p.getUniqueId());
			// Only the starter gets a clock; the other player's clock starts when the turn passes.
			turnTimer.put(p.getUniqueId(), 15);
			p2.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Black&0Jack&8: &cIt is &e" + p.getName() + "&c's turn!"));
			p.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"&2Black&0Jack&8: &aIt is your turn!"));
			break;
		case 2:
			turn.add(p2.getUniqueId());
			turnTimer.put(p2.getUniqueId(), 15);
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Black&0Jack&8: &cIt is &e" + p2.getName() + "&c's turn!"));
			p2.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"&2Black&0Jack&8: &aIt is your turn!"));
			break;
		}
	}

	/**
	 * Stops spectators from taking items. A click while a BlackJack menu is open is cancelled, and
	 * a click in any other inventory ends the spectating record.
	 */
	@EventHandler
	public void onCancel(InventoryClickEvent e)
	{
		if (e.getWhoClicked() instanceof Player)
		{
			Player p = (Player) e.getWhoClicked();
			if (watching.containsKey(p))
			{
				if (e.getInventory().getName().equals(ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack"))
				{
					e.setCancelled(true);
				}
				else watching.remove(p);
			}
		}
	}

	/**
	 * Handles the HIT button. Any click in an open BlackJack menu is cancelled first, so
	 * spectators and players whose finished menu is still open can't move items. The rest runs
	 * only for players with a hit stage. The new card goes to the next slot on the clicker's side
	 * and to the mirrored slot on the opponent's side, and the total is updated. A bust ends the
	 * game; otherwise the turn passes unless the opponent is standing.
	 */
	@EventHandler
	public void onHit(InventoryClickEvent e)
	{
		if (e.getWhoClicked() instanceof Player)
		{
			Player p = (Player) e.getWhoClicked();
			// Null when p isn't paired; it is only used after the posInGame check below.
			Player p2 = opponent.get(p);
			if (p.getOpenInventory() == null) return;
			if (p.getOpenInventory().getTopInventory() == null) return;
			if (p.getOpenInventory().getTopInventory().getName().equals(ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack"))
			{
				e.setCancelled(true);
			}
			if (!posInGame.containsKey(p.getUniqueId())) return;
			if (p.getOpenInventory() == null) return;
			if (p.getOpenInventory().getTopInventory() == null) return;
			if (p.getOpenInventory().getTopInventory().getName().equals(ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack"))
			{
				if (e.getCurrentItem() == null)
				{
					e.setCancelled(true);
					return;
				}
				if (e.getWhoClicked() instanceof Player)
				{
					if (e.getInventory() == null) return;
					if (e.getInventory().getName() == null) return;
					if (e.getInventory().getName().equals(ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack"))
					{
						e.setCancelled(true);
						// Items without meta can't be buttons, and the click has already been
						// cancelled.
						if (e.getCurrentItem().getItemMeta() == null) return;
						if (e.getCurrentItem().getItemMeta().getDisplayName()
								.equals(ChatColor.GREEN + "" + ChatColor.BOLD + "HIT"))
						{
							// A HIT out of turn changes nothing beyond the message.
							if (!turn.contains(p.getUniqueId()))
							{
								p.sendMessage(
										ChatColor.translateAlternateColorCodes('&', "&2Black&0Jack&8: &cIt isn't your turn!"));
								e.setCancelled(true);
								return;
							}
							Random rand = new Random();
							ItemStack card = null;
							int newCard = rand.nextInt(13) + 1;
							int addition = 0;

							switch (newCard)
							{
							case 1:
								card = c.aceCard(1);
								addition = 1;
								break;
							case 2:
								card = c.kingCard(1);
								addition = 10;
								break;
							case 3:
								card = c.queenCard(1);
								addition = 10;
								break;
							case 4:
								card = c.jackCard(1);
								addition = 10;
								break;
							case 5:
								card = c.tenCard(1);
								addition = 10;
								break;
							case 6:
								card = c.nineCard(1);
								addition = 9;
								break;
							case 7:
								card = c.eightCard(1);
								addition = 8;
								break;
							case 8:
								card = c.sevenCard(1);
								addition = 7;
								break;
							case 9:
								card = c.sixCard(1);
								addition = 6;
								break;
							case 10:
								card = c.fiveCard(1);
								addition = 5;
								break;
							case 11:
								card = c.fourCard(1);
								addition = 4;
								break;
							case 12:
								card = c.threeCard(1);
								addition = 3;
								break;
							case 13:
								card = c.twoCard(1);
								addition = 2;
								break;
							}
							// Read before the first switch changes it, so both switches below
							// place the card for the same stage.
							int stage = posInGame.get(p.getUniqueId());
							Inventory current = p.getOpenInventory().getTopInventory();
							/*
							 * Total Updater
							 */
							ItemStack total = p.getOpenInventory().getTopInventory().getItem(30);
							ItemMeta meta = total.getItemMeta();
							String name = ChatColor.stripColor(meta.getDisplayName().replace("Total - ", ""));
							int before = Integer.valueOf(name);
							int totalNumber = before + addition;
							// At exactly 21 the hit is refused before any slot or stage changes,
							// so the turn stays with p. The check uses the total before the new
							// card.
							if (before == 21)
							{
								p.sendMessage(ChatColor.RED + "You can't hit anymore as this would cause an imediate loss!");
								return;
							}
							// Stages 1 to 6 place cards at 38 and 39, then along the bottom row at
							// 45 to 48. A seventh hit matches no case, so its card isn't shown and
							// the stage stays at 7, though its value still counts.
							switch (stage)
							{
							case 1:
								current.setItem(38, card);
								posInGame.remove(p.getUniqueId());
								posInGame.put(p.getUniqueId(), 2);
								break;
							case 2:
								current.setItem(39, card);
								posInGame.remove(p.getUniqueId());
								posInGame.put(p.getUniqueId(), 3);
								break;
							case 3:
								current.setItem(45, card);
								posInGame.remove(p.getUniqueId());
								posInGame.put(p.getUniqueId(), 4);
								break;
							case 4:
								current.setItem(46, card);
								posInGame.remove(p.getUniqueId());
								posInGame.put(p.getUniqueId(), 5);
								break;
							case 5:
								current.setItem(47, card);
								posInGame.remove(p.getUniqueId());
								posInGame.put(p.getUniqueId(), 6);
								break;
							case 6:
								current.setItem(48, card);
								posInGame.remove(p.getUniqueId());
								posInGame.put(p.getUniqueId(), 7);
								break;
							}
							meta.setDisplayName(ChatColor.WHITE + "Total - " + totalNumber);
							total.setItemMeta(meta);
							current.setItem(30, total);
							Inventory current2 = p2.getOpenInventory().getTopInventory();
							// The opponent's menu mirrors the same card from the right edge: 42
							// and 41, then 53 down to 50.
							switch (stage)
							{
							case 1:
								current2.setItem(42, card);
								break;
							case 2:
								current2.setItem(41, card);
								break;
							case 3:
								current2.setItem(53, card);
								break;
							case 4:
								current2.setItem(52, card);
								break;
							case 5:
								current2.setItem(51, card);
								break;
							case 6:
								current2.setItem(50, card);
								break;
							}
							/*
							 * Check for lose / win
							 */
							if (totalNumber > 21)
							{
								loseGame(p);
								return;
							}
							/*
							 * Check to stand / has to push if other player stood
							 */
							if (standing.contains(p2.getUniqueId()))
							{
								/*
								 * p2 is standing
								 */
								p.sendMessage(ChatColor.translateAlternateColorCodes('&',
										"&2Black&0Jack&8: &aYou have &e15 &aseconds to complete your turn!"));
								p.playSound(p.getLocation(), Sound.NOTE_PLING, 5f, 1);
								p2.playSound(p2.getLocation(), Sound.NOTE_PLING, 5f, 1);
								p2.sendMessage(ChatColor.translateAlternateColorCodes('&',
										"&2Black&0Jack&8: &a&l" + p.getName() + " &aHas decided to HIT!"));
								turnTimer.remove(p.getUniqueId());
								turnTimer.put(p.getUniqueId(), 15);

								ItemStack emptyCard = new ItemStack(Material.EMPTY_MAP);
								ItemMeta emptyIM = emptyCard.getItemMeta();
								emptyIM.setDisplayName(ChatColor.GREEN + "???");
								emptyCard.setItemMeta(emptyIM);

								// Each spectator gets a newly masked copy of the menu they follow;
								// goThru keeps the close of their old copy from counting as
								// leaving.
								for (Player player : watching.keySet())
								{
									if (watching.get(player).equals(p.getUniqueId()))
									{
										Inventory spectatorInventory = Bukkit.createInventory(null, 54,
												ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack");
										spectatorInventory.setContents(current.getContents());
										spectatorInventory.setItem(36, emptyCard);
										ItemStack inner = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
										ItemMeta inGameIM = inner.getItemMeta();
										inGameIM.setDisplayName(ChatColor.GRAY + "");
										inner.setItemMeta(inGameIM);
										spectatorInventory.setItem(28, inner);
										spectatorInventory.setItem(29, inner);
										spectatorInventory.setItem(30, inner);
										spectatorInventory.setItem(0, inner);
										player.playSound(p.getLocation(), Sound.NOTE_PLING, 5f, 1);
										player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Black&0Jack&8: &e"
												+ p.getName() + " &aHas decided to &lHIT&a! &e" + p2.getName()
												+ " &anow has &e15 &aseconds to complete your turn!"));
										goThru = true;
										player.openInventory(spectatorInventory);
										goThru = false;
									}
									else if (watching.get(player).equals(p2.getUniqueId()))
									{
										Inventory spectatorInventory = Bukkit.createInventory(null, 54,
												ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack");
										spectatorInventory.setContents(current2.getContents());
										spectatorInventory.setItem(36, emptyCard);
										ItemStack inner = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
										ItemMeta inGameIM = inner.getItemMeta();
										inGameIM.setDisplayName(ChatColor.GRAY + "");
										inner.setItemMeta(inGameIM);
										spectatorInventory.setItem(28, inner);
										spectatorInventory.setItem(29, inner);
										spectatorInventory.setItem(30, inner);
										spectatorInventory.setItem(0, inner);
										player.playSound(p.getLocation(), Sound.NOTE_PLING, 5f, 1);
										player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Black&0Jack&8: &e"
												+ p.getName() + " &aHas decided to &lHIT&a! &e" + p2.getName()
												+ " &anow has &e15 &aseconds to complete your turn!"));
										goThru = true;
										player.openInventory(spectatorInventory);
										goThru = false;
									}
								}
								return;
							}
							// Otherwise the turn and its clock move to the opponent.
							turn.remove(p.getUniqueId());
							turn.add(p2.getUniqueId());
							p.playSound(p.getLocation(), Sound.NOTE_PLING, 5f, 1);
							p2.playSound(p2.getLocation(), Sound.NOTE_PLING, 1f, 1);
							p2.sendMessage(ChatColor.translateAlternateColorCodes('&',
									"&2Black&0Jack&8: &e" + p.getName()
											+ " &aHas decided to &lHIT&a! You have &e15 &aseconds to complete your turn!"));
							turnTimer.remove(p.getUniqueId());
							turnTimer.put(p2.getUniqueId(), 15);
							ItemStack emptyCard = new ItemStack(Material.EMPTY_MAP);
							ItemMeta emptyIM = emptyCard.getItemMeta();
							emptyIM.setDisplayName(ChatColor.GREEN + "???");
							emptyCard.setItemMeta(emptyIM);

							for (Player player : watching.keySet())
							{
								if (watching.get(player).equals(p.getUniqueId()))
								{
									Inventory spectatorInventory = Bukkit.createInventory(null, 54,
											ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack");
									spectatorInventory.setContents(current.getContents());
									spectatorInventory.setItem(36, emptyCard);
									ItemStack inner = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
									ItemMeta inGameIM = inner.getItemMeta();
									inGameIM.setDisplayName(ChatColor.GRAY + "");
									inner.setItemMeta(inGameIM);
									spectatorInventory.setItem(28, inner);
									spectatorInventory.setItem(29, inner);
									spectatorInventory.setItem(30, inner);
									spectatorInventory.setItem(0, inner);
									player.playSound(p.getLocation(), Sound.NOTE_PLING, 5f, 1);
									player.sendMessage(ChatColor.translateAlternateColorCodes('&',
											"&2Black&0Jack&8: &e" + p.getName() + " &aHas decided to &lHIT&a! &e" + p2.getName()
													+ " &anow has &e15 &aseconds to complete your turn!"));
									goThru = true;
									player.openInventory(spectatorInventory);
									goThru = false;
								}
								else if (watching.get(player).equals(p2.getUniqueId()))
								{
									Inventory spectatorInventory = Bukkit.createInventory(null, 54,
											ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack");
									spectatorInventory.setContents(current2.getContents());
									spectatorInventory.setItem(36, emptyCard);
									ItemStack inner = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
									ItemMeta inGameIM = inner.getItemMeta();
									inGameIM.setDisplayName(ChatColor.GRAY + "");
									inner.setItemMeta(inGameIM);
									spectatorInventory.setItem(28, inner);
									spectatorInventory.setItem(29, inner);
									spectatorInventory.setItem(30, inner);
									spectatorInventory.setItem(0, inner);
									player.playSound(p.getLocation(), Sound.NOTE_PLING, 5f, 1);
									player.sendMessage(ChatColor.translateAlternateColorCodes('&',
											"&2Black&0Jack&8: &e" + p.getName() + " &aHas decided to &lHIT&a! &e" + p2.getName()
													+ " &anow has &e15 &aseconds to complete your turn!"));
									goThru = true;
									player.openInventory(spectatorInventory);
									goThru = false;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Leaving mid-game counts as a loss for the player who quit, and the opponent receives both
	 * stakes.
	 */
	@EventHandler
	public void onQuit(PlayerQuitEvent e)
	{
		if (inGame.contains(e.getPlayer().getUniqueId()))
		{
			loseGame(e.getPlayer());
		}
	}

	/**
	 * Handles the STAND button for the player whose turn it is. The turn and clock pass to the
	 * opponent, the player joins standing, and both menus colour the player's side yellow. Once
	 * both players stand, their totals decide the game.
	 */
	@EventHandler
	public void onStand(InventoryClickEvent e)
	{
		if (e.getWhoClicked() instanceof Player)
		{
			Player p = (Player) e.getWhoClicked();
			Player p2 = opponent.get(p);
			if (!posInGame.containsKey(p.getUniqueId())) return;
			if (p.getOpenInventory() == null) return;
			if (p.getOpenInventory().getTopInventory() == null) return;
			if (!p.getOpenInventory().getTopInventory().getName().equals(ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack"))
			{
				return;
			}
			if (e.getCurrentItem() == null)
			{
				e.setCancelled(true);
				return;
			}
			// posInGame is cleared by the outcome methods, so clicks after a game ends stop here.
			if (posInGame.get(p.getUniqueId()) == null) return;
			if (posInGame.get(p2.getUniqueId()) == null) return;
			// Only left, right or creative clicks count as STAND; other click kinds, such as
			// number keys, are not handled here.
			if ((e.getClick().isLeftClick() || e.getClick().isRightClick() || e.getClick().isCreativeAction()))
			{
				if (e.getInventory().getName().equals(ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack"))
				{
					e.setCancelled(true);

					if (e.getCurrentItem().getItemMeta() == null) return;
					if (e.getCurrentItem().getItemMeta().getDisplayName()
							.equals(ChatColor.AQUA + "" + ChatColor.BOLD + "STAND"))
					{
						if (!turn.contains(p.getUniqueId()))
						{
							p.sendMessage(ChatColor.RED + "It isn't your turn!");
							e.setCancelled(true);
							return;
						}
						turn.remove(p.getUniqueId());
						turn.add(p2.getUniqueId());
						standing.add(p.getUniqueId());

						turnTimer.remove(p.getUniqueId());
						turnTimer.put(p2.getUniqueId(), 15);

						Inventory pInventory = p.getOpenInventory().getTopInventory();
						Inventory p2Inventory = p2.getOpenInventory().getTopInventory();
						p2.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&2Black&0Jack&8: &e" + p.getName() + " &aHas decided to &b&lSTAND&a! You have &e15 &aseconds to complete your turn!"));
						/*
						 * Place yellow items instead
						 */
						ItemStack stand = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 4);
						ItemMeta standim = stand.getItemMeta();
						standim.setDisplayName(ChatColor.YELLOW + "STANDING");
						stand.setItemMeta(standim);
						pInventory.setItem(0, stand);
						pInventory.setItem(1, stand);
						pInventory.setItem(2, stand);
						pInventory.setItem(3, stand);

						pInventory.setItem(9, stand);
						pInventory.setItem(10, stand);
						pInventory.setItem(11, stand);

						pInventory.setItem(18, stand);
						pInventory.setItem(19, stand);
						pInventory.setItem(20, stand);
						pInventory.setItem(21, stand);

						pInventory.setItem(27, stand);

						p2Inventory.setItem(5, stand);
						p2Inventory.setItem(6, stand);
						p2Inventory.setItem(7, stand);
						p2Inventory.setItem(8, stand);

						p2Inventory.setItem(15, stand);
						p2Inventory.setItem(16, stand);
						p2Inventory.setItem(17, stand);

						p2Inventory.setItem(23, stand);
						p2Inventory.setItem(24, stand);
						p2Inventory.setItem(25, stand);
						p2Inventory.setItem(26, stand);

						p2Inventory.setItem(32, stand);
						p2Inventory.setItem(33, stand);
						p2Inventory.setItem(34, stand);
						p2Inventory.setItem(35, stand);

						ItemStack emptyCard = new ItemStack(Material.EMPTY_MAP);
						ItemMeta emptyIM = emptyCard.getItemMeta();
						emptyIM.setDisplayName(ChatColor.GREEN + "???");
						emptyCard.setItemMeta(emptyIM);

						for (Player player : watching.keySet())
						{
							if (watching.get(player).equals(p.getUniqueId()))
							{
								Inventory spectatorInventory = Bukkit.createInventory(null, 54,
										ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack");
								spectatorInventory.setContents(pInventory.getContents());
								spectatorInventory.setItem(36, emptyCard);
								ItemStack inner = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
								ItemMeta inGameIM = inner.getItemMeta();
								inGameIM.setDisplayName(ChatColor.GRAY + "");
								inner.setItemMeta(inGameIM);
								spectatorInventory.setItem(28, inner);
								spectatorInventory.setItem(29, inner);
								spectatorInventory.setItem(30, inner);
								spectatorInventory.setItem(0, inner);
								player.playSound(p.getLocation(), Sound.NOTE_PLING, 5f, 1);
								player.sendMessage(ChatColor.translateAlternateColorCodes('&',
										"&2Black&0Jack&8: &e" + p.getName() + " &aHas decided to &b&lSTAND&a! &e" + p2.getName()
												+ " &anow has &e15 &aseconds to complete your turn!"));
								goThru = true;
								player.openInventory(spectatorInventory);
								goThru = false;
							}
							else if (watching.get(player).equals(p2.getUniqueId()))
							{
								Inventory spectatorInventory = Bukkit.createInventory(null, 54,
										ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack");
								spectatorInventory.setContents(p2Inventory.getContents());
								spectatorInventory.setItem(36, emptyCard);
								ItemStack inner = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
								ItemMeta inGameIM = inner.getItemMeta();
								inGameIM.setDisplayName(ChatColor.GRAY + "");
								inner.setItemMeta(inGameIM);
								spectatorInventory.setItem(28, inner);
								spectatorInventory.setItem(29, inner);
								spectatorInventory.setItem(30, inner);
								spectatorInventory.setItem(0, inner);
								player.playSound(p.getLocation(), Sound.NOTE_PLING, 5f, 1);
								player.sendMessage(ChatColor.translateAlternateColorCodes('&',
										"&2Black&0Jack&8: &e" + p.getName() + " &aHas decided to &b&lSTAND&a! &e" + p2.getName()
												+ " &anow has &e15 &aseconds to complete your turn!"));
								goThru = true;
								player.openInventory(spectatorInventory);
								goThru = false;
							}
						}
						/*
						 * Check for winner if both have stood
						 */
						if (standing.contains(p2.getUniqueId()))
						{
							ItemStack total = pInventory.getItem(30);
							ItemStack total2 = p2Inventory.getItem(30);
							ItemMeta totalIM = total.getItemMeta();
							ItemMeta totalIM2 = total2.getItemMeta();
							String name = ChatColor.stripColor(totalIM.getDisplayName().replace("Total - ", ""));
							String name2 = ChatColor.stripColor(totalIM2.getDisplayName().replace("Total - ", ""));
							int before = Integer.valueOf(name);
							int before2 = Integer.valueOf(name2);
							if (before > before2)
							{
								// p wins, p2 loses
								loseGame(p2);
							}
							if (before == before2)
							{
								// tie
								tieGame(p);
							}
							if (before < before2)
							{
								// p loses, p2 wins
								loseGame(p);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps players in closeDeny inside their game by reopening the menu they closed. The reopen
	 * is delayed one tick because the close is still being processed. Any close by a spectator
	 * ends their spectating, unless goThru marks it as one caused by a refresh.
	 */
	@EventHandler
	public void closeInventory(InventoryCloseEvent e)
	{
		if (goThru) return;
		if (e.getPlayer() instanceof Player)
		{
			Player p = (Player) e.getPlayer();
			if (watching.containsKey(p))
			{
				watching.remove(p);
			}
			if (!closeDeny.contains(p.getUniqueId())) return;
			if (closeDeny.contains(p.getUniqueId()))
			{
				// During the close event the view being closed is still the open one, so this is
				// the menu being left.
				Inventory inv = p.getOpenInventory().getTopInventory();
				if (inv.getName().equals(ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack"))
				{
					new BukkitRunnable()
					{
						@Override
						public void run()
						{
							p.openInventory(inv);
						}
					}.runTaskLater(plugin, 1L);
				}
				else
				{
					// Closing anything other than a game menu releases the player from being held.
					closeDeny.remove(p.getUniqueId());
				}
			}
		}
	}

	/*
	 * The following mehtods are for game outcomes
	 */

	ItemStack hiddenCard = null;
	/**
	 * Shared by the outcome methods. loseGame and tieGame store each player's first card from slot
	 * 36 here, and winGame reveals hiddenCard at slot 44, so it shows whatever the last loseGame
	 * or tieGame stored.
	 */
	ItemStack hiddenCard2 = null;

	/**
	 * Ends p's game as a loss. It fires BlackJackWinEvent, marks p's menu red, reveals the
	 * opponent's first card, pays the winner both stakes and clears both players' state. It then
	 * records the stats, updates spectators and calls winGame for the winner before forgetting the
	 * pairing.
	 */
	public void loseGame(Player p)
	{
		Player p2 = opponent.get(p);

		// Fired before any state is cleared, with the winner, the loser and the wager.
		BlackJackWinEvent bjwe = new BlackJackWinEvent(p2, p, wagerAmount.get(p.getUniqueId()));
		Bukkit.getPluginManager().callEvent(bjwe);

		ItemStack lost = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
		ItemMeta lostIM = lost.getItemMeta();
		lostIM.setDisplayName(ChatColor.RED + "You lost!");
		lost.setItemMeta(lostIM);

		Inventory loseInventory = p.getOpenInventory().getTopInventory();
		loseInventory.setItem(13, lost);
		loseInventory.setItem(22, lost);
		loseInventory.setItem(31, lost);
		loseInventory.setItem(40, lost);
		loseInventory.setItem(49, lost);

		standing.remove(p.getUniqueId());
		standing.remove(p2.getUniqueId());
		turn.remove(p.getUniqueId());
		turn.remove(p2.getUniqueId());
		turnTimer.remove(p.getUniqueId());
		turnTimer.remove(p2.getUniqueId());

		// Each player's slot 36 holds their own first card, the one the other player saw as ???.
		hiddenCard = p.getOpenInventory().getTopInventory().getItem(36);
		hiddenCard2 = p2.getOpenInventory().getTopInventory().getItem(36);

		loseInventory.setItem(44, hiddenCard2);

		/*
		 * Deposit and withdrawl
		 */
		plugin.getEconomy().depositPlayer(p2, wagerAmount.get(p.getUniqueId()) * 2.0);

		Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',
				"&b&lCasino&7Hub &8» &c&l" + p.getName() + " &7Has just lost to &a&l" + p2.getName()
						+ "&7 in &2Black&0Jack&7 for a wager of &a$" + wagerAmount.get(p.getUniqueId()) + "&7!"));

		posInGame.remove(p.getUniqueId());
		posInGame.remove(p2.getUniqueId());
		closeDeny.remove(p.getUniqueId());
		closeDeny.remove(p2.getUniqueId());

		wagerAmount.remove(p.getUniqueId());
		wagerAmount.remove(p2.getUniqueId());
		inGame.remove(p.getUniqueId());
		inGame.remove(p2.getUniqueId());

		// A missing player section counts as 0. Example: a winner with 3 stored wins gets 4.
		int wins = datacfg.contains("blackjack." + p2.getUniqueId()) ? datacfg.getInt("blackjack." + p2.getUniqueId() + ".wins") : 0;
		datacfg.set("blackjack." + p2.getUniqueId() + ".wins", (wins + 1));
		int losses = datacfg.contains("blackjack." + p.getUniqueId()) ? datacfg.getInt("blackjack." + p.getUniqueId() + ".losses") : 0;
		datacfg.set("blackjack." + p.getUniqueId() + ".losses", (losses + 1));
		/*
		 * Spectators mehcanic change
		 */
		ArrayList<Player> toBeRemoved = new ArrayList<Player>();
		for (Player player : watching.keySet())
		{
			if (watching.get(player).equals(p.getUniqueId()))
			{
				// A spectator's open top inventory is their own copy, so editing it changes only
				// what they see; both first cards are revealed in it.
				Inventory second = player.getOpenInventory().getTopInventory();
				ItemStack lost2 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
				ItemMeta lostIM2 = lost2.getItemMeta();
				lostIM2.setDisplayName(ChatColor.RED + p.getName() + " lost!");
				lost2.setItemMeta(lostIM2);
				second.setItem(13, lost2);
				second.setItem(22, lost2);
				second.setItem(31, lost2);
				second.setItem(40, lost2);
				second.setItem(49, lost2);

				ItemStack inner = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
				ItemMeta inGameIM = inner.getItemMeta();
				inGameIM.setDisplayName(ChatColor.GRAY + "");
				inner.setItemMeta(inGameIM);
				second.setItem(28, inner);
				second.setItem(29, inner);
				second.setItem(30, inner);
				second.setItem(0, inner);

				second.setItem(44, hiddenCard2);
				second.setItem(36, hiddenCard);

				player.playSound(p.getLocation(), Sound.NOTE_PLING, 5f, 1);
				goThru = true;
				player.openInventory(second);
				goThru = false;
				toBeRemoved.add(player);
			}
			else if (watching.get(player).equals(p2.getUniqueId()))
			{
				Inventory second = player.getOpenInventory().getTopInventory();
				ItemStack lost2 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
				ItemMeta lostIM2 = lost2.getItemMeta();
				lostIM2.setDisplayName(ChatColor.RED + p.getName() + " lost!");
				lost2.setItemMeta(lostIM2);
				second.setItem(13, lost2);
				second.setItem(22, lost2);
				second.setItem(31, lost2);
				second.setItem(40, lost2);
				second.setItem(49, lost2);

				ItemStack inner = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
				ItemMeta inGameIM = inner.getItemMeta();
				inGameIM.setDisplayName(ChatColor.GRAY + "");
				inner.setItemMeta(inGameIM);
				second.setItem(28, inner);
				second.setItem(29, inner);
				second.setItem(30, inner);
				second.setItem(0, inner);

				second.setItem(44, hiddenCard);
				second.setItem(36, hiddenCard2);

				player.playSound(p.getLocation(), Sound.NOTE_PLING, 5f, 1);
				goThru = true;
				player.openInventory(second);
				goThru = false;
				toBeRemoved.add(player);
			}
		}
		for (Player pl : toBeRemoved)
		{
			watching.remove(pl);
		}
		// winGame reads the opponents, so they are forgotten after it
		winGame(p2);
		opponent.remove(p);
		opponent.remove(p2);
	}

	/**
	 * Marks the winner's menu green and shows the loser's first card at slot 44 from hiddenCard.
	 * Spectators of the winner get a copy of this menu with the controls masked. Spectators of the
	 * other player get a copy of that player's menu with the won panes and both first cards. Needs
	 * the pairing in opponent, which loseGame removes only after this returns.
	 */
	public void winGame(Player p)
	{
		Player p2 = opponent.get(p);

		ItemStack win = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);
		ItemMeta winim = win.getItemMeta();
		winim.setDisplayName(ChatColor.GREEN + "You Win!");
		win.setItemMeta(winim);

		Inventory winInventory = p.getOpenInventory().getTopInventory();
		winInventory.setItem(13, win);
		winInventory.setItem(22, win);
		winInventory.setItem(31, win);
		winInventory.setItem(40, win);
		winInventory.setItem(49, win);

		winInventory.setItem(44, hiddenCard);

		ArrayList<Player> toBeRemoved = new ArrayList<Player>();
		for (Player player : watching.keySet())
		{
			if (watching.get(player).equals(p.getUniqueId()))
			{
				Inventory second = Bukkit.createInventory(null, 54, ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack");
				second.setContents(p.getOpenInventory().getTopInventory().getContents());
				ItemStack win2 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);
				ItemMeta winIM2 = win2.getItemMeta();
				winIM2.setDisplayName(ChatColor.GREEN + p.getName() + " won!");
				win2.setItemMeta(winIM2);
				second.setItem(13, win2);
				second.setItem(22, win2);
				second.setItem(31, win2);
				second.setItem(40, win2);
				second.setItem(49, win2);

				ItemStack inner = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
				ItemMeta inGameIM = inner.getItemMeta();
				inGameIM.setDisplayName(ChatColor.GRAY + "");
				inner.setItemMeta(inGameIM);
				second.setItem(28, inner);
				second.setItem(29, inner);
				second.setItem(30, inner);
				second.setItem(0, inner);

				player.playSound(p.getLocation(), Sound.NOTE_PLING, 5f, 1);
				goThru = true;
				player.openInventory(second);
				goThru = false;
				toBeRemoved.add(player);
			}
			else if (watching.get(player).equals(p2.getUniqueId()))
			{
				Inventory second = Bukkit.createInventory(null, 54, ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack");
				second.setContents(p2.getOpenInventory().getTopInventory().getContents());
				ItemStack win2 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);
				ItemMeta winIM2 = win2.getItemMeta();
				winIM2.setDisplayName(ChatColor.GREEN + p.getName() + " won!");
				win2.setItemMeta(winIM2);
				second.setItem(13, win2);
				second.setItem(22, win2);
				second.setItem(31, win2);
				second.setItem(40, win2);
				second.setItem(49, win2);

				ItemStack inner = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
				ItemMeta inGameIM = inner.getItemMeta();
				inGameIM.setDisplayName(ChatColor.GRAY + "");
				inner.setItemMeta(inGameIM);
				second.setItem(28, inner);
				second.setItem(29, inner);
				second.setItem(30, inner);
				second.setItem(0, inner);

				second.setItem(44, hiddenCard);
				second.setItem(36, hiddenCard2);

				player.playSound(p.getLocation(), Sound.NOTE_PLING, 5f, 1);
				goThru = true;
				player.openInventory(second);
				goThru = false;
				toBeRemoved.add(player);
			}
		}
		for (Player pl : toBeRemoved)
		{
			watching.remove(pl);
		}
	}

	/**
	 * Ends the game as a draw. It clears the state entries first, marks both menus grey, reveals
	 * each player's hidden card to the other, shows spectators the players' own menus and refunds
	 * one wager to each player. wagerAmount is still read afterwards, so it is removed last.
	 */
	public void tieGame(Player p)
	{
		Player p2 = opponent.get(p);

		standing.remove(p.getUniqueId());
		standing.remove(p2.getUniqueId());
		turn.remove(p.getUniqueId());
		turn.remove(p2.getUniqueId());
		turnTimer.remove(p.getUniqueId());
		turnTimer.remove(p2.getUniqueId());
		posInGame.remove(p.getUniqueId());
		posInGame.remove(p2.getUniqueId());
		closeDeny.remove(p.getUniqueId());
		closeDeny.remove(p2.getUniqueId());
		opponent.remove(p);
		opponent.remove(p2);
		inGame.remove(p.getUniqueId());
		inGame.remove(p2.getUniqueId());

		ItemStack tie = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 7);
		ItemMeta tieim = tie.getItemMeta();
		tieim.setDisplayName(ChatColor.DARK_GRAY + "Tie game.");
		tie.setItemMeta(tieim);

		// p's slot 44 gets p2's first card, and p2's slot 44 gets p's first card.
		hiddenCard = p2.getOpenInventory().getTopInventory().getItem(36);
		hiddenCard2 = p.getOpenInventory().getTopInventory().getItem(36);

		Inventory tieInventory = p.getOpenInventory().getTopInventory();
		Inventory tieInventory2 = p2.getOpenInventory().getTopInventory();

		tieInventory.setItem(13, tie);
		tieInventory.setItem(22, tie);
		tieInventory.setItem(31, tie);
		tieInventory.setItem(40, tie);
		tieInventory.setItem(49, tie);
		tieInventory.setItem(44, hiddenCard);

		tieInventory2.setItem(13, tie);
		tieInventory2.setItem(22, tie);
		tieInventory2.setItem(31, tie);
		tieInventory2.setItem(40, tie);
		tieInventory2.setItem(49, tie);
		tieInventory2.setItem(44, hiddenCard2);
		ArrayList<Player> toBeRemoved = new ArrayList<Player>();
		for (Player player : watching.keySet())
		{
			if (watching.get(player).equals(p.getUniqueId()))
			{
				player.playSound(p.getLocation(), Sound.NOTE_PLING, 5f, 1);
				goThru = true;
				// Spectators here open the player's real menu rather than a copy, and nothing is
				// masked because the game is over.
				player.openInventory(tieInventory);
				goThru = false;
				toBeRemoved.add(player);
			}
			else if (watching.get(player).equals(p2.getUniqueId()))
			{
				player.playSound(p.getLocation(), Sound.NOTE_PLING, 5f, 1);
				goThru = true;
				player.openInventory(tieInventory2);
				goThru = false;
				toBeRemoved.add(player);
			}
		}
		for (Player pl : toBeRemoved)
		{
			watching.remove(pl);
		}
		Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',
				"&b&lCasino&7Hub &8» &2&l" + p.getName() + " &7Has just tied a game of &2Black&0Jack &7with &2&l"
						+ p2.getName() + "&7 for a wager of &a$" + wagerAmount.get(p.getUniqueId()) + "&7."));
		// Each player gets one wager back; both amounts are read from p's entry, which loadGame
		// set equal to p2's.
		plugin.getEconomy().depositPlayer(p, wagerAmount.get(p.getUniqueId()));
		plugin.getEconomy().depositPlayer(p2, wagerAmount.get(p.getUniqueId()));
		wagerAmount.remove(p.getUniqueId());
		wagerAmount.remove(p2.getUniqueId());
	}

	/**
	 * Clicking FORFEIT loses the game at once, on either player's turn; the opponent is told and
	 * loseGame pays them both stakes. A STAND covers the item with a yellow pane, so it is only
	 * available until the player stands.
	 */
	@EventHandler
	public void onForfeit(InventoryClickEvent e)
	{
		if (e.getWhoClicked() instanceof Player)
		{
			Player p = (Player) e.getWhoClicked();
			Player p2 = opponent.get(p);
			if (!posInGame.containsKey(p.getUniqueId())) return;
			if (p.getOpenInventory() == null) return;
			if (p.getOpenInventory().getTopInventory() == null) return;
			if (!p.getOpenInventory().getTopInventory().getName().equals(ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack"))
			{
				return;
			}
			if (e.getCurrentItem() == null)
			{
				e.setCancelled(true);
				return;
			}
			if (e.getInventory().getName().equals(ChatColor.DARK_GREEN + "Black" + ChatColor.BLACK + "Jack"))
			{
				e.setCancelled(true);

				if (e.getCurrentItem().getItemMeta() == null) return;
				if (e.getCurrentItem().getItemMeta().getDisplayName()
						.equals(ChatColor.WHITE + "" + ChatColor.BOLD + "FORFEIT"))
				{
					p2.sendMessage(ChatColor.translateAlternateColorCodes('&',
							"&2Black&0Jack&8: &e" + p.getName() + " &aHas decided to &f&lFORFEIT&a, you win!"));
					loseGame(p);
				}
			}
		}
	}

}
