/*
 * Adds server-side smoke effects for a cigarette. beginExhale stores a tick countdown in the
 * player's persistent data. onPlayerTick reads that countdown on every server tick, emits an
 * exhaled-smoke particle on even counts and decrements it until the key is removed. spawnTipSmoke
 * is a separate one-shot puff of vanilla smoke at the cigarette tip, placed either at the mouth or
 * in the hand. Both tip-position helpers use horizontalRight for their sideways offset.
 */
package com.miveren.miveren.event;

import com.miveren.miveren.init.ModParticles;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "miveren", bus = EventBusSubscriber.Bus.GAME)
public final class CigaretteEvents {
    /**
     * Denominator of the fade in spawnExhaledSmoke, so a countdown starting at 30 begins with fade
     * 1.0.
     */
    public static final int EXHALE_DURATION_TICKS = 30;

    private static final String EXHALE_TICKS_KEY = "MiveRenCigaretteExhaleTicks";

    private CigaretteEvents() {
    }

    /**
     * Negative durations are clamped to 0, which onPlayerTick treats as no exhale. Calling this
     * again overwrites any running countdown and restarts it.
     */
    public static void beginExhale(Player player, int durationTicks) {
        player.getPersistentData().putInt(EXHALE_TICKS_KEY, Math.max(0, durationTicks));
    }

    public static void spawnTipSmoke(ServerLevel level, LivingEntity living, InteractionHand hand,
            boolean atMouth) {
        // The off hand maps to the arm opposite the main arm, so a left-handed player's main hand
        // resolves to LEFT.
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND
                ? living.getMainArm()
                : living.getMainArm().getOpposite();
        Vec3 base = atMouth
                ? mouthTipPosition(living, arm)
                : heldTipPosition(living, arm);
        // The mouth puff gets twice the speed of the held puff (0.006 against 0.003).
        level.sendParticles(ParticleTypes.SMOKE, base.x, base.y, base.z, 1,
                0.012, 0.018, 0.012, atMouth ? 0.006 : 0.003);
    }

    /**
     * The point is 0.18 below the eyes, 0.32 along the full 3D look vector, and 0.035 toward the
     * arm's side.
     */
    private static Vec3 mouthTipPosition(LivingEntity living, HumanoidArm arm) {
        Vec3 look = living.getLookAngle().normalize();
        Vec3 right = horizontalRight(look);
        double side = arm == HumanoidArm.RIGHT ? 0.035 : -0.035;
        return living.getEyePosition()
                .add(0, -0.18, 0)
                .add(look.scale(0.32))
                .add(right.scale(side));
    }

    /**
     * Uses body yaw rather than head look, so the tip follows the torso. A yaw of 0 gives forward
     * (0,0,1). For a bounding box 1.8 high, the tip sits 1.044 above the feet, 0.10 forward and
     * 0.34 to the side.
     */
    private static Vec3 heldTipPosition(LivingEntity living, HumanoidArm arm) {
        float yaw = living.yBodyRot * Mth.DEG_TO_RAD;
        Vec3 forward = new Vec3(-Mth.sin(yaw), 0.0, Mth.cos(yaw));
        Vec3 right = horizontalRight(forward);
        double side = arm == HumanoidArm.RIGHT ? 0.34 : -0.34;
        return living.position()
                .add(0.0, living.getBbHeight() * 0.58, 0.0)
                .add(forward.scale(0.10))
                .add(right.scale(side));
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Returning on the client keeps the countdown server-only; particles reach clients through
        // sendParticles.
        if (event.getEntity().level().isClientSide) {
            return;
        }
        Player player = event.getEntity();
        int remaining = player.getPersistentData().getInt(EXHALE_TICKS_KEY);
        if (remaining <= 0) {
            return;
        }
        // Only even counts emit, so a countdown of 30 produces puffs at 30, 28, …, 2, which is 15
        // in total.
        if (player.level() instanceof ServerLevel sl && remaining % 2 == 0) {
            spawnExhaledSmoke(sl, player, remaining);
        }
        // At 1 the key is removed instead of storing 0; getInt then reads the missing key as 0 and
        // ticks stop here.
        if (remaining == 1) {
            player.getPersistentData().remove(EXHALE_TICKS_KEY);
        } else {
            player.getPersistentData().putInt(EXHALE_TICKS_KEY, remaining - 1);
        }
    }

    private static void spawnExhaledSmoke(ServerLevel level, Player player, int remaining) {
        Vec3 look = player.getLookAngle().normalize();
        Vec3 base = player.getEyePosition()
                .add(0, -0.10, 0)
                .add(look.scale(0.22));
        // The fade runs from 1.0 at 30 remaining down to about 0.067 at 2, so the forward speed
        // drops from 0.018 to about 0.0124.
        double fade = remaining / (double) EXHALE_DURATION_TICKS;
        Vec3 velocity = look.scale(0.012 + 0.006 * fade).add(0, 0.004, 0);
        // A count of 0 makes sendParticles use the offsets as the particle's velocity, scaled by
        // the speed of 1.0.
        level.sendParticles(ModParticles.CIGARETTE_EXHALED_SMOKE.get(),
                base.x, base.y, base.z, 0,
                velocity.x, velocity.y, velocity.z, 1.0);
    }

    /**
     * Rotates the vector a quarter turn in the XZ plane, so looking toward +Z gives (-1,0,0).
     * Looking straight up or down leaves a near-zero vector, so +X is used instead.
     */
    private static Vec3 horizontalRight(Vec3 look) {
        Vec3 right = new Vec3(-look.z, 0.0, look.x);
        return right.lengthSqr() < 1e-6 ? new Vec3(1.0, 0.0, 0.0) : right.normalize();
    }
}
