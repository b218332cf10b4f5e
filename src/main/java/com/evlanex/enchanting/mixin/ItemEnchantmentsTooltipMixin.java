/*
 * Adds an enchantment information block to the tooltip of any item that carries stored
 * enchantments. The first stored enchantment sets the tier heading, the optional description and
 * incompatibility lines taken from language keys, and the "Applies to" icon row. The destruction
 * chance saved in the item's custom data is then rounded to a percent and sorted into a low,
 * medium or high risk band with its own color and flavor text. Dividers open and close the block
 * whether or not a chance is present.
 */
package com.evlanex.enchanting.mixin;

import com.evlanex.enchanting.EnchantIcons;
import com.evlanex.enchanting.EnchantmentTier;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin into Item.appendHoverText that appends tier, description and
 * destruction chance lines for items carrying stored enchantments.
 */
@Mixin(Item.class)
public class ItemEnchantmentsTooltipMixin {

	/**
	 * Injected at TAIL, so these lines follow whatever the method itself has already added.
	 */
	@Inject(method = "appendHoverText", at = @At("TAIL"))
	private void evergrowthenchanting$appendEnchantmentInfo(ItemStack stack,
                                                            Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip,
                                                            TooltipFlag flag, CallbackInfo ci) {

		ItemEnchantments stored = stack.getOrDefault(
				DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
		if (stored.isEmpty()) return;

		// Only the first stored entry is used for the tier, description and icons; any further
		// stored enchantments do not affect these lines.
		Holder<Enchantment> firstEnchant = stored.entrySet().stream().map(Map.Entry::getKey).findFirst().orElse(null);

		// ── Section 1: Tier + Applies to ───────────────────────────────────
		EnchantmentTier tier = (firstEnchant != null)
				? EnchantmentTier.of(firstEnchant)
				: EnchantmentTier.COMMON;

		tooltip.accept(Component.empty());
		tooltip.accept(Component.literal("  ---------------------")
				.withStyle(ChatFormatting.DARK_GRAY));
		tooltip.accept(Component.empty());
		tooltip.accept(Component.literal("  " + tier.label + " Enchantment")
				.withStyle(s -> s.withBold(true).withColor(tier.color)));

		if (firstEnchant != null) {
			firstEnchant.unwrapKey().ifPresent(key -> {
				Identifier loc = key.identifier();

				// Builds the key prefix from the enchantment's identifier, so minecraft:sharpness
				// gives "enchantment.minecraft.sharpness" and the description key
				// "enchantment.minecraft.sharpness.desc".
				String base = "enchantment." + loc.getNamespace() + "." + loc.getPath();
				String descKey = base + ".desc";
				// The second line, the blank line and the incompatibility line appear only when
				// the .desc key exists.
				if (Language.getInstance().has(descKey)) {
					tooltip.accept(Component.literal("  ").append(Component.translatable(descKey).withStyle(ChatFormatting.GRAY)));
					String desc2 = base + ".desc2";
					if (Language.getInstance().has(desc2)) {
						tooltip.accept(Component.literal("  ").append(Component.translatable(desc2).withStyle(ChatFormatting.GRAY)));
					}
					tooltip.accept(Component.empty());
					String incompatKey = base + ".incompatible";
					// When no .incompatible key exists, the green "No incompatibilities." line is
					// shown instead.
					if (Language.getInstance().has(incompatKey)) {
						tooltip.accept(Component.literal("  ").append(Component.translatable(incompatKey).withStyle(ChatFormatting.RED)));
					} else {
						tooltip.accept(Component.literal("  No incompatibilities.").withStyle(ChatFormatting.DARK_GREEN));
					}
				}
			});

			// When no icon line is returned, the whole "Applies to" section is left out.
			Component icons = EnchantIcons.buildIconLine(firstEnchant.value());
			if (icons != null) {
				tooltip.accept(Component.empty());
				tooltip.accept(Component.literal("  Applies to:")
						.withStyle(ChatFormatting.DARK_GRAY));
				tooltip.accept(icons);
			}
		}

		// ── Section 2: Destruction Chance ──────────────────────────────────
		tooltip.accept(Component.empty());

		// Missing custom data or a missing key leaves the chance at 0.
		CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
		float chance = 0.0f;
		if (customData != null) {
			CompoundTag tag = customData.copyTag();
			chance = tag.getFloatOr("evergrowthenchanting.destruction_chance", 0.0f);
		}

		// A chance of zero or below only closes the block with a divider; books without a stamped
		// chance end here.
		if (chance <= 0.0f) {
			tooltip.accept(Component.literal("  ---------------------")
					.withStyle(ChatFormatting.DARK_GRAY));
			return;
		}

		tooltip.accept(Component.empty());

		// Rounds before banding: 0.149 becomes 15 and falls in Medium. Below 15 is Low, 15 to 29
		// is Medium and 30 or more is High, so a 0.25 chance shows as 25% Medium.
		int percent = Math.round(chance * 100.0f);
		ChatFormatting riskColor;
		String riskLabel;
		String flavorText;

		if (percent < 15) {
			riskColor  = ChatFormatting.GREEN;
			riskLabel  = "Low Risk";
			flavorText = "This book is stable. Safe to apply.";
		} else if (percent < 30) {
			riskColor  = ChatFormatting.YELLOW;
			riskLabel  = "Medium Risk";
			flavorText = "Handle with care. Enchantment may be lost.";
		} else {
			riskColor  = ChatFormatting.RED;
			riskLabel  = "High Risk";
			flavorText = "Highly fragile. Likely to shatter at the anvil.";
		}

		tooltip.accept(Component.literal("  Destruction Chance")
				.withStyle(ChatFormatting.WHITE));
		tooltip.accept(Component.empty());
		tooltip.accept(Component.literal("      ")
				.append(Component.literal(percent + "%  ")
						.withStyle(s -> s.withBold(true).withColor(riskColor)))
				.append(Component.literal(riskLabel)
						.withStyle(riskColor)));
		tooltip.accept(Component.empty());
		tooltip.accept(Component.literal("  " + flavorText)
				.withStyle(s -> s.withItalic(true).withColor(ChatFormatting.DARK_GRAY)));

		tooltip.accept(Component.empty());
		tooltip.accept(Component.literal("  ---------------------")
				.withStyle(ChatFormatting.DARK_GRAY));
	}
}
