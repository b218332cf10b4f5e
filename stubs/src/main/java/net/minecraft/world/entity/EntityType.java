// Stand-in for Minecraft's EntityType: an id and the size of the entity's box.
package net.minecraft.world.entity;

public record EntityType<T extends Entity>(String id, float width, float height) {}
