/*
 * Checks how the mod adjusts books from vanilla loot functions: EnchantRandomlyFunction with and
 * without the tradeable tag, and EnchantWithLevelsFunction. Each run uses a fresh seeded context
 * over the Host level. Each book must then hold exactly one enchantment, whose tier fixes the
 * destruction chance stamped on it. Runs over hundreds of seeds count cases so that both outcomes
 * are seen.
 */
package com.evlanex.enchanting;

import static com.evlanex.enchanting.Host.tagOf;
import static com.evlanex.enchanting.Host.withTag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.EnchantRandomlyFunction;
import net.minecraft.world.level.storage.loot.functions.EnchantWithLevelsFunction;

import org.junit.jupiter.api.Test;

class LootBooksTest {
    private final Host host = new Host();

    private LootContext context(int seed) {
        // Seeding per call makes each run repeatable.
        return new LootContext(host.level, RandomSource.create(seed));
    }

    /**
     * Fails unless exactly one enchantment is stored, then returns it.
     */
    private static Map.Entry<Holder<Enchantment>, Integer> only(ItemStack book) {
        ItemEnchantments stored = book.get(DataComponents.STORED_ENCHANTMENTS);
        assertEquals(1, stored.size());
        return stored.entrySet().iterator().next();
    }

    /** A kept Uncommon or Rare book carries a chance in its tier's range; a Common one carries none. */
    private static void assertStamp(ItemStack book) {
        float chance = tagOf(book, "evergrowthenchanting.destruction_chance");
        switch (EnchantmentTier.of(only(book).getKey())) {
            case COMMON -> assertEquals(-1f, chance);
            case UNCOMMON -> assertTrue(chance >= 0.05f && chance < 0.25f, "" + chance);
            case RARE -> assertTrue(chance >= 0.25f && chance < 0.55f, "" + chance);
        }
    }

    private static boolean custom(Holder<Enchantment> h) {
        // Tells mod enchantments apart by the modid prefix of the holder's string form.
        return h.toString().startsWith(EvlanexEnchanting.MODID + ":");
    }

    @Test
    void tradeBooksKeepOnlyCommonCustomEnchantments() {
        // Trade books may carry a vanilla enchantment of any tier, but a mod enchantment only if
        // Common; 400 seeds must show at least one of each.
        var trade = new EnchantRandomlyFunction(Optional.of(Host.registry().getOrThrow(EnchantmentTags.TRADEABLE)));
        int vanillaKept = 0, customCommon = 0;
        for (int seed = 0; seed < 400; seed++) {
            ItemStack book = trade.run(new ItemStack(Items.BOOK), context(seed));
            var entry = only(book);
            if (custom(entry.getKey())) {
                assertEquals(EnchantmentTier.COMMON, EnchantmentTier.of(entry.getKey()));
                customCommon++;
            } else if (EnchantmentTier.of(entry.getKey()) != EnchantmentTier.COMMON) {
                vanillaKept++;
            }
            assertStamp(book);
        }
        assertTrue(vanillaKept > 0 && customCommon > 0);
    }

    @Test
    void randomLootBooksThinRareEnchantments() {
        // Untagged loot never yields a Rare book, while both Uncommon and Common appear.
        var loot = new EnchantRandomlyFunction(Optional.empty());
        int uncommon = 0, common = 0;
        for (int seed = 0; seed < 400; seed++) {
            ItemStack book = loot.run(new ItemStack(Items.BOOK), context(seed));
            EnchantmentTier tier = EnchantmentTier.of(only(book).getKey());
            assertTrue(tier != EnchantmentTier.RARE);
            if (tier == EnchantmentTier.UNCOMMON) uncommon++; else common++;
            assertStamp(book);
        }
        assertTrue(uncommon > 0 && common > 0);

        // A book already stamped at 0.9 keeps that chance through the loot function.
        ItemStack stamped = withTag(Host.enchanted(Items.ENCHANTED_BOOK, "leech", 1), "evergrowthenchanting.destruction_chance", 0.9f);
        assertEquals(0.9f, tagOf(loot.run(stamped, context(1)), "evergrowthenchanting.destruction_chance"));
        // A sword gets normal enchantments and carries no stamp.
        ItemStack sword = loot.run(new ItemStack(Items.DIAMOND_SWORD), context(2));
        assertEquals(-1f, tagOf(sword, "evergrowthenchanting.destruction_chance"));
        assertTrue(sword.has(DataComponents.ENCHANTMENTS) && !sword.has(DataComponents.STORED_ENCHANTMENTS));
    }

    @Test
    void aDisabledEnchantmentRolledByLootOrTradeIsReplaced() throws Exception {
        // With sharpness disabled, a function that can only roll sharpness must still return some
        // other enchantment across 50 seeds.
        Host.disable("minecraft:sharpness");
        try {
            var onlySharpness = new EnchantRandomlyFunction(Optional.of(new HolderSet.Direct<>(List.of(Host.ench("minecraft:sharpness")))));
            for (int seed = 0; seed < 50; seed++) {
                assertNotEquals(Host.ench("minecraft:sharpness"), only(onlySharpness.run(new ItemStack(Items.BOOK), context(seed))).getKey());
            }
            // On a trade book the replacement follows the trade rule: never a custom non-common one.
            var trade = new EnchantRandomlyFunction(Optional.of(Host.registry().getOrThrow(EnchantmentTags.TRADEABLE)));
            // 4000 seeds give the replacement many chances to land on a non-common mod
            // enchantment.
            for (int seed = 0; seed < 4000; seed++) {
                Holder<Enchantment> rolled = only(trade.run(new ItemStack(Items.BOOK), context(seed))).getKey();
                assertNotEquals(Host.ench("minecraft:sharpness"), rolled);
                assertTrue(!custom(rolled) || EnchantmentTier.of(rolled) == EnchantmentTier.COMMON, rolled + " at seed " + seed);
            }
        } finally {
            // Re-enables everything so the config file left on disk does not reach other tests.
            Host.disable();
        }
    }

    @Test
    void levelledLootBooksHoldOneEnchantmentAtLevelOne() {
        // Levelled books never come out Rare, and each stamp matches its tier.
        var levelled = new EnchantWithLevelsFunction(Optional.empty());
        int rewritten = 0;
        for (int seed = 0; seed < 300; seed++) {
            ItemStack book = levelled.run(new ItemStack(Items.BOOK), context(seed));
            var entry = only(book);
            assertTrue(EnchantmentTier.of(entry.getKey()) != EnchantmentTier.RARE);
            // Counts level-1 entries, whether rolled that way or cut down.
            if (entry.getValue() == 1) rewritten++;
            assertStamp(book);
        }
        // One to three are rolled; every book with more than one was cut down to one at level 1.
        assertTrue(rewritten > 200, "" + rewritten);
    }
}
