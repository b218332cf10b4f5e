// Stand-in for Minecraft's Enchantments: the vanilla keys the mod names, and the enchantment registry the stand-in server
// builds from a compact table of vanilla's data plus every mod's data/<ns>/enchantment and tags/enchantment files.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonParser;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ClasspathResources;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import com.google.gson.JsonPrimitive;

public final class Enchantments {
    /** id, weight, max level, anvil cost, supported item tag. */
    private static final String VANILLA = """
        protection 10 4 1 enchantable/armor
        fire_protection 5 4 2 enchantable/armor
        feather_falling 5 4 2 enchantable/foot_armor
        blast_protection 2 4 4 enchantable/armor
        projectile_protection 5 4 2 enchantable/armor
        respiration 2 3 4 enchantable/head_armor
        aqua_affinity 2 1 4 enchantable/head_armor
        thorns 1 3 8 enchantable/armor
        depth_strider 2 3 4 enchantable/foot_armor
        frost_walker 2 2 4 enchantable/foot_armor
        binding_curse 1 1 8 enchantable/equippable
        soul_speed 1 3 8 enchantable/foot_armor
        swift_sneak 1 3 8 enchantable/leg_armor
        sharpness 10 5 1 enchantable/sharp_weapon
        smite 5 5 2 enchantable/weapon
        bane_of_arthropods 5 5 2 enchantable/weapon
        knockback 5 2 2 enchantable/sword
        fire_aspect 2 2 4 enchantable/fire_aspect
        looting 2 3 4 enchantable/sword
        sweeping_edge 2 3 4 enchantable/sword
        efficiency 10 5 1 enchantable/mining
        silk_touch 1 1 8 enchantable/mining_loot
        unbreaking 5 3 2 enchantable/durability
        fortune 2 3 4 enchantable/mining_loot
        power 10 5 1 enchantable/bow
        punch 2 2 4 enchantable/bow
        flame 2 1 4 enchantable/bow
        infinity 1 1 8 enchantable/bow
        luck_of_the_sea 2 3 4 enchantable/fishing
        lure 2 3 4 enchantable/fishing
        loyalty 5 3 2 enchantable/trident
        impaling 2 5 4 enchantable/trident
        riptide 2 3 4 enchantable/trident
        channeling 1 1 8 enchantable/trident
        multishot 2 1 4 enchantable/crossbow
        quick_charge 5 3 2 enchantable/crossbow
        piercing 10 4 1 enchantable/crossbow
        mending 2 1 4 enchantable/durability
        vanishing_curse 1 1 8 enchantable/vanishing
        density 5 5 2 enchantable/mace
        breach 2 4 4 enchantable/mace
        wind_burst 2 3 4 enchantable/mace
        lunge 5 3 2 enchantable/lunge""";

    public static final ResourceKey<Enchantment> MENDING = key("mending");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> SOUL_SPEED = key("soul_speed");
    public static final ResourceKey<Enchantment> SWIFT_SNEAK = key("swift_sneak");
    public static final ResourceKey<Enchantment> BINDING_CURSE = key("binding_curse");
    public static final ResourceKey<Enchantment> VANISHING_CURSE = key("vanishing_curse");
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = key("luck_of_the_sea");
    public static final ResourceKey<Enchantment> INFINITY = key("infinity");
    public static final ResourceKey<Enchantment> CHANNELING = key("channeling");
    public static final ResourceKey<Enchantment> FROST_WALKER = key("frost_walker");
    public static final ResourceKey<Enchantment> THORNS = key("thorns");
    public static final ResourceKey<Enchantment> RESPIRATION = key("respiration");
    public static final ResourceKey<Enchantment> AQUA_AFFINITY = key("aqua_affinity");
    public static final ResourceKey<Enchantment> DEPTH_STRIDER = key("depth_strider");
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = key("sweeping_edge");
    public static final ResourceKey<Enchantment> FLAME = key("flame");
    public static final ResourceKey<Enchantment> LURE = key("lure");
    public static final ResourceKey<Enchantment> LOYALTY = key("loyalty");
    public static final ResourceKey<Enchantment> RIPTIDE = key("riptide");
    public static final ResourceKey<Enchantment> IMPALING = key("impaling");
    public static final ResourceKey<Enchantment> MULTISHOT = key("multishot");
    public static final ResourceKey<Enchantment> QUICK_CHARGE = key("quick_charge");
    public static final ResourceKey<Enchantment> BREACH = key("breach");
    public static final ResourceKey<Enchantment> WIND_BURST = key("wind_burst");
    public static final ResourceKey<Enchantment> LUNGE = key("lunge");

    private static ResourceKey<Enchantment> key(String id) {
        return ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(id));
    }

    public static Registry<Enchantment> createRegistry() {
        Registry<Enchantment> registry = new Registry<>(Registries.ENCHANTMENT);
        for (String line : VANILLA.split("\n")) {
            String[] f = line.trim().split(" ");
            // Vanilla entries are built from the table rather than from data files, and hold only
            // description, supported items, weight, max level and anvil cost; Minecraft's
            // enchantments also carry primary items, costs, exclusive sets, slots and effects.
            registry.register(Identifier.withDefaultNamespace(f[0]), new Enchantment(Component.translatable("enchantment.minecraft." + f[0]),
                Enchantment.items(new JsonPrimitive("#minecraft:" + f[4])), Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3])));
        }
        for (Map.Entry<String, String> file : ClasspathResources.find("data", "data/([^/]+)/enchantment/([^/]+)\\.json")) {
            registry.register(Identifier.parse(file.getKey()), Enchantment.fromJson(JsonParser.parseString(file.getValue()).getAsJsonObject()));
        }
        for (Map.Entry<String, String> file : ClasspathResources.find("data", "data/([^/]+)/tags/enchantment/([^/]+)\\.json")) {
            // Tag files only append members here: replace is not read, and ids missing from the
            // registry are skipped, whereas Minecraft fails to load a required tag entry that does
            // not exist.
            var members = registry.getOrThrow(TagKey.create(Registries.ENCHANTMENT, Identifier.parse(file.getKey()))).holders();
            for (var value : JsonParser.parseString(file.getValue()).getAsJsonObject().getAsJsonArray("values")) {
                var holder = registry.get(Identifier.parse(value.getAsString()));
                if (holder != null && !members.contains(holder)) members.add(holder);
            }
        }
        return registry;
    }
}
