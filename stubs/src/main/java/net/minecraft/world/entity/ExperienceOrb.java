// Stand-in for Minecraft's ExperienceOrb: an entity carrying experience points.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private final int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(EntityTypes.EXPERIENCE_ORB, level);
        this.value = value;
        setPos(x, y, z);
    }

    public static void award(ServerLevel level, Vec3 pos, int amount) {
        // One orb carries the whole amount here, whereas the game splits it over several orbs.
        if (amount > 0) level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, amount));
    }

    public int getValue() { return value; }
}
