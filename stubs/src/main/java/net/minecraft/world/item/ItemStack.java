// Stand-in for Minecraft's ItemStack: an item, a count and data components; also gathers the hover tooltip.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.TooltipProvider;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        this.components = item == null ? new HashMap<>() : new HashMap<>(item.components);
    }

    public boolean isEmpty() { return item == null || count <= 0; }
    /**
     * Gives null for an empty stack, unlike Minecraft, which gives air.
     */
    public Item getItem() { return isEmpty() ? null : item; }
    public boolean is(Item other) { return !isEmpty() && item == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }
    public int getMaxStackSize() { return isEmpty() ? 64 : item.getDefaultMaxStackSize(); }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) { T v = get(type); return v != null ? v : fallback; }
    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }
    public void remove(DataComponentType<?> type) { components.remove(type); }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    public int getDamageValue() { return getOrDefault(DataComponents.DAMAGE, 0); }

    /** Adds wear; a stack whose wear reaches its max damage breaks and empties. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        Integer max = get(DataComponents.MAX_DAMAGE);
        if (max == null || isEmpty()) return;
        // Unlike Minecraft, Unbreaking and a creative holder are ignored here, so all wear
        // applies.
        int damage = getDamageValue() + amount;
        if (damage >= max) shrink(1);
        else set(DataComponents.DAMAGE, damage);
    }

    public Component getHoverName() {
        // Ignores a custom name, unlike Minecraft, which shows it first.
        return item.getName(this);
    }

    /** The lines a client shows on hover: name, the item's own text, then stored and applied enchantments. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // Far fewer lines than Minecraft, which also shows lore, attribute modifiers and other
        // data.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        item.appendHoverText(this, context, TooltipDisplay.DEFAULT, lines::add, flag);
        addToTooltip(DataComponents.STORED_ENCHANTMENTS, context, TooltipDisplay.DEFAULT, lines::add, flag);
        addToTooltip(DataComponents.ENCHANTMENTS, context, TooltipDisplay.DEFAULT, lines::add, flag);
        return lines;
    }

    private <T extends TooltipProvider> void addToTooltip(DataComponentType<T> type, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> consumer, TooltipFlag flag) {
        T value = get(type);
        if (value != null) value.addToTooltip(context, consumer, flag);
    }
}
