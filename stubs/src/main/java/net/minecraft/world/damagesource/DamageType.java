// Stand-in for Minecraft's DamageType: an id and the damage tags it is in.
package net.minecraft.world.damagesource;

import java.util.List;

import net.minecraft.tags.TagKey;

public record DamageType(String msgId, List<TagKey<DamageType>> tags) {}
