// Stand-in for Minecraft's Player: inventory, experience points and levels, and the system messages it was sent.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final List<Component> messages = new ArrayList<>();
    public int experienceLevel;
    public int totalExperience;
    /** Creative mode: menus take no materials from this player. */
    public boolean infiniteMaterials;

    protected Player(Level level) {
        super(EntityTypes.PLAYER, level);
    }

    public Inventory getInventory() { return inventory; }
    public boolean hasInfiniteMaterials() { return infiniteMaterials; }
    public boolean addItem(ItemStack stack) { return inventory.add(stack); }
    public void giveExperienceLevels(int levels) { experienceLevel = Math.max(0, experienceLevel + levels); }
    /**
     * Unlike Minecraft, points here only add to the total and never raise experienceLevel.
     */
    public void giveExperiencePoints(int points) { totalExperience += points; }
    public void sendSystemMessage(Component message) { messages.add(message); }
    public List<Component> getMessages() { return messages; }
}
