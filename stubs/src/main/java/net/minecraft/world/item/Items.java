// Stand-in for Minecraft's Items: the items the mod names, a few a test needs, and one item for each stand-in block.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item.Properties().stacksTo(1));
    public static final Item STICK = register("stick", new Item.Properties());
    public static final Item BOOK = register("book", new Item.Properties());
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item.Properties());
    public static final Item EMERALD = register("emerald", new Item.Properties());
    public static final Item KELP = register("kelp", new Item.Properties());
    public static final Item SEA_PICKLE = register("sea_pickle", new Item.Properties());
    public static final Item PRISMARINE_SHARD = register("prismarine_shard", new Item.Properties());
    public static final Item PRISMARINE_CRYSTALS = register("prismarine_crystals", new Item.Properties());
    public static final Item NAUTILUS_SHELL = register("nautilus_shell", new Item.Properties());
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea", new Item.Properties());
    public static final Item QUARTZ = register("quartz", new Item.Properties());
    public static final Item GOLD_NUGGET = register("gold_nugget", new Item.Properties());
    public static final Item NETHER_WART = register("nether_wart", new Item.Properties());
    public static final Item COAL = register("coal", new Item.Properties());
    public static final Item FIRE_CHARGE = register("fire_charge", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item COPPER_INGOT = register("copper_ingot", new Item.Properties());
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", new Item.Properties());
    public static final Item RAW_IRON = register("raw_iron", new Item.Properties());
    public static final Item RAW_GOLD = register("raw_gold", new Item.Properties());
    public static final Item RAW_COPPER = register("raw_copper", new Item.Properties());
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item REDSTONE = register("redstone", new Item.Properties());
    public static final Item ZOMBIE_HEAD = register("zombie_head", new Item.Properties());
    public static final Item SKELETON_SKULL = register("skeleton_skull", new Item.Properties());
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull", new Item.Properties());
    public static final Item CREEPER_HEAD = register("creeper_head", new Item.Properties());
    public static final Item PIGLIN_HEAD = register("piglin_head", new Item.Properties());
    public static final Item IRON_NUGGET = register("iron_nugget", new Item.Properties());
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item.Properties());
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item.Properties());
    /**
     * A plain item here, unlike Minecraft, where sand is a block item that places its block.
     */
    public static final Item SAND = register("sand", new Item.Properties());
    public static final Item BONE = register("bone", new Item.Properties());
    public static final Item ARROW = register("arrow", new Item.Properties());
    public static final Item SOUL_SAND = register("soul_sand", new Item.Properties());
    public static final Item PHANTOM_MEMBRANE = register("phantom_membrane", new Item.Properties());
    public static final Item STRING = register("string", new Item.Properties());
    public static final Item NETHER_STAR = register("nether_star", new Item.Properties());
    public static final Item WHEAT = register("wheat", new Item.Properties());
    public static final Item BREAD = register("bread", new Item.Properties());
    public static final Item COD = register("cod", new Item.Properties());
    public static final Item COBBLESTONE = register("cobblestone", new Item.Properties());
    /**
     * The weapon and tool components hold just true here, where Minecraft holds records with their
     * settings.
     */
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().durability(1561).component(DataComponents.WEAPON, true));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item.Properties().durability(1561).component(DataComponents.TOOL, true));
    public static final Item DIAMOND_AXE = register("diamond_axe", new Item.Properties().durability(1561).component(DataComponents.TOOL, true));
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", new Item.Properties().durability(1561).component(DataComponents.TOOL, true));
    public static final Item DIAMOND_HOE = register("diamond_hoe", new Item.Properties().durability(1561).component(DataComponents.TOOL, true));
    /**
     * Armor here carries only wear and a slot, with no armor attribute modifiers, unlike
     * Minecraft.
     */
    public static final Item DIAMOND_HELMET = register("diamond_helmet", new Item.Properties().durability(363).component(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.HEAD)));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new Item.Properties().durability(528).component(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.CHEST)));
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", new Item.Properties().durability(495).component(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.LEGS)));
    public static final Item DIAMOND_BOOTS = register("diamond_boots", new Item.Properties().durability(429).component(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.FEET)));
    public static final Item ELYTRA = register("elytra", new Item.Properties().durability(432).component(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.CHEST)));
    public static final Item DIAMOND_NAUTILUS_ARMOR = register("diamond_nautilus_armor", new Item.Properties().stacksTo(1).component(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.BODY)));
    /**
     * From here down these are plain items with only wear and none of Minecraft's use behaviour:
     * the rod casts no hook and the bow shoots nothing.
     */
    public static final Item SHIELD = register("shield", new Item.Properties().durability(336));
    public static final Item BOW = register("bow", new Item.Properties().durability(384));
    public static final Item CROSSBOW = register("crossbow", new Item.Properties().durability(465));
    public static final Item TRIDENT = register("trident", new Item.Properties().durability(250));
    public static final Item FISHING_ROD = register("fishing_rod", new Item.Properties().durability(64));

    static {
        // Each block without an item gets a plain item here, where Minecraft registers block items
        // that place the block.
        for (Block block : Blocks.ALL) {
            if (block != Blocks.AIR && BuiltInRegistries.ITEM.get(block.id()) == null) register(block.id().getPath(), new Item.Properties());
        }
    }

    public static Item byId(String id) {
        return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(id));
    }

    private static Item register(String id, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(id));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
    }
}
