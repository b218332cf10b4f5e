/*
 * Creates four tome items at class load, each with a stack size and a key under this mod's
 * namespace. register() adds them to the item registry and appends them to the vanilla tools
 * creative tab. The same key is passed to setId and to Registry.register, so each item's own ID
 * matches its registry entry.
 */
package com.evlanex.enchanting;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class EvlanexItems {

    /**
     * Each key pairs the item registry with a path under MODID, and it is used both when building
     * the item and when registering it.
     */
    private static final ResourceKey<Item> SLOT_TOME_KEY = ResourceKey.create(
        Registries.ITEM, Identifier.fromNamespaceAndPath(EvlanexEnchanting.MODID, "slot_tome"));

    private static final ResourceKey<Item> TOME_OF_RENEWAL_KEY = ResourceKey.create(
        Registries.ITEM, Identifier.fromNamespaceAndPath(EvlanexEnchanting.MODID, "tome_of_renewal"));

    private static final ResourceKey<Item> TOME_OF_REVERSAL_KEY = ResourceKey.create(
        Registries.ITEM, Identifier.fromNamespaceAndPath(EvlanexEnchanting.MODID, "tome_of_reversal"));

    private static final ResourceKey<Item> TOME_OF_POWER_KEY = ResourceKey.create(
        Registries.ITEM, Identifier.fromNamespaceAndPath(EvlanexEnchanting.MODID, "tome_of_power"));

    /**
     * The slot tome stacks to 1, while the other three tomes stack to 16.
     */
    public static final Item SLOT_TOME = new SlotTomeItem(
        new Item.Properties().setId(SLOT_TOME_KEY).stacksTo(1));

    public static final Item TOME_OF_RENEWAL = new TomeOfRenewalItem(
        new Item.Properties().setId(TOME_OF_RENEWAL_KEY).stacksTo(16));

    public static final Item TOME_OF_REVERSAL = new TomeOfReversalItem(
        new Item.Properties().setId(TOME_OF_REVERSAL_KEY).stacksTo(16));

    public static final Item TOME_OF_POWER = new TomeOfPowerItem(
        new Item.Properties().setId(TOME_OF_POWER_KEY).stacksTo(16));

    /**
     * Refers to the vanilla tools_and_utilities tab only by identifier.
     */
    private static final ResourceKey<CreativeModeTab> TOOLS_TAB = ResourceKey.create(
        Registries.CREATIVE_MODE_TAB, Identifier.parse("minecraft:tools_and_utilities"));

    public static void register() {
        Registry.register(BuiltInRegistries.ITEM, SLOT_TOME_KEY, SLOT_TOME);
        Registry.register(BuiltInRegistries.ITEM, TOME_OF_RENEWAL_KEY, TOME_OF_RENEWAL);
        Registry.register(BuiltInRegistries.ITEM, TOME_OF_REVERSAL_KEY, TOME_OF_REVERSAL);
        Registry.register(BuiltInRegistries.ITEM, TOME_OF_POWER_KEY, TOME_OF_POWER);

        // Whenever the tab's contents are built, the listener appends the four tomes in this order
        // after the tab's existing items.
        CreativeModeTabEvents.modifyOutputEvent(TOOLS_TAB).register(output -> {
            output.accept(SLOT_TOME);
            output.accept(TOME_OF_RENEWAL);
            output.accept(TOME_OF_REVERSAL);
            output.accept(TOME_OF_POWER);
        });
    }
}
