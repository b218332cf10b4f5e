// Stand-in for Minecraft's ExplosionDamageCalculator: decides whether a blast hurts an entity it reaches.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public class ExplosionDamageCalculator {
    public boolean shouldDamageEntity(Entity entity) { return true; }
}
