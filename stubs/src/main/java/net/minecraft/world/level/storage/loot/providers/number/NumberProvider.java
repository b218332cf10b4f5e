// Stand-in for Minecraft's NumberProvider.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

/**
 * Unlike Minecraft's, this stub has no getFloat.
 */
public interface NumberProvider {
    int getInt(LootContext context);
}
