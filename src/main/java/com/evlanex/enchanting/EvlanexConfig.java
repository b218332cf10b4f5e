/*
 * Reads a JSON file in the Fabric config directory that lists enchantment IDs, keeps them in a
 * static set, and lets isDisabled test an enchantment holder's registry key against that set. The
 * set starts empty, so isDisabled returns false until load has read a non-empty list. If the file
 * is absent, load writes a default with an empty list and leaves the set unchanged. Read or parse
 * failures are only logged and keep the previous set.
 */
package com.evlanex.enchanting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Holder;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EvlanexConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Replaced as a whole, never mutated, so a failed load leaves the earlier contents intact.
     */
    private static Set<String> disabled = Collections.emptySet();

    public static void load() {
        Path configPath = FabricLoader.getInstance().getConfigDir().resolve("evergrowthenchanting.json");
        if (!Files.exists(configPath)) {
            writeDefault(configPath);
            return;
        }
        try (Reader reader = Files.newBufferedReader(configPath)) {
            JsonObject json = GSON.fromJson(reader, JsonObject.class);
            // An empty file parses to null; that, or a missing key, keeps the current set.
            if (json != null && json.has("disabled_enchantments")) {
                Set<String> set = new HashSet<>();
                for (JsonElement el : json.getAsJsonArray("disabled_enchantments")) {
                    // A non-string element throws here, aborting the whole load before the set is
                    // replaced.
                    set.add(el.getAsString());
                }
                disabled = Collections.unmodifiableSet(set);
                if (!disabled.isEmpty()) {
                    EvlanexEnchanting.LOGGER.info("[EvlanexEnchanting] Disabled enchantments: {}", disabled);
                }
            }
        } catch (Exception e) {
            EvlanexEnchanting.LOGGER.warn("[EvlanexEnchanting] Failed to load config: {}", e.getMessage());
        }
    }

    private static void writeDefault(Path path) {
        JsonObject json = new JsonObject();
        json.addProperty("_comment", "Add enchantment IDs to disable them from all sources (enchanting table, loot, trades). " +
                "Examples: \"evergrowthenchanting:timberflow\", \"minecraft:mending\"");
        // The default disables nothing.
        json.add("disabled_enchantments", new JsonArray());
        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(json, writer);
        } catch (Exception e) {
            EvlanexEnchanting.LOGGER.warn("[EvlanexEnchanting] Failed to write default config: {}", e.getMessage());
        }
    }

    public static boolean isDisabled(Holder<Enchantment> holder) {
        if (disabled.isEmpty()) return false;
        // Matching is exact on the full ID string, such as "minecraft:mending"; a holder with no
        // registry key yields false.
        return holder.unwrapKey()
                .map(k -> disabled.contains(k.identifier().toString()))
                .orElse(false);
    }
}
