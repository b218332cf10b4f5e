// Stand-in for Fabric API's LootTableEvents: MODIFY fires for each loot table the stand-in server loads.
package net.fabricmc.fabric.api.loot.v3;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class LootTableEvents {
    public static final Event<Modify> MODIFY = new Event<>(all -> (key, builder, source, registries) ->
        all.forEach(l -> l.modifyLootTable(key, builder, source, registries)));

    public enum LootTableSource { VANILLA }

    public interface Modify {
        void modifyLootTable(ResourceKey<LootTable> key, LootTable.Builder tableBuilder, LootTableSource source, RegistryAccess registries);
    }
}
