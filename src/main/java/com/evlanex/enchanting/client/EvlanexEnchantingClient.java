package com.evlanex.enchanting.client;

import com.evlanex.enchanting.EvlanexEnchanting;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperties;
import net.minecraft.resources.Identifier;

/**
 * Client-only class; Fabric loads it through the client entrypoint, and it registers the
 * stored-enchantment select property for item models.
 */
@Environment(EnvType.CLIENT)
public class EvlanexEnchantingClient implements ClientModInitializer {

    /** Entry point for the client side of the mod. Called by Fabric when the client loads the mod. */
    @Override
    public void onInitializeClient() {
        SelectItemModelProperties.ID_MAPPER.put(
                Identifier.fromNamespaceAndPath(EvlanexEnchanting.MODID, "stored_enchantment"), StoredEnchantmentProperty.TYPE);
    }
}
