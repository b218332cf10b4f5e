// Stand-in for Minecraft's EnchantRandomlyFunction: one enchantment from its options (else any that fits) at a random level.
package net.minecraft.world.level.storage.loot.functions;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.storage.loot.LootContext;

/**
 * Unlike Minecraft's version, which is a conditional loot function, this stub takes no loot
 * conditions.
 */
public class EnchantRandomlyFunction {
    private final Optional<HolderSet<Enchantment>> options;

    public EnchantRandomlyFunction(Optional<HolderSet<Enchantment>> options) {
        this.options = options;
    }

    public ItemStack run(ItemStack stack, LootContext context) {
        List<Holder<Enchantment>> pool = EnchantWithLevelsFunction.candidates(options, stack, context);
        if (pool.isEmpty()) return stack;
        Holder<Enchantment> picked = pool.get(context.getRandom().nextInt(pool.size()));
        int level = 1 + context.getRandom().nextInt(picked.value().getMaxLevel());
        return EnchantmentHelper.enchantItem(stack, List.of(new EnchantmentInstance(picked, level)));
    }
}
