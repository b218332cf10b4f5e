/*
 * Sorts every enchantment into one of three tiers. It checks a fixed chain of vanilla keys and
 * this mod's enchantment paths, and anything unlisted becomes COMMON. The tier feeds the per-tier
 * costs, a bookshelf-scaled random tier roll, a weighted pick inside a tier, and a loot filter
 * that swaps out rare or disabled enchantments. pickWeighted calls of() on every registry entry
 * and consults EvlanexConfig.isDisabled. filterForLoot chains of(), isDisabled and pickWeighted
 * together.
 */
package com.evlanex.enchanting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.IdMap;
import net.minecraft.core.Registry;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Each tier carries a display label and a chat colour.
 */
public enum EnchantmentTier {
    COMMON("Common", ChatFormatting.GRAY),
    UNCOMMON("Uncommon", ChatFormatting.AQUA),
    RARE("Rare", ChatFormatting.GOLD);

    public final String label;
    public final ChatFormatting color;

    private EnchantmentTier(String label, ChatFormatting color) {
        this.label = label;
        this.color = color;
    }

    /**
     * A holder can match at most one key, so the first hit decides the result. Any enchantment
     * from another namespace, or one missing from both lists, falls through to COMMON.
     */
    public static EnchantmentTier of(Holder<Enchantment> holder) {
        // The two curses are classed RARE here, which is why pickWeighted has to exclude them
        // explicitly from the RARE pool.
        if (holder.is(Enchantments.MENDING)) return RARE;
        if (holder.is(Enchantments.UNBREAKING)) return RARE;
        if (holder.is(Enchantments.SOUL_SPEED)) return RARE;
        if (holder.is(Enchantments.SWIFT_SNEAK)) return RARE;
        if (holder.is(Enchantments.BINDING_CURSE)) return RARE;
        if (holder.is(Enchantments.VANISHING_CURSE)) return RARE;

        // These checks compare path strings under MODID. A misspelt path silently leaves that
        // enchantment COMMON.
        if (isMod(holder, "timberflow")) return RARE;
        if (isMod(holder, "excavator")) return RARE;
        if (isMod(holder, "merchants_blessing")) return RARE;
        if (isMod(holder, "phantom_step")) return RARE;
        if (isMod(holder, "second_wind")) return RARE;
        if (isMod(holder, "bloodlust")) return RARE;
        if (isMod(holder, "explosive")) return RARE;

        if (isMod(holder, "nether_walk")) return RARE;
        if (isMod(holder, "blaze_heart")) return RARE;
        if (isMod(holder, "soul_pact")) return RARE;
        if (isMod(holder, "ghasts_wail")) return RARE;

        if (isMod(holder, "null_strike")) return RARE;
        if (isMod(holder, "dragons_eye")) return RARE;
        if (isMod(holder, "void_step")) return RARE;
        if (isMod(holder, "echo")) return RARE;

        if (isMod(holder, "lucky_orb")) return RARE;
        if (isMod(holder, "chorus_bloom")) return RARE;

        if (holder.is(Enchantments.SILK_TOUCH)) return UNCOMMON;
        if (holder.is(Enchantments.FORTUNE)) return UNCOMMON;

        if (holder.is(Enchantments.LOOTING)) return UNCOMMON;
        if (holder.is(Enchantments.LUCK_OF_THE_SEA)) return UNCOMMON;

        if (holder.is(Enchantments.INFINITY)) return UNCOMMON;

        if (holder.is(Enchantments.CHANNELING)) return UNCOMMON;

        if (holder.is(Enchantments.FROST_WALKER)) return UNCOMMON;

        if (holder.is(Enchantments.THORNS)) return UNCOMMON;

        if (holder.is(Enchantments.RESPIRATION)) return UNCOMMON;
        if (holder.is(Enchantments.AQUA_AFFINITY)) return UNCOMMON;
        if (holder.is(Enchantments.DEPTH_STRIDER)) return UNCOMMON;

        if (holder.is(Enchantments.SWEEPING_EDGE)) return UNCOMMON;

        if (holder.is(Enchantments.FLAME)) return UNCOMMON;

        if (holder.is(Enchantments.LURE)) return UNCOMMON;
        if (holder.is(Enchantments.LOYALTY)) return UNCOMMON;
        if (holder.is(Enchantments.RIPTIDE)) return UNCOMMON;
        if (holder.is(Enchantments.IMPALING)) return UNCOMMON;

        if (holder.is(Enchantments.MULTISHOT)) return UNCOMMON;
        if (holder.is(Enchantments.QUICK_CHARGE)) return UNCOMMON;

        if (holder.is(Enchantments.BREACH)) return UNCOMMON;
        if (holder.is(Enchantments.WIND_BURST)) return UNCOMMON;
        if (holder.is(Enchantments.LUNGE)) return UNCOMMON;

        if (isMod(holder, "smelters_luck")) return UNCOMMON;
        if (isMod(holder, "warding")) return UNCOMMON;

        if (isMod(holder, "leech")) return UNCOMMON;
        if (isMod(holder, "stun")) return UNCOMMON;
        if (isMod(holder, "burst")) return UNCOMMON;
        if (isMod(holder, "entangle")) return UNCOMMON;
        if (isMod(holder, "chain")) return UNCOMMON;
        if (isMod(holder, "mark")) return UNCOMMON;

        if (isMod(holder, "vein_miner")) return UNCOMMON;
        if (isMod(holder, "telepathy")) return UNCOMMON;

        if (isMod(holder, "hellfire")) return UNCOMMON;
        if (isMod(holder, "shulkers_curse")) return UNCOMMON;

        if (isMod(holder, "gale")) return UNCOMMON;
        if (isMod(holder, "glacial")) return UNCOMMON;
        if (isMod(holder, "backstab")) return UNCOMMON;
        // This is the mod's own "lunge" path. It is distinct from the vanilla LUNGE key checked
        // above because isMod also requires this mod's namespace.
        if (isMod(holder, "lunge")) return UNCOMMON;

        if (isMod(holder, "petrify")) return UNCOMMON;
        if (isMod(holder, "sneak")) return UNCOMMON;

        if (isMod(holder, "soul_collector")) return UNCOMMON;
        if (isMod(holder, "orb_harvester")) return UNCOMMON;

        if (isMod(holder, "retreat")) return UNCOMMON;
        if (isMod(holder, "fortitude")) return UNCOMMON;

        if (isMod(holder, "vaulting")) return UNCOMMON;
        if (isMod(holder, "marathon")) return UNCOMMON;

        if (isMod(holder, "beheading")) return UNCOMMON;
        if (isMod(holder, "soul_tap")) return UNCOMMON;

        return COMMON;
    }

    /** Matches an Evlanex mod enchantment by its path under our namespace. */
    private static boolean isMod(Holder<Enchantment> holder, String path) {
        // A holder without a registry key gives an empty Optional and so yields false.
        return holder.unwrapKey().map(k -> {
            var id = k.identifier();
            return EvlanexEnchanting.MODID.equals(id.getNamespace()) && path.equals(id.getPath());
        }).orElse(false);
    }

    /** Pick a random enchantment of the given tier, weighted by each enchantment's
     *  own {@code weight} (so higher-weight enchantments come up more often within a tier).
     *  Curses and enchantments disabled in the config are never picked; returns null if nothing qualifies. */
    public static Holder<Enchantment> pickWeighted(Registry<Enchantment> registry, EnchantmentTier tier, RandomSource random) {
        // Iteration follows registry ID order, and the pool keeps that order. That order fixes
        // which cumulative range each enchantment occupies for the roll.
        IdMap<Holder<Enchantment>> idMap = registry.asHolderIdMap();
        List<Holder<Enchantment>> pool = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        int totalWeight = 0;
        for (Holder<Enchantment> holder : idMap) {
            // Curses are dropped before the tier check, so they never enter the RARE pool.
            if (holder.is(Enchantments.BINDING_CURSE) || holder.is(Enchantments.VANISHING_CURSE)) continue;
            if (EnchantmentTier.of(holder) != tier) continue;
            if (EvlanexConfig.isDisabled(holder)) continue;
            int w = holder.value().getWeight();
            // Entries with zero or negative weight are dropped, so they can neither be picked nor
            // distort the total.
            if (w > 0) {
                pool.add(holder);
                weights.add(w);
                totalWeight += w;
            }
        }
        // Returns null when no enchantment of this tier passes the filters.
        if (pool.isEmpty() || totalWeight == 0) return null;
        // The roll lies in [0, totalWeight). Subtracting each weight in turn finds the range it
        // falls in. With weights 10, 5 and 1 the total is 16. A roll of 12 gives 2, then -3, so
        // the second entry is chosen. A roll of 15 gives 5, 0, then -1, so the third is chosen.
        int roll = random.nextInt(totalWeight);
        for (int i = 0; i < pool.size(); i++) {
            roll -= weights.get(i);
            if (roll < 0) return pool.get(i);
        }
        // Reached only if the loop finishes without going negative, which the roll range rules
        // out.
        return pool.get(pool.size() - 1);
    }

    /** Picks a random tier. With 0 bookshelves: 2% rare / 23% uncommon / 75% common.
     *  At 15 bookshelves: 15% rare / 35% uncommon / 50% common. Scales linearly between. */
    public static EnchantmentTier pickRandom(RandomSource random, int shelves) {
        // Shelves are capped at 15 to give t in [0, 1]. At 6 shelves, t is 0.4, rare is 0.072 and
        // uncommon is 0.278. So r below 0.072 gives RARE, r below 0.35 gives UNCOMMON, and the
        // remaining 65% gives COMMON.
        float t = Math.min(shelves, 15f) / 15f;
        float rarePct = 0.02f + t * 0.13f;
        float uncommonPct = 0.23f + t * 0.12f;
        float r = random.nextFloat();
        if (r < rarePct) return RARE;
        // The comparison uses the cumulative threshold, so the uncommon band starts where the rare
        // band ends.
        if (r < rarePct + uncommonPct) return UNCOMMON;
        return COMMON;
    }

    /**
     * Uses the zero-shelf odds.
     */
    public static EnchantmentTier pickRandom(RandomSource random) {
        return pickRandom(random, 0);
    }

    /**
     * This is an exhaustive switch expression over the enum, so adding a tier without adding a
     * case here fails to compile.
     */
    public int cost() {
        return switch (this) {
            case COMMON -> 5;
            case UNCOMMON -> 15;
            case RARE -> 30;
        };
    }

    /**
     * Gives 1, 4 and 8 for the three tiers. Like cost(), the switch must list every tier.
     */
    public int lapisCost() {
        return switch (this) {
            case COMMON -> 1;
            case UNCOMMON -> 4;
            case RARE -> 8;
        };
    }

    /** Replaces a rare or disabled enchantment with a weighted random one of uncommon (20% chance) or
     *  common tier; keeps the source if no replacement is found. Used to thin out rare enchants in loot. */
    public static Holder<Enchantment> filterForLoot(Holder<Enchantment> source, Registry<Enchantment> registry, RandomSource random) {
        // An enabled non-RARE enchantment passes through unchanged. A RARE one is always replaced,
        // and so is a disabled one of any tier.
        if (EnchantmentTier.of(source) != RARE && !EvlanexConfig.isDisabled(source)) return source;
        // pickWeighted only draws from the chosen tier and skips disabled entries. A successful
        // replacement is therefore never RARE or disabled.
        EnchantmentTier replaceTier = random.nextFloat() < 0.2f ? UNCOMMON : COMMON;
        Holder<Enchantment> replacement = pickWeighted(registry, replaceTier, random);
        // If the chosen tier has no candidates, the original is kept even when it is RARE or
        // disabled.
        return replacement != null ? replacement : source;
    }
}
