package com.evlanex.enchanting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.SimpleExplosionDamageCalculator;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Handles custom enchantment logic for block breaks, kills and damage.
 * Registered once during mod initialization via {@link #register()}.
 */
public final class CustomEnchantDropHandler {

	/** Guard against recursive block-breaking triggered by timberflow. */
	private static final ThreadLocal<Boolean> TIMBERFLOW_ACTIVE =
			ThreadLocal.withInitial(() -> false);

	/** Guard against recursive block-breaking triggered by excavator / explosive. */
	private static final ThreadLocal<Boolean> EXCAVATOR_ACTIVE =
			ThreadLocal.withInitial(() -> false);
	private static final ThreadLocal<Boolean> EXPLOSIVE_ACTIVE =
			ThreadLocal.withInitial(() -> false);

	/** Tracks entity targets being hit by enchantment secondary damage to prevent recursion. */
	private static final Set<UUID> SECONDARY_TARGETS = ConcurrentHashMap.newKeySet();

	// ─── Melee state trackers ─────────────────────────────────────────────────

	/** Bloodlust: kill stack counts and decay timestamps. */
	private static final Map<UUID, Integer> BLOODLUST_STACKS = new ConcurrentHashMap<>();
	private static final Map<UUID, Long>    BLOODLUST_TIMESTAMP = new ConcurrentHashMap<>();

	/** Second Wind: players who already used their once-per-life heal trigger. */
	private static final Set<UUID> SECOND_WIND_TRIGGERED = ConcurrentHashMap.newKeySet();

	// ─── Mining state trackers ────────────────────────────────────────────────

	/** Vein Miner: recursion guard. */
	private static final ThreadLocal<Boolean> VEIN_MINER_ACTIVE =
			ThreadLocal.withInitial(() -> false);

	// ─── Melee (attacker) state trackers ─────────────────────────────────────

	/** Soul Pact: current streak target per attacker. */
	private static final Map<UUID, UUID>    SOUL_PACT_LAST_TARGET = new ConcurrentHashMap<>();
	private static final Map<UUID, Integer> SOUL_PACT_HIT_COUNT   = new ConcurrentHashMap<>();

	// ─── Armor (defender) state trackers ─────────────────────────────────────

	/** Ghast's Wail: once-per-life trigger per player. */
	private static final Set<UUID> GHASTS_WAIL_TRIGGERED = ConcurrentHashMap.newKeySet();

	/** Chorus Bloom: cooldown tracking (30 s per player). */
	private static final Map<UUID, Long> CHORUS_BLOOM_COOLDOWN = new ConcurrentHashMap<>();

	// ─── Melee, armor and mining state trackers ──────────────────────────────

	/** Echo: tracks last attacked target per player for 2-hit window detection. */
	private static final Map<UUID, UUID>    ECHO_LAST_TARGET   = new ConcurrentHashMap<>();
	private static final Map<UUID, Long>    ECHO_LAST_HIT_TIME = new ConcurrentHashMap<>();
	/** Echo: cooldown per attacker→target pair (2 s). */
	private static final Map<String, Long>  ECHO_COOLDOWN      = new ConcurrentHashMap<>();

	/** Entangle: per-target cooldown (4 s). */
	private static final Map<String, Long>  ENTANGLE_COOLDOWN  = new ConcurrentHashMap<>();
	/** Leech: per-attacker heal rate-limit (max 1 heal per 0.5 s). */
	private static final Map<UUID, Long>    LEECH_COOLDOWN     = new ConcurrentHashMap<>();
	/** Mark: hit count per attacker→target pair and apply timestamp. */
	private static final Map<String, Integer> MARK_HIT_COUNT   = new ConcurrentHashMap<>();
	private static final Map<String, Long>    MARK_HIT_TIME    = new ConcurrentHashMap<>();
	private static final Map<UUID, Long>      MARK_APPLIED     = new ConcurrentHashMap<>();

	/** Fortitude: banked healing and last-hit time per player. */
	static final Map<UUID, Float> FORTITUDE_PENDING  = new ConcurrentHashMap<>();
	static final Map<UUID, Long>  FORTITUDE_LAST_HIT = new ConcurrentHashMap<>();
	/** Lucky Orb: last surge time and players with a pending surge. */
	static final Map<UUID, Long>  LUCKY_ORB_LAST_SURGE = new ConcurrentHashMap<>();
	static final Set<UUID>        LUCKY_ORB_SURGE      = ConcurrentHashMap.newKeySet();
	/** Orb Harvester: ore-break charges per player. */
	static final Map<UUID, Integer> ORB_HARVESTER_CHARGES = new ConcurrentHashMap<>();

	private CustomEnchantDropHandler() {}

	/** Heals the banked Fortitude amount once the player has gone 5 s without being hit. */
	public static void tickFortitude(ServerPlayer player) {
		UUID pid = player.getUUID();
		float pending = FORTITUDE_PENDING.getOrDefault(pid, 0f);
		if (pending <= 0f) return;
		// With no hit ever recorded the timestamp defaults to 0, so pending healing is paid at
		// once.
		if (System.currentTimeMillis() - FORTITUDE_LAST_HIT.getOrDefault(pid, 0L) > 5000L) {
			player.heal(pending);
			FORTITUDE_PENDING.remove(pid);
		}
	}

	public static void register() {
		// AfterBlockBreak: block has already been broken; drops are spawned correctly.
		PlayerBlockBreakEvents.AFTER.register(CustomEnchantDropHandler::onBlockBreak);

		// After a mob dies: Bloodlust kill tracking, Grave robber, Hellfire/Burst area effects.
		ServerLivingEntityEvents.AFTER_DEATH.register(CustomEnchantDropHandler::onEntityDeath);

		// Intercept damage: offensive and defensive enchantment effects, Warding shield knockback.
		ServerLivingEntityEvents.ALLOW_DAMAGE.register(CustomEnchantDropHandler::onAllowDamage);
	}

	// ─── Block-break ──────────────────────────────────────────────────────────

	private static void onBlockBreak(Level world, Player player, BlockPos pos,
	                                  BlockState state, BlockEntity be) {
		if (!(world instanceof ServerLevel level)) return;
		ItemStack tool = player.getMainHandItem();

		// Siphon and Telepathy are checked before the recursion guards,
		// so they also fire for blocks broken by Timberflow/Excavator/etc.
		int siphonLevel = EvlanexEnchantHelper.getEnchantLevel(tool, "siphon");
		if (siphonLevel > 0) scheduleSiphon(level, player, pos);

		int telepathyLevel = EvlanexEnchantHelper.getEnchantLevel(tool, "telepathy");
		if (telepathyLevel > 0) scheduleTelepathy(level, player, pos);

		// Siphon and Telepathy have already been scheduled above; returning here keeps blocks
		// broken by Timberflow, Excavator, Explosive or Vein Miner from starting another area
		// break of their own.
		if (TIMBERFLOW_ACTIVE.get() || EXCAVATOR_ACTIVE.get()
				|| EXPLOSIVE_ACTIVE.get() || VEIN_MINER_ACTIVE.get()) return;

		boolean hasSilkTouch = EvlanexEnchantHelper.hasSilkTouch(tool);

		// Timberflow — fells connected logs (not while sneaking)
		int tfLevel = EvlanexEnchantHelper.getEnchantLevel(tool, "timberflow");
		if (tfLevel > 0 && state.is(BlockTags.LOGS) && !player.isShiftKeyDown()) {
			applyTimberflow(level, player, pos, tfLevel);
		}

		// Excavator — area mining (requires any tool)
		int exLevel = EvlanexEnchantHelper.getEnchantLevel(tool, "excavator");
		if (exLevel > 0 && tool.has(DataComponents.TOOL)) {
			applyExcavator(level, player, pos, state, exLevel);
		}

		// Explosive — radius mining (requires any tool)
		int explLevel = EvlanexEnchantHelper.getEnchantLevel(tool, "explosive");
		if (explLevel > 0 && tool.has(DataComponents.TOOL)) {
			applyExplosive(level, player, pos, state, explLevel);
		}

		// Auto Smelt — schedule one-tick-later item transform (skips silk touch)
		int smeltLevel = EvlanexEnchantHelper.getEnchantLevel(tool, "auto_smelt");
		if (smeltLevel > 0 && !hasSilkTouch) {
			scheduleAutoSmelt(level, pos);
		}

		// Vein Miner — BFS over matching ore type
		int veinLevel = EvlanexEnchantHelper.getEnchantLevel(tool, "vein_miner");
		if (veinLevel > 0 && isOreBlock(state)) {
			applyVeinMiner(level, player, pos, state);
		}

		// Block-drop variants: nether_miner, soul_harvester, archaeologist, yielding,
		// smelters_luck, orb_harvester, lucky_orb
		applyBlockDropEnchants(level, player, pos, state, tool, hasSilkTouch);
	}

	/**
	 * Handles block-drop variants that spawn additional items without affecting the main drop.
	 * Some of them are skipped when silk touch is active.
	 */
	private static void applyBlockDropEnchants(ServerLevel level, Player player, BlockPos pos,
	                                            BlockState state, ItemStack tool, boolean hasSilkTouch) {
		// Nether Miner — bonus quartz or gold nuggets on nether ores
		int nmLevel = EvlanexEnchantHelper.getEnchantLevel(tool, "nether_miner");
		if (nmLevel > 0 && !hasSilkTouch) {
			if (state.is(Blocks.NETHER_QUARTZ_ORE)) {
				// The bonus is from nmLevel to 2 × nmLevel; for example level 2 gives 2 to 4.
				int extra = nmLevel + level.getRandom().nextInt(nmLevel + 1);
				Block.popResource(level, pos, new ItemStack(Items.QUARTZ, extra));
			} else if (state.is(Blocks.GILDED_BLACKSTONE)) {
				int extra = nmLevel + level.getRandom().nextInt(nmLevel + 1);
				Block.popResource(level, pos, new ItemStack(Items.GOLD_NUGGET, extra));
			}
		}

		// Soul Harvester — bonus nether wart, coal or fire charge from soul/nether blocks
		int shLevel = EvlanexEnchantHelper.getEnchantLevel(tool, "soul_harvester");
		if (shLevel > 0) {
			if (state.is(Blocks.SOUL_SAND) || state.is(Blocks.SOUL_SOIL)) {
				float chance = 0.25f + 0.15f * (shLevel - 1);
				if (level.getRandom().nextFloat() < chance)
					Block.popResource(level, pos, new ItemStack(Items.NETHER_WART));
			} else if (state.is(Blocks.NETHER_WART_BLOCK)) {
				float chance = 0.30f + 0.20f * (shLevel - 1);
				if (level.getRandom().nextFloat() < chance)
					 Block.popResource(level, pos, new ItemStack(Items.NETHER_WART));
			} else if (state.is(Blocks.NETHERRACK)
					|| state.is(Blocks.CRIMSON_NYLIUM)
					|| state.is(Blocks.WARPED_NYLIUM)) {
				float chance = 0.05f + 0.05f * (shLevel - 1);
				if (level.getRandom().nextFloat() < chance) {
					Item drop = level.getRandom().nextFloat() < 0.5f ? Items.COAL : Items.FIRE_CHARGE;
					Block.popResource(level, pos, new ItemStack(drop));
				}
			}
		}

		// Archaeologist — bonus loot on gravel/sand/dirt
		int arLevel = EvlanexEnchantHelper.getEnchantLevel(tool, "archaeologist");
		if (arLevel > 0 && (
				state.is(Blocks.GRAVEL) || state.is(Blocks.SAND)
				|| state.is(Blocks.RED_SAND) || state.is(Blocks.DIRT)
				|| state.is(Blocks.COARSE_DIRT) || state.is(Blocks.ROOTED_DIRT))) {
			float chance = 0.06f + 0.05f * (arLevel - 1);
			if (level.getRandom().nextFloat() < chance)
				Block.popResource(level, pos, new ItemStack(archaeoBonus(level, arLevel)));
		}

		// Yielding — double crop drops
		int yldLevel = EvlanexEnchantHelper.getEnchantLevel(tool, "yielding");
		if (yldLevel > 0 && state.is(BlockTags.CROPS)) {
			float chance = 0.15f + 0.125f * (yldLevel - 1);
			if (level.getRandom().nextFloat() < chance)
				scheduleYielding(level, pos);
		}

		// Smelter's Luck — bonus smelted ore on non-silk-touch ores
		int slLevel = EvlanexEnchantHelper.getEnchantLevel(tool, "smelters_luck");
		if (slLevel > 0 && !hasSilkTouch) {
			float chance = 0.30f + 0.20f * (slLevel - 1);
			if (level.getRandom().nextFloat() < chance) {
				Item bonus = smeltBonus(state.getBlock());
				if (bonus != null)
					Block.popResource(level, pos, new ItemStack(bonus));
			}
		}

		// Orb Harvester — charge accumulation (shows charge count as action bar)
		int ohLevel = EvlanexEnchantHelper.getEnchantLevel(tool, "orb_harvester");
		if (ohLevel > 0 && !hasSilkTouch && isOreBlock(state) && player instanceof ServerPlayer sp) {
			UUID pid = player.getUUID();
			// merge returns the new count; at 5 charges the count resets and 20 XP per level is
			// awarded.
			int charges = ORB_HARVESTER_CHARGES.merge(pid, 1, Integer::sum);
			if (charges >= 5) {
				ORB_HARVESTER_CHARGES.put(pid, 0);
				ExperienceOrb.award(level, player.position(), 20 * ohLevel);
				sp.connection.send(new ClientboundSetActionBarTextPacket(
						Component.literal("Orb Harvester — XP burst!")
								.withStyle(ChatFormatting.YELLOW)));
			} else {
				sp.connection.send(new ClientboundSetActionBarTextPacket(
						Component.literal("Orb Harvester  " + charges + " / 5")
								.withStyle(ChatFormatting.DARK_AQUA)));
			}
		}

		// Lucky Orb — consume surge flag; bonus raw ore drop (skips silk touch)
		if (!hasSilkTouch && isOreBlock(state) && player instanceof ServerPlayer
				&& LUCKY_ORB_SURGE.remove(player.getUUID())) {
			Item bonus = oreRawDrop(state.getBlock());
			if (bonus != null) {
				int count = 1 + level.getRandom().nextInt(2); // 1-2 items
				Block.popResource(level, pos, new ItemStack(bonus, count));
			}
		}
	}

	// ─── Timberflow ───────────────────────────────────────────────────────────

	/**
	 * BFS from the broken log, breaking all connected logs (up to 32 per level)
	 * and a limited number of nearby leaves. The original block already dropped
	 * normally before this event fires.
	 */
	private static void applyTimberflow(ServerLevel level, Player player,
	                                    BlockPos origin, int enchLevel) {
		// The flag is set before any destroyBlock call so the block-break event those calls fire
		// returns early; the finally block clears it even if a break throws.
		TIMBERFLOW_ACTIVE.set(true);
		try {
			int maxLogs   = 32 * enchLevel;
			int maxLeaves = 50;

			Set<BlockPos>  visited   = new HashSet<>();
			Queue<BlockPos> logQueue = new LinkedList<>();
			List<BlockPos> logs      = new ArrayList<>();
			List<BlockPos> leaves    = new ArrayList<>();

			visited.add(origin);
			logQueue.add(origin);

			// The log cap is checked before each poll; with level 2 the search stops once 64 logs
			// are listed, even if the queue still holds more.
			while (!logQueue.isEmpty() && logs.size() < maxLogs) {
				BlockPos cur = logQueue.poll();
				logs.add(cur);
				for (Direction dir : Direction.values()) {
					BlockPos next = cur.relative(dir);
					// Set.add returns false for positions already seen, so each position is read
					// at most once and the search cannot loop.
					if (visited.add(next)) {
						BlockState ns = level.getBlockState(next);
						if (ns.is(BlockTags.LOGS)) {
							logQueue.add(next);
						} else if (ns.is(BlockTags.LEAVES) && leaves.size() < maxLeaves) {
							leaves.add(next);
						}
					}
				}
			}

			// Scan one extra ring for leaves around discovered logs
			for (BlockPos lp : logs) {
				if (leaves.size() >= maxLeaves) break;
				for (BlockPos adj : BlockPos.betweenClosed(
						lp.offset(-1, -1, -1), lp.offset(1, 1, 1))) {
					// The mutable position from betweenClosed is copied before it is stored,
					// because the iterator reuses the same object.
					if (!visited.add(adj.immutable())) continue;
					if (level.getBlockState(adj).is(BlockTags.LEAVES)
							&& leaves.size() < maxLeaves) {
						leaves.add(adj.immutable());
					}
				}
			}

			ItemStack tool = player.getMainHandItem();

			// Break logs one by one with durability loss
			for (BlockPos lp : logs) {
				// The broken log is already gone and dropped, so it costs no durability and is not
				// destroyed again.
				if (lp.equals(origin)) continue; // original already dropped normally
				// The tool may break partway through; once empty, the remaining logs are left
				// standing.
				if (tool.isEmpty()) break;
				tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
				level.destroyBlock(lp, true, player);
			}

			// Leaves are broken without durability cost
			for (BlockPos lp : leaves) {
				level.destroyBlock(lp, true, player);
			}
		} finally {
			TIMBERFLOW_ACTIVE.set(false);
		}
	}

	// ─── Excavator ────────────────────────────────────────────────────────────

	/**
	 * Mines a 3×3 area centered on the broken block, perpendicular to the player's
	 * look direction. If looking steeply up or down, clears the floor/ceiling layer.
	 * Level 2 adds a second layer (one block deeper/higher).
	 * Each extra block loses durability; blocks whose hardness exceeds the origin
	 * block×2 are skipped.
	 */
	private static void applyExcavator(ServerLevel level, Player player,
	                                    BlockPos origin, BlockState state, int enchLevel) {
		// The flag is set before any destroyBlock call so the nested block-break events skip area
		// effects; the finally block always clears it.
		EXCAVATOR_ACTIVE.set(true);
		try {
			float pitch = player.getXRot();
			List<BlockPos> toBreak = new ArrayList<>();

			// A pitch over 60 degrees in either direction means looking steeply up or down;
			// negative pitch is looking up.
			if (Math.abs(pitch) > 60f) {
				// Looking nearly straight up/down: clear floor or ceiling layer
				for (int dx = -1; dx <= 1; dx++) {
					for (int dz = -1; dz <= 1; dz++) {
						if (dx == 0 && dz == 0) continue;
						toBreak.add(origin.offset(dx, 0, dz));
					}
				}
				if (enchLevel >= 2) {
					// Looking up (negative pitch) puts the second layer one above; looking down
					// puts it one below.
					int dy = pitch < 0 ? 1 : -1;
					for (int dx = -1; dx <= 1; dx++) {
						for (int dz = -1; dz <= 1; dz++) {
							toBreak.add(origin.offset(dx, dy, dz));
						}
					}
				}
			} else {
				// 3×3 perpendicular to the horizontal facing direction
				Direction.Axis axis = player.getDirection().getAxis();
				for (int d1 = -1; d1 <= 1; d1++) {
					for (int d2 = -1; d2 <= 1; d2++) {
						if (d1 == 0 && d2 == 0) continue;
						// Facing along X, the plane is spread over Y and Z; otherwise over X and
						// Y. The origin is skipped because it is already broken.
						toBreak.add(axis == Direction.Axis.X
								? origin.offset(0, d1, d2)
								: origin.offset(d1, d2, 0));
					}
				}
				if (enchLevel >= 2) {
					Direction facing = player.getDirection();
					for (int d1 = -1; d1 <= 1; d1++) {
						for (int d2 = -1; d2 <= 1; d2++) {
							toBreak.add(axis == Direction.Axis.X
									? origin.offset(facing.getStepX(), d1, d2)
									: origin.offset(d1, d2, facing.getStepZ()));
						}
					}
				}
			}

			float originHardness = state.getDestroySpeed(level, origin);
			ItemStack tool = player.getMainHandItem();

			for (BlockPos bp : toBreak) {
				if (tool.isEmpty()) break;
				BlockState ts = level.getBlockState(bp);
				if (ts.isAir()) continue;
				float speed = ts.getDestroySpeed(level, bp);
				// Negative hardness marks unbreakable blocks; blocks more than twice as hard as
				// the origin are also skipped, so mining dirt cannot take stone.
				if (speed < 0 || speed > originHardness * 2) continue;
				tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
				level.destroyBlock(bp, true, player);
			}
		} finally {
			EXCAVATOR_ACTIVE.set(false);
		}
	}

	// ─── Explosive ────────────────────────────────────────────────────────────

	/**
	 * Triggers a small Minecraft explosion at the broken block. Blocks within the
	 * radius that are within the hardness threshold are then destroyed with
	 * durability loss. The center block is always handled by the natural break,
	 * so it is not re-destroyed here.
	 */
	private static void applyExplosive(ServerLevel level, Player player,
	                                    BlockPos origin, BlockState state, int enchLevel) {
		// The flag is set before the explosion and the loop so nested block-break events return
		// early; the finally block always clears it.
		EXPLOSIVE_ACTIVE.set(true);
		// Level 1 uses radius 2.5; every higher level uses 3.5.
		float radius = enchLevel == 1 ? 2.5f : 3.5f;
		try {
			float maxHardness = state.getDestroySpeed(level, origin) * 2;

			// Non-fire explosion for show: it breaks no blocks itself and neither hurts nor pushes
			// entities, so the player and the origin block's drop are spared
			level.explode(null, null, new SimpleExplosionDamageCalculator(false, false, Optional.of(0f), Optional.empty()),
					origin.getX() + 0.5, origin.getY() + 0.5, origin.getZ() + 0.5,
					radius, false, Level.ExplosionInteraction.NONE);

			ItemStack tool = player.getMainHandItem();
			int r = (int) Math.ceil(radius);
			for (int dx = -r; dx <= r; dx++) {
				for (int dy = -r; dy <= r; dy++) {
					for (int dz = -r; dz <= r; dz++) {
						// Only offsets inside the sphere count; with radius 2.5 the offset (2,1,1)
						// has squared distance 6 and is included, while (2,2,0) at 8 is not.
						if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
						if (dx == 0 && dy == 0 && dz == 0) continue; // origin already broken
						// This break only leaves the innermost loop; the outer loops keep running,
						// and each further pass stops again at this check.
						if (tool.isEmpty()) break; // tool broke from a prior hit
						BlockPos bp = origin.offset(dx, dy, dz);
						BlockState ts = level.getBlockState(bp);
						if (ts.isAir()) continue;
						float hardness = ts.getDestroySpeed(level, bp);
						if (hardness < 0 || hardness > maxHardness) continue;
						tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
						level.destroyBlock(bp, true, player);
					}
				}
			}
		} finally {
			EXPLOSIVE_ACTIVE.set(false);
		}
	}

	// ─── Vein Miner ───────────────────────────────────────────────────────────

	/**
	 * BFS from the broken ore block, destroying up to 16 6-connected blocks of the
	 * same block type, so deepslate/stone variants are treated separately.
	 * Durability is consumed per extra block.
	 */
	private static void applyVeinMiner(ServerLevel level, Player player,
	                                   BlockPos origin, BlockState originState) {
		// The flag is set before destroying vein blocks so their break events do not start another
		// vein search; the finally block always clears it.
		VEIN_MINER_ACTIVE.set(true);
		try {
			Block target = originState.getBlock();
			Set<BlockPos>   visited = new HashSet<>();
			Queue<BlockPos> queue   = new LinkedList<>();
			List<BlockPos>  vein    = new ArrayList<>();

			visited.add(origin);
			queue.add(origin);

			// The cap is checked before each poll, so at most 16 positions, including the origin,
			// are collected.
			while (!queue.isEmpty() && vein.size() < 16) {
				BlockPos cur = queue.poll();
				vein.add(cur);
				for (Direction dir : Direction.values()) {
					BlockPos next = cur.relative(dir);
					// Only the exact same block counts, so ore touching its deepslate form is not
					// followed.
					if (visited.add(next) && level.getBlockState(next).getBlock() == target) {
						queue.add(next);
					}
				}
			}

			ItemStack tool = player.getMainHandItem();

			for (BlockPos vp : vein) {
				if (vp.equals(origin)) continue; // already dropped normally
				if (tool.isEmpty())    break;
				tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
				level.destroyBlock(vp, true, player);
			}
		} finally {
			VEIN_MINER_ACTIVE.set(false);
		}
	}

	/**
	 * Pushes freshly dropped item entities near the broken block toward the player,
	 * run as a deferred server task.
	 */
	private static void scheduleSiphon(ServerLevel level, Player player, BlockPos pos) {
		// The task runs after the break event returns, by which time the drops exist as item
		// entities; age up to 40 ticks limits the pull to recent drops.
		level.getServer().execute(() -> {
			AABB area = new AABB(pos).inflate(5);
			Vec3 playerPos = player.position().add(0, 0.5, 0);
			for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, area)) {
				if (!item.isAlive() || item.getAge() > 40) continue;
				Vec3 dir = playerPos.subtract(item.position()).normalize();
				item.setDeltaMovement(item.getDeltaMovement().add(dir.scale(0.25)));
			}
		});
	}

	private static void scheduleTelepathy(ServerLevel level, Player player, BlockPos pos) {
		level.getServer().execute(() -> {
			AABB area = new AABB(pos).inflate(0.8);
			// The entity list is copied before the loop, so discarding an item while iterating
			// does not touch the list being walked.
			for (ItemEntity item : new ArrayList<>(level.getEntitiesOfClass(ItemEntity.class, area))) {
				if (!item.isAlive() || item.getAge() > 5) continue;
				ItemStack stack = item.getItem();
				if (stack.isEmpty() || !player.isAlive()) continue;
				// Inventory.add can take part of a stack; the item entity is discarded only when
				// nothing is left, otherwise the rest stays on the ground.
				if (player.getInventory().add(stack)) {
					if (stack.isEmpty()) item.discard();
				}
			}
		});
	}

	/**
	 * Transforms fresh item drops near the broken block into their smelted
	 * equivalent, run as a deferred server task.
	 */
	private static void scheduleAutoSmelt(ServerLevel level, BlockPos pos) {
		level.getServer().execute(() -> {
			AABB area = new AABB(pos).inflate(0.8);
			RecipeManager recipes = level.getServer().getRecipeManager();
			for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, area)) {
				if (!item.isAlive() || item.getAge() > 5) continue;
				ItemStack stack = item.getItem();
				if (stack.isEmpty()) continue;
				// A one-item copy is used as the recipe input so the lookup does not depend on the
				// drop's stack size.
				SingleRecipeInput input = new SingleRecipeInput(new ItemStack(stack.getItem()));
				Optional<RecipeHolder<SmeltingRecipe>> match =
						recipes.getRecipeFor(RecipeType.SMELTING, input, level);
				if (match.isPresent()) {
					ItemStack result = match.get().value().assemble(input);
					if (!result.isEmpty()) {
						// multiply the ore drop count by the smelted output count
						int count = Math.min(stack.getCount() * result.getCount(), result.getMaxStackSize());
						item.setItem(new ItemStack(result.getItem(), count));
					}
				}
			}
		});
	}

	private static void scheduleYielding(ServerLevel level, BlockPos pos) {
		level.getServer().execute(() -> {
			AABB area = new AABB(pos).inflate(0.8);
			for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, area)) {
				if (!item.isAlive() || item.getAge() > 5) continue;
				ItemStack stack = item.getItem();
				if (stack.isEmpty()) continue;
				// cap at max stack size: e.g. 64 carrots stays 64, 32 wheat becomes 64
				int doubled = Math.min(stack.getMaxStackSize(), stack.getCount() * 2);
				item.setItem(new ItemStack(stack.getItem(), doubled));
			}
		});
	}

	// ─── Entity death ─────────────────────────────────────────────────────────

	/**
	 * Handles on-kill enchantments: drops, XP burst.
	 * Also cleans up per-player combat state on death.
	 */
	private static void onEntityDeath(LivingEntity entity, DamageSource source) {
		// Clean up player-death state regardless of the killer
		if (entity instanceof Player deadPlayer) {
			// Once-per-life flags and combat stacks are cleared when a player dies, whoever killed
			// them.
			SECOND_WIND_TRIGGERED.remove(deadPlayer.getUUID());
			GHASTS_WAIL_TRIGGERED.remove(deadPlayer.getUUID());
			BLOODLUST_STACKS.remove(deadPlayer.getUUID());
			BLOODLUST_TIMESTAMP.remove(deadPlayer.getUUID());
			SOUL_PACT_LAST_TARGET.remove(deadPlayer.getUUID());
			SOUL_PACT_HIT_COUNT.remove(deadPlayer.getUUID());
		}

		Entity killer = source.getEntity();
		if (!(killer instanceof Player player)) return;
		if (!(player.level() instanceof ServerLevel level)) return;
		ItemStack weapon = player.getMainHandItem();

		// Ember Yield — chance to drop a fire charge from fire-type mob kills
		int emberLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "ember_yield");
		if (emberLevel > 0 && EvlanexEnchantHelper.isFireMob(entity)) {
			float chance = 0.25f + 0.25f * (emberLevel - 1);
			if (level.getRandom().nextFloat() < chance) {
				Block.popResource(level, entity.blockPosition(), new ItemStack(Items.FIRE_CHARGE));
			}
		}

		// Beheading — weapon; 10% per level, drops a mob head
		int behLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "beheading");
		if (behLevel > 0) {
			float chance = 0.10f * behLevel;
			if (level.getRandom().nextFloat() < chance) {
				Item head = mobHead(entity);
				if (head != null) Block.popResource(level, entity.blockPosition(), new ItemStack(head));
			}
		}

		// Soul Tap — weapon; bonus flat XP on kill (5 per level)
		int soulTapLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "soul_tap");
		if (soulTapLevel > 0 && player instanceof ServerPlayer sp) {
			sp.giveExperiencePoints(5 * soulTapLevel);
		}

		// Grave Robber — weapon; bonus item on undead kills
		int grLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "grave_robber");
		if (grLevel > 0 && EvlanexEnchantHelper.isUndead(entity)) {
			float chance = 0.20f * grLevel;
			if (level.getRandom().nextFloat() < chance) {
				Item bonus = undeadBonus(entity);
				if (bonus != null) Block.popResource(level, entity.blockPosition(), new ItemStack(bonus));
			}
		}

		// Soul Collector — weapon; XP burst on any kill
		int scLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "soul_collector");
		if (scLevel > 0) {
			ExperienceOrb.award(level, entity.position(), 5 * scLevel);
		}

		// Bloodlust — weapon; each kill adds a stack (decays on idle); handled in damage too
		int blLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "bloodlust");
		if (blLevel > 0) {
			UUID pid = player.getUUID();
			long now = System.currentTimeMillis();
			// With no earlier kill the timestamp defaults to now, so nothing decays.
			long lastKill = BLOODLUST_TIMESTAMP.getOrDefault(pid, now);
			int current   = BLOODLUST_STACKS.getOrDefault(pid, 0);
			// Decay 1 stack per 7 seconds of inactivity
			int decayed   = (int)((now - lastKill) / 7000L);
			int active    = Math.max(0, current - decayed);
			BLOODLUST_TIMESTAMP.put(pid, now);
			// Stacks are capped at 5.
			int newStacks = Math.min(active + 1, 5);
			BLOODLUST_STACKS.put(pid, newStacks);
			if (player instanceof ServerPlayer sp) {
				sp.connection.send(new ClientboundSetActionBarTextPacket(
						Component.literal("Bloodlust  x" + newStacks
								+ (newStacks >= 5 ? "  [MAX]" : ""))
								.withStyle(newStacks >= 5
										? ChatFormatting.RED
										: ChatFormatting.DARK_RED)));
			}
		}

		// Hellfire — weapon; ignites surrounding entities on kill (2.5 + 0.5/level blocks)
		int hfLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "hellfire");
		if (hfLevel > 0) {
			float radius   = 2.5f + 0.5f * (hfLevel - 1);
			int   fireTicks = 80 + 60 * (hfLevel - 1);
			AABB area = entity.getBoundingBox().inflate(radius);
			for (LivingEntity nearby : level.getEntitiesOfClass(LivingEntity.class, area)) {
				if (nearby == player || nearby == entity) continue;
				nearby.setRemainingFireTicks(fireTicks);
			}
		}

		// Burst — weapon; deals magic damage to nearby entities on kill
		int bsLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "burst");
		if (bsLevel > 0) {
			float radius = 2.5f + bsLevel;
			float damage = 1.5f * bsLevel;
			AABB area = entity.getBoundingBox().inflate(radius);
			for (LivingEntity nearby : level.getEntitiesOfClass(LivingEntity.class, area)) {
				if (nearby == player || nearby == entity) continue;
				nearby.hurt(level.damageSources().magic(), damage);
			}
		}
	}

	// ─── Damage interception ──────────────────────────────────────────────────

	/**
	 * Fires before every living entity takes damage.
	 * Returns {@code false} to cancel the hit (Nether Walk, Blaze Heart),
	 * {@code true} to allow it.
	 */
	private static boolean onAllowDamage(LivingEntity entity, DamageSource source, float amount) {
		// ── Offensive modifiers (attacker = ServerPlayer, target = any living entity) ──
		if (!SECONDARY_TARGETS.contains(entity.getUUID())
				&& source.getEntity() instanceof ServerPlayer attacker) {
			ItemStack weapon = attacker.getMainHandItem();
			float bonusDamage = 0;

			// Backstab — bonus if target is facing away from attacker
			int bsLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "backstab");
			if (bsLevel > 0) {
				Vec3 targetLook  = entity.getLookAngle();
				Vec3 toAttacker  = attacker.position().subtract(entity.position()).normalize();
				// A dot product below -0.5 means the target looks more than 120 degrees away from
				// the attacker.
				if (targetLook.dot(toAttacker) < -0.5) { // target facing away
					float[] bsPct = {0f, 0.15f, 0.25f, 0.35f};
					// The level index is capped at 3, so levels above 3 use the level-3 share of
					// 35%.
					bonusDamage += amount * bsPct[Math.min(bsLevel, 3)];
				}
			}

			// Lunge — bonus damage when sprinting
			int luLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "lunge");
			if (luLevel > 0 && attacker.isSprinting()) {
				bonusDamage += amount * (luLevel == 1 ? 0.10f : 0.16f);
			}

			// Sneak Attack — bonus damage when crouching
			int snLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "sneak");
			if (snLevel > 0 && attacker.isShiftKeyDown()) {
				bonusDamage += amount * (0.02f + 0.08f * snLevel); // +10/+18/+26%
			}

			// Mark — after 3 hits within 4s, target is marked for 5 s; marked targets take bonus
			int maLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "mark");
			if (maLevel > 0) {
				String key  = attacker.getUUID() + ":" + entity.getUUID();
				long   now  = System.currentTimeMillis();
				long   last = MARK_HIT_TIME.getOrDefault(key, 0L);
				// More than 4 s since the last hit on this pair restarts the count at 1.
				if (now - last > 4000) {
					MARK_HIT_COUNT.put(key, 1);
				} else {
					int hits = MARK_HIT_COUNT.merge(key, 1, Integer::sum);
					if (hits >= 3) {
						MARK_HIT_COUNT.put(key, 0);
						MARK_APPLIED.put(entity.getUUID(), now + 5000);
						entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100, 0, false, true));
					}
				}
				MARK_HIT_TIME.put(key, now);
				long markExpiry = MARK_APPLIED.getOrDefault(entity.getUUID(), 0L);
				// The mark is checked after this hit is counted, so the hit that applies the mark
				// already gets the bonus.
				if (markExpiry > now) {
					bonusDamage += amount * (0.10f + 0.10f * maLevel);
				}
			}

			// Bloodlust — each active kill stack adds bonus damage via the secondary hit
			int blLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "bloodlust");
			if (blLevel > 0) {
				UUID pid = attacker.getUUID();
				long now = System.currentTimeMillis();
				// The same decay as on kill is worked out here on read; the stored count is not
				// changed by a hit.
				long lastKill = BLOODLUST_TIMESTAMP.getOrDefault(pid, now);
				int current   = BLOODLUST_STACKS.getOrDefault(pid, 0);
				int decayed   = (int)((now - lastKill) / 7000L);
				int stacks    = Math.max(0, current - decayed);
				if (stacks > 0) {
					// 5–10% damage bonus per stack depending on level
					float perStack = (blLevel == 1 ? 0.05f : blLevel == 2 ? 0.07f : 0.10f);
					bonusDamage += amount * perStack * Math.min(stacks, 5);
				}
			}

			// Fire secondary hit for accumulated bonus
			if (bonusDamage > 0 && entity.level() instanceof ServerLevel sl) {
				final float finalBonus = bonusDamage;
				// The target is added before the task is queued so the secondary hurt() re-enters
				// this handler without offensive bonuses, and the bonus never adds to itself.
				SECONDARY_TARGETS.add(entity.getUUID());
				sl.getServer().execute(() -> {
					try {
						if (entity.isAlive()) entity.hurt(source, finalBonus);
					} finally {
						// Removal sits in finally so a failing hurt() cannot leave the target
						// marked, which would block every later offensive bonus against it.
						SECONDARY_TARGETS.remove(entity.getUUID());
					}
				});
			}

			// Leech — heal on hit (rate-limit: max 1 heal per 500 ms per attacker)
			int lcLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "leech");
			if (lcLevel > 0) {
				UUID pid = attacker.getUUID();
				long now = System.currentTimeMillis();
				long last = LEECH_COOLDOWN.getOrDefault(pid, 0L);
				if (now - last > 500) {
					LEECH_COOLDOWN.put(pid, now);
					attacker.heal(0.5f * lcLevel);
				}
			}

			// Stun — chance to apply heavy slowness briefly
			int stLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "stun");
			// The chance is 25% at level 1, 40% at level 2 and 55% at level 3.
			if (stLevel > 0 && attacker.getRandom().nextFloat() < 0.25f + 0.15f * (stLevel - 1)) {
				entity.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 10, 6, false, true));
			}

			// Petrify — weakness on hit
			int peLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "petrify");
			if (peLevel > 0) {
				entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, peLevel - 1, false, true));
			}

			// Retreat — teleport player backward on shift-hit
			int reLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "retreat");
			if (reLevel > 0 && attacker.isShiftKeyDown()) {
				Vec3 dir = attacker.position().subtract(entity.position()).normalize();
				double dist = 3 + reLevel;
				attacker.teleportTo(
						attacker.getX() + dir.x * dist,
						attacker.getY(),
						attacker.getZ() + dir.z * dist);
			}

			// Entangle — slowness on periodic hit (4 s cooldown per target)
			int enLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "entangle");
			if (enLevel > 0) {
				String eKey = entity.getUUID().toString();
				long   now  = System.currentTimeMillis();
				long   last = ENTANGLE_COOLDOWN.getOrDefault(eKey, 0L);
				if (now - last > 4000) {
					ENTANGLE_COOLDOWN.put(eKey, now);
					entity.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 50, 1, false, true));
				}
			}

			// Null Strike — 15–25% damage as magic damage alongside physical hit
			int nsLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "null_strike");
			if (nsLevel > 0 && entity.level() instanceof ServerLevel nsl) {
				float voidDmg = amount * (nsLevel == 1 ? 0.15f : 0.25f);
				SECONDARY_TARGETS.add(entity.getUUID());
				nsl.getServer().execute(() -> {
					try {
						if (entity.isAlive()) entity.hurt(nsl.damageSources().magic(), voidDmg);
					} finally { SECONDARY_TARGETS.remove(entity.getUUID()); }
				});
			}

			// Shulker's Curse — levitation on hit
			int scLevelAtk = EvlanexEnchantHelper.getEnchantLevel(weapon, "shulkers_curse");
			if (scLevelAtk > 0) {
				entity.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 15 + 15 * scLevelAtk, 0, false, true));
			}

			// Soul Pact (attacker) — every (6 - level) consecutive hits on same target triggers soul strike
			int spaLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "soul_pact");
			if (spaLevel > 0) {
				UUID spPid   = attacker.getUUID();
				UUID spTid   = entity.getUUID();
				int  needed  = 6 - spaLevel; // L1=5, L2=4, L3=3
				// A new target resets the streak, so only consecutive hits on one target count.
				if (!spTid.equals(SOUL_PACT_LAST_TARGET.get(spPid))) {
					SOUL_PACT_LAST_TARGET.put(spPid, spTid);
					SOUL_PACT_HIT_COUNT.put(spPid, 0);
				}
				int hitCount = SOUL_PACT_HIT_COUNT.merge(spPid, 1, Integer::sum);
				if (hitCount >= needed) {
					SOUL_PACT_HIT_COUNT.put(spPid, 0);
					attacker.connection.send(new ClientboundSetActionBarTextPacket(
							Component.literal("Soul Strike!").withStyle(ChatFormatting.GOLD)));
					float soulDmg = amount * (0.8f + 0.4f * spaLevel); // +120/+160/+200%
					SECONDARY_TARGETS.add(spTid);
					if (entity.level() instanceof ServerLevel spsl) {
						spsl.getServer().execute(() -> {
							try {
								if (entity.isAlive())
									entity.hurt(spsl.damageSources().magic(), soulDmg);
							} finally { SECONDARY_TARGETS.remove(spTid); }
						});
					}
				} else {
					attacker.connection.send(new ClientboundSetActionBarTextPacket(
							Component.literal("Soul Pact  " + hitCount + " / " + needed)
									.withStyle(ChatFormatting.DARK_PURPLE)));
				}
			}

			// Echo — if attacker hits the same target within 0.5 s, replay part of the hit (2 s cooldown)
			int echLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "echo");
			if (echLevel > 0) {
				UUID ePid  = attacker.getUUID();
				UUID eTid  = entity.getUUID();
				long eNow  = System.currentTimeMillis();
				UUID lastTarget = ECHO_LAST_TARGET.get(ePid);
				long lastHit = ECHO_LAST_HIT_TIME.getOrDefault(ePid, 0L);
				String eKey= ePid + ":" + eTid;
				// An echo needs the same target hit again within 0.5 s and at least 2 s since the
				// last echo on this attacker and target.
				if (eTid.equals(lastTarget) && (eNow - lastHit < 500)
						&& (eNow - ECHO_COOLDOWN.getOrDefault(eKey, 0L) > 2000)) {
					ECHO_COOLDOWN.put(eKey, eNow);
					float echoDmg = amount * (0.20f + 0.15f * (echLevel - 1)); // 20/35%
					SECONDARY_TARGETS.add(eTid);
					if (entity.level() instanceof ServerLevel esl) {
						esl.getServer().execute(() -> {
							try {
								if (entity.isAlive()) entity.hurt(source, echoDmg);
							} finally { SECONDARY_TARGETS.remove(eTid); }
						});
					}
				}
				// The last target and time are updated after the check so the next hit is compared
				// with this one.
				ECHO_LAST_TARGET.put(ePid, eTid);
				ECHO_LAST_HIT_TIME.put(ePid, eNow);
			}

			// Chain — chance per hit to deal part of the damage to up to N nearby entities
			int chLevel = EvlanexEnchantHelper.getEnchantLevel(weapon, "chain");
			if (chLevel > 0 && entity.level() instanceof ServerLevel chainLevel) {
				if (attacker.getRandom().nextFloat() < 0.30f + 0.10f * (chLevel - 1)) {
					float chainDamage = amount * (0.30f + 0.10f * (chLevel - 1));
					AABB chainArea = entity.getBoundingBox().inflate(3 + chLevel);
					List<LivingEntity> chainTargets = new ArrayList<>();
					for (LivingEntity nearby : chainLevel.getEntitiesOfClass(LivingEntity.class, chainArea)) {
						if (nearby == entity || nearby == attacker) continue;
						if (SECONDARY_TARGETS.contains(nearby.getUUID())) continue;
						chainTargets.add(nearby);
						// At most chLevel extra targets are taken, in the order the world returns
						// them.
						if (chainTargets.size() >= chLevel) break;
					}
					for (LivingEntity ct : chainTargets) {
						SECONDARY_TARGETS.add(ct.getUUID());
						chainLevel.getServer().execute(() -> {
							try { if (ct.isAlive()) ct.hurt(source, chainDamage); }
							finally { SECONDARY_TARGETS.remove(ct.getUUID()); }
						});
					}
				}
			}
		}

		// Nether Walk is checked for any player defender before the other defensive effects, and
		// cancels fire damage outright.
		if (entity instanceof ServerPlayer nwDefender) {
			// ── Nether Walk — boots; fire immunity, instantly extinguish ──────────
			ItemStack nwBoots = nwDefender.getItemBySlot(EquipmentSlot.FEET);
			int netherWalk = EvlanexEnchantHelper.getEnchantLevel(nwBoots, "nether_walk");
			if (netherWalk > 0 && source.is(DamageTypeTags.IS_FIRE)) {
				nwDefender.setRemainingFireTicks(0);
				return false;
			}
		}
		if (!(entity instanceof ServerPlayer defender)) {
			return true;
		}
		if (!(entity.level() instanceof ServerLevel dl)) {
			return true;
		}

		ItemStack chest    = defender.getItemBySlot(EquipmentSlot.CHEST);
		ItemStack legs     = defender.getItemBySlot(EquipmentSlot.LEGS);

		// ── Blaze Heart — chestplate; fire damage heals INSTEAD of hurting ────────
		int blazeHeart = EvlanexEnchantHelper.getEnchantLevel(chest, "blaze_heart");
		// Blaze Heart cancels the hit and heals half the damage one task later; the later effects
		// do not run for this hit.
		if (blazeHeart > 0 && source.is(DamageTypeTags.IS_FIRE)) {
			float healAmt = amount * 0.5f;
			dl.getServer().execute(() -> {
				if (defender.isAlive()) defender.heal(healAmt);
			});
			defender.setRemainingFireTicks(0);
			return false;
		}

		// ── Ghast's Wail — chest; fear nearby mobs at low health (once per life) ─
		int ghastsWail = EvlanexEnchantHelper.getEnchantLevel(chest, "ghasts_wail");
		// The effect fires only on a hit the player survives that leaves under 6 health, and once
		// until the player dies.
		if (ghastsWail > 0
				&& !GHASTS_WAIL_TRIGGERED.contains(defender.getUUID())
				&& defender.getHealth() > amount
				&& defender.getHealth() - amount < 6.0f) {
			GHASTS_WAIL_TRIGGERED.add(defender.getUUID());
			AABB fearArea = defender.getBoundingBox().inflate(12.0);
			dl.getServer().execute(() -> {
				if (!defender.isAlive()) return;
				for (LivingEntity nearby : dl.getEntitiesOfClass(LivingEntity.class, fearArea)) {
					if (nearby == defender) continue;
					nearby.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 2, false, true));
					nearby.addEffect(new MobEffectInstance(MobEffects.NAUSEA,   80,  0, false, true));
					nearby.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 80,  1, false, true));
				}
			});
		}

		// ── Chorus Bloom — chest; teleport away on heavy hit (30 s cooldown) ──────
		int chorusBloom = EvlanexEnchantHelper.getEnchantLevel(chest, "chorus_bloom");
		// A hit of 10 or more, or one leaving under 5 health, triggers the teleport; the 30-second
		// cooldown is checked separately.
		if (chorusBloom > 0 && (amount >= 10.0f
				|| defender.getHealth() - amount < 5.0f)) {
			long cbNow = System.currentTimeMillis();
			if (cbNow - CHORUS_BLOOM_COOLDOWN.getOrDefault(defender.getUUID(), 0L) > 30_000L) {
				CHORUS_BLOOM_COOLDOWN.put(defender.getUUID(), cbNow);
				dl.getServer().execute(() -> {
					if (!defender.isAlive()) return;
					RandomSource rng = defender.getRandom();
					for (int tries = 0; tries < 16; tries++) {
						double tx = defender.getX() + (rng.nextDouble() - 0.5) * 24;
						double ty = defender.getY() + rng.nextInt(6) - 2;
						double tz = defender.getZ() + (rng.nextDouble() - 0.5) * 24;
						// A spot needs a solid block below and air at the target; up to 16 random
						// spots within 12 blocks on each side are tried.
						BlockPos tp = BlockPos.containing(tx, ty - 1, tz);
						if (!dl.getBlockState(tp).isAir()) {
							BlockPos above = BlockPos.containing(tx, ty, tz);
							if (dl.getBlockState(above).isAir()) {
								defender.teleportTo(tx, ty, tz);
								break;
							}
						}
					}
				});
			}
		}

		// ── Second Wind — chest; once-per-life instant heal at low health ────────
		int secondWind = EvlanexEnchantHelper.getEnchantLevel(chest, "second_wind");
		if (secondWind > 0
				&& !SECOND_WIND_TRIGGERED.contains(defender.getUUID())
				&& defender.getHealth() > amount
				&& defender.getHealth() - amount < 4.0f) {
			SECOND_WIND_TRIGGERED.add(defender.getUUID());
			float heal = (secondWind == 1) ? 8.0f : 14.0f;
			dl.getServer().execute(() -> {
				if (defender.isAlive()) defender.heal(heal);
			});
		}

		// ── Fortitude — legs; banks healing from hits, heals after 5 s out of combat ─
		int fortLevel = EvlanexEnchantHelper.getEnchantLevel(legs, "fortitude");
		if (fortLevel > 0) {
			UUID fid = defender.getUUID();
			float storePct = fortLevel == 1 ? 0.06f : fortLevel == 2 ? 0.10f : 0.15f;
			// Each hit adds a share of its damage to the bank and resets the 5-second wait read by
			// tickFortitude.
			FORTITUDE_PENDING.merge(fid, amount * storePct, Float::sum);
			FORTITUDE_LAST_HIT.put(fid, System.currentTimeMillis());
		}

		// ── Phantom Step — chest; brief invisibility after any big hit ────────────
		int phantomStep = EvlanexEnchantHelper.getEnchantLevel(chest, "phantom_step");
		if (phantomStep > 0 && amount >= 8.0f) {
			defender.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 40, 0, false, false));
		}

		if (!(entity instanceof ServerPlayer player)) {
			return true;
		}

		if (!player.isBlocking()) {
			return true;
		}

		// Confirm the active shield is the one with Warding (check both hands).
		ItemStack shield = player.getOffhandItem();
		if (!shield.is(Items.SHIELD)) {
			shield = player.getMainHandItem();
		}
		if (!shield.is(Items.SHIELD)) {
			return true;
		}

		int warding = EvlanexEnchantHelper.getEnchantLevel(shield, "warding");
		if (warding == 0) {
			return true;
		}

		// Only react to hits whose source is a living entity.
		if (!(source.getEntity() instanceof LivingEntity aggressor)) {
			return true;
		}

		// Only act on the server side.
		if (!(player.level() instanceof ServerLevel level)) {
			return true;
		}

		// Proc chance: 20% × level
		if (level.getRandom().nextFloat() >= 0.20f * warding) {
			return true;
		}

		// Compute horizontal knockback direction away from the player.
		double dx   = aggressor.getX() - player.getX();
		double dz   = aggressor.getZ() - player.getZ();
		double dist = Math.sqrt(dx * dx + dz * dz);
		// An aggressor directly above or below has no horizontal direction, so no knockback is
		// applied.
		if (dist <= 0.0) {
			return true;
		}

		// Knockback scales with enchantment level and damage received.
		// Base power L1: 0.4, L2: 0.65, L3: 0.9.
		double basePower = 0.4 + 0.25 * (warding - 1);
		// The damage factor is held between 0.5 and 2; for example 4 damage at level 1 gives 0.4 ×
		// 0.5 = 0.2.
		double damageMult = Math.min(amount / 8.0, 2.0); // normalise to a "hard hit" of 8 damage
		double power = basePower * Math.max(damageMult, 0.5);

		Vec3 kb = new Vec3(dx / dist * power, 0.3, dz / dist * power);
		aggressor.addDeltaMovement(kb);

		// Apply a brief Slowness I to simulate the physical impact.
		aggressor.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 30, 0, false, true));

		return true; // damage goes through — only the knockback is applied
	}

	// ─── Drop tables ──────────────────────────────────────────────────────────

	private static boolean isOreBlock(BlockState state) {
		Block b = state.getBlock();
		return b == Blocks.COAL_ORE        || b == Blocks.DEEPSLATE_COAL_ORE
			|| b == Blocks.IRON_ORE        || b == Blocks.DEEPSLATE_IRON_ORE
			|| b == Blocks.GOLD_ORE        || b == Blocks.DEEPSLATE_GOLD_ORE
			|| b == Blocks.COPPER_ORE      || b == Blocks.DEEPSLATE_COPPER_ORE
			|| b == Blocks.DIAMOND_ORE     || b == Blocks.DEEPSLATE_DIAMOND_ORE
			|| b == Blocks.EMERALD_ORE     || b == Blocks.DEEPSLATE_EMERALD_ORE
			|| b == Blocks.LAPIS_ORE       || b == Blocks.DEEPSLATE_LAPIS_ORE
			|| b == Blocks.REDSTONE_ORE    || b == Blocks.DEEPSLATE_REDSTONE_ORE
			|| b == Blocks.NETHER_QUARTZ_ORE || b == Blocks.NETHER_GOLD_ORE
			|| b == Blocks.ANCIENT_DEBRIS;
	}

	/** Returns the smelted item for an ore block, or null if not applicable. */
	private static Item smeltBonus(Block block) {
		if (block == Blocks.IRON_ORE           || block == Blocks.DEEPSLATE_IRON_ORE)   return Items.IRON_INGOT;
		if (block == Blocks.GOLD_ORE           || block == Blocks.DEEPSLATE_GOLD_ORE
				|| block == Blocks.NETHER_GOLD_ORE) return Items.GOLD_INGOT;
		if (block == Blocks.COPPER_ORE         || block == Blocks.DEEPSLATE_COPPER_ORE) return Items.COPPER_INGOT;
		if (block == Blocks.ANCIENT_DEBRIS)                                              return Items.NETHERITE_SCRAP;
		return null;
	}

	/** Returns the raw ore item for an ore block, or null if not applicable. */
	private static Item oreRawDrop(Block block) {
		if (block == Blocks.COAL_ORE    || block == Blocks.DEEPSLATE_COAL_ORE)    return Items.COAL;
		if (block == Blocks.IRON_ORE    || block == Blocks.DEEPSLATE_IRON_ORE)    return Items.RAW_IRON;
		if (block == Blocks.GOLD_ORE    || block == Blocks.DEEPSLATE_GOLD_ORE)    return Items.RAW_GOLD;
		if (block == Blocks.COPPER_ORE  || block == Blocks.DEEPSLATE_COPPER_ORE)  return Items.RAW_COPPER;
		if (block == Blocks.DIAMOND_ORE || block == Blocks.DEEPSLATE_DIAMOND_ORE) return Items.DIAMOND;
		if (block == Blocks.EMERALD_ORE || block == Blocks.DEEPSLATE_EMERALD_ORE) return Items.EMERALD;
		if (block == Blocks.LAPIS_ORE   || block == Blocks.DEEPSLATE_LAPIS_ORE)   return Items.LAPIS_LAZULI;
		if (block == Blocks.REDSTONE_ORE|| block == Blocks.DEEPSLATE_REDSTONE_ORE)return Items.REDSTONE;
		if (block == Blocks.NETHER_QUARTZ_ORE) return Items.QUARTZ;
		if (block == Blocks.NETHER_GOLD_ORE)   return Items.GOLD_NUGGET;
		if (block == Blocks.ANCIENT_DEBRIS)    return Items.NETHERITE_SCRAP;
		return null;
	}

	/** Returns the mob head item for a given entity, or null if none. */
	private static Item mobHead(LivingEntity entity) {
		EntityType<?> t = entity.getType();
		if (t == EntityTypes.ZOMBIE || t == EntityTypes.ZOMBIE_VILLAGER
				|| t == EntityTypes.DROWNED || t == EntityTypes.HUSK)  return Items.ZOMBIE_HEAD;
		if (t == EntityTypes.SKELETON || t == EntityTypes.STRAY)       return Items.SKELETON_SKULL;
		if (t == EntityTypes.WITHER_SKELETON)                          return Items.WITHER_SKELETON_SKULL;
		if (t == EntityTypes.CREEPER)                                  return Items.CREEPER_HEAD;
		if (t == EntityTypes.PIGLIN || t == EntityTypes.ZOMBIFIED_PIGLIN) return Items.PIGLIN_HEAD;
		return null;
	}

	/** Returns a bonus archaeologist item based on enchantment level. */
	private static Item archaeoBonus(ServerLevel level, int enchLevel) {
		float r = level.getRandom().nextFloat();
		if (enchLevel == 1) {
			if (r < 0.55f) return Items.IRON_NUGGET;
			if (r < 0.85f) return Items.GOLD_NUGGET;
			return Items.EMERALD;
		} else if (enchLevel == 2) {
			if (r < 0.30f) return Items.IRON_NUGGET;
			if (r < 0.60f) return Items.GOLD_NUGGET;
			if (r < 0.88f) return Items.EMERALD;
			return Items.AMETHYST_SHARD;
		} else {
			if (r < 0.25f) return Items.GOLD_NUGGET;
			if (r < 0.60f) return Items.EMERALD;
			if (r < 0.85f) return Items.AMETHYST_SHARD;
			return Items.DIAMOND;
		}
	}

	/** Returns a bonus item for undead kills (Grave Robber). */
	private static Item undeadBonus(LivingEntity entity) {
		EntityType<?> t = entity.getType();
		float r = entity.getRandom().nextFloat();
		if (t == EntityTypes.ZOMBIE) {
			if (r < 0.15f) return Items.GOLD_NUGGET;
			return Items.ROTTEN_FLESH;
		}
		if (t == EntityTypes.HUSK) {
			if (r < 0.12f) return Items.SAND;
			return Items.ROTTEN_FLESH;
		}
		if (t == EntityTypes.DROWNED) {
			if (r < 0.08f) return Items.NAUTILUS_SHELL;
			if (r < 0.25f) return Items.GOLD_NUGGET;
			return Items.ROTTEN_FLESH;
		}
		if (t == EntityTypes.ZOMBIE_VILLAGER) {
			if (r < 0.10f) return Items.EMERALD;
			return Items.ROTTEN_FLESH;
		}
		if (t == EntityTypes.ZOMBIE_HORSE) return Items.ROTTEN_FLESH;
		if (t == EntityTypes.ZOMBIFIED_PIGLIN) {
			if (r < 0.20f) return Items.GOLD_INGOT;
			return Items.GOLD_NUGGET;
		}
		if (t == EntityTypes.SKELETON || t == EntityTypes.STRAY) {
			if (r < 0.35f) return Items.BONE;
			return Items.ARROW;
		}
		if (t == EntityTypes.WITHER_SKELETON) {
			if (r < 0.08f) return Items.SOUL_SAND;
			return Items.COAL;
		}
		if (t == EntityTypes.PHANTOM) {
			if (r < 0.40f) return Items.PHANTOM_MEMBRANE;
			return Items.STRING;
		}
		if (t == EntityTypes.WITHER) return Items.NETHER_STAR;
		return Items.ROTTEN_FLESH;
	}
}
