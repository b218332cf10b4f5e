/*
 * Refunds part of the emerald price when a player on the server side completes a villager trade
 * while wearing armor with merchants_blessing. It hooks the start of notifyTrade and reads the
 * trading player and the offer's first cost. It then grants the refund through
 * placeItemBackInInventory.
 */
package com.evlanex.enchanting.mixin;

import com.evlanex.enchanting.EvlanexEnchantHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractVillager.class)
public abstract class MerchantsBlessingMixin {

    @Shadow
    public abstract Player getTradingPlayer();

    @Inject(method = "notifyTrade", at = @At("HEAD"))
    private void evergrowthenchanting$merchantsBlessing(MerchantOffer offer, CallbackInfo ci) {
        Player player = this.getTradingPlayer();
        // A null or client-side trading player fails this check, so refunds are only granted on
        // the server.
        if (!(player instanceof ServerPlayer)) {
            return;
        }

        int level = 0;
        // The highest level among the four armor slots is used, so two blessed pieces do not
        // stack.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            level = Math.max(level,
                    EvlanexEnchantHelper.getEnchantLevel(player.getItemBySlot(slot), "merchants_blessing"));
        }
        if (level == 0) {
            return;
        }

        ItemStack costA = offer.getCostA();
        // Only the first cost is checked. A second-cost emerald price earns nothing.
        if (!costA.is(Items.EMERALD)) {
            return;
        }

        // The cast truncates toward zero: 10 emeralds at level 2 gives 10*0.15*2 = 3, while 5
        // emeralds at level 1 gives 0.75, so 0 and no refund.
        int refund = (int) (costA.getCount() * 0.15f * level);
        // What does not fit in the inventory is dropped at the player.
        if (refund > 0) {
            player.getInventory().placeItemBackInInventory(new ItemStack(Items.EMERALD, refund));
        }
    }
}
