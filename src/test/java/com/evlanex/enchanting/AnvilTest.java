/*
 * Checks the mod's anvil rules through vanilla AnvilMenu: what the output slot shows for tomes and
 * enchanted books, what it costs, and what taking it does. The first test only fills the inputs
 * and reads slot 2 and getCost. The second also calls onTake with a player, which charges levels
 * and empties the inputs. It may also strip an enchantment when no slot is left or the book
 * shatters. Custom-data keys are read through Host.tagOf, where -1 means the key is absent.
 */
package com.evlanex.enchanting;

import static com.evlanex.enchanting.Host.enchanted;
import static com.evlanex.enchanting.Host.level;
import static com.evlanex.enchanting.Host.tagOf;
import static com.evlanex.enchanting.Host.withTag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class AnvilTest {
    /**
     * Custom-data keys the mod writes: the slot count on items and the shatter chance on books.
     */
    private static final String SLOTS = "evergrowthenchanting.max_slots";
    private static final String CHANCE = "evergrowthenchanting.destruction_chance";

    /**
     * Fills the two input slots; the tests then read slot 2 for the computed result.
     */
    private static AnvilMenu anvil(ItemStack input, ItemStack addition) {
        AnvilMenu anvil = new AnvilMenu();
        anvil.getSlot(0).set(input);
        anvil.getSlot(1).set(addition);
        return anvil;
    }

    @Test
    void tomeResultsAndNoCostCap() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        AnvilMenu slotTome = anvil(sword, new ItemStack(EvlanexItems.SLOT_TOME));
        // A sword without a max_slots key comes out at 3 for a cost of 5, while the sword in the
        // input keeps no key.
        assertEquals(3f, tagOf(slotTome.getSlot(2).getItem(), SLOTS));
        assertEquals(5, slotTome.getCost());
        assertEquals(-1f, tagOf(sword, SLOTS));
        // At 14 slots the tome yields no output, and a stick gets none either.
        assertTrue(anvil(withTag(new ItemStack(Items.DIAMOND_SWORD), SLOTS, 14), new ItemStack(EvlanexItems.SLOT_TOME)).getSlot(2).getItem().isEmpty());
        assertTrue(anvil(new ItemStack(Items.STICK), new ItemStack(EvlanexItems.SLOT_TOME)).getSlot(2).getItem().isEmpty());

        // The tome of power raises sharpness 2 to 3 and backstab 1 to 2, leaves leech at 3, and
        // costs 10.
        AnvilMenu power = anvil(enchanted(Items.DIAMOND_SWORD, "minecraft:sharpness", 2, "backstab", 1, "leech", 3), new ItemStack(EvlanexItems.TOME_OF_POWER));
        ItemStack raised = power.getSlot(2).getItem();
        assertEquals(3, level(raised, "minecraft:sharpness"));
        assertEquals(2, level(raised, "backstab"));
        assertEquals(3, level(raised, "leech"));
        assertEquals(2 + 8, power.getCost());
        // On a book it raises the stored level, timberflow 1 to 2; sharpness already at 5, the max
        // EnchantmentDataTest expects, gets no output.
        ItemStack storedBook = anvil(enchanted(Items.ENCHANTED_BOOK, "timberflow", 1), new ItemStack(EvlanexItems.TOME_OF_POWER)).getSlot(2).getItem();
        assertEquals(2, level(storedBook, "timberflow"));
        assertTrue(anvil(enchanted(Items.DIAMOND_SWORD, "minecraft:sharpness", 5), new ItemStack(EvlanexItems.TOME_OF_POWER)).getSlot(2).getItem().isEmpty());

        // One book with four enchantments costs 40 and still yields a result.
        AnvilMenu costly = anvil(new ItemStack(Items.DIAMOND_SWORD),
            enchanted(Items.ENCHANTED_BOOK, "bloodlust", 3, "null_strike", 2, "soul_pact", 3, "echo", 2));
        assertEquals(40, costly.getCost());
        assertEquals(3, level(costly.getSlot(2).getItem(), "bloodlust"));
    }

    @Test
    void takingAResult() {
        Host host = new Host();
        ServerPlayer player = host.player;
        player.experienceLevel = 30;
        // Merchants_blessing worn at levels 1 and 2 brings the slot tome's cost of 5 down to the 3
        // levels taken.
        player.setItemSlot(EquipmentSlot.LEGS, enchanted(Items.DIAMOND_LEGGINGS, "merchants_blessing", 1));
        player.setItemSlot(EquipmentSlot.HEAD, enchanted(Items.DIAMOND_HELMET, "merchants_blessing", 2));
        AnvilMenu discounted = anvil(new ItemStack(Items.DIAMOND_SWORD), new ItemStack(EvlanexItems.SLOT_TOME));
        discounted.onTake(player, discounted.getSlot(2).getItem());
        assertEquals(30 - 3, player.experienceLevel);
        assertTrue(discounted.getSlot(0).getItem().isEmpty() && discounted.getSlot(1).getItem().isEmpty());

        Host bare = new Host();
        ServerPlayer p = bare.player;
        p.experienceLevel = 30;
        // The sword already holds two enchantments. On take, the smite is stripped from the very
        // stack handed out, the book goes back to the inventory, no levels are spent and a chat
        // message explains why.
        AnvilMenu full = anvil(enchanted(Items.DIAMOND_SWORD, "minecraft:sharpness", 1, "leech", 1), enchanted(Items.ENCHANTED_BOOK, "minecraft:smite", 1));
        ItemStack result = full.getSlot(2).getItem();
        full.onTake(p, result);
        assertEquals(0, level(result, "minecraft:smite"));
        assertEquals(1, p.getInventory().countItem(Items.ENCHANTED_BOOK));
        assertEquals(30, p.experienceLevel);
        assertTrue(p.getMessages().get(0).getString().contains("No enchantment slots remaining"));

        p.getRandom().setSeed(0); // first roll 0.731
        // With the same first roll, 0.731 falls under a 0.8 chance, so the book shatters, but not
        // under 0.5, so that book holds.
        AnvilMenu shatter = anvil(new ItemStack(Items.DIAMOND_SWORD), withTag(enchanted(Items.ENCHANTED_BOOK, "backstab", 1), CHANCE, 0.8f));
        ItemStack shattered = shatter.getSlot(2).getItem();
        shatter.onTake(p, shattered);
        assertEquals(0, level(shattered, "backstab"));
        assertTrue(p.getMessages().get(1).getString().contains("Backstab book shattered"));
        p.getRandom().setSeed(0);
        AnvilMenu holds = anvil(new ItemStack(Items.DIAMOND_SWORD), withTag(enchanted(Items.ENCHANTED_BOOK, "backstab", 1), CHANCE, 0.5f));
        ItemStack kept = holds.getSlot(2).getItem();
        holds.onTake(p, kept);
        assertEquals(1, level(kept, "backstab"));

        // Taking stamps the added book stack itself: the common sharpness book stays unmarked, the
        // rare timberflow book gets a chance in [0.25, 0.55).
        ItemStack commonBook = enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", 1);
        ItemStack rareBook = enchanted(Items.ENCHANTED_BOOK, "timberflow", 1);
        AnvilMenu common = anvil(new ItemStack(Items.DIAMOND_AXE), commonBook);
        common.onTake(p, common.getSlot(2).getItem());
        AnvilMenu rare = anvil(new ItemStack(Items.DIAMOND_AXE), rareBook);
        rare.onTake(p, rare.getSlot(2).getItem());
        assertEquals(-1f, tagOf(commonBook, CHANCE));
        assertTrue(tagOf(rareBook, CHANCE) >= 0.25f && tagOf(rareBook, CHANCE) < 0.55f);

        p.getRandom().setSeed(0);
        // A shattered book merged into another book loses only its own enchantment.
        AnvilMenu books = anvil(enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", 1), withTag(enchanted(Items.ENCHANTED_BOOK, "backstab", 1), CHANCE, 0.8f));
        ItemStack combined = books.getSlot(2).getItem();
        books.onTake(p, combined);
        assertEquals(1, level(combined, "minecraft:sharpness"));
        assertEquals(0, level(combined, "backstab"));

        p.getRandom().setSeed(0);
        // When the shattered book was meant to raise an existing backstab, the sword keeps its
        // level 1 rather than losing it.
        AnvilMenu upgrade = anvil(enchanted(Items.DIAMOND_SWORD, "backstab", 1), withTag(enchanted(Items.ENCHANTED_BOOK, "backstab", 1), CHANCE, 0.8f));
        ItemStack failed = upgrade.getSlot(2).getItem();
        upgrade.onTake(p, failed);
        assertEquals(1, level(failed, "backstab"));
    }
}
