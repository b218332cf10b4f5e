// Stand-in for Minecraft's Blocks: the blocks the mod names and a few a world needs, with vanilla's hardness and drops.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;

public final class Blocks {
    public static final List<Block> ALL = new ArrayList<>();

    public static final Block AIR = block("air", 0f, null, false);
    public static final Block STONE = block("stone", 1.5f, "cobblestone", true);
    public static final Block DIRT = block("dirt", 0.5f, "dirt", true);
    public static final Block COARSE_DIRT = block("coarse_dirt", 0.5f, "coarse_dirt", true);
    public static final Block ROOTED_DIRT = block("rooted_dirt", 0.5f, "rooted_dirt", true);
    public static final Block GRAVEL = block("gravel", 0.6f, "gravel", true);
    public static final Block SAND = block("sand", 0.5f, "sand", true);
    public static final Block RED_SAND = block("red_sand", 0.5f, "red_sand", true);
    public static final Block OBSIDIAN = block("obsidian", 50f, "obsidian", true);
    public static final Block OAK_LOG = block("oak_log", 2f, "oak_log", true, BlockTags.LOGS);
    /**
     * Leaves drop nothing here, while Minecraft's loot table can give saplings and sticks.
     */
    public static final Block OAK_LEAVES = block("oak_leaves", 0.2f, null, true, BlockTags.LEAVES);
    /**
     * One state that always drops wheat; Minecraft gives only seeds until the crop is grown.
     */
    public static final Block WHEAT = block("wheat", 0f, "wheat", false, BlockTags.CROPS);
    public static final Block BOOKSHELF = block("bookshelf", 1.5f, "book", true);
    public static final Block COAL_ORE = block("coal_ore", 3f, "coal", true);
    public static final Block DEEPSLATE_COAL_ORE = block("deepslate_coal_ore", 4.5f, "coal", true);
    public static final Block IRON_ORE = block("iron_ore", 3f, "raw_iron", true);
    public static final Block DEEPSLATE_IRON_ORE = block("deepslate_iron_ore", 4.5f, "raw_iron", true);
    public static final Block GOLD_ORE = block("gold_ore", 3f, "raw_gold", true);
    public static final Block DEEPSLATE_GOLD_ORE = block("deepslate_gold_ore", 4.5f, "raw_gold", true);
    public static final Block COPPER_ORE = block("copper_ore", 3f, "raw_copper", true);
    public static final Block DEEPSLATE_COPPER_ORE = block("deepslate_copper_ore", 4.5f, "raw_copper", true);
    public static final Block DIAMOND_ORE = block("diamond_ore", 3f, "diamond", true);
    public static final Block DEEPSLATE_DIAMOND_ORE = block("deepslate_diamond_ore", 4.5f, "diamond", true);
    public static final Block EMERALD_ORE = block("emerald_ore", 3f, "emerald", true);
    public static final Block DEEPSLATE_EMERALD_ORE = block("deepslate_emerald_ore", 4.5f, "emerald", true);
    /**
     * Each block drops exactly one of its drop item here; Minecraft drops several lapis, redstone,
     * raw copper and nether gold nuggets.
     */
    public static final Block LAPIS_ORE = block("lapis_ore", 3f, "lapis_lazuli", true);
    public static final Block DEEPSLATE_LAPIS_ORE = block("deepslate_lapis_ore", 4.5f, "lapis_lazuli", true);
    public static final Block REDSTONE_ORE = block("redstone_ore", 3f, "redstone", true);
    public static final Block DEEPSLATE_REDSTONE_ORE = block("deepslate_redstone_ore", 4.5f, "redstone", true);
    public static final Block NETHER_QUARTZ_ORE = block("nether_quartz_ore", 3f, "quartz", true);
    public static final Block NETHER_GOLD_ORE = block("nether_gold_ore", 3f, "gold_nugget", true);
    public static final Block ANCIENT_DEBRIS = block("ancient_debris", 30f, "ancient_debris", true);
    /**
     * Always drops itself here; Minecraft sometimes gives gold nuggets instead.
     */
    public static final Block GILDED_BLACKSTONE = block("gilded_blackstone", 1.5f, "gilded_blackstone", true);
    public static final Block SOUL_SAND = block("soul_sand", 0.5f, "soul_sand", true);
    public static final Block SOUL_SOIL = block("soul_soil", 0.5f, "soul_soil", true);
    public static final Block NETHER_WART_BLOCK = block("nether_wart_block", 1f, "nether_wart_block", true);
    public static final Block NETHERRACK = block("netherrack", 0.4f, "netherrack", true);
    public static final Block CRIMSON_NYLIUM = block("crimson_nylium", 0.4f, "netherrack", true);
    public static final Block WARPED_NYLIUM = block("warped_nylium", 0.4f, "netherrack", true);

    @SafeVarargs
    private static Block block(String id, float hardness, String drop, boolean solid, TagKey<Block>... tags) {
        Block block = new Block(Identifier.withDefaultNamespace(id), hardness, drop, solid, List.of(tags));
        ALL.add(block);
        return block;
    }
}
