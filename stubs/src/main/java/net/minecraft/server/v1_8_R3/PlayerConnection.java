// Stand-in for Minecraft's player connection (NMS v1_8_R3): delivers a chat packet to its player as a chat
// line, followed by the command that clicking it runs.
package net.minecraft.server.v1_8_R3;

import org.bukkit.entity.Player;

public class PlayerConnection
{
	private final Player player;

	public PlayerConnection(Player player)
	{
		this.player = player;
	}

	public void sendPacket(Packet packet)
	{
		if (packet instanceof PacketPlayOutChat)
		{
			IChatBaseComponent line = ((PacketPlayOutChat) packet).line;
			String click = line.getClickCommand();
			player.sendMessage(line.getText() + (click == null ? "" : " (click: " + click + ")"));
		}
	}
}
