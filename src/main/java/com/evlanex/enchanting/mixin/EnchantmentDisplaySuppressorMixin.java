/*
 * Cancels the enchantment tooltip lines of an item stack at the start of addToTooltip when the
 * stack is a weapon, tool, armor piece, shield, bow, crossbow or trident. Only the ENCHANTMENTS
 * component is checked, so other components, including a book's stored enchantments, still render
 * as usual. Armor is recognised by its equippable slot.
 */
package com.evlanex.enchanting.mixin;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.TooltipProvider;
import net.minecraft.world.item.equipment.Equippable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemStack.class)
public class EnchantmentDisplaySuppressorMixin {

    @Inject(method = "addToTooltip", at = @At("HEAD"), cancellable = true)
    private <T extends TooltipProvider>
    void evlanex$suppressEnchantDuplicate(
            DataComponentType<T> type,
            Item.TooltipContext context,
            TooltipDisplay tooltipDisplay,
            Consumer<Component> consumer,
            TooltipFlag tooltipFlag,
            CallbackInfo ci) {

        if (type != DataComponents.ENCHANTMENTS) return;

        // The cast through Object lets the mixin treat itself as the ItemStack it is merged into.
        ItemStack self = (ItemStack)(Object)this;

        // Skip the vanilla ENCHANTMENTS tooltip lines only for:
        // Items with the WEAPON component
        // Items with the TOOL component
        // Armor items (looked up via the EQUIPPABLE component)
        // Shields, bows, crossbows and tridents
        // Every other item keeps the vanilla enchantment display.
        boolean suppress = self.has(DataComponents.WEAPON)
            || self.has(DataComponents.TOOL)
            || evlanex$isArmor(self)
            || self.is(Items.SHIELD)
            || self.is(Items.BOW)
            || self.is(Items.CROSSBOW)
            || self.is(Items.TRIDENT);

        if (suppress) {
            // Cancelling at HEAD skips the whole vanilla method, so none of this component's lines
            // reach the consumer.
            ci.cancel();
        }
    }

    @Unique
    private static boolean evlanex$isArmor(ItemStack stack) {
        Equippable eq =
                stack.get(DataComponents.EQUIPPABLE);
        // A stack without an equippable component is not armor. With one, only the head, chest,
        // legs, feet and body slots count, so an item equipped in a hand slot returns false.
        if (eq == null) return false;
        EquipmentSlot slot = eq.slot();
        return slot == EquipmentSlot.HEAD
                || slot == EquipmentSlot.CHEST
                || slot == EquipmentSlot.LEGS
                || slot == EquipmentSlot.FEET
                || slot == EquipmentSlot.BODY;
    }
}
