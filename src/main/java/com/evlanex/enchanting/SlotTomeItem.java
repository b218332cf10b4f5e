/*
 * Gives the slot tome its only custom behavior, a hover tooltip: after the base item's lines it
 * adds two italic lore lines, a blank line, usage text naming the Anvil and the kinds of gear
 * accepted, another blank line, and a max-slots line.
 */
package com.evlanex.enchanting;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * Tome of Slots — combined at an anvil with a weapon, tool or armor piece to grant +1 enchantment slot.
 */
public class SlotTomeItem extends Item {

    public SlotTomeItem(Properties properties) {
        super(properties);
    }

    /**
     * Tooltip lines appear in the order they are passed to the consumer. Calling super first keeps
     * any base-item lines above the custom text.
     */
    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);

        tooltip.accept(Component.literal("Ancient magic bound into parchment,")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.accept(Component.literal("waiting to expand what a blade can hold.")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.accept(Component.empty());
        // Each appended segment sets its own color, so only "Anvil" stands out in WHITE within the
        // otherwise GRAY sentence.
        tooltip.accept(Component.literal("  Combine at an ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal("Anvil").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(" with a weapon, tool,").withStyle(ChatFormatting.GRAY)));
        tooltip.accept(Component.literal("    armor, shield, bow, crossbow, or trident to unlock ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal("+1 Enchantment Slot").withStyle(ChatFormatting.LIGHT_PURPLE))
                .append(Component.literal(".").withStyle(ChatFormatting.GRAY)));
        tooltip.accept(Component.empty());
        // The 14 is a fixed literal in the tooltip text and is not read from any value. If the
        // slot cap changes, this text must be edited by hand to match.
        tooltip.accept(Component.literal("  Max slots: ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("14").withStyle(ChatFormatting.GRAY)));
    }
}
