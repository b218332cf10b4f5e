/*
 * Tests sword enchantments on hits and kills. Each test wields a diamond sword with given
 * enchantments and hurts mobs with a mob-attack damage source from the player. Bonus damage is
 * expected to land on a later tick as one extra hit, so health is compared before and after
 * host.tick. Action-bar text, effects, player position, experience, fire and drops are checked
 * too. The kill helper seeds the level and victim randoms before the fatal hit so chance drops
 * repeat.
 */
package com.evlanex.enchanting;

import static com.evlanex.enchanting.Host.enchanted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class WeaponTest {
    private static final AABB EVERYWHERE = new AABB(-500, -500, -500, 500, 500, 500);
    private final Host host = new Host();
    private final ServerPlayer player = host.player;

    /**
     * Replaces the main hand on each call, so only the enchantments of the latest wield apply.
     */
    private void wield(Object... enchantments) {
        player.setItemSlot(EquipmentSlot.MAINHAND, enchanted(Items.DIAMOND_SWORD, enchantments));
    }

    private void hit(Mob target, float amount) {
        // Damage goes straight to hurt with the player as attacker; no attack swing is made.
        target.hurt(host.level.damageSources().mobAttack(player), amount);
    }

    @Test
    void bonusesLandAsOneSecondaryHitNextTick() {
        wield("backstab", 3);
        Mob away = host.mob(EntityTypes.ZOMBIE, 0, 0, 2);
        Mob toward = host.mob(EntityTypes.ZOMBIE, 0, 0, -2);
        toward.setYRot(0); // looks south, at the player
        hit(away, 10);
        hit(toward, 10);
        // A zombie at 20 health drops to 10, and no bonus is applied during the hit itself.
        assertEquals(10f, away.getHealth());
        host.tick(2);
        // Two ticks later, the zombie facing away takes 3.5 more, while the one looking at the
        // player gets nothing.
        assertEquals(10f - 3.5f, away.getHealth(), 1e-4);
        assertEquals(10f, toward.getHealth());

        wield("lunge", 2, "sneak", 1);
        player.setSprinting(true);
        player.setShiftKeyDown(true);
        Mob target = host.mob(EntityTypes.HUSK, 5, 0, 0);
        hit(target, 10);
        host.tick(2);
        // The husk loses 10 from the hit, then 2.6 more as the follow-up while sprinting and
        // sneaking.
        assertEquals(20f - 10f - 2.6f, target.getHealth(), 1e-4);
    }

    @Test
    void hitEffects() {
        player.setHealth(10);
        wield("leech", 2, "petrify", 2, "shulkers_curse", 1, "entangle", 1, "null_strike", 1);
        Mob target = host.mob(EntityTypes.ZOMBIE, 0, 0, 2);
        hit(target, 4);
        // The player heals from 10 to 11 on the 4-damage hit.
        assertEquals(11f, player.getHealth());
        assertEquals(1, target.getEffect(MobEffects.WEAKNESS).getAmplifier());
        assertEquals(30, target.getEffect(MobEffects.LEVITATION).getDuration());
        assertEquals(1, target.getEffect(MobEffects.SLOWNESS).getAmplifier());
        host.tick(1);
        // Next tick the target goes from 16 to 15.4, a 0.6 follow-up that is 15% of the 4-damage
        // hit.
        assertEquals(16f - 0.6f, target.getHealth(), 1e-4);

        wield("stun", 1, "retreat", 1, "chain", 1, "echo", 1);
        player.setShiftKeyDown(true);
        player.getRandom().setSeed(4096); // stun rolls 0.098, chain 0.875
        player.setPos(20, 0, 0);
        Mob stunned = host.mob(EntityTypes.ZOMBIE, 20, 0, 2);
        Mob beside = host.mob(EntityTypes.ZOMBIE, 21, 0, 2);
        hit(stunned, 2);
        // Slowness amplifier 6 marks the stun, and sneaking moves the player from z=0 to z=-4,
        // away from the target at z=2.
        assertEquals(6, stunned.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertEquals(-4.0, player.getZ(), 1e-6);
        hit(stunned, 2); // within 0.5 s: echoes 20%
        host.tick(1);
        // Two hits of 2 give 16, and the echo's 20% of 2 takes 0.4 more; the zombie beside stays
        // at full health on this roll.
        assertEquals(20f - 4f - 0.4f, stunned.getHealth(), 1e-4);
        assertEquals(20f, beside.getHealth());
        player.getRandom().setSeed(4096);
        player.setShiftKeyDown(false);
        wield("chain", 1);
        hit(stunned, 2);
        host.tick(1);
        // With the same seed, no sneak and Chain alone, the neighbour takes 0.6, which is 30% of
        // the 2-damage hit.
        assertEquals(20f - 0.6f, beside.getHealth(), 1e-4);
    }

    @Test
    void markAndSoulPactCountHitsOnOneTarget() {
        wield("mark", 1, "soul_pact", 3);
        Mob first = host.mob(EntityTypes.ZOMBIE, 0, 0, 2);
        Mob other = host.mob(EntityTypes.SKELETON, 0, 0, -2);
        hit(first, 1);
        hit(first, 1);
        assertNull(first.getEffect(MobEffects.GLOWING));
        hit(first, 1);
        assertNotNull(first.getEffect(MobEffects.GLOWING));
        hit(other, 1);
        // The count is per target: the third hit on the zombie triggers the strike, and the first
        // hit on the skeleton starts again at 1.
        assertEquals(List.of("Soul Pact  1 / 3", "Soul Pact  2 / 3", "Soul Strike!", "Soul Pact  1 / 3"), Host.actionBar(player));
        host.tick(1);
        // Three hits, then the mark's 20% on the third and the soul strike's 200% of it.
        assertEquals(20f - 3f - 0.2f - 2f, first.getHealth(), 1e-4);
    }

    /**
     * Spawns the victim at (30,0,0), away from the other mobs, and kills it with one 30-damage
     * hit. It counts item entities of the item (not stack sizes) and clears the ground.
     */
    private int kill(String enchantment, net.minecraft.world.entity.EntityType<Mob> type, long seed, Item item) {
        wield(enchantment, 1);
        Mob victim = host.mob(type, 30, 0, 0);
        host.level.getRandom().setSeed(seed);
        victim.getRandom().setSeed(seed);
        hit(victim, 30);
        List<ItemEntity> drops = host.level.getEntitiesOfClass(ItemEntity.class, EVERYWHERE);
        drops.forEach(ItemEntity::discard);
        return (int) drops.stream().filter(e -> e.getItem().is(item)).count();
    }

    @Test
    void killRewards() {
        wield("soul_tap", 2, "bloodlust", 1, "burst", 1);
        Mob neighbour = host.mob(EntityTypes.CREEPER, 0, 0, 3);
        for (int i = 0; i < 6; i++) hit(host.mob(EntityTypes.ZOMBIE, 0, 0, 2), 30);
        // Six one-hit kills give 60 XP, ten per kill, while Bloodlust climbs to 5 and stays at
        // max.
        assertEquals(60, player.totalExperience);
        assertEquals(List.of("Bloodlust  x1", "Bloodlust  x2", "Bloodlust  x3", "Bloodlust  x4", "Bloodlust  x5  [MAX]", "Bloodlust  x5  [MAX]"),
            Host.actionBar(player));
        // The creeper is 1 block from each kill spot and takes 1.5 per burst: 20 - 9 = 11.
        assertEquals(20f - 6 * 1.5f, neighbour.getHealth(), 1e-4);

        wield("hellfire", 1, "soul_collector", 2);
        hit(host.mob(EntityTypes.ZOMBIE, 0, 0, 2), 30);
        // The kill leaves the creeper burning for 80 ticks, and the orb it drops is worth 10.
        assertEquals(80, neighbour.getRemainingFireTicks());
        assertEquals(10, host.level.getEntitiesOfClass(ExperienceOrb.class, EVERYWHERE).get(0).getValue());

        // Seed 4096 rolls 0.098 first, seed 0 rolls 0.731.
        assertEquals(1, kill("ember_yield", EntityTypes.BLAZE, 4096, Items.FIRE_CHARGE));
        // Ember Yield gives nothing from a zombie, even on the low roll.
        assertEquals(0, kill("ember_yield", EntityTypes.ZOMBIE, 4096, Items.FIRE_CHARGE));
        assertEquals(1, kill("beheading", EntityTypes.ZOMBIE, 4096, Items.ZOMBIE_HEAD));
        assertEquals(0, kill("beheading", EntityTypes.ZOMBIE, 0, Items.ZOMBIE_HEAD));
        assertEquals(1, kill("grave_robber", EntityTypes.SKELETON, 4096, Items.BONE));
        // Grave Robber gives no rotten flesh from a creeper.
        assertEquals(0, kill("grave_robber", EntityTypes.CREEPER, 4096, Items.ROTTEN_FLESH));
        // The creeper survives all the bursts and fire from this test.
        assertTrue(neighbour.isAlive());
    }
}
