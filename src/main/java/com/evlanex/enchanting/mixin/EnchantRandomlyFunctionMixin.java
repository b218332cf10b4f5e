/*
 * Runs after the random-enchant loot function and, when the result is an enchanted book with
 * stored enchantments, screens the first stored enchantment and stamps a destruction chance into
 * the book's custom data. The run hook first decides whether the roll came from the tradeable tag.
 * It may then swap a disallowed enchantment through EnchantmentTier, and finally passes the
 * enchantment the book ends up with to stampDestructionChance. All edits land on the returned
 * stack itself, so the loot caller receives the changed book.
 */
package com.evlanex.enchanting.mixin;

import com.evlanex.enchanting.EnchantmentTier;
import com.evlanex.enchanting.EvlanexConfig;
import com.evlanex.enchanting.EvlanexEnchanting;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.EnchantRandomlyFunction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantRandomlyFunction.class)
public class EnchantRandomlyFunctionMixin {

    /**
     * Mirrors the target's option set. A roll only counts as a trade roll when this is a named set
     * keyed to TRADEABLE; a direct list or an absent set is treated as loot.
     */
    @Shadow
    private Optional<HolderSet<Enchantment>> options;

    @Inject(method = "run", at = @At("RETURN"))
    private void evergrowthenchanting$filterAndStamp(ItemStack stack, LootContext context, CallbackInfoReturnable<ItemStack> cir) {
        ItemStack result = cir.getReturnValue();
        if (result.getItem() != Items.ENCHANTED_BOOK) return;
        ItemEnchantments stored = result.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (stored.isEmpty()) return;
        // Only the first stored entry is screened and stamped. Any further entries stay on the
        // book unless a swap below rewrites it, because each rewrite builds a fresh one-entry set
        // at level 1.
        Holder<Enchantment> source = stored.entrySet().stream().map(Map.Entry::getKey).findFirst().orElse(null);
        if (source == null) return;

        // Was the enchantment drawn from the tradeable enchantment tag?
        boolean isTrade = options.isPresent()
            && options.get() instanceof HolderSet.Named<?> named
            && named.key().equals(EnchantmentTags.TRADEABLE);

        var reg = context.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        Holder<Enchantment> finalEnchant = source;
        // A custom enchantment of uncommon or rare tier, or one disabled in the config, is never kept
        // on a trade-pool book; other vanilla enchantments and common custom ones pass.
        if (isTrade && (isCustom(source) && EnchantmentTier.of(source) != EnchantmentTier.COMMON || EvlanexConfig.isDisabled(source))) {
            // A non-common custom or a disabled enchantment came through the trade pool: replace it with a common one
            Holder<Enchantment> replacement = EnchantmentTier.pickWeighted(reg, EnchantmentTier.COMMON, context.getRandom());
            // If no common enchantment can be picked, the book keeps its original roll and is
            // still stamped below with that enchantment's tier.
            if (replacement != null) {
                ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                mutable.set(replacement, 1);
                result.set(DataComponents.STORED_ENCHANTMENTS, mutable.toImmutable());
                finalEnchant = replacement;
            }
        } else if (!isTrade && (EnchantmentTier.of(source) == EnchantmentTier.RARE || EvlanexConfig.isDisabled(source))) {
            // Rare or disabled enchantment from loot: let the tier filter decide whether to swap it
            Holder<Enchantment> filtered = EnchantmentTier.filterForLoot(source, reg, context.getRandom());
            // A different holder is taken as a swap. When the same holder comes back, the book is
            // left as rolled, level included.
            if (filtered != source) {
                ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                mutable.set(filtered, 1);
                result.set(DataComponents.STORED_ENCHANTMENTS, mutable.toImmutable());
                finalEnchant = filtered;
            }
        }

        // Every book that got past the early returns is stamped, swapped or not, using the tier of
        // the enchantment it now carries.
        stampDestructionChance(result, finalEnchant, context.getRandom());
    }

    /**
     * True when the holder's registry key has this mod's namespace; a holder without a key counts
     * as not custom.
     */
    private static boolean isCustom(Holder<Enchantment> holder) {
        return holder.unwrapKey()
            .map(k -> EvlanexEnchanting.MODID.equals(k.identifier().getNamespace()))
            .orElse(false);
    }

    // Run once per book; idempotent if re-applied
    private static void stampDestructionChance(ItemStack book, Holder<Enchantment> enchant, RandomSource random) {
        // The tag is a copy, so edits reach the stack only when set back as a new component. An
        // existing chance key makes the call a no-op, which is why re-running is harmless.
        CompoundTag tag = book.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (tag.contains("evergrowthenchanting.destruction_chance")) return;

        float r = random.nextFloat();
        // r is drawn even for common books. Uncommon spans 0.05 up to 0.25 and rare 0.25 up to
        // 0.55, so r = 0.5 gives 0.15 or 0.40.
        float chance = switch (EnchantmentTier.of(enchant)) {
            case COMMON -> 0f;
            case UNCOMMON -> 0.05f + r * 0.20f;
            case RARE -> 0.25f + r * 0.30f;
        };
        // Common books are left without the key.
        if (chance > 0) {
            tag.putFloat("evergrowthenchanting.destruction_chance", chance);
            book.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }
}
