/*
 * Gives the power tome a custom hover tooltip and no other behavior. It adds, in order, three
 * italic lore lines, a GOLD line of escaped characters set between blank lines, a two-line effect
 * description, a blank line, and one usage line naming the Anvil.
 */
package com.evlanex.enchanting;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public class TomeOfPowerItem extends Item {

    public TomeOfPowerItem(Properties properties) {
        super(properties);
    }

    /**
     * The order of the accept calls is the order the player sees. Running super first places any
     * base-item lines ahead of the lore.
     */
    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);

        // Atmospheric lore
        tooltip.accept(Component.literal("\"You can feel it pressing against the page.")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        // The opening quote mark sits at the start of the first lore line and the closing one at
        // the end of the third. All three lines must stay together for the quotation to read as
        // one passage.
        tooltip.accept(Component.literal("Whatever is inside has been waiting")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.accept(Component.literal("a very long time.\"")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));

        tooltip.accept(Component.empty());
        // This is one styled line built from Unicode escapes. Its GOLD color sets this tome apart
        // from the DARK_PURPLE and DARK_AQUA lines used by the other tomes.
        tooltip.accept(Component.literal("\u25c6 \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500 \u25c6").withStyle(ChatFormatting.GOLD));
        tooltip.accept(Component.empty());

        // Primary effect
        tooltip.accept(Component.literal("Raises ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal("every enchantment").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(Component.literal(" on an item by +1,").withStyle(ChatFormatting.GRAY)));
        // The description is split across two fixed lines because each accept call makes a
        // separate tooltip line. Only the key phrases are GOLD and BOLD, and each surrounding
        // segment restates GRAY.
        tooltip.accept(Component.literal("bending each to its ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal("absolute ceiling").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(Component.literal(".").withStyle(ChatFormatting.GRAY)));

        tooltip.accept(Component.empty());

        // Usage
        tooltip.accept(Component.literal("◆ ").withStyle(ChatFormatting.DARK_RED)
                .append(Component.literal("Anvil").withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                .append(Component.literal("  ·  Consumed on apply").withStyle(ChatFormatting.DARK_RED)));
    }
}
