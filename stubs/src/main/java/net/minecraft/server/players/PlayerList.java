// Stand-in for Minecraft's PlayerList: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return players; }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addFreshEntity(player);
    }

    /** A dead player comes back as a new entity with the same UUID, as the game respawns one. */
    public ServerPlayer respawn(ServerPlayer dead) {
        players.remove(dead);
        // The new player gets a fresh connection, unlike Minecraft, which keeps it.
        ServerPlayer player = new ServerPlayer((ServerLevel) dead.level());
        player.setUUID(dead.getUUID());
        placeNewPlayer(player);
        return player;
    }
}
