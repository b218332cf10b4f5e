// Stand-in for Minecraft's EnchantmentHelper: puts rolled enchantments on a stack (a book becomes an enchanted book).
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    public static ItemStack enchantItem(ItemStack stack, List<EnchantmentInstance> enchantments) {
        // A book becomes a fresh enchanted book without the book's other components, which
        // Minecraft copies over.
        ItemStack result = stack.is(Items.BOOK) ? new ItemStack(Items.ENCHANTED_BOOK) : stack;
        DataComponentType<ItemEnchantments> type = result.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(result.getOrDefault(type, ItemEnchantments.EMPTY));
        enchantments.forEach(e -> mutable.set(e.enchantment(), e.level()));
        result.set(type, mutable.toImmutable());
        return result;
    }
}
