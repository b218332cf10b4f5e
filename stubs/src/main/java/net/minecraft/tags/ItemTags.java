// Stand-in for Minecraft's item tags: the tags that enchantment data names, as fixed lists of the stand-in's items.
package net.minecraft.tags;

import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.Identifier;

public final class ItemTags {
    /**
     * Tags list only diamond tools and armour plus a few other items, whereas the game's tags also
     * hold the other tiers; enchantable/mace and enchantable/lunge list no items here.
     */
    private static final String TAGS = """
        swords diamond_sword
        axes diamond_axe
        pickaxes diamond_pickaxe
        shovels diamond_shovel
        hoes diamond_hoe
        enchantable/sword diamond_sword
        enchantable/sharp_weapon diamond_sword diamond_axe
        enchantable/weapon diamond_sword diamond_axe
        enchantable/fire_aspect diamond_sword diamond_axe
        enchantable/mining diamond_pickaxe diamond_shovel diamond_axe diamond_hoe
        enchantable/mining_loot diamond_pickaxe diamond_shovel diamond_axe diamond_hoe
        enchantable/head_armor diamond_helmet
        enchantable/chest_armor diamond_chestplate
        enchantable/leg_armor diamond_leggings
        enchantable/foot_armor diamond_boots
        enchantable/armor diamond_helmet diamond_chestplate diamond_leggings diamond_boots
        enchantable/equippable diamond_helmet diamond_chestplate diamond_leggings diamond_boots
        enchantable/vanishing diamond_helmet diamond_chestplate diamond_leggings diamond_boots diamond_sword diamond_pickaxe diamond_axe diamond_shovel diamond_hoe bow crossbow trident fishing_rod shield
        enchantable/durability diamond_helmet diamond_chestplate diamond_leggings diamond_boots diamond_sword diamond_pickaxe diamond_axe diamond_shovel diamond_hoe bow crossbow trident fishing_rod shield
        enchantable/bow bow
        enchantable/crossbow crossbow
        enchantable/trident trident
        enchantable/fishing fishing_rod
        enchantable/mace
        enchantable/lunge""";

    /** The item ids of a minecraft tag; none for a tag the stand-in does not list. */
    public static List<String> members(Identifier tag) {
        for (String line : TAGS.split("\n")) {
            String[] ids = line.trim().split(" ");
            if (tag.getNamespace().equals("minecraft") && ids[0].equals(tag.getPath())) {
                return Arrays.stream(ids).skip(1).map(id -> "minecraft:" + id).toList();
            }
        }
        return List.of();
    }
}
