// Stand-in for Minecraft's Enchantment: the fields of the game's enchantment data that the mod and the host read.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Enchantment {
    private final Component description;
    private final HolderSet<Item> supportedItems;
    private final int weight;
    private final int maxLevel;
    private final int anvilCost;

    public Enchantment(Component description, HolderSet<Item> supportedItems, int weight, int maxLevel, int anvilCost) {
        this.description = description;
        this.supportedItems = supportedItems;
        this.weight = weight;
        this.maxLevel = maxLevel;
        this.anvilCost = anvilCost;
    }

    /** Reads the game's enchantment format: description, supported_items, weight, max_level, anvil_cost. */
    public static Enchantment fromJson(JsonObject json) {
        JsonElement desc = json.get("description");
        // An object description is read only for its translate key; Minecraft parses the full text
        // component, with its arguments and style.
        Component description = desc.isJsonObject() ? Component.translatable(desc.getAsJsonObject().get("translate").getAsString()) : Component.literal(desc.getAsString());
        return new Enchantment(description, items(json.get("supported_items")), json.get("weight").getAsInt(),
            json.get("max_level").getAsInt(), json.get("anvil_cost").getAsInt());
    }

    /** An item id, a list of them or a #tag. */
    public static HolderSet<Item> items(JsonElement spec) {
        List<Holder<Item>> items = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        if (spec.isJsonArray()) spec.getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
        else ids.add(spec.getAsString());
        for (String id : ids) {
            for (String itemId : id.startsWith("#") ? ItemTags.members(Identifier.parse(id.substring(1))) : List.of(id)) {
                Holder<Item> holder = BuiltInRegistries.ITEM.get(Identifier.parse(itemId));
                // Unknown item ids are dropped silently here, where Minecraft's codec rejects an
                // unknown item id.
                if (holder != null) items.add(holder);
            }
        }
        return new HolderSet.Direct<>(items);
    }

    public Component description() { return description; }
    public int getMaxLevel() { return maxLevel; }
    public int getWeight() { return weight; }
    public int getAnvilCost() { return anvilCost; }
    public HolderSet<Item> getSupportedItems() { return supportedItems; }

    public boolean canEnchant(ItemStack stack) {
        return supportedItems.contains(BuiltInRegistries.ITEM.wrapAsHolder(stack.getItem()));
    }

    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        // Every name is gray here; Minecraft shows enchantments in the curse tag in red.
        MutableComponent name = enchantment.value().description().copy().withStyle(ChatFormatting.GRAY);
        if (level != 1 || enchantment.value().getMaxLevel() != 1) {
            name.append(Component.literal(" ")).append(Component.translatable("enchantment.level." + level));
        }
        return name;
    }
}
