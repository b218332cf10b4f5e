// Stand-in for Minecraft's ServerPlayer: a player on a server level with a connection; breaks blocks as the game does.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    /** A player's break: the held tool wears, the block is removed and drops, then AFTER fires. */
    public boolean breakBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        getMainHandItem().hurtAndBreak(1, this, EquipmentSlot.MAINHAND);
        level.destroyBlock(pos, true, this);
        // BEFORE never fires and the block entity is null here, unlike Fabric.
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, this, pos, state, null);
        return true;
    }
}
