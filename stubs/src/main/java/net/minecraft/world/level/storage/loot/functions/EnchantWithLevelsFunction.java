// Stand-in for Minecraft's EnchantWithLevelsFunction: one to three distinct random enchantments at random levels.
package net.minecraft.world.level.storage.loot.functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.storage.loot.LootContext;

/**
 * Minecraft's version rolls enchanting levels and lets enchantment costs decide the picks; this
 * stub takes no levels and picks one to three distinct candidates uniformly.
 */
public class EnchantWithLevelsFunction {
    private final Optional<HolderSet<Enchantment>> options;

    public EnchantWithLevelsFunction(Optional<HolderSet<Enchantment>> options) {
        this.options = options;
    }

    public ItemStack run(ItemStack stack, LootContext context) {
        List<Holder<Enchantment>> pool = new ArrayList<>(candidates(options, stack, context));
        List<EnchantmentInstance> picked = new ArrayList<>();
        for (int n = 1 + context.getRandom().nextInt(3); n > 0 && !pool.isEmpty(); n--) {
            Holder<Enchantment> enchantment = pool.remove(context.getRandom().nextInt(pool.size()));
            picked.add(new EnchantmentInstance(enchantment, 1 + context.getRandom().nextInt(enchantment.value().getMaxLevel())));
        }
        return picked.isEmpty() ? stack : EnchantmentHelper.enchantItem(stack, picked);
    }

    /** The given options, else every enchantment that fits the stack (a book takes any). */
    static List<Holder<Enchantment>> candidates(Optional<HolderSet<Enchantment>> options, ItemStack stack, LootContext context) {
        List<Holder<Enchantment>> pool = new ArrayList<>();
        if (options.isPresent()) pool.addAll(options.get().holders());
        else context.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).forEach(pool::add);
        return pool.stream().filter(h -> stack.is(Items.BOOK) || h.value().canEnchant(stack)).toList();
    }
}
