// Stand-in for Minecraft's CreativeModeTab: its own entries, then what mods add through Fabric's event.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.resources.ResourceKey;

public class CreativeModeTab {
    private final ResourceKey<CreativeModeTab> key;
    private final List<Item> entries;

    public CreativeModeTab(ResourceKey<CreativeModeTab> key, List<Item> entries) {
        this.key = key;
        this.entries = entries;
    }

    /**
     * Rebuilt on every call here, unlike Minecraft, which returns contents built beforehand.
     */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        Output output = items::add;
        entries.forEach(output::accept);
        CreativeModeTabEvents.modifyOutputEvent(key).invoker().modifyOutput(output);
        return items;
    }

    public interface Output {
        void accept(ItemStack stack);

        default void accept(Item item) {
            accept(new ItemStack(item));
        }
    }
}
