// Stand-in for Minecraft's server-side connection of a player: keeps the packets it was sent.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    private final List<Packet> sent = new ArrayList<>();

    public void send(Packet packet) { sent.add(packet); }
    public List<Packet> getSentPackets() { return sent; }
}
