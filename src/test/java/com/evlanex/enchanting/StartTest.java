/*
 * Checks, once the mod has started, that its four tome items are registered under the
 * evergrowthenchanting namespace as the very objects held in EvlanexItems. It also checks that a
 * config file exists in the loader's config directory and that a plain diamond sword's tooltip
 * carries the slot line.
 */
package com.evlanex.enchanting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

/** The loader agent has started the mod before any test runs. */
class StartTest {
    @Test
    void startRegistersTomesAndAppliesMixins() {
        // assertSame rather than assertEquals, so the registry must return the exact field
        // instances.
        assertSame(EvlanexItems.SLOT_TOME, BuiltInRegistries.ITEM.getValue(Identifier.parse("evergrowthenchanting:slot_tome")));
        assertSame(EvlanexItems.TOME_OF_RENEWAL, BuiltInRegistries.ITEM.getValue(Identifier.parse("evergrowthenchanting:tome_of_renewal")));
        assertSame(EvlanexItems.TOME_OF_REVERSAL, BuiltInRegistries.ITEM.getValue(Identifier.parse("evergrowthenchanting:tome_of_reversal")));
        assertSame(EvlanexItems.TOME_OF_POWER, BuiltInRegistries.ITEM.getValue(Identifier.parse("evergrowthenchanting:tome_of_power")));
        assertTrue(Files.exists(FabricLoader.getInstance().getConfigDir().resolve("evergrowthenchanting.json")));
        // WeaponSlotTooltipMixin adds the slot section to a sword's tooltip.
        var lines = new ItemStack(Items.DIAMOND_SWORD).getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL);
        // An unenchanted sword shows 0 of 2 slots. The first line containing Slots is taken, and
        // orElse(null) makes a missing line fail the equality.
        assertEquals("  Enchantment Slots  [0 / 2]", lines.stream().map(c -> c.getString()).filter(s -> s.contains("Slots")).findFirst().orElse(null));
    }
}
