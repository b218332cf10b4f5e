// Stand-in for Minecraft's AbstractContainerMenu: slots and the hooks a menu overrides.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    private final List<Slot> slots = new ArrayList<>();

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public void slotsChanged(Container container) {}

    /** The stand-in has no client screen to send the menu's state to. */
    public void broadcastChanges() {}

    public boolean clickMenuButton(Player player, int id) { return false; }
}
