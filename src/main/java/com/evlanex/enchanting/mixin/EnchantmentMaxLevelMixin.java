/*
 * Overrides the result of Enchantment.getMaxLevel with a fixed table keyed by translation key,
 * covering vanilla and this mod's enchantments. After the original method returns, the hook reads
 * the enchantment's description. A translatable key found in the table replaces the result, and
 * anything else is capped at level 1. The lookup goes through the display name's key, not a
 * registry id, so an enchantment whose description is not translatable or uses an unlisted key
 * falls under the cap. Every caller of getMaxLevel sees the adjusted number.
 */
package com.evlanex.enchanting.mixin;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Merged into Enchantment itself, so the table applies to every enchantment instance without any
 * per-enchantment registration.
 */
@Mixin(Enchantment.class)
public class EnchantmentMaxLevelMixin {

    // Max levels keyed by the enchantment's translation key (vanilla + custom)
    private static final Map<String, Integer> CUSTOM_MAX = ImmutableMap.<String, Integer>builder()
    // ---- Vanilla enchantments ----
            .put("enchantment.minecraft.sharpness",          5).put("enchantment.minecraft.smite",              3)
            .put("enchantment.minecraft.bane_of_arthropods", 3) .put("enchantment.minecraft.sweeping_edge",     3)
            .put("enchantment.minecraft.knockback",          2) .put("enchantment.minecraft.fire_aspect",       2)
            .put("enchantment.minecraft.looting",            3)
            .put("enchantment.minecraft.power",        5) .put("enchantment.minecraft.punch",             2)
            .put("enchantment.minecraft.piercing",     4) .put("enchantment.minecraft.quick_charge",      3)
            .put("enchantment.minecraft.protection",          4) .put("enchantment.minecraft.fire_protection",     3)
            .put("enchantment.minecraft.blast_protection",    3) .put("enchantment.minecraft.projectile_protection",3)
            .put("enchantment.minecraft.feather_falling",     4) .put("enchantment.minecraft.thorns",              3)
            .put("enchantment.minecraft.depth_strider",  3) .put("enchantment.minecraft.respiration",        3)
            .put("enchantment.minecraft.soul_speed",     3) .put("enchantment.minecraft.swift_sneak",         2)
            .put("enchantment.minecraft.frost_walker",   2)
            .put("enchantment.minecraft.efficiency",         5) .put("enchantment.minecraft.fortune",           3)
            .put("enchantment.minecraft.unbreaking",         3) .put("enchantment.minecraft.luck_of_the_sea",     3)
            .put("enchantment.minecraft.lure",               3)
            .put("enchantment.minecraft.loyalty",         3) .put("enchantment.minecraft.riptide",         3)
            .put("enchantment.minecraft.impaling",        3)
            .put("enchantment.minecraft.density",  5) .put("enchantment.minecraft.breach", 3)
            .put("enchantment.minecraft.wind_burst",      3)
    // ---- Custom enchantments ----
            .put("enchantment.evergrowthenchanting.backstab",       3)
            .put("enchantment.evergrowthenchanting.leech",          3)
            .put("enchantment.evergrowthenchanting.lunge",          2)
            .put("enchantment.evergrowthenchanting.stun",           2)
            .put("enchantment.evergrowthenchanting.petrify",        2)
            .put("enchantment.evergrowthenchanting.retreat",        2)
            .put("enchantment.evergrowthenchanting.sneak",          3)
            .put("enchantment.evergrowthenchanting.burst",          3)
            .put("enchantment.evergrowthenchanting.chain",          2)
            .put("enchantment.evergrowthenchanting.mark",           2)
            .put("enchantment.evergrowthenchanting.entangle",       2)
            .put("enchantment.evergrowthenchanting.null_strike",    2)
            .put("enchantment.evergrowthenchanting.hellfire",        2)
            .put("enchantment.evergrowthenchanting.echo",            2)
            .put("enchantment.evergrowthenchanting.shulkers_curse",  2)
            .put("enchantment.evergrowthenchanting.bloodlust",       3)
            .put("enchantment.evergrowthenchanting.soul_pact",       3)
            .put("enchantment.evergrowthenchanting.vaulting",       2)
            .put("enchantment.evergrowthenchanting.marathon",        2)
            .put("enchantment.evergrowthenchanting.soul_collector",  3)
            .put("enchantment.evergrowthenchanting.lucky_orb",       3)
            .put("enchantment.evergrowthenchanting.orb_harvester",   3)
            .put("enchantment.evergrowthenchanting.explosive",       2)
            .put("enchantment.evergrowthenchanting.yielding",        3)
            .put("enchantment.evergrowthenchanting.fortitude",      3)
            .put("enchantment.evergrowthenchanting.magnetism",      2)
            .put("enchantment.evergrowthenchanting.gale",           2)
            .put("enchantment.evergrowthenchanting.glacial",        2)
            .put("enchantment.evergrowthenchanting.second_wind",    2)
            .put("enchantment.evergrowthenchanting.timberflow",     2)
            .put("enchantment.evergrowthenchanting.excavator",      2)
            .put("enchantment.evergrowthenchanting.smelters_luck",  2)
            .put("enchantment.evergrowthenchanting.merchants_blessing", 3)
            .put("enchantment.evergrowthenchanting.nether_miner",       3)
            .put("enchantment.evergrowthenchanting.ember_yield",        2)
            .put("enchantment.evergrowthenchanting.soul_harvester",     3)
            .put("enchantment.evergrowthenchanting.grave_robber",       2)
            .put("enchantment.evergrowthenchanting.beheading",         3)
            .put("enchantment.evergrowthenchanting.soul_tap",         2)
            .put("enchantment.evergrowthenchanting.aquatic_bounty",   3)
            .put("enchantment.evergrowthenchanting.archaeologist",    3)
            .put("enchantment.evergrowthenchanting.warding",          2)
            .put("enchantment.evergrowthenchanting.siphon",          1)
            .build();

    /**
     * Injecting at RETURN lets the original value be read through cir before it is replaced.
     * Cancellable must be set for setReturnValue to be allowed.
     */
    @Inject(method = "getMaxLevel", at = @At("RETURN"), cancellable = true)
    private void evergrowthenchanting$customMaxLevel(CallbackInfoReturnable<Integer> cir) {
        // The double cast turns the mixin instance into the Enchantment it is merged into.
        Enchantment self = (Enchantment) (Object) this;
        // Only a translatable description has a key to look up. A literal or other content type
        // skips the table and goes straight to the cap.
        if (self.description().getContents() instanceof TranslatableContents tc) {
            // The key must match exactly. Sharpness maps to 5, while the custom siphon maps to 1
            // and so ends at the same level an unlisted enchantment would, but through the table.
            Integer custom = CUSTOM_MAX.get(tc.getKey());
            if (custom != null) {
                // The table value replaces the original maximum whether it is higher or lower.
                cir.setReturnValue(custom);
                // Returning here keeps the cap below away from table values, which it would
                // otherwise flatten to 1 whenever they are above 1.
                return;
            }
        }
        // Enchantments not listed above: cap at max I
        if (cir.getReturnValue() > 1) {
            // An unlisted enchantment whose original maximum is 4 ends at 1, while one already at
            // 1 or below keeps its original value.
            cir.setReturnValue(1);
        }
    }
}
