// Stand-in for Minecraft's Block: hardness, the item it drops, solidity and tags.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public record Block(Identifier id, float hardness, String drop, boolean solid, List<TagKey<Block>> tags) {
    public BlockState defaultBlockState() {
        return new BlockState(this);
    }

    /** The stack this block drops when broken, or an empty one. */
    public ItemStack getDrop() {
        return drop == null ? ItemStack.EMPTY : new ItemStack(Items.byId(drop));
    }

    /** Spawns a stack as an item entity at the centre of the block. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (stack.isEmpty()) return;
        // Exactly the centre here; the game adds a small random offset.
        ItemEntity entity = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
        entity.setDefaultPickUpDelay();
        level.addFreshEntity(entity);
    }
}
