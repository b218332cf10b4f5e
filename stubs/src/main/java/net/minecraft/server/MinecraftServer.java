// Stand-in for Minecraft's MinecraftServer: one level, players, registries, recipes, loot tables, queued tasks and the tick.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public class MinecraftServer {
    /**
     * Only these seven tables exist, each built below as two rolls of bread or iron ingot, whereas
     * the game loads its loot tables from data.
     */
    private static final String[] LOOT_TABLES = {"chests/simple_dungeon", "chests/stronghold_corridor", "chests/stronghold_library",
        "chests/ancient_city", "chests/end_city_treasure", "chests/woodland_mansion", "chests/village/village_weaponsmith"};
    /**
     * Static, so every server made in one run shares the registries the first one built, whereas
     * the game gives each server its own.
     */
    private static RegistryAccess registries;

    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Map<Identifier, LootTable> lootTables = new HashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;

    public MinecraftServer() {
        registryAccess();
        for (String path : LOOT_TABLES) {
            Identifier id = Identifier.withDefaultNamespace(path);
            LootTable.Builder builder = LootTable.lootTable().withPool(LootPool.lootPool()
                .setRolls(ConstantValue.exactly(2f)).add(LootItem.lootTableItem(Items.BREAD)).add(LootItem.lootTableItem(Items.IRON_INGOT)));
            LootTableEvents.MODIFY.invoker().modifyLootTable(ResourceKey.create(Registries.LOOT_TABLE, id), builder,
                LootTableEvents.LootTableSource.VANILLA, registries);
            lootTables.put(id, builder.build());
        }
    }

    /** The registries, built once for the run: items, and enchantments from vanilla's table and every mod's data. */
    public synchronized RegistryAccess registryAccess() {
        if (registries == null) {
            registries = new RegistryAccess().with(Registries.ITEM, BuiltInRegistries.ITEM)
                .with(Registries.ENCHANTMENT, Enchantments.createRegistry());
        }
        return registries;
    }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public LootTable getLootTable(Identifier id) { return lootTables.get(id); }
    public int getTickCount() { return tickCount; }

    /** Queues a task for the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One tick: the tasks queued before it run, entities tick, the count rises and END_SERVER_TICK fires. */
    public void tickServer() {
        for (int queued = tasks.size(); queued > 0; queued--) tasks.poll().run();
        overworld.getAllEntities().forEach(Entity::tick);
        tickCount++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
