// Stand-in for Minecraft's ServerLevel: a level that belongs to a server.
package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DamageSources damageSources = new DamageSources();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    @Override public RegistryAccess registryAccess() { return server.registryAccess(); }
    public DamageSources damageSources() { return damageSources; }

    /**
     * A blast at (x, y, z) that breaks no block (the stand-in models no block breaking). Every entity but the source
     * within twice the radius is hit, harder the nearer it is, unless the calculator spares it: a living entity takes
     * damage, an item entity is destroyed.
     */
    public void explode(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Vec3 center = new Vec3(x, y, z);
        for (Entity entity : getAllEntities()) {
            double impact = 1 - entity.position().subtract(center).length() / (radius * 2);
            // Line of sight is not weighed, and fire and interaction are ignored, unlike
            // Minecraft.
            if (entity == source || impact <= 0 || (calculator != null && !calculator.shouldDamageEntity(entity))) continue;
            if (entity instanceof LivingEntity living) {
                living.hurt(damageSource != null ? damageSource : damageSources.explosion(source), (float) ((impact * impact + impact) / 2 * 7 * radius * 2 + 1));
            } else if (entity instanceof ItemEntity) {
                entity.discard();
            }
        }
    }

    /** The stand-in draws nothing. */
    public void sendParticles(ParticleTypes type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
    }
}
