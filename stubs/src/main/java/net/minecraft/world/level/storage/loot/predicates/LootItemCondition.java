// Stand-in for Minecraft's LootItemCondition.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;

/**
 * Unlike Minecraft's interface, this stub does not extend Predicate.
 */
public interface LootItemCondition {
    boolean test(LootContext context);
}
