/*
 * Adds an enchantment-slot section to the end of the hover tooltip for weapons, tools, armor,
 * shields, bows, crossbows and tridents. The slot capacity is read from the stack's custom data,
 * defaulting to 2. The section lists each enchantment with its level, coloured by its tier. It
 * then pads with "Empty" lines until the capacity is reached, between two divider lines. Because
 * it injects at the tail of appendHoverText, these lines follow whatever the item itself already
 * added.
 */
package com.evlanex.enchanting.mixin;

import com.evlanex.enchanting.EnchantmentTier;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Item.class)
public class WeaponSlotTooltipMixin {

    @Inject(method = "appendHoverText", at = @At("TAIL"))
    private void evergrowthenchanting$appendSlots(
            ItemStack stack,
            Item.TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> tooltipAdder,
            TooltipFlag flag,
            CallbackInfo ci
    ) {
        // Any stack that has none of these markers returns early and gets no slot section.
        if (!stack.has(DataComponents.WEAPON) && !stack.has(DataComponents.TOOL) && !evlanex$isArmor(stack)
                && !stack.is(Items.SHIELD) && !stack.is(Items.BOW)
                && !stack.is(Items.CROSSBOW) && !stack.is(Items.TRIDENT)) {
            return;
        }

        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        // A stack without custom data gets an empty tag, so the lookup below falls back to its
        // default.
        CompoundTag tag = customData != null
                ? customData.copyTag()
                : new CompoundTag();
        // A missing key yields 2, so enchanted gear without a stored capacity shows two slots.
        int maxSlots = tag.getIntOr("evergrowthenchanting.max_slots", 2);

        ItemEnchantments enchants = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        int currentCount = enchants.entrySet().size();
        // "Full" is reached when the count meets or exceeds capacity. For example, 3 enchantments
        // with a capacity of 2 shows "[3 / 2]" in red.
        boolean full = currentCount >= maxSlots;

        tooltipAdder.accept(Component.empty());
        tooltipAdder.accept(Component.literal("  ---------------------")
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltipAdder.accept(Component.empty());

        tooltipAdder.accept(Component.literal("  Enchantment Slots").withStyle(s -> s.withBold(true).withColor(ChatFormatting.WHITE))
                .append(Component.literal("  [" + currentCount + " / " + maxSlots + "]")
                        .withStyle(full ? ChatFormatting.RED : ChatFormatting.DARK_GRAY)));
        tooltipAdder.accept(Component.empty());

        for (Map.Entry<Holder<Enchantment>, Integer> entry : enchants.entrySet()) {
            Holder<Enchantment> enchantHolder = entry.getKey();
            int level = entry.getValue();
            // The tier supplies the colour used for both the name and the level numeral below.
            EnchantmentTier tier = EnchantmentTier.of(enchantHolder);

            MutableComponent name = enchantHolder.value().description().copy()
                    .withStyle(s -> s.withBold(true).withColor(tier.color));
            // Single-level enchantments get no numeral. Others append the translated
            // enchantment.level.N text, so level 3 shows its localized "III".
            if (enchantHolder.value().getMaxLevel() > 1) {
                name.append(Component.literal(" ").append(Component.translatable("enchantment.level." + level)).withStyle(tier.color));
            }
            tooltipAdder.accept(Component.literal("    ").append(name));
        }

        // Remaining unused slots
        for (int i = currentCount; i < maxSlots; i++) {
            tooltipAdder.accept(Component.literal("    Empty")
                    .withStyle(s -> s.withItalic(true).withColor(ChatFormatting.DARK_GRAY)));
        }

        tooltipAdder.accept(Component.empty());
        tooltipAdder.accept(Component.literal("  ---------------------")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    private static boolean evlanex$isArmor(ItemStack stack) {
        Equippable eq = stack.get(DataComponents.EQUIPPABLE);
        if (eq == null) return false;
        EquipmentSlot slot = eq.slot();
        // BODY is accepted alongside the four player armor slots, so body-slot equippables also
        // get the section.
        return slot == EquipmentSlot.HEAD || slot == EquipmentSlot.CHEST
                || slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET
                || slot == EquipmentSlot.BODY;
    }
}
