/*
 * Builds a server with its overworld and a player at the origin. Helpers add players and mobs,
 * tick the server, and read or write enchantments and custom data on stacks. Instance methods act
 * on this server, while the static helpers look enchantments up in a registry from a separately
 * built server. disable rewrites the mod's config on disk and reloads it.
 */
package com.evlanex.enchanting;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** What the game does around the mod in a test: a server with one level and one player. */
class Host {
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();
    /**
     * Must come after level, since player() adds to that level during field initialisation.
     */
    final ServerPlayer player = player(0, 0, 0);

    ServerPlayer player(double x, double y, double z) {
        ServerPlayer p = new ServerPlayer(level);
        p.setPos(x, y, z);
        server.getPlayerList().placeNewPlayer(p);
        return p;
    }

    Mob mob(EntityType<Mob> type, double x, double y, double z) {
        Mob mob = new Mob(type, level);
        mob.setPos(x, y, z);
        level.addFreshEntity(mob);
        return mob;
    }

    void tick(int ticks) {
        // Each tick is one tickServer call; ArmourTest uses one tick for effects after a hit and
        // 20 for fortitude healing.
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    static Registry<Enchantment> registry() {
        // Built from a new server on each call, not from an instance's.
        return new MinecraftServer().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
    }

    /** A mod enchantment by path, or any by full id. */
    static Holder<Enchantment> ench(String id) {
        return registry().get(Identifier.parse(id.contains(":") ? id : EvlanexEnchanting.MODID + ":" + id));
    }

    /** A stack with the given enchantments (id, level, id, level...); an enchanted book stores them. */
    static ItemStack enchanted(Item item, Object... idsAndLevels) {
        ItemStack stack = new ItemStack(item);
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        // Reads pairs, so the array must run String, Integer, String, Integer and so on; an odd
        // length fails at i + 1.
        for (int i = 0; i < idsAndLevels.length; i += 2) m.set(ench((String) idsAndLevels[i]), (Integer) idsAndLevels[i + 1]);
        stack.set(item == Items.ENCHANTED_BOOK ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, m.toImmutable());
        return stack;
    }

    static ItemStack withTag(ItemStack stack, String key, Number value) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A Float is stored as a float tag and any other Number as an int, so 0.8f and 14 keep
        // their kinds.
        if (value instanceof Float f) tag.putFloat(key, f); else tag.putInt(key, value.intValue());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    static float tagOf(ItemStack stack, String key) {
        // Gives -1 when the key is absent, which the tests treat as no stamp.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getFloatOr(key, -1f);
    }

    static int level(ItemStack stack, String id) {
        // Gives 0 when the enchantment is absent, as the tests' stripped and shattered cases
        // expect.
        return stack.getOrDefault(stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS,
            ItemEnchantments.EMPTY).getLevel(ench(id));
    }

    static List<String> lines(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    /** Writes the mod's config file with these ids disabled and has the mod read it again. */
    static void disable(String... ids) throws java.io.IOException {
        // For disable("a", "b") this writes ["a", "b"]; with no ids the array is empty.
        String list = String.join("\", \"", ids);
        java.nio.file.Files.writeString(net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir().resolve("evergrowthenchanting.json"),
            "{\"disabled_enchantments\": [" + (ids.length == 0 ? "" : "\"" + list + "\"") + "]}");
        EvlanexConfig.load();
    }

    static List<String> actionBar(ServerPlayer player) {
        // Casts every sent packet, so only action-bar packets may have gone out on this
        // connection.
        return player.connection.getSentPackets().stream().map(p -> ((ClientboundSetActionBarTextPacket) p).text().getString()).toList();
    }
}
