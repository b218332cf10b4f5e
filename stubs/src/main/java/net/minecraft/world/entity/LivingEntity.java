// Stand-in for Minecraft's LivingEntity: health, effects and equipment; hurt goes through Fabric's damage events on a server level.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffects, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health = getMaxHealth();
    private boolean dead, blocking, fallFlying;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Fixed at 20 here, whereas the game reads the max health attribute.
     */
    public float getMaxHealth() { return 20f; }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0f, Math.min(health, getMaxHealth())); }
    public void heal(float amount) { if (!dead) setHealth(health + amount); }

    @Override
    public boolean isAlive() { return !dead && super.isAlive(); }

    /** Takes damage unless a listener refuses it; at zero health the entity dies and AFTER_DEATH fires. */
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive()) return false;
        boolean server = level instanceof ServerLevel;
        if (server && !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        // The raw amount comes off health here, without the game's armour or invulnerability
        // frames.
        setHealth(health - amount);
        if (health <= 0f) {
            dead = true;
            if (server) ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
        return true;
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Replaces any old effect outright, whereas the game keeps the stronger or longer one.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(MobEffects effect) { return effects.get(effect); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public boolean isBlocking() { return blocking; }
    public void setBlocking(boolean value) { blocking = value; }
    public boolean isFallFlying() { return fallFlying; }
    public void setFallFlying(boolean value) { fallFlying = value; }
}
