/*
 * Checks where the four tomes appear and what their tooltips say, then how often a slot tome lands
 * in chest loot. The second test rolls four chest tables with seeds 0 to 2999 each and counts the
 * tomes.
 */
package com.evlanex.enchanting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;

import org.junit.jupiter.api.Test;

class TomesTest {
    @Test
    void toolsTabEndsWithTheFourTomesAndEachTomeShowsItsLore() {
        List<ItemStack> tab = CreativeModeTabs.TOOLS_AND_UTILITIES.getDisplayItems();
        // The tools tab starts with the diamond shovel and must end with the four tomes in a fixed
        // order.
        assertTrue(tab.get(0).is(Items.DIAMOND_SHOVEL));
        List<ItemStack> last = tab.subList(tab.size() - 4, tab.size());
        assertTrue(last.get(0).is(EvlanexItems.SLOT_TOME) && last.get(1).is(EvlanexItems.TOME_OF_RENEWAL)
            && last.get(2).is(EvlanexItems.TOME_OF_REVERSAL) && last.get(3).is(EvlanexItems.TOME_OF_POWER));

        List<String> slots = Host.lines(new ItemStack(EvlanexItems.SLOT_TOME));
        assertEquals("Tome of Slots", slots.get(0));
        // The slot tome's tooltip ends with the 14-slot ceiling.
        assertEquals("  Max slots: 14", slots.get(slots.size() - 1));
        List<String> reversal = Host.lines(new ItemStack(EvlanexItems.TOME_OF_REVERSAL));
        // The reversal tome states that it needs an earlier reroll.
        assertTrue(reversal.get(reversal.size() - 1).endsWith("Requires a prior reroll"));
    }

    @Test
    void listedChestTablesGetASlotTomeInAboutOneChestInTwelve() {
        Host host = new Host();
        for (String table : List.of("chests/simple_dungeon", "chests/ancient_city", "chests/woodland_mansion", "chests/village/village_weaponsmith")) {
            int chestsWithTome = 0;
            for (int seed = 0; seed < 3000; seed++) {
                List<ItemStack> loot = host.server.getLootTable(Identifier.withDefaultNamespace(table))
                    .getRandomItems(new LootContext(host.level, RandomSource.create(seed)));
                long tomes = loot.stream().filter(s -> s.is(EvlanexItems.SLOT_TOME)).count();
                // No chest may hold more than one tome.
                assertTrue(tomes <= 1);
                chestsWithTome += (int) tomes;
            }
            // Village tables must never get a tome. For the others, one chest in twelve of 3000 is
            // 250, and the band 181..299 allows for random spread.
            if (table.contains("village")) assertEquals(0, chestsWithTome);
            else assertTrue(chestsWithTome > 180 && chestsWithTome < 300, table + ": " + chestsWithTome);
        }
    }
}
