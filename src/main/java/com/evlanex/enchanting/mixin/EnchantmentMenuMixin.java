/*
 * Replaces the enchanting table's offers for plain and enchanted books with one level-1
 * enchantment per slot, kept as holder-id-map ids in evlanex$pendingIds so the clue shown, the
 * lapis check and the enchantment applied all read the same value. slotsChanged either redisplays
 * the stored rolls or rolls new ones from the bookshelf count. clickMenuButton at HEAD handles the
 * two tomes and blocks clicks without enough lapis, getEnchantmentList returns the pending
 * enchantment, and clickMenuButton at RETURN settles lapis to the tier cost, clears the rolls and
 * stamps a destruction chance into the book's custom data. Renewal saves the rolls into
 * evlanex$previousIds before rerolling, and Reversal swaps the two arrays, so rolls survive item
 * swaps until an enchant consumes them.
 */
package com.evlanex.enchanting.mixin;

import com.evlanex.enchanting.EnchantmentTier;
import com.evlanex.enchanting.EvlanexItems;

import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.IdMap;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantmentMenu.class)
public class EnchantmentMenuMixin {

    /**
     * Its execute lambdas run only when the menu is bound to a real level and position, so every
     * roll and preview written inside them happens there.
     */
    @Shadow private ContainerLevelAccess access;

    /**
     * Registry ids of the rolled enchantments, indexed by button id 0 to 2, with -1 for an empty
     * slot; every injection below reads or writes this one array.
     */
    @Unique private int[] evlanex$pendingIds  = {-1, -1, -1};
    /**
     * Rolls saved by Renewal and swapped back in by Reversal, with -1 meaning no roll.
     */
    @Unique private int[] evlanex$previousIds = {-1, -1, -1};

    /**
     * Vanilla menu slot indices: 0 holds the item being enchanted, 1 the lapis.
     */
    private static final int ITEM_SLOT  = 0;
    private static final int LAPIS_SLOT = 1;

    // =========================================================================
    // slotsChanged — roll enchantments / show tome preview
    // =========================================================================

    @Inject(method = "slotsChanged", at = @At("RETURN"))
    private void evergrowthenchanting$overrideEnchanting(Container container, CallbackInfo ci) {
        // Rebuilds either array as all -1 if it is null, so the indexing below cannot fail.
        if (evlanex$pendingIds  == null) evlanex$pendingIds  = new int[]{-1,-1,-1};
        if (evlanex$previousIds == null) evlanex$previousIds = new int[]{-1,-1,-1};
        EnchantmentMenu enchMenu = (EnchantmentMenu) (Object)this;
        ItemStack item = enchMenu.getSlot(ITEM_SLOT).getItem();

        // Runs at RETURN, so it overwrites whatever vanilla computed; the pending ids are kept, so
        // putting the same book back shows the same offers.
        if (item.isEmpty()) {
            for (int i = 0; i < 3; i++) {
                enchMenu.costs[i] = 0;
                enchMenu.enchantClue[i] = -1;
                enchMenu.levelClue[i] = -1;
            }
            enchMenu.broadcastChanges();
            return;
        }

        // ── Tome of Renewal: preview the current rolls ───────────────────────
        if (item.is(EvlanexItems.TOME_OF_RENEWAL)) {
            // Renewal previews the rolls it is about to replace; if all three are -1 the screen is
            // blanked.
            boolean hasRolls = evlanex$pendingIds[0] >= 0
                    || evlanex$pendingIds[1] >= 0
                    || evlanex$pendingIds[2] >= 0;
            evergrowthenchanting$displayTomePreview(enchMenu, hasRolls ? evlanex$pendingIds : null);
            return;
        }

        // ── Tome of Reversal: preview the previous rolls ─────────────────────
        if (item.is(EvlanexItems.TOME_OF_REVERSAL)) {
            // Reversal previews the saved set it would restore, or a blank screen when nothing was
            // saved.
            boolean hasPrev = evlanex$previousIds[0] >= 0
                    || evlanex$previousIds[1] >= 0
                    || evlanex$previousIds[2] >= 0;
            evergrowthenchanting$displayTomePreview(enchMenu, hasPrev ? evlanex$previousIds : null);
            return;
        }

        // ── Not a book — clear slots ─────────────────────────────────────────
        if (!isBook(item)) {
            // Any item other than a book or tome gets no offers at all.
            for (int i = 0; i < 3; i++) {
                enchMenu.costs[i] = 0;
                enchMenu.enchantClue[i] = -1;
                enchMenu.levelClue[i] = -1;
            }
            enchMenu.broadcastChanges();
            return;
        }

        // ── Normal book — show pending rolls or roll new ones ────────────────
        boolean hasRolls = evlanex$pendingIds[0] >= 0
                || evlanex$pendingIds[1] >= 0
                || evlanex$pendingIds[2] >= 0;

        // Stored rolls are redisplayed without rerolling; the level clue is always 1 and the cost
        // comes from the enchantment's tier.
        if (hasRolls) {
            access.execute((level, pos) -> {
                IdMap<Holder<Enchantment>> idMap = level.registryAccess()
                        .lookupOrThrow(Registries.ENCHANTMENT).asHolderIdMap();
                for (int i = 0; i < 3; i++) {
                    int id = evlanex$pendingIds[i];
                    enchMenu.enchantClue[i] = id;
                    if (id >= 0) {
                        Holder<Enchantment> h = idMap.byId(id);
                        // An id that no longer resolves to a holder shows as an empty slot, though
                        // the pending id itself is left as it is.
                        if (h != null) {
                            enchMenu.levelClue[i] = 1;
                            enchMenu.costs[i]     = EnchantmentTier.of(h).cost();
                        } else {
                            enchMenu.levelClue[i] = -1;
                            enchMenu.costs[i]     = 0;
                        }
                    } else {
                        enchMenu.levelClue[i] = -1;
                        enchMenu.costs[i]     = 0;
                    }
                }
                enchMenu.broadcastChanges();
            });
        } else {
            // Each slot rolls independently: a tier from the shelf count, then a weighted pick
            // inside that tier, so two slots can land on the same enchantment. A null pick leaves
            // that slot at -1 and blank.
            access.execute((level, pos) -> {
                int shelves = evergrowthenchanting$countBookshelves(level, pos);
                Registry<Enchantment> reg   = level.registryAccess()
                        .lookupOrThrow(Registries.ENCHANTMENT);
                IdMap<Holder<Enchantment>> idMap = reg.asHolderIdMap();
                for (int i = 0; i < 3; i++) {
                    EnchantmentTier     tier   = EnchantmentTier.pickRandom(level.getRandom(), shelves);
                    Holder<Enchantment> picked = EnchantmentTier.pickWeighted(reg, tier, level.getRandom());
                    if (picked != null) {
                        // The id from the holder id map is what enchantClue carries, and it is the
                        // same id later resolved with byId.
                        int pickedId = idMap.getId(picked);
                        evlanex$pendingIds[i] = pickedId;
                        enchMenu.enchantClue[i] = pickedId;
                        enchMenu.levelClue[i]   = 1;
                        enchMenu.costs[i]       = tier.cost();
                    } else {
                        evlanex$pendingIds[i] = -1;
                        enchMenu.enchantClue[i]  = -1;
                        enchMenu.levelClue[i]    = -1;
                        enchMenu.costs[i]        = 0;
                    }
                }
                enchMenu.broadcastChanges();
            });
        }
    }

    // =========================================================================
    // clickMenuButton HEAD — tome handling + lapis guard
    // =========================================================================

    @Inject(method = "clickMenuButton", at = @At("HEAD"), cancellable = true)
    private void evergrowthenchanting$handleButtonClick(Player player, int id,
            CallbackInfoReturnable<Boolean> cir) {
        if (evlanex$pendingIds  == null) evlanex$pendingIds  = new int[]{-1,-1,-1};
        if (evlanex$previousIds == null) evlanex$previousIds = new int[]{-1,-1,-1};
        EnchantmentMenu enchMenu = (EnchantmentMenu) (Object)this;
        ItemStack item = enchMenu.getSlot(ITEM_SLOT).getItem();

        // ── Tome of Renewal — re-roll all three slots ────────────────────────
        if (item.is(EvlanexItems.TOME_OF_RENEWAL)) {
            // When a tome is in the item slot, any button press acts on the tome; setting the
            // return value in the helper cancels vanilla's handling.
            evergrowthenchanting$handleRenewal(cir);
            return;
        }

        // ── Tome of Reversal — swap rolls ────────────────────────────────────
        if (item.is(EvlanexItems.TOME_OF_REVERSAL)) {
            evergrowthenchanting$handleReversal(cir);
            return;
        }

        // Returning false cancels vanilla, so no other item can be enchanted here.
        if (!isBook(item)) { cir.setReturnValue(false); return; }

        // Lapis guard — reject the click and tell the player when the lapis
        // slot can't cover the rolled enchantment's tier cost.
        if (id >= 0 && id <= 2 && evlanex$pendingIds[id] >= 0) {
            // The check runs only where the player's level is a ServerLevel; when it passes, no
            // return value is set and vanilla goes on.
            if (player.level() instanceof ServerLevel sl) {
                Registry<Enchantment> reg    = sl.registryAccess()
                        .lookupOrThrow(Registries.ENCHANTMENT);
                Holder<Enchantment>   holder = reg.asHolderIdMap()
                        .byId(evlanex$pendingIds[id]);
                if (holder != null) {
                    int tierCost = EnchantmentTier.of(holder).lapisCost();
                    // Vanilla slots 0/1/2 cost 1/2/3 lapis, so require the
                    // higher of tier cost and vanilla minimum.
                    int required = Math.max(tierCost, id + 1);
                    ItemStack lapisSlot = enchMenu.getSlot(LAPIS_SLOT).getItem();
                    // A non-lapis stack counts as 0. For example, slot 0 with a tier lapis cost of
                    // 3 needs max(3, 1) = 3, so holding 2 rejects the click.
                    int have = lapisSlot.is(Items.LAPIS_LAZULI) ? lapisSlot.getCount() : 0;
                    if (have < required) {
                        if (player instanceof ServerPlayer sp) {
                            sp.connection.send(new ClientboundSetActionBarTextPacket(
                                    Component.literal("Need " + required
                                            + " lapis — you only have " + have + ".")
                                            .withStyle(ChatFormatting.RED)
                            ));
                        }
                        // Cancelling here means vanilla takes no lapis or levels and changes
                        // nothing.
                        cir.setReturnValue(false);
                    }
                }
            }
        }
    }

    // =========================================================================
    // clickMenuButton RETURN — stamp destruction chance + clear pending rolls
    // =========================================================================

    @Inject(method = "clickMenuButton", at = @At("RETURN"))
    private void evergrowthenchanting$stampAndClearRolls(Player player, int id,
            CallbackInfoReturnable<Boolean> cir) {
        // Acts only after a click that returned true; an empty slot or an item without stored
        // enchantments ends here, leaving the rolls and lapis untouched.
        if (!cir.getReturnValue()) return;
        EnchantmentMenu enchMenu = (EnchantmentMenu) (Object)this;
        ItemStack book = enchMenu.getSlot(ITEM_SLOT).getItem();
        if (book.isEmpty()) return;

        ItemEnchantments stored = book.getOrDefault(
                DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (stored.isEmpty()) return;

        // The tier must be read before the pending ids are cleared below; it stays COMMON when the
        // clicked slot had no roll.
        EnchantmentTier tier = EnchantmentTier.COMMON;
        if (id >= 0 && id <= 2 && evlanex$pendingIds != null
                && evlanex$pendingIds[id] >= 0 && player.level() instanceof ServerLevel sl) {
            Registry<Enchantment> reg    = sl.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            Holder<Enchantment>   holder = reg.asHolderIdMap().byId(evlanex$pendingIds[id]);
            if (holder != null) tier = EnchantmentTier.of(holder);
        }

        // Clear pending rolls once a slot has been consumed, then redraw: vanilla's redraw during
        // the enchant still showed the consumed rolls.
        Arrays.fill(evlanex$pendingIds, -1);
        // Since the ids are now all -1, the slotsChanged this triggers rolls a fresh set for the
        // book left in the slot.
        enchMenu.getSlot(ITEM_SLOT).setChanged();

        // Vanilla takes id+1 lapis; adjust by the difference so the total
        // charged matches the tier's lapis cost.
        int vanillaLapis = (id >= 0 && id <= 2) ? (id + 1) : 1;
        // Example: slot 2 charges 3 in vanilla; a tier cost of 1 gives -2, so 2 are refunded. Slot
        // 0 with a tier cost of 3 gives +2, which is taken extra.
        int netAdjust    = tier.lapisCost() - vanillaLapis;
        // Vanilla takes no lapis from a player with infinite materials, so nothing is adjusted.
        if (netAdjust != 0 && !player.hasInfiniteMaterials()) {
            if (netAdjust > 0) {
                ItemStack lapisSlot = enchMenu.getSlot(LAPIS_SLOT).getItem();
                // The lapis guard required at least the tier cost before vanilla took id+1, so the
                // remaining stack covers this extra amount.
                if (lapisSlot.is(Items.LAPIS_LAZULI)) lapisSlot.shrink(netAdjust);
            } else {
                // Refund lapis that vanilla took beyond the tier cost.
                int refund = -netAdjust;
                ItemStack lapisSlot = enchMenu.getSlot(LAPIS_SLOT).getItem();
                if (lapisSlot.is(Items.LAPIS_LAZULI)) {
                    lapisSlot.grow(refund);
                } else {
                    // If vanilla used up the last lapis, the slot is empty, so a new stack holding
                    // the refund is placed there.
                    enchMenu.getSlot(LAPIS_SLOT).set(new ItemStack(Items.LAPIS_LAZULI, refund));
                }
            }
            // Sends the changed lapis count to the client.
            enchMenu.broadcastChanges();
        }

        // Only stamp a destruction chance if the book doesn't already have one.
        CompoundTag tag = book.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.contains("evergrowthenchanting.destruction_chance")) {
            float chance = switch (tier) {
                case COMMON   -> 0.0f;
                // Uncommon falls in [0.05, 0.25) and rare in [0.25, 0.55); common is 0, so no key
                // is written and the tooltip shows no chance.
                case UNCOMMON -> 0.05f + player.getRandom().nextFloat() * 0.20f;
                case RARE     -> 0.25f + player.getRandom().nextFloat() * 0.30f;
            };
            if (chance > 0f) {
                tag.putFloat("evergrowthenchanting.destruction_chance", chance);
                book.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            }
        }
    }

    // =========================================================================
    // getEnchantmentList RETURN — force the pending single enchantment
    // =========================================================================

    @Inject(method = "getEnchantmentList(Lnet/minecraft/core/RegistryAccess;Lnet/minecraft/world/item/ItemStack;II)Ljava/util/List;", at = @At("RETURN"), cancellable = true)
    private void evergrowthenchanting$overrideEnchantList(RegistryAccess registryAccess,
            ItemStack item, int slotIndex, int enchantLevel,
            CallbackInfoReturnable<List<EnchantmentInstance>> cir) {
        // Only button ids 0 to 2 that have a pending roll are overridden; otherwise vanilla's list
        // stands.
        if (slotIndex < 0 || slotIndex > 2) return;
        if (evlanex$pendingIds == null) return;
        int pendingId = evlanex$pendingIds[slotIndex];
        if (pendingId < 0) return;

        Registry<Enchantment> reg    = registryAccess.lookupOrThrow(Registries.ENCHANTMENT);
        Holder<Enchantment>   holder = reg.asHolderIdMap().byId(pendingId);
        if (holder == null) return;

        // The level passed in is ignored; the result is always the single pending enchantment at
        // level 1.
        cir.setReturnValue(List.of(new EnchantmentInstance(holder, 1)));
    }

    // =========================================================================
    // Unique helpers
    // =========================================================================

    /**
     * Shows enchantment preview for a tome.
     * Pass {@code null} for {@code ids} to show an empty screen;
     * pass the stored array to show a read-only preview of known IDs.
     */
    @Unique
    private void evergrowthenchanting$displayTomePreview(EnchantmentMenu enchMenu, int[] ids) {
        // A null ids array blanks all three slots and broadcasts at once, without needing a level.
        if (ids == null) {
            for (int i = 0; i < 3; i++) {
                enchMenu.costs[i] = 0;
                enchMenu.enchantClue[i] = -1;
                enchMenu.levelClue[i] = -1;
            }
            enchMenu.broadcastChanges();
            return;
        }
        // Each slot whose id resolves shows the enchantment with level clue 1 and a cost of 1, not
        // its tier cost; ids that do not resolve show as empty.
        access.execute((level, pos) -> {
            IdMap<Holder<Enchantment>> idMap = level.registryAccess()
                    .lookupOrThrow(Registries.ENCHANTMENT).asHolderIdMap();
            for (int i = 0; i < 3; i++) {
                int enchId = ids[i];
                enchMenu.enchantClue[i] = enchId;
                if (enchId >= 0 && idMap.byId(enchId) != null) {
                    enchMenu.levelClue[i] = 1;
                    enchMenu.costs[i]     = 1;
                } else {
                    enchMenu.levelClue[i] = -1;
                    enchMenu.costs[i]     = 0;
                }
            }
            enchMenu.broadcastChanges();
        });
    }

    /**
     * Copies the current rolls into evlanex$previousIds, uses up one tome and rerolls all three
     * slots with the same tier and weighting as slotsChanged. If there were no rolls, the previous
     * set becomes all -1 and Reversal is refused. setChanged fires slotsChanged, which previews
     * the new rolls while tomes remain in the slot or blanks it once the slot is empty. The click
     * always returns true.
     */
    @Unique
    private void evergrowthenchanting$handleRenewal(CallbackInfoReturnable<Boolean> cir) {
        EnchantmentMenu enchMenu = (EnchantmentMenu) (Object)this;
        // Save current rolls as the "previous" set for Reversal
        System.arraycopy(evlanex$pendingIds, 0, evlanex$previousIds, 0, 3);
        // Consume the tome
        enchMenu.getSlot(ITEM_SLOT).getItem().shrink(1);
        // Re-roll all three slots immediately
        access.execute((level, pos) -> {
            int shelves = evergrowthenchanting$countBookshelves(level, pos);
            Registry<Enchantment> reg   = level.registryAccess()
                    .lookupOrThrow(Registries.ENCHANTMENT);
            IdMap<Holder<Enchantment>> idMap = reg.asHolderIdMap();
            for (int i = 0; i < 3; i++) {
                EnchantmentTier     tier   = EnchantmentTier.pickRandom(level.getRandom(), shelves);
                Holder<Enchantment> picked = EnchantmentTier.pickWeighted(reg, tier, level.getRandom());
                // The re-roll only sets the ids; shrinking the tome marks no change, so the slots
                // are redrawn below.
                evlanex$pendingIds[i] = (picked != null) ? idMap.getId(picked) : -1;
            }
        });
        enchMenu.getSlot(ITEM_SLOT).setChanged();
        cir.setReturnValue(true);
    }

    /**
     * Refuses when no previous roll exists; otherwise it swaps the current and previous sets and
     * uses up one tome, so a second Reversal swaps them back at the cost of another tome.
     */
    @Unique
    private void evergrowthenchanting$handleReversal(CallbackInfoReturnable<Boolean> cir) {
        boolean hasPrev = evlanex$previousIds[0] >= 0
                || evlanex$previousIds[1] >= 0
                || evlanex$previousIds[2] >= 0;
        if (!hasPrev) { cir.setReturnValue(false); return; }

        EnchantmentMenu enchMenu = (EnchantmentMenu) (Object)this;
        // The clone keeps the old current rolls, because the next copy overwrites
        // evlanex$pendingIds before they can be moved into evlanex$previousIds.
        int[] temp = evlanex$pendingIds.clone();
        System.arraycopy(evlanex$previousIds, 0, evlanex$pendingIds,  0, 3);
        System.arraycopy(temp,                   0, evlanex$previousIds, 0, 3);
        // Consume the tome, then redraw the preview for what is left in the slot
        enchMenu.getSlot(ITEM_SLOT).getItem().shrink(1);
        enchMenu.getSlot(ITEM_SLOT).setChanged();
        cir.setReturnValue(true);
    }

    /**
     * Counts bookshelves in the ring two blocks out: a 5x5 area minus its inner 3x3 leaves 16
     * columns, each checked at heights 0 and 1, for 32 positions. Nothing between a shelf and the
     * table is checked.
     */
    @Unique
    private static int evergrowthenchanting$countBookshelves(Level level, BlockPos tablePos) {
        int count = 0;
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++) {
                if (Math.abs(dx) > 1 || Math.abs(dz) > 1)
                    for (int dy = 0; dy <= 1; dy++)
                        if (level.getBlockState(tablePos.offset(dx, dy, dz))
                                .is(Blocks.BOOKSHELF)) count++;
            }
        // The count is capped at 15 before it is passed to the tier roll.
        return Math.min(count, 15);
    }

    /**
     * Both plain and enchanted books pass, so an already enchanted book can receive further rolls.
     */
    @Unique
    private static boolean isBook(ItemStack stack) {
        return stack.is(Items.BOOK) || stack.is(Items.ENCHANTED_BOOK);
    }
}
