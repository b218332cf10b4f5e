/*
 * Checks armour and shield enchantments by damaging players in a Host world and ticking the
 * server. Each test wears one enchanted piece and hits the player with fire (no attacker) or a
 * zombie's attack. It then reads health, fire ticks, effects, position or the attacker's motion,
 * some only after a tick. Several rules fire once per life and reset on respawn.
 */
package com.evlanex.enchanting;

import static com.evlanex.enchanting.Host.enchanted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class ArmourTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server and
     * level.
     */
    private final Host host = new Host();

    private ServerPlayer wearing(EquipmentSlot slot, ItemStack piece) {
        ServerPlayer player = host.player(0, 0, 0);
        player.setItemSlot(slot, piece);
        return player;
    }

    private void hit(ServerPlayer player, Mob attacker, float amount) {
        // A null attacker means fire damage; any mob means a mob attack from it.
        player.hurt(attacker == null ? host.level.damageSources().inFire() : host.level.damageSources().mobAttack(attacker), amount);
    }

    @Test
    void fireIsCancelledOrHeals() {
        // Nether_walk makes fire damage fail outright and puts the fire out, leaving the full 20
        // health.
        ServerPlayer walker = wearing(EquipmentSlot.FEET, enchanted(Items.DIAMOND_BOOTS, "nether_walk", 1));
        walker.setRemainingFireTicks(100);
        assertFalse(walker.hurt(host.level.damageSources().inFire(), 4));
        assertEquals(20f, walker.getHealth());
        assertEquals(0, walker.getRemainingFireTicks());

        // Blaze_heart also cancels the fire hit, then heals 2 on the next tick (10 to 12); a
        // zombie's 4 still lands, 12 to 8.
        ServerPlayer blaze = wearing(EquipmentSlot.CHEST, enchanted(Items.DIAMOND_CHESTPLATE, "blaze_heart", 1));
        blaze.setHealth(10);
        blaze.setRemainingFireTicks(100);
        hit(blaze, null, 4);
        assertEquals(10f, blaze.getHealth());
        host.tick(1);
        assertEquals(12f, blaze.getHealth());
        assertEquals(0, blaze.getRemainingFireTicks());
        hit(blaze, host.mob(EntityTypes.ZOMBIE, 2, 0, 0), 4);
        assertEquals(8f, blaze.getHealth());
    }

    @Test
    void onceALifeRulesResetOnDeath() {
        // Ghasts_wail answers the hit from 10 to 5 by giving the nearby zombie slowness III,
        // nausea and weakness II.
        ServerPlayer player = wearing(EquipmentSlot.CHEST, enchanted(Items.DIAMOND_CHESTPLATE, "ghasts_wail", 1));
        Mob near = host.mob(EntityTypes.ZOMBIE, 3, 0, 0);
        player.setHealth(10);
        hit(player, near, 5);
        host.tick(1);
        assertEquals(2, near.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertNotNull(near.getEffect(MobEffects.NAUSEA));
        assertEquals(1, near.getEffect(MobEffects.WEAKNESS).getAmplifier());
        // A second hit in the same life leaves the new zombie untouched. After death and respawn
        // it fires again, and second_wind turns 10 - 7 = 3 into 11 once; the next such hit leaves
        // 3.
        Mob later = host.mob(EntityTypes.ZOMBIE, 4, 0, 0);
        player.setHealth(10);
        hit(player, near, 5);
        host.tick(1);
        assertNull(later.getEffect(MobEffects.SLOWNESS));
        hit(player, near, 50);
        ServerPlayer respawned = host.server.getPlayerList().respawn(player);
        respawned.setItemSlot(EquipmentSlot.CHEST, enchanted(Items.DIAMOND_CHESTPLATE, "ghasts_wail", 1, "second_wind", 1));
        respawned.setHealth(10);
        hit(respawned, near, 7);
        host.tick(1);
        assertNotNull(later.getEffect(MobEffects.SLOWNESS));
        assertEquals(3f + 8f, respawned.getHealth());
        respawned.setHealth(10);
        hit(respawned, near, 7);
        host.tick(1);
        assertEquals(3f, respawned.getHealth());
    }

    @Test
    void chestAndLegRulesOnHeavyHits() {
        // Lays stone from y -3 to -1 across ±13 blocks so the teleport has a floor to land on.
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-13, -3, -13), new BlockPos(13, -1, 13))) {
            host.level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState());
        }
        ServerPlayer player = wearing(EquipmentSlot.CHEST, enchanted(Items.DIAMOND_CHESTPLATE, "chorus_bloom", 1, "phantom_step", 1));
        player.getRandom().setSeed(1);
        Mob attacker = host.mob(EntityTypes.ZOMBIE, 2, 0, 0);
        // A 10-damage hit gives invisibility at once. After a tick it puts the player on another
        // block within 12 of the origin, in air above a solid block. A second such hit leaves the
        // player where they landed.
        hit(player, attacker, 10);
        assertNotNull(player.getEffect(MobEffects.INVISIBILITY));
        host.tick(1);
        BlockPos landed = player.blockPosition();
        assertTrue(!landed.equals(BlockPos.containing(0, 0, 0)) && Math.abs(landed.getX()) <= 12 && Math.abs(landed.getZ()) <= 12, landed.toString());
        assertTrue(host.level.getBlockState(landed).isAir() && !host.level.getBlockState(landed.below()).isAir());
        player.setHealth(20);
        hit(player, attacker, 10);
        host.tick(1);
        assertEquals(landed, player.blockPosition());

        // Fortitude 3 heals nothing within 20 ticks of a hit; backdating the player's last-hit
        // time in milliseconds by 6 seconds lets the next 20 ticks heal 10 to 11.5.
        ServerPlayer legs = wearing(EquipmentSlot.LEGS, enchanted(Items.DIAMOND_LEGGINGS, "fortitude", 3));
        hit(legs, attacker, 10);
        host.tick(20);
        assertEquals(10f, legs.getHealth());
        CustomEnchantDropHandler.FORTITUDE_LAST_HIT.put(legs.getUUID(), System.currentTimeMillis() - 6000); // 6 s without a hit
        host.tick(20);
        assertEquals(11.5f, legs.getHealth(), 1e-4);
    }

    @Test
    void wardingKnocksTheAttackerBackOnAProc() {
        ServerPlayer player = wearing(EquipmentSlot.OFFHAND, enchanted(Items.SHIELD, "warding", 2));
        player.setBlocking(true);
        Mob attacker = host.mob(EntityTypes.ZOMBIE, 3, 0, 0);
        host.level.getRandom().setSeed(4096); // rolls 0.098, under 0.4
        // The 0.098 roll procs warding: the 8 damage still lands (20 to 12), while the zombie at x
        // 3 is pushed 0.65 along +x and 0.3 up and slowed.
        hit(player, attacker, 8);
        assertEquals(12f, player.getHealth());
        assertEquals(0.65, attacker.getDeltaMovement().x, 1e-6);
        assertEquals(0.3, attacker.getDeltaMovement().y, 1e-6);
        assertNotNull(attacker.getEffect(MobEffects.SLOWNESS));
        Mob unlucky = host.mob(EntityTypes.ZOMBIE, 3, 0, 0);
        host.level.getRandom().setSeed(0); // rolls 0.731
        // The 0.731 roll misses 0.4, so this zombie stays still and the player drops from 12 to 4.
        hit(player, unlucky, 8);
        assertEquals(0.0, unlucky.getDeltaMovement().x);
        assertEquals(4f, player.getHealth());
    }
}
