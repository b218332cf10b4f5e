// Stand-in for Minecraft's DamageSources: the sources a level hands out.
package net.minecraft.world.damagesource;

import java.util.List;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class DamageSources {
    /**
     * Only inFire carries a tag here, whereas the game's damage types carry more, such as
     * is_explosion on explosion.
     */
    private static final DamageType MAGIC = new DamageType("magic", List.of());
    private static final DamageType MOB_ATTACK = new DamageType("mob", List.of());
    private static final DamageType EXPLOSION = new DamageType("explosion", List.of());
    private static final DamageType IN_FIRE = new DamageType("inFire", List.of(DamageTypeTags.IS_FIRE));

    public DamageSource magic() { return new DamageSource(MAGIC, null); }
    public DamageSource mobAttack(LivingEntity attacker) { return new DamageSource(MOB_ATTACK, attacker); }
    public DamageSource inFire() { return new DamageSource(IN_FIRE, null); }
    public DamageSource explosion(Entity source) { return new DamageSource(EXPLOSION, source); }
}
