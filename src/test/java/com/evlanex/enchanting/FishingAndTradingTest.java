/*
 * Checks two mod enchantments hooked into vanilla actions: aquatic_bounty on reeling in a fishing
 * hook, and merchants_blessing on a villager trade. reel pins the level random so the base catch
 * is the same each time, then collects what lands by the hook. refund runs one trade and reports
 * the player's emeralds.
 */
package com.evlanex.enchanting;

import static com.evlanex.enchanting.Host.enchanted;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class FishingAndTradingTest {
    private final Host host = new Host();

    /** Reels in at (10, 60, 10) with the level random pinned; the items that land at the hook. */
    private List<Item> reel(ItemStack rod, boolean biting, boolean hookMob) {
        FishingHook hook = new FishingHook(host.player, host.level);
        hook.setPos(10, 60, 10);
        hook.setBiting(biting);
        if (hookMob) hook.hookedIn = host.mob(EntityTypes.ZOMBIE, 10, 60, 10);
        host.level.getRandom().setSeed(0); // first roll 0.731
        hook.retrieve(rod);
        List<Item> landed = host.level.getEntitiesOfClass(ItemEntity.class, new AABB(9, 59, 9, 11, 61, 11)).stream().map(e -> e.getItem().getItem()).toList();
        // Removes the caught items so the next reel counts only its own.
        host.level.getEntitiesOfClass(ItemEntity.class, new AABB(9, 59, 9, 11, 61, 11)).forEach(ItemEntity::discard);
        return landed;
    }

    @Test
    void aquaticBountyAddsABonusCatchFromItsLevelsBand() {
        // Level 1 adds a sea pickle and level 3 prismarine crystals after the cod. No bonus comes
        // with a mob hooked, without a bite, from a plain rod, or with the hook on the ground.
        assertEquals(List.of(Items.COD, Items.SEA_PICKLE), reel(enchanted(Items.FISHING_ROD, "aquatic_bounty", 1), true, false));
        assertEquals(List.of(Items.COD, Items.PRISMARINE_CRYSTALS), reel(enchanted(Items.FISHING_ROD, "aquatic_bounty", 3), true, false));
        assertEquals(List.of(), reel(enchanted(Items.FISHING_ROD, "aquatic_bounty", 3), true, true));
        assertEquals(List.of(), reel(enchanted(Items.FISHING_ROD, "aquatic_bounty", 3), false, false));
        assertEquals(List.of(Items.COD), reel(new ItemStack(Items.FISHING_ROD), true, false));
        FishingHook grounded = new FishingHook(host.player, host.level);
        grounded.setPos(20, 60, 20);
        grounded.setOnGround(true);
        grounded.retrieve(enchanted(Items.FISHING_ROD, "aquatic_bounty", 3));
        assertEquals(List.of(), host.level.getEntitiesOfClass(ItemEntity.class, new AABB(19, 59, 19, 21, 61, 21)));
    }

    private int refund(ServerPlayer player, ItemStack cost) {
        AbstractVillager villager = new AbstractVillager(host.level);
        villager.setTradingPlayer(player);
        MerchantOffer offer = new MerchantOffer(cost, new ItemStack(Items.BOOK));
        villager.trade(offer);
        // The trade goes through once whatever the price; the count is every emerald the player
        // holds afterwards.
        assertEquals(1, offer.getUses());
        return player.getInventory().countItem(Items.EMERALD);
    }

    @Test
    void merchantsBlessingRefundsEmeralds() {
        ServerPlayer blessed = host.player(0, 60, 0);
        blessed.setItemSlot(EquipmentSlot.FEET, enchanted(Items.DIAMOND_BOOTS, "merchants_blessing", 1));
        blessed.setItemSlot(EquipmentSlot.CHEST, enchanted(Items.DIAMOND_CHESTPLATE, "merchants_blessing", 2));
        // Blessing at levels 1 and 2 returns 3 of 10 emeralds; the diamond-priced trade adds none,
        // so the count stays at 3.
        assertEquals(3, refund(blessed, new ItemStack(Items.EMERALD, 10)));
        assertEquals(3, refund(blessed, new ItemStack(Items.DIAMOND, 10)));
        // Blessing 1 on a 3-emerald trade, and no blessing at all, each leave a fresh player with
        // no emeralds.
        ServerPlayer levelOne = host.player(0, 60, 0);
        levelOne.setItemSlot(EquipmentSlot.HEAD, enchanted(Items.DIAMOND_HELMET, "merchants_blessing", 1));
        assertEquals(0, refund(levelOne, new ItemStack(Items.EMERALD, 3)));
        assertEquals(0, refund(host.player(0, 60, 0), new ItemStack(Items.EMERALD, 10)));
    }
}
