// Stand-in for Minecraft's Mob: any living entity of a mob type.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Concrete here, though Minecraft's Mob is abstract.
 */
public class Mob extends LivingEntity {
    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }
}
