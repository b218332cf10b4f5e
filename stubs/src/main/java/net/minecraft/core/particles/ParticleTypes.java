// Stand-in for Minecraft's ParticleTypes: the stand-in draws no particles.
package net.minecraft.core.particles;

public enum ParticleTypes { HAPPY_VILLAGER }
