// Stand-in for Minecraft's EnchantmentMenu: an item slot, a lapis slot and three offers, each with a cost and a clue.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantmentMenu extends AbstractContainerMenu {
    private final Container enchantSlots = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            slotsChanged(this);
        }
    };
    private final ContainerLevelAccess access;
    private final RandomSource random = RandomSource.create();
    public final int[] costs = new int[3];
    public final int[] enchantClue = {-1, -1, -1};
    public final int[] levelClue = {-1, -1, -1};

    public EnchantmentMenu(ContainerLevelAccess access) {
        this.access = access;
        addSlot(new Slot(enchantSlots, 0));
        addSlot(new Slot(enchantSlots, 1));
    }

    /** Vanilla's offers: costs rising by slot, each clue the first enchantment the slot would give. */
    @Override
    public void slotsChanged(Container container) {
        ItemStack item = container.getItem(0);
        access.execute((level, pos) -> {
            Registry<Enchantment> registry = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            for (int i = 0; i < 3; i++) {
                // Unlike Minecraft, costs are random within a fixed band per slot and ignore
                // nearby bookshelves.
                costs[i] = item.isEmpty() ? 0 : 1 + i * 4 + random.nextInt(4);
                List<EnchantmentInstance> list = costs[i] > 0 ? getEnchantmentList(level.registryAccess(), item, i, costs[i]) : List.of();
                enchantClue[i] = list.isEmpty() ? -1 : registry.getId(list.get(0).enchantment());
                levelClue[i] = list.isEmpty() ? -1 : list.get(0).level();
                if (list.isEmpty()) costs[i] = 0;
            }
            broadcastChanges();
        });
    }

    /** Enchants the item with the offer: id+1 lapis (none from a player with infinite materials) and id+1 levels are taken. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id >= costs.length) return false;
        ItemStack item = enchantSlots.getItem(0);
        ItemStack lapis = enchantSlots.getItem(1);
        int need = id + 1;
        // Unlike Minecraft, a player with infinite materials still needs the lapis and the levels
        // here.
        if (costs[id] <= 0 || item.isEmpty() || !lapis.is(Items.LAPIS_LAZULI) || lapis.getCount() < need
                || player.experienceLevel < need || player.experienceLevel < costs[id]) return false;
        access.execute((level, pos) -> {
            List<EnchantmentInstance> list = getEnchantmentList(level.registryAccess(), item, id, costs[id]);
            if (list.isEmpty()) return;
            player.giveExperienceLevels(-need);
            if (!player.hasInfiniteMaterials()) lapis.shrink(need);
            enchantSlots.setItem(0, EnchantmentHelper.enchantItem(item, list));
        });
        return true;
    }

    /** One enchantment that fits the item (a book takes any), weighted by the data's weight, its level growing with the cost. */
    private List<EnchantmentInstance> getEnchantmentList(RegistryAccess registries, ItemStack item, int slot, int cost) {
        // Unlike Minecraft, which can pick several enchantments in one roll, this gives at most
        // one.
        List<Holder<Enchantment>> fitting = new ArrayList<>();
        int total = 0;
        for (Holder<Enchantment> holder : registries.lookupOrThrow(Registries.ENCHANTMENT)) {
            if (item.is(Items.BOOK) || holder.value().canEnchant(item)) {
                fitting.add(holder);
                total += holder.value().getWeight();
            }
        }
        if (total <= 0) return List.of();
        int roll = random.nextInt(total);
        for (Holder<Enchantment> holder : fitting) {
            roll -= holder.value().getWeight();
            if (roll < 0) return List.of(new EnchantmentInstance(holder, Math.min(1 + cost / 10, holder.value().getMaxLevel())));
        }
        return List.of();
    }
}
