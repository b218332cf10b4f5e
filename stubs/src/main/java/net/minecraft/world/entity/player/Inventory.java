// Stand-in for Minecraft's player Inventory: 36 slots; add merges into like stacks, then fills empty slots.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final Player player;
    private final ItemStack[] items = new ItemStack[36];

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    /** Moves as much of the stack in as fits, shrinking it; true when all of it went in. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            ItemStack slot = items[i];
            if (slot.isEmpty()) {
                // Takes the whole stack even past its max size; Minecraft caps it and fills like
                // stacks first.
                items[i] = stack.copy();
                stack.setCount(0);
            } else if (slot.getItem() == stack.getItem() && Objects.equals(slot.get(DataComponents.CUSTOM_DATA), stack.get(DataComponents.CUSTOM_DATA))
                    && !slot.has(DataComponents.STORED_ENCHANTMENTS) && !stack.has(DataComponents.STORED_ENCHANTMENTS)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    /** Adds the stack; what does not fit drops at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack)) player.level().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack));
    }

    public int countItem(Item item) {
        return Arrays.stream(items).filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }
}
