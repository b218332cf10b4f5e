/*
 * Tests the mining enchantments in a Host world. Each test places blocks, gives the player an
 * enchanted main-hand tool and breaks one block, then checks block states, ground drops, tool
 * wear, inventory or action-bar text. All helpers share the one Host and player made for each test
 * instance. fill and count walk an inclusive box of positions. breakWith equips the tool, then
 * breaks. collect reads and removes every item entity, so each later check starts from empty
 * ground. Area breakers are checked straight after the break, while drop changers are checked
 * after one host.tick.
 */
package com.evlanex.enchanting;

import static com.evlanex.enchanting.Host.enchanted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class MiningTest {
    /**
     * A 1000-block cube centred on the origin that holds every position these tests build at; used
     * to query all dropped items and orbs.
     */
    private static final AABB EVERYWHERE = new AABB(-500, -500, -500, 500, 500, 500);
    private final Host host = new Host();
    private final ServerPlayer player = host.player;

    /**
     * Both corners are inclusive, so fill(b, 0, 1, 0, 0, 5, 0) sets five blocks.
     */
    private void fill(Block block, int x1, int y1, int z1, int x2, int y2, int z2) {
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2))) host.level.setBlockAndUpdate(p, block.defaultBlockState());
    }

    /**
     * Uses the same inclusive box as fill; a one-position box returns 0 or 1, as the obsidian and
     * copper checks use.
     */
    private int count(Block block, int x1, int y1, int z1, int x2, int y2, int z2) {
        int n = 0;
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2))) if (host.level.getBlockState(p).is(block)) n++;
        return n;
    }

    /** How many of the item lie on the ground; then the ground is cleared. */
    private int collect(Item item) {
        // Every item entity is read before any is discarded. The sum covers only the given item,
        // but all other items are cleared too, and it adds stack counts rather than counting
        // entities.
        List<ItemEntity> drops = host.level.getEntitiesOfClass(ItemEntity.class, EVERYWHERE);
        drops.forEach(ItemEntity::discard);
        return drops.stream().filter(e -> e.getItem().is(item)).mapToInt(e -> e.getItem().getCount()).sum();
    }

    /**
     * Replaces the main-hand item on each call, so a test that wants to read wear afterwards must
     * keep its own reference, as areaBreakers does with axe.
     */
    private void breakWith(ItemStack tool, int x, int y, int z) {
        player.setItemSlot(EquipmentSlot.MAINHAND, tool);
        player.breakBlock(new BlockPos(x, y, z));
    }

    @Test
    void areaBreakers() {
        fill(Blocks.OAK_LOG, 0, 1, 0, 0, 5, 0);
        fill(Blocks.OAK_LEAVES, -1, 5, 0, 1, 6, 0);
        // The leaf fill overwrote the top of the trunk, so that log is set again, giving five logs
        // from y=1 to y=5.
        fill(Blocks.OAK_LOG, 0, 5, 0, 0, 5, 0);
        ItemStack axe = enchanted(Items.DIAMOND_AXE, "timberflow", 1);
        breakWith(axe, 0, 1, 0);
        // Felling must leave no log and no leaf anywhere in the 3x8x3 box around the trunk.
        assertEquals(0, count(Blocks.OAK_LOG, -1, 0, -1, 1, 7, 1) + count(Blocks.OAK_LEAVES, -1, 0, -1, 1, 7, 1));
        // Only the five logs come back as logs; any leaf drops are cleared by collect without
        // being counted.
        assertEquals(5, collect(Items.byId("oak_log")));
        // One point of wear for the struck log plus one for each of the four extra logs felled.
        assertEquals(1 + 4, axe.getDamageValue());
        fill(Blocks.OAK_LOG, 10, 1, 0, 10, 5, 0);
        // While sneaking, the fell does not spread, so only the log at y=1 goes and four remain.
        player.setShiftKeyDown(true);
        breakWith(enchanted(Items.DIAMOND_AXE, "timberflow", 1), 10, 1, 0);
        player.setShiftKeyDown(false);
        assertEquals(4, count(Blocks.OAK_LOG, 10, 1, 0, 10, 5, 0));

        // Facing north: the 3x3 across x and y; obsidian is over twice stone's hardness.
        fill(Blocks.STONE, 20, 0, -3, 24, 4, 3);
        host.level.setBlockAndUpdate(new BlockPos(23, 2, 0), Blocks.OBSIDIAN.defaultBlockState());
        // Yaw 180 faces north, so the 3x3 around (22,2,0) spans x 21..23 and y 1..3 in the plane
        // z=0.
        player.setYRot(180);
        breakWith(enchanted(Items.DIAMOND_PICKAXE, "excavator", 1), 22, 2, 0);
        assertEquals(0, count(Blocks.STONE, 21, 1, 0, 23, 3, 0));
        assertEquals(1, count(Blocks.OBSIDIAN, 23, 2, 0, 23, 2, 0));
        // The layer behind, at z=-1, keeps all nine, so the area is one block deep, and the
        // obsidian inside it survives.
        assertEquals(9, count(Blocks.STONE, 21, 1, -1, 23, 3, -1));
        // Looking straight down at level 2: the floor layer and the one below it.
        fill(Blocks.STONE, 30, 0, -3, 34, 4, 3);
        // Pitch 90 looks straight down. Breaking (32,3,0) at level 2 must clear x 31..33, z -1..1
        // at both y=3 and y=2 (eighteen blocks), while y=1 keeps its nine.
        player.setXRot(90);
        breakWith(enchanted(Items.DIAMOND_PICKAXE, "excavator", 2), 32, 3, 0);
        // Pitch is reset so the explosive break below is not aimed downward.
        player.setXRot(0);
        assertEquals(0, count(Blocks.STONE, 31, 2, -1, 33, 3, 1));
        assertEquals(9, count(Blocks.STONE, 31, 1, -1, 33, 1, 1));

        fill(Blocks.STONE, 80, 0, -3, 86, 6, 3);
        host.level.setBlockAndUpdate(new BlockPos(84, 3, 0), Blocks.OBSIDIAN.defaultBlockState());
        breakWith(enchanted(Items.DIAMOND_PICKAXE, "explosive", 1), 83, 3, 0);
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(80, 0, -3), new BlockPos(86, 6, 3))) {
            int dx = p.getX() - 83, dy = p.getY() - 3, dz = p.getZ();
            // A sphere of radius 2.5 around (83,3,0), compared as squared distance 6.25. For
            // example, (85,4,1) gives 4+1+1=6 and must be air, while (85,4,2) gives 9 and must
            // stay. The obsidian at distance 1 must survive.
            boolean inside = dx * dx + dy * dy + dz * dz <= 6.25 && !p.equals(new BlockPos(84, 3, 0));
            // The position string labels a failing assertion with the block that went wrong.
            assertEquals(inside, host.level.getBlockState(p).isAir(), p.toString());
        }

        // Vein Miner takes 16 of a 20-ore line (not the copper touching it); it starts afresh on the next break.
        fill(Blocks.IRON_ORE, 50, 0, 0, 69, 0, 0);
        fill(Blocks.COPPER_ORE, 50, 1, 0, 50, 1, 0);
        breakWith(enchanted(Items.DIAMOND_PICKAXE, "vein_miner", 1), 50, 0, 0);
        // Twenty ores lie at x 50..69. Taking 16 from the x=50 end leaves x 66..69, which is four.
        assertEquals(4, count(Blocks.IRON_ORE, 50, 0, 0, 69, 0, 0));
        assertEquals(1, count(Blocks.COPPER_ORE, 50, 1, 0, 50, 1, 0));
        // A new break starts a new vein with its own limit of 16, enough for the four left.
        breakWith(enchanted(Items.DIAMOND_PICKAXE, "vein_miner", 1), 66, 0, 0);
        assertEquals(0, count(Blocks.IRON_ORE, 50, 0, 0, 69, 0, 0));
    }

    @Test
    void explosiveBlastSparesThePlayerAndTheDrop() {
        fill(Blocks.STONE, 2, 0, 0, 2, 0, 0);
        // A lone stone beside the player: full health and exactly one cobblestone show that the
        // blast neither hurts the holder nor destroys the block's own drop.
        breakWith(enchanted(Items.DIAMOND_PICKAXE, "explosive", 1), 2, 0, 0);
        assertEquals(20f, player.getHealth());
        assertEquals(1, collect(Items.COBBLESTONE));
    }

    @Test
    void deferredDropChangers() {
        fill(Blocks.IRON_ORE, 0, 0, 0, 0, 0, 0);
        breakWith(enchanted(Items.DIAMOND_PICKAXE, "auto_smelt", 1), 0, 0, 0);
        // The test ticks once before collecting, since these drop changers are expected to have
        // acted by the tick after the break.
        host.tick(1);
        assertEquals(1, collect(Items.IRON_INGOT));
        fill(Blocks.IRON_ORE, 5, 0, 0, 5, 0, 0);
        // With Silk Touch added, the drop is expected as raw iron rather than an ingot.
        breakWith(enchanted(Items.DIAMOND_PICKAXE, "auto_smelt", 1, "minecraft:silk_touch", 1), 5, 0, 0);
        host.tick(1);
        assertEquals(1, collect(Items.RAW_IRON));

        fill(Blocks.STONE, 10, 0, 0, 10, 0, 0);
        breakWith(enchanted(Items.DIAMOND_PICKAXE, "telepathy", 1), 10, 0, 0);
        host.tick(1);
        assertEquals(1, player.getInventory().countItem(Items.COBBLESTONE));
        // Telepathy puts the cobblestone in the inventory and leaves none on the ground.
        assertEquals(0, collect(Items.COBBLESTONE));

        fill(Blocks.STONE, 20, 0, 0, 20, 0, 0);
        breakWith(enchanted(Items.DIAMOND_PICKAXE, "siphon", 1), 20, 0, 0);
        host.tick(1);
        // get(0) takes the first item entity found; a negative x velocity means the drop is moving
        // toward smaller x.
        assertTrue(host.level.getEntitiesOfClass(ItemEntity.class, EVERYWHERE).get(0).getDeltaMovement().x < 0);
    }

    /**
     * Every call reuses position (0,0,0) and seeds the level random before the break, so the
     * enchantment's roll repeats; it then ticks once and returns the item count, which also clears
     * the ground for the next call.
     */
    private int bonus(String enchantment, int level, Block block, long seed, Item item) {
        fill(block, 0, 0, 0, 0, 0, 0);
        host.level.getRandom().setSeed(seed);
        breakWith(enchanted(Items.DIAMOND_PICKAXE, enchantment, level), 0, 0, 0);
        host.tick(1);
        return collect(item);
    }

    @Test
    void bonusDrops() {
        // Seed 0 rolls 0.731 first; seed 4096 rolls 0.098, then 0.875.
        assertEquals(1 + 2, bonus("nether_miner", 2, Blocks.NETHER_QUARTZ_ORE, 0, Items.QUARTZ));
        // Nether Miner gives two extra quartz at seed 0 and four at seed 3, on top of the one base
        // drop, so the bonus size depends on the roll.
        assertEquals(1 + 4, bonus("nether_miner", 2, Blocks.NETHER_QUARTZ_ORE, 3, Items.QUARTZ));
        assertEquals(1, bonus("soul_harvester", 1, Blocks.SOUL_SAND, 4096, Items.NETHER_WART));
        assertEquals(0, bonus("soul_harvester", 1, Blocks.SOUL_SAND, 0, Items.NETHER_WART));
        assertEquals(1, bonus("archaeologist", 3, Blocks.GRAVEL, 4096, Items.DIAMOND));
        assertEquals(1, bonus("smelters_luck", 1, Blocks.IRON_ORE, 4096, Items.IRON_INGOT));
        assertEquals(0, bonus("smelters_luck", 1, Blocks.IRON_ORE, 0, Items.IRON_INGOT));
        assertEquals(2, bonus("yielding", 1, Blocks.WHEAT, 4096, Items.WHEAT));
        // Each pair shows the bonus appearing with seed 4096 and not with seed 0; Yielding's bonus
        // doubles the single wheat.
        assertEquals(1, bonus("yielding", 1, Blocks.WHEAT, 0, Items.WHEAT));

        // Five Orb Harvester breaks, called only for the break and the clearing: the action bar
        // counts 1 to 4 of 5, and the fifth break bursts one orb worth 20.
        for (int i = 1; i <= 5; i++) bonus("orb_harvester", 1, Blocks.IRON_ORE, 0, Items.RAW_IRON);
        assertEquals(List.of("Orb Harvester  1 / 5", "Orb Harvester  2 / 5", "Orb Harvester  3 / 5", "Orb Harvester  4 / 5",
            "Orb Harvester — XP burst!"), Host.actionBar(player));
        assertEquals(20, host.level.getEntitiesOfClass(ExperienceOrb.class, EVERYWHERE).get(0).getValue());

        player.setItemSlot(EquipmentSlot.HEAD, enchanted(Items.DIAMOND_HELMET, "lucky_orb", 1));
        // Lucky Orb needs the 20-tick refresh before it counts. The first Siphon break then yields
        // at least two raw iron, and the next yields one, so the boost covers only one break.
        host.tick(20);
        assertTrue(bonus("siphon", 1, Blocks.IRON_ORE, 0, Items.RAW_IRON) >= 2);
        assertEquals(1, bonus("siphon", 1, Blocks.IRON_ORE, 0, Items.RAW_IRON));
    }
}
