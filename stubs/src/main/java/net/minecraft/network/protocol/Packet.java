// Stand-in for Minecraft's Packet: something a server sends to a client.
package net.minecraft.network.protocol;

/**
 * Has no listener type, encoding or handling, unlike Minecraft's Packet.
 */
public interface Packet {}
