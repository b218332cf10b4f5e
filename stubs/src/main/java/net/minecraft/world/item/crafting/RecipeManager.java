// Stand-in for Minecraft's RecipeManager: vanilla's smelting of ores and raw ores.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private static final String SMELTING = """
        iron_ingot iron_ore deepslate_iron_ore raw_iron
        gold_ingot gold_ore deepslate_gold_ore nether_gold_ore raw_gold
        copper_ingot copper_ore deepslate_copper_ore raw_copper
        coal coal_ore deepslate_coal_ore
        diamond diamond_ore deepslate_diamond_ore
        emerald emerald_ore deepslate_emerald_ore
        lapis_lazuli lapis_ore deepslate_lapis_ore
        redstone redstone_ore deepslate_redstone_ore
        quartz nether_quartz_ore
        netherite_scrap ancient_debris""";

    private final List<RecipeHolder<SmeltingRecipe>> smelting = new ArrayList<>();

    public RecipeManager() {
        for (String line : SMELTING.split("\n")) {
            String[] ids = line.trim().split(" ");
            for (int i = 1; i < ids.length; i++) {
                smelting.add(new RecipeHolder<>(Identifier.withDefaultNamespace(ids[0] + "_from_" + ids[i]),
                    new SmeltingRecipe(Items.byId(ids[i]), new ItemStack(Items.byId(ids[0])))));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, SingleRecipeInput input, Level level) {
        // Only smelting is answered, from the fixed ore table, and the level is ignored; Minecraft
        // searches every loaded recipe of the requested type.
        if (type != RecipeType.SMELTING) return Optional.empty();
        return smelting.stream().filter(r -> r.value().matches(input)).findFirst().map(r -> (RecipeHolder<T>) (Object) r);
    }
}
