// Stand-in for Minecraft's server-side player (NMS v1_8_R3): holds the player's connection.
package net.minecraft.server.v1_8_R3;

public class EntityPlayer
{
	public PlayerConnection playerConnection;

	public EntityPlayer(PlayerConnection playerConnection)
	{
		this.playerConnection = playerConnection;
	}
}
