// Stand-in for Minecraft's Level: block states by position (absent = air), entities and a seedable random.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = RandomSource.create();

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    public abstract RegistryAccess registryAccess();

    public RandomSource getRandom() { return random; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    /** Removes the block; when drop is set its drop pops as an item entity. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        // The drop is the block's single fixed item, with no loot table, tool or enchantment roll
        // as in Minecraft.
        if (drop) Block.popResource(this, pos, state.getBlock().getDrop());
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public List<Entity> getAllEntities() {
        entities.removeIf(e -> !e.isAlive());
        return new ArrayList<>(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getAllEntities().stream().filter(type::isInstance).filter(e -> e.getBoundingBox().intersects(box)).map(type::cast).toList();
    }
}
