// Stand-in for Minecraft's CreativeModeTabs: the tools tab.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    /**
     * A full tab of five items, where Minecraft's is a key.
     */
    public static final CreativeModeTab TOOLS_AND_UTILITIES = new CreativeModeTab(
        ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("tools_and_utilities")),
        List.of(Items.DIAMOND_SHOVEL, Items.DIAMOND_PICKAXE, Items.DIAMOND_AXE, Items.DIAMOND_HOE, Items.FISHING_ROD));
}
