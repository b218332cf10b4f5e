// Stand-in for Minecraft's FishingHook: a bobber owned by a player; reeling in pulls a hooked entity or lands a biting fish.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class FishingHook extends Entity {
    private final Player owner;
    public Entity hookedIn;
    private boolean biting;

    public FishingHook(Player owner, Level level) {
        super(EntityTypes.FISHING_BOBBER, level);
        this.owner = owner;
    }

    public Player getPlayerOwner() { return owner; }
    public void setBiting(boolean biting) { this.biting = biting; }

    /** Reels in: 5 for a pulled entity (3 for an item), 1 for a landed fish, else 0, but 2 for a hook on the ground; the hook is then removed. */
    public int retrieve(ItemStack rod) {
        int result = 0;
        if (hookedIn != null) {
            hookedIn.addDeltaMovement(owner.position().subtract(position()).scale(0.1));
            result = hookedIn instanceof ItemEntity ? 3 : 5;
        } else if (biting) {
            // Always cod and direct points; Minecraft rolls the fishing loot table and spawns
            // orbs.
            level().addFreshEntity(new ItemEntity(level(), getX(), getY(), getZ(), new ItemStack(Items.COD)));
            owner.giveExperiencePoints(1 + getRandom().nextInt(6));
            result = 1;
        }
        if (onGround()) result = 2;
        discard();
        return result;
    }
}
