// Stand-in for Minecraft's chat packet (NMS v1_8_R3): carries one chat line to a player.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutChat implements Packet
{
	final IChatBaseComponent line;

	public PacketPlayOutChat(IChatBaseComponent line)
	{
		this.line = line;
	}
}
