package com.evlanex.enchanting.mixin;

import com.evlanex.enchanting.EvlanexEnchantHelper;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds Aquatic Bounty bonus drops to FishingHook.
 */
@Mixin(FishingHook.class)
public abstract class AquaticBountyMixin {

    @Shadow public Entity hookedIn;
    @Shadow public abstract Player getPlayerOwner();

    /**
     * Called at the end of retrieve().
     * We check whether the player caught something (result > 0, the hook not on the ground) and
     * bonus loot should drop.
     *
     * Spawns the bonus item in the world at the hook's position using ItemEntity.
     */
    @Inject(method = "retrieve", at = @At("RETURN"))
    private void evergrowthenchanting$aquaticBounty(
            ItemStack rodStack,
            CallbackInfoReturnable<Integer> cir
    ) {
        FishingHook self = (FishingHook)(Object)this;
        // Zero or less means nothing was caught, so no bonus; nor for a hook reeled in from the
        // ground, which returns a positive value with nothing caught.
        if (cir.getReturnValue() <= 0 || self.onGround()) return;
        // -- No bonus when the hook has pulled in an entity ------------------
        if (hookedIn != null) return;
        // Only the server spawns the drop; on clients the method stops here.
        if (!(self.level() instanceof ServerLevel level)) return;

        Player owner = getPlayerOwner();
        if (owner == null) return;

        int enchLevel = EvlanexEnchantHelper.getEnchantLevel(rodStack, "aquatic_bounty");
        if (enchLevel == 0) return;

        Item bonus = pickBonus(level, enchLevel);
        ItemEntity ie = new ItemEntity(
                level,
                self.getX(), self.getY(), self.getZ(),
                new ItemStack(bonus)
        );
        // The default delay stops the bonus being picked up in the same tick it appears.
        ie.setDefaultPickUpDelay();
        level.addFreshEntity(ie);
    }

    /**
     * Cumulative thresholds: at level 1 kelp is 55%, sea pickle 30%, prismarine shard 15%; at
     * level 3 the heart of the sea is 15%.
     */
    private static Item pickBonus(ServerLevel level, int enchLevel) {
        float r = level.getRandom().nextFloat();
        // Non-book drops only.
        if (enchLevel == 1) {
            if (r < 0.55f) return Items.KELP;
            if (r < 0.85f) return Items.SEA_PICKLE;
            return Items.PRISMARINE_SHARD;
        }
        if (enchLevel == 2) {
            if (r < 0.35f) return Items.PRISMARINE_SHARD;
            if (r < 0.70f) return Items.PRISMARINE_CRYSTALS;
            return Items.NAUTILUS_SHELL;
        }
        // Level 3 and above
        if (r < 0.50f) return Items.NAUTILUS_SHELL;
        if (r < 0.85f) return Items.PRISMARINE_CRYSTALS;
        return Items.HEART_OF_THE_SEA;
    }
}
