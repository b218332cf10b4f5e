// Stand-in for Minecraft's BlockState: the stand-in's blocks have one state each.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public record BlockState(Block getBlock) {
    public boolean is(Block block) { return getBlock == block; }
    public boolean is(TagKey<Block> tag) { return getBlock.tags().contains(tag); }
    public boolean isAir() { return getBlock == Blocks.AIR; }
    public boolean isSolid() { return getBlock.solid(); }
    public float getDestroySpeed(Level level, BlockPos pos) { return getBlock.hardness(); }
}
