package com.evlanex.enchanting;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server-tick driven handling for movement and passive enchantments:
 *  - Nether Walk  → upward lift in lava + fire ticks cleared
 *  - Void Step    → teleport toward where you look when you jump while sneaking
 *  - Gale         → periodic elytra boost
 *  - Glacial      → passive slowness aura around the wearer
 *  - Vaulting     → passive Jump Boost scaling with level
 *  - Marathon     → Speed (capped)
 *  - Lucky Orb    → Luck effect + periodic Surge charge (tracked in CustomEnchantDropHandler)
 *  - Dragon's Eye → nearby mobs glow
 *  - Fortitude    → delegated to CustomEnchantDropHandler
 *  - Magnetism    → pulls nearby dropped items toward the wielder
 */
public final class MovementEnchantHandler {
    /**
     * Static-only holder; all state lives in the static maps below.
     */
    private MovementEnchantHandler() {}

    /** Per-player jump tracking — store last-tick Y velocity to detect upward launch onset. */
    private static final Map<UUID, Double> VOID_STEP_PREV_YVEL = new ConcurrentHashMap<>();
    /** Cooldown to avoid Void Step firing constantly during a sustained jump arc.
     *  Stored as System.currentTimeMillis(). */
    private static final Map<UUID, Long> VOID_STEP_COOLDOWN = new ConcurrentHashMap<>();

    /**
     * Hooks onTick to the end of every server tick; call once during mod init, since each call
     * adds another listener.
     */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(MovementEnchantHandler::onTick);
    }

    /**
     * Runs once per server tick for every online player. Effects refreshed on the 20-tick cadence
     * last 40 ticks, so they never lapse between refreshes.
     */
    private static void onTick(MinecraftServer server) {
        int tick = server.getTickCount();
        boolean every20 = tick % 20 == 0; // 1-second cadence for buff/aura refresh
        boolean every3 = tick % 3 == 0;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);
            ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
            ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
            ItemStack legs = player.getItemBySlot(EquipmentSlot.LEGS);

            // ── Nether Walk: upward lift in lava + fire ticks cleared ─────────
            int netherWalk = EvlanexEnchantHelper.getEnchantLevel(boots, "nether_walk");
            // Only a positive level counts, so boots without the enchant do nothing here.
            if (netherWalk > 0 && player.isInLava()) {
                Vec3 motion = player.getDeltaMovement();
                // Raises sinking or slow rising to 0.15 but leaves faster upward motion alone, so
                // a lava jump is not cut short.
                if (motion.y < 0.15) {
                    player.setDeltaMovement(motion.x, 0.15, motion.z);
                    // Marks the velocity as changed so the server sends it to the client; without
                    // this the client would not see the lift.
                    player.hurtMarked = true;
                }
                // Clear lingering fire ticks.
                player.setRemainingFireTicks(0);
            }

            // ── Void Step: detect a fresh jump launch while sneaking ──────────
            int voidStep = EvlanexEnchantHelper.getEnchantLevel(boots, "void_step");
            if (voidStep > 0) {
                UUID pid = player.getUUID();
                // With no stored value, the previous Y velocity counts as 0.0, so the first tick
                // with the boots can already count as a launch.
                double prevY = VOID_STEP_PREV_YVEL.getOrDefault(pid, 0.0);
                double currY = player.getDeltaMovement().y;
                // Stored every tick while the boots are worn, so the next tick compares against
                // this tick's velocity.
                VOID_STEP_PREV_YVEL.put(pid, currY);

                // Trigger threshold: rising velocity from a near-grounded state while sneaking
                if (prevY <= 0.05 && currY > 0.1 && player.isShiftKeyDown()) {
                    long now = System.currentTimeMillis();
                    // Wall-clock cooldown of 15 seconds per player; a missing entry counts as 0,
                    // so the first trigger always passes.
                    if (now - VOID_STEP_COOLDOWN.getOrDefault(pid, 0L) > 15_000L) {
                        // Set before teleporting, so the rest of the same jump arc cannot fire
                        // again.
                        VOID_STEP_COOLDOWN.put(pid, now);
                        // Jump is already started — Void Step adds a forward teleport pulse.
                        applyVoidStep(player, 8);
                    }
                }
            }

            // ── Gale: occasional elytra boost when fall-flying ─────────────────
            int gale = EvlanexEnchantHelper.getEnchantLevel(chest, "gale");
            // The mask result is at most 99 and always matches some tick % 100, so each player
            // gets one boost per 100 ticks at a fixed offset. This spreads players across
            // different ticks.
            if (gale > 0 && player.isFallFlying() && tick % 100 == (player.getUUID().hashCode() & 0x63)) {
                Vec3 look = player.getLookAngle();
                // For example, level 2 gives 1.8 times the look vector added to the current
                // velocity.
                float speed = 1.0f + 0.4f * gale;
                player.setDeltaMovement(player.getDeltaMovement().add(look.scale(speed)));
                player.hurtMarked = true;
            }

            // ── Glacial: slow nearby mobs ──────────────────────────────────────
            if (every3) {
                // Checked every 3 ticks; the 30-tick Slowness outlasts the gap, so mobs in range
                // stay slowed.
                int glacial = EvlanexEnchantHelper.getEnchantLevel(boots, "glacial");
                if (glacial > 0 && player.level() instanceof ServerLevel gl) {
                    // Radius grows one block per level: level 1 reaches 3 blocks, level 3 reaches
                    // 5.
                    AABB area = player.getBoundingBox().inflate(2.0 + 1.0 * glacial);
                    for (LivingEntity mob : gl.getEntitiesOfClass(LivingEntity.class, area)) {
                        if (mob == player) continue;
                        // Short Slowness, refreshed while the mob stays in range
                        mob.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 30, 0, true, false, false));
                    }
                }
            }

            if (every20) {
                // ── Vaulting: passive Jump Boost (amplifier = level - 1) ─────────
                int vaulting = EvlanexEnchantHelper.getEnchantLevel(boots, "vaulting");
                if (vaulting > 0) {
                    // Level 1 maps to amplifier 0 (Jump Boost I).
                    player.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, 40, vaulting - 1, true, false, false));
                }

                // ── Marathon: Speed effect (stacks 1 per level, capped at Speed II) ─
                int marathon = EvlanexEnchantHelper.getEnchantLevel(boots, "marathon");
                if (marathon > 0) {
                    // Amplifier is min(level - 1, 1), so level 3 or higher still gives only Speed
                    // II.
                    player.addEffect(new MobEffectInstance(MobEffects.SPEED, 40, Math.min(marathon - 1, 1), true, false, false));
                }

                // ── Lucky Orb: add Luck effect + activate Surge charge (every 30s) ─
                int luckyOrb = EvlanexEnchantHelper.getEnchantLevel(helmet, "lucky_orb");
                if (luckyOrb > 0) {
                    player.addEffect(new MobEffectInstance(MobEffects.LUCK, 40, luckyOrb - 1, true, false, false));

                    // Grant a Surge charge every 30 seconds
                    UUID loPid = player.getUUID();
                    // A missing timestamp counts as 0, so the first check grants a charge at once.
                    long lastSurge = CustomEnchantDropHandler.LUCKY_ORB_LAST_SURGE.getOrDefault(loPid, 0L);
                    // Uses wall-clock time, so the 30-second interval does not depend on server
                    // tick rate. It is only checked on the 20-tick cadence.
                    if (System.currentTimeMillis() - lastSurge > 30_000L) {
                        CustomEnchantDropHandler.LUCKY_ORB_LAST_SURGE.put(loPid, System.currentTimeMillis());
                        // Adds this player to the set that CustomEnchantDropHandler reads as a
                        // pending Surge charge.
                        CustomEnchantDropHandler.LUCKY_ORB_SURGE.add(loPid);
                        if (player.level() instanceof ServerLevel sl) {
                            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                                    player.getX(), player.getY() + 1.0, player.getZ(),
                                    12, 0.4, 0.5, 0.4, 0.0);
                        }
                    }
                }

                // ── Dragon's Eye: highlight nearby mobs ─────────────────────────
                int dragonsEye = EvlanexEnchantHelper.getEnchantLevel(helmet, "dragons_eye");
                if (dragonsEye > 0 && player.level() instanceof ServerLevel del) {
                    // Fixed 10-block reach; level beyond 1 adds nothing.
                    AABB deArea = player.getBoundingBox().inflate(10.0);
                    for (LivingEntity mob : del.getEntitiesOfClass(LivingEntity.class, deArea)) {
                        if (mob == player) continue;
                        // Brief Glowing as the highlight
                        mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40, 0, false, false, false));
                    }
                }

                // ── Fortitude: lives in CustomEnchantDropHandler ─────────────────
                if (EvlanexEnchantHelper.getEnchantLevel(legs, "fortitude") > 0) {
                    // Runs only on the 20-tick cadence, so Fortitude's own logic ticks once per
                    // second.
                    CustomEnchantDropHandler.tickFortitude(player);
                }

                // ── Magnetism: pull nearby item entities toward wielder ─────────
                // Check mainhand tool for the enchant (since it goes on tools, not boots)
                ItemStack mainhand = player.getMainHandItem();
                int magnetism = EvlanexEnchantHelper.getEnchantLevel(mainhand, "magnetism");
                if (magnetism > 0 && player.level() instanceof ServerLevel sl) {
                    // For example, level 2 gives a 5-block radius and pulls 0.25 blocks per tick
                    // each second.
                    double radius = 3.0 + magnetism;
                    AABB area = player.getBoundingBox().inflate(radius);
                    for (ItemEntity item : sl.getEntitiesOfClass(ItemEntity.class, area)) {
                        // Skips items already picked up or despawned during this tick.
                        if (!item.isAlive()) continue;
                        Vec3 dir = player.position().subtract(item.position()).normalize();
                        double speed = 0.15 + 0.05 * magnetism;
                        // The pull is added to the item's existing velocity, not set in its place,
                        // so gravity and momentum still apply.
                        item.setDeltaMovement(item.getDeltaMovement().add(dir.scale(speed)));
                    }
                }
            }
        }
    }

    /** Teleport the player forward in their look direction, up to {@code maxDistance} blocks,
     *  onto the farthest spot with two free blocks and a non-air block below. */
    private static void applyVoidStep(ServerPlayer player, int maxDistance) {
        // Does nothing off a server level; the caller has already set the cooldown by then.
        if (!(player.level() instanceof ServerLevel level)) return;
        Vec3 look = player.getLookAngle().normalize();
        Vec3 pos = player.position();
        // Step from far to near, taking the farthest valid landing spot
        for (int dist = maxDistance; dist >= 2; dist--) {
            Vec3 target = pos.add(look.scale(dist));
            // The target keeps its fractional position, so the player lands at the exact point
            // along the look ray, not at the block centre.
            BlockPos bp = BlockPos.containing(target);
            // Requires two non-solid blocks and a non-air block below. A non-air block such as
            // water or a plant counts as floor.
            if (!level.getBlockState(bp).isSolid()
                    && !level.getBlockState(bp.above()).isSolid()
                    && !level.getBlockState(bp.below()).isAir()) {
                player.teleportTo(target.x, target.y, target.z);
                return;
            }
        }
    }
}
