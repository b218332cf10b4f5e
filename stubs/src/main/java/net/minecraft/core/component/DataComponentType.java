// Stand-in for Minecraft's DataComponentType: the name of one kind of item data.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
