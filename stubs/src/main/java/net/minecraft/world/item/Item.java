// Stand-in for Minecraft's Item: an id, a max stack size and default data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.component.TooltipDisplay;

public class Item {
    private final ResourceKey<Item> key;
    private final int maxStackSize;
    final Map<DataComponentType<?>, Object> components;

    public Item(Properties properties) {
        this.key = properties.id;
        this.maxStackSize = properties.maxStackSize;
        this.components = properties.components;
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    public Component getName(ItemStack stack) {
        return Component.translatable("item." + key.identifier().getNamespace() + "." + key.identifier().getPath());
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        return key.identifier().toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        private ResourceKey<Item> id;
        /**
         * Kept as a field here, not as a max stack size component as in Minecraft, so stacks carry
         * no such component.
         */
        private int maxStackSize = 64;
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties stacksTo(int max) { this.maxStackSize = max; return this; }
        /**
         * Unlike Minecraft, no zero damage component is set; stacks read missing damage as zero.
         */
        public Properties durability(int max) { return stacksTo(1).component(DataComponents.MAX_DAMAGE, max); }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
