/*
 * Builds the tooltip line of item icons for an enchantment. It walks a fixed list that pairs an
 * icon glyph with one vanilla item ID, and checks whether the enchantment's supported-items set
 * holds that exact item. Each match adds a glyph drawn in the custom icon font. The list's order
 * is the left-to-right order of the icons. The result is null when nothing matches, so callers
 * must check it before adding the line.
 */
package com.evlanex.enchanting;

import java.util.List;

import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Maps enchantments to styled character icons for tooltip display.
 * The icons render from the "evergrowthenchanting:enchant_icons" font.
 */
public final class EnchantIcons {

    /** Custom font that renders the icon glyphs. */
    public static final FontDescription FONT =
        new FontDescription.Resource(Identifier.fromNamespaceAndPath(EvlanexEnchanting.MODID, "enchant_icons"));

    /** Private-use characters, each drawn as a single glyph in the icon font. */
    public static final char ICON_BOW           = '\uE000';
    /**
     * The order of these constants has no effect on display; ENTRIES alone decides which icons can
     * appear and in what order.
     */
    public static final char ICON_CROSSBOW      = '\uE001';
    public static final char ICON_AXE           = '\uE002';
    public static final char ICON_BOOTS         = '\uE003';
    public static final char ICON_CHESTPLATE    = '\uE004';
    public static final char ICON_HELMET        = '\uE005';
    public static final char ICON_HOE           = '\uE006';
    public static final char ICON_HORSE_ARMOR   = '\uE007';
    public static final char ICON_LEGGINGS      = '\uE008';
    public static final char ICON_NAUTILUS_ARMOR = '\uE009';
    public static final char ICON_PICKAXE       = '\uE00A';
    public static final char ICON_SHOVEL        = '\uE00B';
    public static final char ICON_SPEAR         = '\uE00C';
    public static final char ICON_SWORD         = '\uE00D';
    public static final char ICON_FISHING_ROD   = '\uE00E';
    public static final char ICON_MACE          = '\uE00F';
    public static final char ICON_SHEARS        = '\uE010';
    public static final char ICON_TRIDENT       = '\uE011';
    public static final char ICON_BRUSH         = '\uE012';
    public static final char ICON_SHIELD        = '\uE013';
    public static final char ICON_ELYTRA        = '\uE014';
    public static final char ICON_WOLF_ARMOR    = '\uE015';

    /**
     * Only static members, so the class is never instantiated.
     */
    private EnchantIcons() {}

    /** An icon + vanilla item trigger for data-driven icon selection. Order is the display order. */
    private record Entry(char icon, String itemPath) {}

    /**
     * There is one representative item per category, using the diamond variant where tiers exist,
     * and the match is on that exact item. An enchantment whose supported items include iron_sword
     * but not diamond_sword therefore shows no sword icon. The list has 22 entries, and they are
     * parsed again on every call.
     */
    private static final List<Entry> ENTRIES = List.of(
        new Entry(ICON_SWORD,            "minecraft:diamond_sword"),
        new Entry(ICON_AXE,              "minecraft:diamond_axe"),
        new Entry(ICON_PICKAXE,          "minecraft:diamond_pickaxe"),
        new Entry(ICON_SHOVEL,           "minecraft:diamond_shovel"),
        new Entry(ICON_HOE,              "minecraft:diamond_hoe"),
        new Entry(ICON_BOW,              "minecraft:bow"),
        new Entry(ICON_CROSSBOW,         "minecraft:crossbow"),
        new Entry(ICON_TRIDENT,          "minecraft:trident"),
        new Entry(ICON_MACE,             "minecraft:mace"),
        new Entry(ICON_SPEAR,            "minecraft:diamond_spear"),
        new Entry(ICON_FISHING_ROD,      "minecraft:fishing_rod"),
        new Entry(ICON_SHEARS,           "minecraft:shears"),
        new Entry(ICON_BRUSH,            "minecraft:brush"),
        new Entry(ICON_HELMET,           "minecraft:diamond_helmet"),
        new Entry(ICON_CHESTPLATE,       "minecraft:diamond_chestplate"),
        new Entry(ICON_LEGGINGS,         "minecraft:diamond_leggings"),
        new Entry(ICON_BOOTS,            "minecraft:diamond_boots"),
        new Entry(ICON_HORSE_ARMOR,      "minecraft:diamond_horse_armor"),
        new Entry(ICON_NAUTILUS_ARMOR,   "minecraft:diamond_nautilus_armor"),
        new Entry(ICON_SHIELD,           "minecraft:shield"),
        new Entry(ICON_ELYTRA,           "minecraft:elytra"),
        new Entry(ICON_WOLF_ARMOR,       "minecraft:wolf_armor")
    );

    /** Indented icon line for an enchantment, or null if none of the listed items is supported.
     *  Built from the enchantment's {@code supported_items} data, so custom enchantments that
     *  target the same items as vanilla ones display the right icons with no manual config. */
    public static Component buildIconLine(Enchantment enchantment) {
        // The set can be a tag or a direct list. It is streamed once per entry, and anyMatch stops
        // at the first holder that matches.
        HolderSet<Item> supported = enchantment.getSupportedItems();
        // The line stays null until the first match, so an enchantment with no match returns null
        // rather than an empty component.
        MutableComponent line = null;

        for (Entry entry : ENTRIES) {
            // A malformed path returns null from tryParse, and that entry is skipped instead of
            // throwing.
            var id = Identifier.tryParse(entry.itemPath());
            if (id == null) continue;
            var key = ResourceKey.create(Registries.ITEM, id);
            boolean matches = supported.stream().anyMatch(h -> h.is(key));
            if (!matches) continue;

            // The first match opens the line with a two-space indent, and each later match adds a
            // single space first. For sword and axe support the text is two spaces, the sword
            // glyph, one space, then the axe glyph.
            if (line == null) {
                line = Component.literal("  ");
            } else {
                line.append(Component.literal(" "));
            }
            // Only the glyph literal gets FONT, so the indent and separator spaces render in the
            // default font.
            line.append(Component.literal(String.valueOf(entry.icon()))
                .withStyle(s -> s.withFont(FONT)));
        }

        return line;
    }
}
