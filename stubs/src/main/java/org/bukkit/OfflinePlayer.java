// Stand-in for Bukkit's OfflinePlayer: a player known by name and id, the type Vault's economy takes.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer
{
	String getName();

	UUID getUniqueId();

	boolean isOnline();
}
