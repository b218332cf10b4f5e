/*
 * Checks the tooltips and the client model property the mod adds. Slot-taking gear lists its
 * enchantments indented under a coloured slot header instead of the plain lines. Enchanted books
 * show tier, description, incompatibilities, target icons and an optional destruction chance. A
 * select model property reads a book's stored enchantment id. The line helper finds a tooltip line
 * by exact text so its style can be checked.
 */
package com.evlanex.enchanting;

import static com.evlanex.enchanting.Host.enchanted;
import static com.evlanex.enchanting.Host.lines;
import static com.evlanex.enchanting.Host.withTag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.evlanex.enchanting.client.StoredEnchantmentProperty;
import com.google.gson.JsonPrimitive;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperties;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;

import org.junit.jupiter.api.Test;

class TooltipTest {
    private static Component line(ItemStack stack, String text) {
        // Fails with the whole tooltip text when no line matches exactly, so the leading spaces in
        // the expected text matter.
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream()
            .filter(c -> c.getString().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " in " + lines(stack)));
    }

    @Test
    void gearShowsItsEnchantmentSlots() {
        ItemStack sword = enchanted(Items.DIAMOND_SWORD, "minecraft:sharpness", 1, "leech", 1);
        List<String> text = lines(sword);
        // The unindented Sharpness line is gone, because the sword lists Sharpness under its slot
        // header instead.
        assertFalse(text.contains("Sharpness I"));
        // With both default slots used, the header is red; custom enchantments show aqua, vanilla
        // ones gray, and a full item shows no Empty rows.
        assertEquals(ChatFormatting.RED, line(sword, "  Enchantment Slots  [2 / 2]").getSiblings().get(0).getStyle().getColor());
        assertEquals(ChatFormatting.AQUA, line(sword, "    Leech I").getSiblings().get(0).getStyle().getColor());
        assertEquals(ChatFormatting.GRAY, line(sword, "    Sharpness I").getSiblings().get(0).getStyle().getColor());
        assertFalse(text.contains("    Empty"));

        // Raising the stored maximum to 4 turns the header dark gray and adds one Empty row per
        // free slot, here 4 - 2 = 2.
        withTag(sword, "evergrowthenchanting.max_slots", 4);
        assertEquals(ChatFormatting.DARK_GRAY, line(sword, "  Enchantment Slots  [2 / 4]").getSiblings().get(0).getStyle().getColor());
        assertEquals(2, lines(sword).stream().filter("    Empty"::equals).count());

        // A stick is not slot gear, so it keeps the plain Sharpness line and has no slot header.
        List<String> stick = lines(enchanted(Items.STICK, "minecraft:sharpness", 1));
        assertTrue(stick.contains("Sharpness I"));
        assertTrue(stick.stream().noneMatch(s -> s.contains("Enchantment Slots")));
    }

    @Test
    void booksShowTierDescriptionTargetsAndRisk() {
        ItemStack book = enchanted(Items.ENCHANTED_BOOK, "timberflow", 1);
        Component tier = line(book, "  Rare Enchantment");
        // The tier line itself, not a sibling, carries bold and gold.
        assertTrue(tier.getStyle().isBold() && tier.getStyle().getColor() == ChatFormatting.GOLD);
        line(book, "  Fells the whole tree when you chop a log.");
        line(book, "  No incompatibilities.");
        line(book, "  Applies to:");
        // The icon glyph is drawn with EnchantIcons.FONT, set on the line's first sibling.
        assertEquals(EnchantIcons.FONT, line(book, "  \uE002").getSiblings().get(0).getStyle().getFont());
        List<String> unstamped = lines(book);
        // A dashed divider sits directly above the enchantment name.
        assertEquals("  ---------------------", unstamped.get(unstamped.indexOf("Timberflow I") - 1));
        // Without a stored chance, there is no destruction section.
        assertFalse(unstamped.contains("  Destruction Chance"));

        line(withTag(book.copy(), "evergrowthenchanting.destruction_chance", 0.4f), "  Destruction Chance");
        // The stored fraction is shown as a whole percent with a band label: 0.4 is 40% High, 0.2
        // is 20% Medium and 0.1 is 10% Low; each stamp goes on a copy of book.
        line(withTag(book.copy(), "evergrowthenchanting.destruction_chance", 0.4f), "      40%  High Risk");
        line(withTag(book.copy(), "evergrowthenchanting.destruction_chance", 0.2f), "      20%  Medium Risk");
        line(withTag(book.copy(), "evergrowthenchanting.destruction_chance", 0.1f), "      10%  Low Risk");

        // A hand-built enchantment whose only target is the diamond nautilus armour item;
        // buildIconLine must give it its own glyph.
        Enchantment forNautili = new Enchantment(Component.literal("x"), Enchantment.items(new JsonPrimitive("minecraft:diamond_nautilus_armor")), 1, 1, 1);
        assertEquals("  \uE009", EnchantIcons.buildIconLine(forNautili).getString());
    }

    @Test
    void clientRegistersTheStoredEnchantmentModelProperty() {
        // The property type is found by its id in the select-property mapper and must be the TYPE
        // constant itself.
        var type = SelectItemModelProperties.ID_MAPPER.getValue(Identifier.parse("evergrowthenchanting:stored_enchantment"));
        assertSame(StoredEnchantmentProperty.TYPE, type);
        StoredEnchantmentProperty property = StoredEnchantmentProperty.TYPE.codec().decode();
        assertEquals("evergrowthenchanting:timberflow",
            property.get(enchanted(Items.ENCHANTED_BOOK, "timberflow", 1), null, null, 0, ItemDisplayContext.GUI));
        // A plain book has no stored enchantment and gives null.
        assertNull(property.get(new ItemStack(Items.BOOK), null, null, 0, ItemDisplayContext.GUI));
    }
}
