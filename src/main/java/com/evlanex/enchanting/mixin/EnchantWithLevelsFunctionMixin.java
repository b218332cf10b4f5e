/*
 * Runs after the level-based enchant loot function and cuts any resulting enchanted book down to
 * one enchantment, which is passed through EnchantmentTier.filterForLoot. It then stamps a
 * tier-based destruction chance into the book's custom data. The hook edits the returned stack in
 * place, and its stamping routine skips books that already carry the chance key.
 */
package com.evlanex.enchanting.mixin;

import com.evlanex.enchanting.EnchantmentTier;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.EnchantWithLevelsFunction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantWithLevelsFunction.class)
public class EnchantWithLevelsFunctionMixin {

    @Inject(method = "run", at = @At("RETURN"))
    private void evergrowthenchanting$filterAndStamp(ItemStack stack, LootContext context, CallbackInfoReturnable<ItemStack> cir) {
        ItemStack result = cir.getReturnValue();
        if (result.getItem() != Items.ENCHANTED_BOOK) return;

        ItemEnchantments stored = result.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (stored.isEmpty()) return;

        // Keep a single enchantment: pick one at random if several were rolled
        var enchants = stored.entrySet().stream().map(Map.Entry::getKey).toList();
        // With three rolled enchantments, nextInt(3) yields 0, 1 or 2 and that entry is kept; the
        // rewrite below drops the rest.
        Holder<Enchantment> chosen = enchants.size() == 1
            ? enchants.get(0)
            : enchants.get(context.getRandom().nextInt(enchants.size()));

        var reg = context.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        Holder<Enchantment> filtered = EnchantmentTier.filterForLoot(chosen, reg, context.getRandom());

        // Rewrite the book when the enchantment changed or extra enchantments must be dropped
        if (filtered != chosen || enchants.size() > 1) {
            ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            mutable.set(filtered, 1); // Reset level to 1
            result.set(DataComponents.STORED_ENCHANTMENTS, mutable.toImmutable());
        }

        // The stamp uses the filtered enchantment whether or not the book was rewritten.
        stampDestructionChance(result, filtered, context.getRandom());
    }

    private static void stampDestructionChance(ItemStack book, Holder<Enchantment> enchant, RandomSource random) {
        CompoundTag tag = book.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A key already present, as left by an earlier stamping pass, stops the roll so the chance
        // is set once.
        if (tag.contains("evergrowthenchanting.destruction_chance")) return;

        float r = random.nextFloat();
        // Uncommon gives 0.05 plus up to 0.20 and rare gives 0.25 plus up to 0.30, so r = 0.25
        // yields 0.10 or 0.325. Common yields 0 and writes nothing.
        float chance = switch (EnchantmentTier.of(enchant)) {
            case COMMON -> 0f;
            case UNCOMMON -> 0.05f + r * 0.20f;
            case RARE -> 0.25f + r * 0.30f;
        };
        if (chance > 0) {
            tag.putFloat("evergrowthenchanting.destruction_chance", chance);
            book.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }
}
