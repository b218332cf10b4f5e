package com.evlanex.enchanting;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** Shared helpers for reading Evlanex Enchanting's custom enchantments and classifying targets. */
public final class EvlanexEnchantHelper {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private EvlanexEnchantHelper() {}

    /** Reads the level of an Evlanex Enchanting enchantment on a stack by path. Returns 0 if
     *  the enchantment isn't present. Uses the {@code evergrowthenchanting} namespace. */
    public static int getEnchantLevel(ItemStack stack, String enchantId) {
        // Empty stacks short-circuit before any component read.
        if (stack.isEmpty()) return 0;
        // A stack without the enchantments component is treated as having no enchantments.
        ItemEnchantments enchants = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (var e : enchants.entrySet()) {
            // Returns the first matching key; each enchantment appears at most once in the
            // component.
            if (matchesMod(e.getKey(), enchantId)) return e.getValue();
        }
        return 0;
    }

    /** Returns true if the stack has the vanilla Silk Touch enchantment. */
    public static boolean hasSilkTouch(ItemStack stack) {
        if (stack.isEmpty()) return false;
        ItemEnchantments enchants = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (var e : enchants.entrySet()) {
            if (matchesVanilla(e.getKey(), "silk_touch")) return true;
        }
        return false;
    }

    /** Undead-type targets: zombies, skeletons, phantoms, the wither, drowned, husks, undead horses, etc. */
    public static boolean isUndead(LivingEntity entity) {
        // Compares against a fixed list of entity types, so undead from other mods are not
        // included unless they are added here.
        EntityType<?> t = entity.getType();
        return t == EntityTypes.ZOMBIE
            || t == EntityTypes.ZOMBIE_VILLAGER
            || t == EntityTypes.DROWNED
            || t == EntityTypes.HUSK
            || t == EntityTypes.SKELETON
            || t == EntityTypes.STRAY
            || t == EntityTypes.WITHER_SKELETON
            || t == EntityTypes.PHANTOM
            || t == EntityTypes.WITHER
            || t == EntityTypes.ZOMBIFIED_PIGLIN
            || t == EntityTypes.ZOMBIE_HORSE
            || t == EntityTypes.SKELETON_HORSE;
    }

    /** Fire-type targets: blazes, magma cubes, ghasts. */
    public static boolean isFireMob(LivingEntity entity) {
        EntityType<?> t = entity.getType();
        return t == EntityTypes.BLAZE
            || t == EntityTypes.MAGMA_CUBE
            || t == EntityTypes.GHAST;
    }

    /**
     * Holders without a registry key never match.
     */
    private static boolean matchesMod(Holder<Enchantment> holder, String path) {
        return holder.unwrapKey().map(k -> {
            var id = k.identifier();
            return EvlanexEnchanting.MODID.equals(id.getNamespace()) && path.equals(id.getPath());
        }).orElse(false);
    }

    private static boolean matchesVanilla(Holder<Enchantment> holder, String path) {
        return holder.unwrapKey().map(k -> {
            var id = k.identifier();
            return "minecraft".equals(id.getNamespace()) && path.equals(id.getPath());
        }).orElse(false);
    }
}
