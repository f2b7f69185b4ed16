// Stand-in for Bukkit's CommandSender: who a command came from and who is sent its answer.
package org.bukkit.command;

public interface CommandSender
{
	String getName();

	void sendMessage(String message);
}
