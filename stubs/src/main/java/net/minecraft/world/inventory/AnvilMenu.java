// Stand-in for Minecraft's AnvilMenu: an enchanted book's stored enchantments go onto a copy of the input.
package net.minecraft.world.inventory;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class AnvilMenu extends AbstractContainerMenu {
    private final Container inputSlots = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            slotsChanged(this);
        }
    };
    private final Container resultSlots = new SimpleContainer(1);
    private final DataSlot cost = DataSlot.standalone();

    public AnvilMenu() {
        addSlot(new Slot(inputSlots, 0));
        addSlot(new Slot(inputSlots, 1));
        addSlot(new Slot(resultSlots, 0));
    }

    public int getCost() { return cost.get(); }

    @Override
    public void slotsChanged(Container container) {
        if (container == inputSlots) createResult();
    }

    public void createResult() {
        ItemStack input = inputSlots.getItem(0);
        ItemEnchantments added = inputSlots.getItem(1).is(Items.ENCHANTED_BOOK)
            ? inputSlots.getItem(1).getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY) : ItemEnchantments.EMPTY;
        ItemStack result = ItemStack.EMPTY;
        int price = 0;
        if (!input.isEmpty() && !added.isEmpty()) {
            result = input.copy();
            DataComponentType<ItemEnchantments> type = input.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
            ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(result.getOrDefault(type, ItemEnchantments.EMPTY));
            boolean applied = false;
            for (var entry : added.entrySet()) {
                Holder<Enchantment> enchantment = entry.getKey();
                // Unlike Minecraft, nothing is checked against enchantments already on the input,
                // so incompatible ones are still added.
                if (type == DataComponents.ENCHANTMENTS && !enchantment.value().canEnchant(input)) continue;
                int current = enchantments.getLevel(enchantment);
                int level = Math.min(current == entry.getValue() ? current + 1 : Math.max(current, entry.getValue()), enchantment.value().getMaxLevel());
                enchantments.set(enchantment, level);
                price += enchantment.value().getAnvilCost() * level;
                applied = true;
            }
            result.set(type, enchantments.toImmutable());
            if (!applied) result = ItemStack.EMPTY;
        }
        cost.set(price);
        // The 40 limit holds for creative players too, unlike Minecraft, which lets them take any
        // cost.
        if (cost.get() >= 40) result = ItemStack.EMPTY;
        resultSlots.setItem(0, result);
        broadcastChanges();
    }

    /** Taking the result: the player pays the cost in levels and both inputs are used up. */
    public void onTake(Player player, ItemStack stack) {
        // Levels are taken even from a creative player here, unlike Minecraft.
        player.giveExperienceLevels(-cost.get());
        inputSlots.setItem(0, ItemStack.EMPTY);
        inputSlots.setItem(1, ItemStack.EMPTY);
        cost.set(0);
    }
}
