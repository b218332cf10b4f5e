// Stand-in for Minecraft's SimpleExplosionDamageCalculator: a calculator set by its flags.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.HolderSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;

public class SimpleExplosionDamageCalculator extends ExplosionDamageCalculator {
    private final boolean damagesEntities;

    public SimpleExplosionDamageCalculator(boolean explodesBlocks, boolean damagesEntities, Optional<Float> knockbackMultiplier, Optional<HolderSet<Block>> immuneBlocks) {
        // Only damagesEntities is kept; the block, knockback and immunity arguments are ignored.
        this.damagesEntities = damagesEntities;
    }

    @Override
    public boolean shouldDamageEntity(Entity entity) { return damagesEntities; }
}
