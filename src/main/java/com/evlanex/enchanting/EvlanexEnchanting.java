/*
 * Mod entry point. It loads the config, registers items and event handlers, then hooks chest loot
 * so that selected vanilla tables can also drop a slot tome.
 */
package com.evlanex.enchanting;

import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EvlanexEnchanting implements ModInitializer {
    /**
     * MODID is the namespace used by the other classes to build and match identifiers. Changing it
     * changes every item and enchantment key they compare against.
     */
    public static final String MODID = "evergrowthenchanting";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    /** Chest loot tables that get a chance at a slot tome. */
    private static final Set<Identifier> LOOT_TABLES = Set.of(
        Identifier.parse("minecraft:chests/simple_dungeon"),
        Identifier.parse("minecraft:chests/stronghold_corridor"),
        Identifier.parse("minecraft:chests/stronghold_library"),
        Identifier.parse("minecraft:chests/ancient_city"),
        Identifier.parse("minecraft:chests/end_city_treasure"),
        Identifier.parse("minecraft:chests/woodland_mansion")
    );

    @Override
    public void onInitialize() {
        // The config is loaded before any item, handler or loot hook is registered.
        EvlanexConfig.load();
        EvlanexItems.register();
        CustomEnchantDropHandler.register();
        MovementEnchantHandler.register();
        registerLootInjections();
        LOGGER.info("EvlanexEnchanting initialized!");
    }

    private static void registerLootInjections() {
        // The callback runs once for each loot table as tables are built, and it filters by the
        // table's identifier.
        LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
            if (LOOT_TABLES.contains(key.identifier())) {
                // Adds a separate pool instead of editing existing ones. It has one roll behind an
                // 8% chance condition, so each listed chest independently has an 8% chance of
                // gaining one slot tome.
                tableBuilder.withPool(LootPool.lootPool()
                    .setRolls(ConstantValue.exactly(1.0f))
                    .when(LootItemRandomChanceCondition.randomChance(0.08f))
                    .add(LootItem.lootTableItem(EvlanexItems.SLOT_TOME)));
            }
        });
    }
}
