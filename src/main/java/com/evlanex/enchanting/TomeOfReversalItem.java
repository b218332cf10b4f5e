/*
 * Gives the reversal tome a hover tooltip and no other behavior. In call order it adds two italic
 * quoted lore lines, a DARK_AQUA line of escaped characters between blank lines, a two-line
 * description, a blank line, and one usage line naming the Enchanting Table.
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
 * Tome of Reversal — restores the enchantment offers from before the last reroll.
 * Requires a prior reroll.
 */
public class TomeOfReversalItem extends Item {

    public TomeOfReversalItem(Properties properties) {
        super(properties);
    }

    /**
     * Calling super first keeps base-item lines above the lore. Each accept call after it becomes
     * one tooltip line, in order.
     */
    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);

        // The quotation spans this line and the next, opening here and closing after "choice".
        tooltip.accept(Component.literal("\"Torn from the moment just before")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.accept(Component.literal("you made the wrong choice.\"")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));

        tooltip.accept(Component.empty());
        tooltip.accept(Component.literal("\u25c6 \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500 \u25c6").withStyle(ChatFormatting.DARK_AQUA));
        tooltip.accept(Component.empty());

        tooltip.accept(Component.literal("Reaches back through your enchanting session")
                .withStyle(ChatFormatting.GRAY));
        // Only the "offers that came before" segment is AQUA and BOLD. The trailing period
        // restates GRAY so it matches the text around it.
        tooltip.accept(Component.literal("and reclaims the ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal("offers that came before").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .append(Component.literal(".").withStyle(ChatFormatting.GRAY)));

        tooltip.accept(Component.empty());

        // The "Requires a prior reroll" condition exists here only as tooltip text. This class
        // contains no check for it.
        tooltip.accept(Component.literal("◈ ").withStyle(ChatFormatting.DARK_AQUA)
                .append(Component.literal("Enchanting Table").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .append(Component.literal("  ·  Requires a prior reroll").withStyle(ChatFormatting.DARK_AQUA)));
    }
}
