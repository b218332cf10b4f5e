/*
 * Gives the renewal tome a hover tooltip that follows the same layout as the other tomes: three
 * italic quoted lore lines, a DARK_PURPLE line of escaped characters between blank lines, a
 * two-line description, a blank line, and one usage line naming the Enchanting Table.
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
 * Tome of Renewal — used at an enchanting table to replace the current
 * enchantment offers with three new ones.
 */
public class TomeOfRenewalItem extends Item {

    public TomeOfRenewalItem(Properties properties) {
        super(properties);
    }

    /**
     * Content is emitted in call order through the consumer, after the base item's own lines from
     * super.
     */
    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);

        // The quotation opens in this line and closes at the end of the third lore line, so these
        // lines are edited together.
        tooltip.accept(Component.literal("\"The ink moves when you're not looking.")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.accept(Component.literal("By the time you open the cover,")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.accept(Component.literal("everything has already changed.\"")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));

        tooltip.accept(Component.empty());
        // The DARK_PURPLE styling matches the usage line below, which gives this tome its own
        // color theme.
        tooltip.accept(Component.literal("\u25c6 \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500 \u25c6").withStyle(ChatFormatting.DARK_PURPLE));
        tooltip.accept(Component.empty());

        tooltip.accept(Component.literal("Devours your current enchantment offers")
                .withStyle(ChatFormatting.GRAY));
        // Only the "three new ones" segment is LIGHT_PURPLE and BOLD. The segments on either side
        // set GRAY explicitly.
        tooltip.accept(Component.literal("and tears ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal("three new ones").withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                .append(Component.literal(" from the void in their place.").withStyle(ChatFormatting.GRAY)));

        tooltip.accept(Component.empty());

        // "Consumed on use" appears here only as display text. This class contains no code that
        // consumes the item.
        tooltip.accept(Component.literal("✦ ").withStyle(ChatFormatting.DARK_PURPLE)
                .append(Component.literal("Enchanting Table").withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                .append(Component.literal("  ·  Consumed on use").withStyle(ChatFormatting.DARK_PURPLE)));
    }
}
