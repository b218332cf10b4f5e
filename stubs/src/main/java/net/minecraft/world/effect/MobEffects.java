// Stand-in for Minecraft's MobEffects: the effects the mod gives.
package net.minecraft.world.effect;

public enum MobEffects { SLOWNESS, GLOWING, WEAKNESS, LEVITATION, NAUSEA, INVISIBILITY, JUMP_BOOST, SPEED, LUCK }
