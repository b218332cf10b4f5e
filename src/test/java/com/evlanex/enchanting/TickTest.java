/*
 * Tests enchantments that act through the server tick on the wearer, on nearby mobs, on gliding,
 * on movement in lava, on sneak-jumps and on loose items. Each test builds a Host, equips
 * enchanted gear and advances the world with host.tick, asserting what has changed at given tick
 * counts. Extra players from host.player(x, y, z) stand at separate positions so each check reads
 * one player's gear.
 */
package com.evlanex.enchanting;

import static com.evlanex.enchanting.Host.enchanted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class TickTest {
    private final Host host = new Host();
    private final ServerPlayer player = host.player;

    @Test
    void effectsRefreshOnTheTwentyTickCadence() {
        player.setItemSlot(EquipmentSlot.FEET, enchanted(Items.DIAMOND_BOOTS, "vaulting", 2, "marathon", 3, "glacial", 1));
        player.setItemSlot(EquipmentSlot.HEAD, enchanted(Items.DIAMOND_HELMET, "lucky_orb", 2, "dragons_eye", 1));
        Mob near = host.mob(EntityTypes.ZOMBIE, 3, 0, 0);
        Mob far = host.mob(EntityTypes.ZOMBIE, 8, 0, 0);
        Mob beyond = host.mob(EntityTypes.ZOMBIE, 12, 0, 0);
        // After 19 ticks the wearer has no jump boost yet. The zombie 3 blocks away is already
        // slowed but the one at 8 is not, so this slowing does not wait for the 20-tick refresh
        // and reaches less than 8 blocks.
        host.tick(19);
        assertNull(player.getEffect(MobEffects.JUMP_BOOST));
        assertNotNull(near.getEffect(MobEffects.SLOWNESS));
        assertNull(far.getEffect(MobEffects.SLOWNESS));
        host.tick(1);
        // On the twentieth tick the refresh applies; amplifier 1 is level II of each effect.
        assertEquals(1, player.getEffect(MobEffects.JUMP_BOOST).getAmplifier());
        assertEquals(1, player.getEffect(MobEffects.SPEED).getAmplifier());
        assertEquals(1, player.getEffect(MobEffects.LUCK).getAmplifier());
        // LUCKY_ORB_SURGE is a static set keyed by player UUID, so its entries outlive this Host.
        assertTrue(CustomEnchantDropHandler.LUCKY_ORB_SURGE.contains(player.getUUID()));
        // Glowing reaches the zombie at 8 blocks but not the one at 12.
        assertNotNull(far.getEffect(MobEffects.GLOWING));
        assertNull(beyond.getEffect(MobEffects.GLOWING));

        ServerPlayer flyer = host.player(0, 50, 0);
        flyer.setItemSlot(EquipmentSlot.CHEST, enchanted(Items.ELYTRA, "gale", 1));
        flyer.setFallFlying(true);
        host.tick(100);
        // After 100 ticks of gliding with Gale, the z velocity stands at exactly 1.4.
        assertEquals(1.4, flyer.getDeltaMovement().z, 1e-6);
    }

    @Test
    void movementRules() {
        player.setItemSlot(EquipmentSlot.FEET, enchanted(Items.DIAMOND_BOOTS, "nether_walk", 1));
        player.setInLava(true);
        player.setRemainingFireTicks(60);
        player.setDeltaMovement(0, -0.3, 0);
        host.tick(1);
        // In one tick a downward speed of -0.3 in lava becomes an upward 0.15, and the 60 fire
        // ticks are cleared.
        assertEquals(0.15, player.getDeltaMovement().y, 1e-9);
        assertEquals(0, player.getRemainingFireTicks());

        // A stone floor at y=-1 over x 19..21 and z -2..5, so the stepper has ground along the 5
        // blocks it moves.
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(19, -1, -2), new BlockPos(21, -1, 5))) {
            host.level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState());
        }
        ServerPlayer stepper = host.player(20, 0, 0);
        stepper.setItemSlot(EquipmentSlot.FEET, enchanted(Items.DIAMOND_BOOTS, "void_step", 1));
        stepper.setShiftKeyDown(true);
        host.tick(1);
        stepper.setDeltaMovement(0, 0.42, 0);
        host.tick(1);
        // One tick of sneaking, then a 0.42 jump velocity, moves the stepper from z=0 to z=5.0.
        assertEquals(5.0, stepper.getZ(), 1e-9);
        stepper.setDeltaMovement(0, 0, 0);
        host.tick(1);
        stepper.setDeltaMovement(0, 0.42, 0);
        host.tick(1);
        // The second sneak and jump leaves z at 5.0, so the step does not repeat at once.
        assertEquals(5.0, stepper.getZ(), 1e-9);

        ServerPlayer miner = host.player(50, 0, 0);
        miner.setItemSlot(EquipmentSlot.MAINHAND, enchanted(Items.DIAMOND_PICKAXE, "magnetism", 1));
        ItemEntity close = new ItemEntity(host.level, 53, 0, 0, new ItemStack(Items.COAL));
        ItemEntity distant = new ItemEntity(host.level, 60, 0, 0, new ItemStack(Items.COAL));
        host.level.addFreshEntity(close);
        host.level.addFreshEntity(distant);
        host.tick(20);
        assertEquals(-0.2, close.getDeltaMovement().x, 1e-6);
        // After 20 ticks, the coal 3 blocks from the miner at x=50 is pulled toward it at -0.2 per
        // tick on x, while the coal 10 blocks away stays still.
        assertEquals(0.0, distant.getDeltaMovement().x);
    }
}
