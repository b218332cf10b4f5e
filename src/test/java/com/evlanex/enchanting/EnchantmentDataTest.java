/*
 * Checks the enchantment data the mod registers: how many mod enchantments exist, their max levels
 * and their tiers. It also checks how EnchantmentTier picks an enchantment within a tier, and a
 * tier from its second argument.
 */
package com.evlanex.enchanting;

import static com.evlanex.enchanting.Host.ench;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.enchantment.Enchantment;

import org.junit.jupiter.api.Test;

class EnchantmentDataTest {
    @Test
    void maxLevelsComeFromTheModsTableElseCapAtOne() {
        // Mod enchantments are counted by the modid prefix of each holder's string form.
        assertEquals(53, java.util.stream.StreamSupport.stream(Host.registry().spliterator(), false)
            .filter(h -> h.toString().startsWith(EvlanexEnchanting.MODID + ":")).count());
        // Timberflow and merchants_blessing take their max level from the mod, sharpness keeps 5,
        // and lunge is held to 1.
        assertEquals(2, ench("timberflow").value().getMaxLevel());
        assertEquals(5, ench("minecraft:sharpness").value().getMaxLevel());
        assertEquals(3, ench("merchants_blessing").value().getMaxLevel());
        assertEquals(1, ench("minecraft:lunge").value().getMaxLevel());
    }

    @Test
    void tiersAndTheWeightedPick() {
        // Vanilla and mod enchantments share the same three tiers.
        assertEquals(EnchantmentTier.RARE, EnchantmentTier.of(ench("minecraft:mending")));
        assertEquals(EnchantmentTier.RARE, EnchantmentTier.of(ench("timberflow")));
        assertEquals(EnchantmentTier.UNCOMMON, EnchantmentTier.of(ench("minecraft:fortune")));
        assertEquals(EnchantmentTier.UNCOMMON, EnchantmentTier.of(ench("leech")));
        assertEquals(EnchantmentTier.COMMON, EnchantmentTier.of(ench("minecraft:sharpness")));
        assertEquals(EnchantmentTier.COMMON, EnchantmentTier.of(ench("siphon")));

        Registry<Enchantment> registry = Host.registry();
        RandomSource random = RandomSource.create(7);
        for (EnchantmentTier tier : EnchantmentTier.values()) {
            Map<Holder<Enchantment>, Integer> seen = new HashMap<>();
            // 3000 picks per tier may only return that tier's enchantments; Rare picks never
            // include the two curses.
            for (int i = 0; i < 3000; i++) seen.merge(EnchantmentTier.pickWeighted(registry, tier, random), 1, Integer::sum);
            seen.keySet().forEach(h -> assertEquals(tier, EnchantmentTier.of(h), h.toString()));
            if (tier == EnchantmentTier.RARE) {
                assertTrue(!seen.containsKey(ench("minecraft:binding_curse")) && !seen.containsKey(ench("minecraft:vanishing_curse")));
                // Weighted by the data: unbreaking (5) comes up far more often than soul speed (1).
                assertTrue(seen.get(ench("minecraft:unbreaking")) > 2 * seen.get(ench("minecraft:soul_speed")), seen.toString());
            }
        }

        int rareAtNone = 0, rareAtFifteen = 0;
        for (int i = 0; i < 4000; i++) {
            // Raising pickRandom's second argument from 0 to 15 lifts the Rare share from about 2%
            // to about 15% of 4000 rolls, within 40 to 130 and 500 to 700.
            if (EnchantmentTier.pickRandom(random, 0) == EnchantmentTier.RARE) rareAtNone++;
            if (EnchantmentTier.pickRandom(random, 15) == EnchantmentTier.RARE) rareAtFifteen++;
        }
        assertTrue(rareAtNone > 40 && rareAtNone < 130, "2% of 4000: " + rareAtNone);
        assertTrue(rareAtFifteen > 500 && rareAtFifteen < 700, "15% of 4000: " + rareAtFifteen);
    }
}
