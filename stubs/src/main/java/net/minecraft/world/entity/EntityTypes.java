// Stand-in for Minecraft's entity types: those the mod names and the stand-in's own entities.
package net.minecraft.world.entity;

public final class EntityTypes {
    public static final EntityType<Mob> ZOMBIE = mob("zombie");
    public static final EntityType<Mob> ZOMBIE_VILLAGER = mob("zombie_villager");
    public static final EntityType<Mob> DROWNED = mob("drowned");
    public static final EntityType<Mob> HUSK = mob("husk");
    public static final EntityType<Mob> SKELETON = mob("skeleton");
    public static final EntityType<Mob> STRAY = mob("stray");
    public static final EntityType<Mob> WITHER_SKELETON = mob("wither_skeleton");
    public static final EntityType<Mob> PHANTOM = mob("phantom");
    public static final EntityType<Mob> WITHER = mob("wither");
    public static final EntityType<Mob> ZOMBIFIED_PIGLIN = mob("zombified_piglin");
    public static final EntityType<Mob> ZOMBIE_HORSE = mob("zombie_horse");
    public static final EntityType<Mob> SKELETON_HORSE = mob("skeleton_horse");
    public static final EntityType<Mob> BLAZE = mob("blaze");
    public static final EntityType<Mob> MAGMA_CUBE = mob("magma_cube");
    public static final EntityType<Mob> GHAST = mob("ghast");
    public static final EntityType<Mob> CREEPER = mob("creeper");
    public static final EntityType<Mob> PIGLIN = mob("piglin");
    public static final EntityType<Mob> VILLAGER = mob("villager");
    public static final EntityType<Entity> PLAYER = new EntityType<>("player", 0.6f, 1.8f);
    public static final EntityType<Entity> ITEM = new EntityType<>("item", 0.25f, 0.25f);
    public static final EntityType<Entity> EXPERIENCE_ORB = new EntityType<>("experience_orb", 0.5f, 0.5f);
    public static final EntityType<Entity> FISHING_BOBBER = new EntityType<>("fishing_bobber", 0.25f, 0.25f);

    private static EntityType<Mob> mob(String id) {
        // Every mob gets a 0.6 by 1.95 box here, the zombie's size, whereas in the game many
        // differ, such as the ghast at 4 by 4.
        return new EntityType<>(id, 0.6f, 1.95f);
    }
}
