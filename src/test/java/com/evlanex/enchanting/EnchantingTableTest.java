/*
 * Checks the enchanting table rules on vanilla EnchantmentMenu for books and the mod's tomes. Each
 * menu is built at a position in the Host level, with the item in slot 0 and lapis in slot 1. The
 * tests read the three offers from enchantClue, costs and levelClue, then click a button as the
 * Host player. Each slot's cost and lapis use follow EnchantmentTier.of the offered enchantment.
 * The tier also sets the destruction chance stamped on the book.
 */
package com.evlanex.enchanting;

import static com.evlanex.enchanting.Host.tagOf;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class EnchantingTableTest {
    private final Host host = new Host();

    private EnchantmentMenu table(BlockPos pos, ItemStack item) {
        EnchantmentMenu menu = new EnchantmentMenu(ContainerLevelAccess.create(host.level, pos));
        menu.getSlot(0).set(item);
        return menu;
    }

    private static Holder<Enchantment> offer(EnchantmentMenu menu, int slot) {
        // enchantClue holds registry ids, turned back into holders here.
        return Host.registry().byId(menu.enchantClue[slot]);
    }

    @Test
    void offersAndClick() {
        EnchantmentMenu menu = table(BlockPos.containing(0, 64, 0), new ItemStack(Items.BOOK));
        int[] offers = menu.enchantClue.clone();
        for (int i = 0; i < 3; i++) {
            // Each offer's cost is its tier's cost, and every offer is level 1.
            assertEquals(EnchantmentTier.of(offer(menu, i)).cost(), menu.costs[i]);
            assertEquals(1, menu.levelClue[i]);
        }
        // Taking the book out and putting it back keeps the same three offers; a sword clears
        // every cost to 0 and cannot be enchanted.
        menu.getSlot(0).set(ItemStack.EMPTY);
        menu.getSlot(0).set(new ItemStack(Items.BOOK));
        assertArrayEquals(offers, menu.enchantClue);
        menu.getSlot(0).set(new ItemStack(Items.DIAMOND_SWORD));
        assertArrayEquals(new int[3], menu.costs);
        assertFalse(menu.clickMenuButton(host.player, 0));

        menu.getSlot(0).set(new ItemStack(Items.BOOK));
        menu.getSlot(1).set(new ItemStack(Items.LAPIS_LAZULI, 20));
        host.player.experienceLevel = 40;
        EnchantmentTier tier = EnchantmentTier.of(offer(menu, 2));
        // Button 2 spends 3 levels (40 to 37) and button 0 spends 1 (37 to 36), as in vanilla
        // where button n takes n + 1 levels, while lapis drops by each tier's lapisCost.
        assertTrue(menu.clickMenuButton(host.player, 2));
        ItemStack book = menu.getSlot(0).getItem();
        assertTrue(book.is(Items.ENCHANTED_BOOK));
        assertEquals(1, book.get(DataComponents.STORED_ENCHANTMENTS).size());
        assertEquals(1, book.get(DataComponents.STORED_ENCHANTMENTS).getLevel(Host.registry().byId(offers[2])));
        assertEquals(20 - tier.lapisCost(), menu.getSlot(1).getItem().getCount());
        assertEquals(37, host.player.experienceLevel);
        float chance = tagOf(book, "evergrowthenchanting.destruction_chance");
        if (tier == EnchantmentTier.COMMON) assertEquals(-1f, chance);
        else assertTrue(tier == EnchantmentTier.RARE ? chance >= 0.25f && chance < 0.55f : chance >= 0.05f && chance < 0.25f);
        // The enchanted book stays in slot 0 and can be clicked again, adding the next offer to
        // the same stack.
        Holder<Enchantment> next = offer(menu, 0);
        assertTrue(menu.clickMenuButton(host.player, 0));
        assertEquals(1, book.get(DataComponents.STORED_ENCHANTMENTS).getLevel(next));
        assertEquals(36, host.player.experienceLevel);
        assertEquals(20 - tier.lapisCost() - EnchantmentTier.of(next).lapisCost(), menu.getSlot(1).getItem().getCount());

        BlockPos shelved = BlockPos.containing(100, 64, 100);
        // Places bookshelves two high on the ring two blocks out around (100, 64, 100).
        for (BlockPos pos : BlockPos.betweenClosed(shelved.offset(-2, 0, -2), shelved.offset(2, 1, 2))) {
            if (Math.abs(pos.getX() - 100) == 2 || Math.abs(pos.getZ() - 100) == 2) host.level.setBlockAndUpdate(pos, Blocks.BOOKSHELF.defaultBlockState());
        }
        int rareBare = 0, rareShelved = 0;
        // Over 200 fresh tables at each spot, offers costing 30 must be more than three times as
        // common with shelves.
        for (int i = 0; i < 200; i++) {
            for (int cost : table(BlockPos.containing(0, 64, 0), new ItemStack(Items.BOOK)).costs) if (cost == 30) rareBare++;
            for (int cost : table(shelved, new ItemStack(Items.BOOK)).costs) if (cost == 30) rareShelved++;
        }
        assertTrue(rareShelved > 3 * rareBare, rareBare + " vs " + rareShelved);
    }

    @Test
    void renewalAndReversalTomes() {
        EnchantmentMenu menu = table(BlockPos.containing(0, 64, 0), new ItemStack(Items.BOOK));
        int[] first = menu.enchantClue.clone();
        // Two renewal tomes show the old offers at cost 1 each; a click uses up one tome, and the
        // book placed afterwards shows a new set.
        menu.getSlot(0).set(new ItemStack(EvlanexItems.TOME_OF_RENEWAL, 2));
        assertArrayEquals(first, menu.enchantClue);
        assertArrayEquals(new int[]{1, 1, 1}, menu.costs);
        assertTrue(menu.clickMenuButton(host.player, 0));
        assertEquals(1, menu.getSlot(0).getItem().getCount());
        menu.getSlot(0).set(new ItemStack(Items.BOOK));
        int[] second = menu.enchantClue.clone();
        assertNotEquals(java.util.Arrays.toString(first), java.util.Arrays.toString(second));

        // The reversal tome shows and restores the first offers and consumes itself; on a newly
        // built menu the click fails and the tome is kept.
        menu.getSlot(0).set(new ItemStack(EvlanexItems.TOME_OF_REVERSAL));
        assertArrayEquals(first, menu.enchantClue);
        assertTrue(menu.clickMenuButton(host.player, 0));
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        menu.getSlot(0).set(new ItemStack(Items.BOOK));
        assertArrayEquals(first, menu.enchantClue);

        EnchantmentMenu fresh = table(BlockPos.containing(0, 64, 0), new ItemStack(EvlanexItems.TOME_OF_REVERSAL));
        assertFalse(fresh.clickMenuButton(host.player, 0));
        assertEquals(1, fresh.getSlot(0).getItem().getCount());
    }

    @Test
    void tooLittleLapisForTheTierIsRefused() {
        host.player.experienceLevel = 40;
        EnchantmentMenu menu;
        int slot;
        // Rebuilds the menu until button 0 or 1 offers a cost of at least 15.
        do {
            menu = table(BlockPos.containing(0, 64, 0), new ItemStack(Items.BOOK));
            slot = menu.costs[0] >= 15 ? 0 : menu.costs[1] >= 15 ? 1 : -1;
        } while (slot < 0);
        // Two lapis is short for that tier, so the click fails, the book stays and the action bar
        // states the count needed.
        menu.getSlot(1).set(new ItemStack(Items.LAPIS_LAZULI, 2));
        int required = EnchantmentTier.of(offer(menu, slot)).lapisCost();
        assertFalse(menu.clickMenuButton(host.player, slot));
        assertTrue(menu.getSlot(0).getItem().is(Items.BOOK));
        assertEquals("Need " + required + " lapis — you only have 2.", Host.actionBar(host.player).get(0));
    }

    @Test
    void anEnchantmentDisabledInTheConfigIsNeverPicked() throws Exception {
        // The config file outlives the test, so the finally block re-enables everything by writing
        // an empty list.
        Host.disable("evergrowthenchanting:siphon");
        try {
            RandomSource random = RandomSource.create(3);
            for (int i = 0; i < 2000; i++) {
                assertFalse(EnchantmentTier.pickWeighted(Host.registry(), EnchantmentTier.COMMON, random).is(Host.ench("siphon").unwrapKey().get()));
            }
        } finally {
            Host.disable();
        }
    }
}
