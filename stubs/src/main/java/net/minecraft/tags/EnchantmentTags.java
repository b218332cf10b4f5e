// Stand-in for Minecraft's EnchantmentTags: the enchantment tags the mod and the loot functions name.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentTags {
    public static final TagKey<Enchantment> TRADEABLE = TagKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("tradeable"));
    public static final TagKey<Enchantment> ON_RANDOM_LOOT = TagKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("on_random_loot"));
}
