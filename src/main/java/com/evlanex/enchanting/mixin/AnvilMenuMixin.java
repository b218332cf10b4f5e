package com.evlanex.enchanting.mixin;

import com.evlanex.enchanting.EnchantmentTier;
import com.evlanex.enchanting.EvlanexEnchantHelper;
import com.evlanex.enchanting.EvlanexItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AnvilMenu.class)
public class AnvilMenuMixin {

    @Shadow private DataSlot cost;

    /**
     * Remove Minecraft's 40-level "Too Expensive" anvil cap.
     */
    @ModifyConstant(
            method = "createResult",
            constant = @Constant(intValue = 40),
            require = 0
    )
    private int evergrowthenchanting$removeTooExpensiveCap(int cap) {
        // Any comparison against 40 in createResult now uses Integer.MAX_VALUE, so no cost reaches
        // the cap; require = 0 lets loading continue if the constant is absent.
        return Integer.MAX_VALUE;
    }

    // -------------------------------------------------------------------------
    // Slot Tome: raises the item's maximum enchantment slots by 1 (up to 14).
    // -------------------------------------------------------------------------

    @Inject(method = "createResult", at = @At("RETURN"))
    private void evergrowthenchanting$slotTomeResult(CallbackInfo ci) {
        AbstractContainerMenu self = (AbstractContainerMenu)(Object)this;
        ItemStack weapon = self.getSlot(0).getItem();
        ItemStack tome   = self.getSlot(1).getItem();

        // Runs after vanilla createResult at RETURN, so a slot tome overrides any vanilla result;
        // any other right-hand item leaves vanilla output untouched.
        if (tome.isEmpty() || !tome.is(EvlanexItems.SLOT_TOME)) return;
        if (weapon.isEmpty() || !evlanex$isEquippableWeapon(weapon)) {
            return;
        }

        CompoundTag tag = weapon.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Items never stamped count as 2 slots, so the first tome writes 3.
        int current = tag.getIntOr("evergrowthenchanting.max_slots", 2);
        // Hard ceiling of 14: at 14 no result is produced and the vanilla output stays.
        if (current >= 14) return;

        // Only the copy is changed, so the input item keeps its old slot count until the result is
        // taken.
        ItemStack result = weapon.copy();
        CompoundTag resultTag = result.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        resultTag.putInt("evergrowthenchanting.max_slots", current + 1);
        result.set(DataComponents.CUSTOM_DATA, CustomData.of(resultTag));

        self.getSlot(2).set(result);
        // Fixed level cost for a slot tome.
        cost.set(5);
    }

    // -------------------------------------------------------------------------
    // Tome of Power: raises levels of ALL enchantments on the item by 1 (up to their max).
    // -------------------------------------------------------------------------
    @Inject(method = "createResult", at = @At("RETURN"))
    private void evergrowthenchanting$powerTomeResult(CallbackInfo ci) {
        AbstractContainerMenu self = (AbstractContainerMenu)(Object)this;
        ItemStack base   = self.getSlot(0).getItem();
        ItemStack tome   = self.getSlot(1).getItem();
        if (tome.isEmpty() || !tome.is(EvlanexItems.TOME_OF_POWER)) return;
        if (base.isEmpty()) return;

        ItemEnchantments enchants = base.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        ItemEnchantments storedEnchants = base.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        // Items with neither applied nor stored enchantments fall through to vanilla handling.
        if (enchants.isEmpty() && storedEnchants.isEmpty()) return;

        ItemStack result = base.copy();

        // Increment ALL enchantments (components + stored) on the item by 1
        int raised = 0;
        if (!enchants.isEmpty()) {
            ItemEnchantments.Mutable mut = new ItemEnchantments.Mutable(enchants);
            for (var e : enchants.entrySet()) {
                int cur = e.getValue();
                int max = e.getKey().value().getMaxLevel();
                // Enchantments already at their maximum are skipped; raised counts only real
                // increments across both components.
                if (cur < max) { mut.set(e.getKey(), cur + 1); raised++; }
            }
            result.set(DataComponents.ENCHANTMENTS, mut.toImmutable());
        }
        if (!storedEnchants.isEmpty()) {
            ItemEnchantments.Mutable mut = new ItemEnchantments.Mutable(storedEnchants);
            for (var e : storedEnchants.entrySet()) {
                int cur = e.getValue();
                int max = e.getKey().value().getMaxLevel();
                if (cur < max) { mut.set(e.getKey(), cur + 1); raised++; }
            }
            result.set(DataComponents.STORED_ENCHANTMENTS, mut.toImmutable());
        }

        // When nothing could rise, the vanilla result and cost are left as they were.
        if (raised == 0) return; // all at max - no valid result

        self.getSlot(2).set(result);

        // Set custom anvil XP cost so the screen displays it and the player pays correctly.
        // Common=2 lvl, Uncommon=8 lvl, Rare=20 lvl per enchant that was actually raised.
        int totalCost = 0;
        // Count based on what was actually raised
        for (var e : (enchants.isEmpty() ? storedEnchants : enchants).entrySet()) {
            // Only one component is priced: applied enchantments if any exist, otherwise stored
            // ones, so an item carrying both is charged only for its applied ones. Example: one
            // Common and one Rare raised gives 2 + 20 = 22 levels.
            int cur = e.getValue();
            int max = e.getKey().value().getMaxLevel();
            if (cur >= max) continue;
            totalCost += switch (EnchantmentTier.of(e.getKey())) {
                case COMMON   -> 2;
                case UNCOMMON -> 8;
                case RARE     -> 20;
            };
        }
        // Floor of 1 keeps the result payable even if every priced entry was already at maximum.
        cost.set(Math.max(1, totalCost));
    }

    // -------------------------------------------------------------------------
    // onTake: apply Merchant's Blessing discount, then slot limits and book destruction.
    // -------------------------------------------------------------------------

    @Inject(method = "onTake", at = @At("HEAD"))
    private void evergrowthenchanting$handleAnvilCombine(
            Player player,
            ItemStack result,
            CallbackInfo ci
    ) {
        // Apply Merchant's Blessing: 25% discount per blessing level, minimum cost 1.
        if (cost.get() > 0) {
            // Check all armor slots for Merchant's Blessing and use the highest level.
            int blessing = 0;
            // Only the four worn armor slots are checked; the strongest single piece counts,
            // levels do not stack.
            var mbSlots = new EquipmentSlot[]{
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
            };
            for (var slot : mbSlots) {
                int lvl = EvlanexEnchantHelper.getEnchantLevel(player.getItemBySlot(slot), "merchants_blessing");
                blessing = Math.max(blessing, lvl);
            }
            if (blessing > 0) {
                // Each level removes 25%: cost 20 with level 2 becomes round(20 × 0.5) = 10; level
                // 4 or more drives the factor to zero or below, and the floor keeps it at 1.
                cost.set(Math.max(1, Math.round(cost.get() * (1.0f - 0.25f * blessing))));
            }
        }

        // Runs at HEAD of onTake, before vanilla consumes the inputs, so slots 0 and 1 still hold
        // the original items here.
        if (result.isEmpty()) return;

        AbstractContainerMenu self = (AbstractContainerMenu)(Object)this;
        ItemStack baseItem = self.getSlot(0).getItem();
        ItemStack book     = self.getSlot(1).getItem();

        ItemEnchantments bookEnchants = book.getOrDefault(
                DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY
        );
        // Only inputs carrying stored enchantments, meaning enchanted books, trigger slot limits
        // and shatter rolls.
        if (bookEnchants.isEmpty()) return;

        if (!result.is(Items.ENCHANTED_BOOK)) {
            evlanex$handleWeaponSlot(player, result, baseItem, book, bookEnchants);
        } else {
            evlanex$handleBookDestruction(player, result, baseItem, book, bookEnchants);
        }
    }

    // -------------------------------------------------------------------------
    // On-weapon slot path
    // -------------------------------------------------------------------------

    @Unique
    private void evlanex$handleWeaponSlot(
            Player player,
            ItemStack result,
            ItemStack baseItem,
            ItemStack book,
            ItemEnchantments bookEnchants
    ) {
        CompoundTag baseTag = baseItem.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        int maxSlots   = baseTag.getIntOr("evergrowthenchanting.max_slots", 2);
        // Slots used are distinct applied enchantments on the base item before the book is added.
        int usedSlots  = baseItem.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).entrySet().size();

        // -- Pre-application slot check ----------------------------------------
        if (usedSlots >= maxSlots) {
            // The result loses the book's enchantments and a copy of the book goes back to the
            // player, dropped at their feet if the inventory is full; cost 0 means nothing is charged.
            evlanex$stripFromEnchantments(result, baseItem, bookEnchants);
            player.getInventory().placeItemBackInInventory(book.copy());
            cost.set(0);
            player.sendSystemMessage(
                    Component.literal("[Failed] ").withStyle(ChatFormatting.RED)
                            .append(Component.literal("No enchantment slots remaining — book returned.")
                                    .withStyle(ChatFormatting.GRAY))
            );
            return;
        }

        // -- Destruction chance, read from the BOOK's own stored data --------------
        // Use a sentinel (-1) to detect whether the tag already has a chance written.
        // If -1, stamp the book now (retroactive stamp).
        // If >= 0, the book was tagged earlier and that chance is used.
        CompoundTag bookTag = book.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // -1 marks a book with no chance stamped yet; a stamped chance is always above 0, because
        // zero chances are never written.
        float chance = bookTag.getFloatOr("evergrowthenchanting.destruction_chance", -1f);

        if (chance < 0) {
            // Book has no stored chance yet -- stamp it now
            chance = evlanex$stampRetroactive(book, bookTag, bookEnchants, player);
        }

        // nextFloat is in [0, 1), so a chance of 0.3 shatters about 30% of attempts.
        if (chance > 0 && player.getRandom().nextFloat() < chance) {
            evlanex$stripFromEnchantments(result, baseItem, bookEnchants);
            player.sendSystemMessage(
                Component.literal("[Failed] ").withStyle(ChatFormatting.RED)
                    .append(Component.literal("The ").withStyle(ChatFormatting.GRAY))
                    .append(Component.literal(evlanex$firstEnchantName(bookEnchants)).withStyle(ChatFormatting.AQUA))
                    .append(Component.literal(" book shattered — the enchantment was not applied.")
                            .withStyle(ChatFormatting.GRAY))
            );
        }
    }

    // -------------------------------------------------------------------------
    // Book-on-book path: destruction chance when combining enchanted books.
    // -------------------------------------------------------------------------

    @Unique
    private void evlanex$handleBookDestruction(
            Player player,
            ItemStack result,
            ItemStack baseItem,
            ItemStack book,
            ItemEnchantments bookEnchants
    ) {
        CompoundTag bookTag = book.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        float chance = bookTag.getFloatOr("evergrowthenchanting.destruction_chance", -1f);

        if (chance < 0) {
            // Book has no stored chance yet -- stamp it now
            chance = evlanex$stampRetroactive(book, bookTag, bookEnchants, player);
        }
        // Returns when the roll passes, leaving the combined book unchanged.
        if (chance <= 0 || player.getRandom().nextFloat() >= chance) return;

        if (result.getItem() == Items.ENCHANTED_BOOK) {
            ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(
                    result.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY));
            // Each of the input book's enchantments goes back to the first book's own level, and
            // level 0 removes the entry, so only what the input book supplied is lost.
            ItemEnchantments own = baseItem.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
            bookEnchants.entrySet().forEach(e -> mutable.set(e.getKey(), own.getLevel(e.getKey())));
            ItemEnchantments remaining = mutable.toImmutable();
            if (remaining.isEmpty()) result.remove(DataComponents.STORED_ENCHANTMENTS);
            else result.set(DataComponents.STORED_ENCHANTMENTS, remaining);
        } else {
            evlanex$stripFromEnchantments(result, baseItem, bookEnchants);
        }
        player.sendSystemMessage(
                Component.literal("[Failed] ").withStyle(ChatFormatting.RED)
                    .append(Component.literal("The ").withStyle(ChatFormatting.GRAY))
                    .append(Component.literal(evlanex$firstEnchantName(bookEnchants)).withStyle(ChatFormatting.AQUA))
                    .append(Component.literal(" book shattered — the enchantment was not applied.")
                            .withStyle(ChatFormatting.GRAY))
        );
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    /**
     * Rolls a destruction chance for a book whose tag was never stamped, based on the
     * tier of its first enchantment, stamps it onto the book if above zero, and returns it.
     */
    @Unique
    private static float evlanex$stampRetroactive(
            ItemStack book,
            CompoundTag bookTag,
            ItemEnchantments bookEnchants,
            Player player
    ) {
        // Roll once from the first entry.
        var first = bookEnchants.entrySet().stream().findFirst();
        // An empty book gets chance 0 and is never stamped.
        if (first.isEmpty()) return 0f;

        float tierChance = switch (EnchantmentTier.of(first.get().getKey())) {
            case COMMON   -> 0f;
            // Uncommon gives a chance in [0.05, 0.25); Rare gives one in [0.25, 0.55), rolled once
            // and kept on the book from then on.
            case UNCOMMON -> 0.05f + player.getRandom().nextFloat() * 0.20f;
            case RARE     -> 0.25f + player.getRandom().nextFloat() * 0.30f;
        };

        if (tierChance > 0) {
            bookTag.putFloat("evergrowthenchanting.destruction_chance", tierChance);
            // The book stack is changed in place, so the stamp lasts only if this stack survives;
            // Common books stay unstamped and roll again each time, always getting 0.
            book.set(DataComponents.CUSTOM_DATA, CustomData.of(bookTag));
        }
        return tierChance;
    }

    @Unique
    private static boolean evlanex$isEquippableWeapon(ItemStack stack) {
        // Stacks marked as weapon or tool, armor, or one of the listed ranged items and shields
        // can take a slot tome.
        return stack.has(DataComponents.WEAPON)
                || stack.has(DataComponents.TOOL)
                || evlanex$isArmor(stack)
                || stack.is(Items.SHIELD)
                || stack.is(Items.BOW)
                || stack.is(Items.CROSSBOW)
                || stack.is(Items.TRIDENT);
    }

    @Unique
    private static boolean evlanex$isArmor(ItemStack stack) {
        var eq = stack.get(DataComponents.EQUIPPABLE);
        if (eq == null) return false;
        EquipmentSlot slot = eq.slot();
        // BODY is included so body armor also counts.
        return slot == EquipmentSlot.HEAD
                || slot == EquipmentSlot.CHEST
                || slot == EquipmentSlot.LEGS
                || slot == EquipmentSlot.FEET
                || slot == EquipmentSlot.BODY;
    }

    /**
     * Strip specific enchantment keys from a result item's enchantment component, back to the
     * base item's own level of each (removed where it had none).
     * Used when a book fails to apply (losing all its enchantments at once).
     */
    @Unique
    private static void evlanex$stripFromEnchantments(
            ItemStack item,
            ItemStack base,
            ItemEnchantments toStrip
    ) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(
                item.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        ItemEnchantments own = base.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        toStrip.entrySet().forEach(e -> mutable.set(e.getKey(), own.getLevel(e.getKey())));
        ItemEnchantments remaining = mutable.toImmutable();
        if (remaining.isEmpty()) {
            // The component is removed rather than left empty once nothing remains.
            item.remove(DataComponents.ENCHANTMENTS);
        } else {
            item.set(DataComponents.ENCHANTMENTS, remaining);
        }
    }

    @Unique
    private static String evlanex$firstEnchantName(ItemEnchantments enchants) {
        // Names only the first enchantment even when the book holds several.
        return enchants.entrySet().stream()
                .findFirst()
                .map(e -> e.getKey().value().description().getString())
                .orElse("Unknown enchantment");
    }
}
