package com.evlanex.enchanting.client;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperty;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Select item-model property that yields the id of the first stored enchantment on a stack.
 */
public final class StoredEnchantmentProperty implements SelectItemModelProperty<String> {

    /**
     * Single shared instance, required because MAP_CODEC decodes every occurrence back to this
     * object.
     */
    public static final StoredEnchantmentProperty INSTANCE = new StoredEnchantmentProperty();

    /**
     * MapCodec.unit(INSTANCE): the property encodes to nothing, decodes to INSTANCE.
     */
    public static final MapCodec<StoredEnchantmentProperty> MAP_CODEC = MapCodec.unit(INSTANCE);

    /**
     * The property type: MAP_CODEC for the property, plain strings for its values.
     */
    public static final Type<StoredEnchantmentProperty, String> TYPE =
            Type.create(MAP_CODEC, Codec.STRING);

    /**
     * Private so INSTANCE stays the only instance the unit codec can produce.
     */
    private StoredEnchantmentProperty() {}

    /**
     * Returns the first stored enchantment's registry key as a string (e.g. "evergrowthenchanting:timberflow"),
     * or null if no enchantment is stored.
     */
    @Override
    public String get(
            ItemStack stack,
            ClientLevel level,
            LivingEntity entity,
            int seed,
            ItemDisplayContext displayContext
    ) {
        // STORED_ENCHANTMENTS holds the enchantments carried by a book; findFirst grabs the first entry.
        ItemEnchantments stored = stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);

        // Only the first entry decides the model, so a book storing several enchantments selects
        // by whichever one iterates first; an empty book yields null.
        return stored.entrySet().stream()
                .findFirst()
                // Holder.unwrapKey() gives the enchantment's ResourceKey; its identifier is written as
                // "namespace:path" (e.g. "evergrowthenchanting:timberflow").
                .flatMap(e -> e.getKey().unwrapKey())
                .map(key -> key.identifier().toString())
                .orElse(null);
    }

    /**
     * Values are plain identifier strings, matching what get() returns.
     */
    @Override
    public Codec<String> valueCodec() {
        return Codec.STRING;
    }

    @Override
    public Type<StoredEnchantmentProperty, String> type() {
        return TYPE;
    }
}
