package com.evlanex.enchanting.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-only class; Fabric loads it through the client entrypoint, and it currently registers
 * nothing.
 */
@Environment(EnvType.CLIENT)
public class EvlanexEnchantingClient implements ClientModInitializer {

    /** Entry point for the client side of the mod. Called by Fabric when the client loads the mod. */
    @Override
    public void onInitializeClient() {
    }
}
