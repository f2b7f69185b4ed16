// Stand-in for Minecraft's packet type (NMS v1_8_R3).
package net.minecraft.server.v1_8_R3;

public interface Packet
{
}
