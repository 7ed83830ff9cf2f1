/*
 * Replaces break and hit particles for curved street light blocks. For a CurvedStreetLightBlock,
 * addDestroyEffects scatters particles along a curved arm. The arm's horizontal reach and its
 * height each follow a cubic Bezier curve, and the arm is turned to the angle from
 * CurvedStreetLightRotation. Double-arm lights get a second, mirrored arm. Any other state given
 * this extension gets a thin column of particles near the block centre instead. addHitEffects
 * spawns one small particle just off the face that was struck.
 */
package com.miveren.miveren.client.particle;

import com.miveren.miveren.block.CurvedStreetLightBlock;
import com.miveren.miveren.util.CurvedStreetLightRotation;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

@OnlyIn(Dist.CLIENT)
public enum CurvedStreetLightParticleExtensions implements IClientBlockExtensions {
    INSTANCE;

    private static final int DESTROY_PARTICLE_COUNT = 8;

    @Override
    public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
        // Returning true on the server side, or for states without terrain particles, also
        // suppresses the default particles.
        if (!state.shouldSpawnTerrainParticles() || !(level instanceof ClientLevel clientLevel)) {
            return true;
        }

        RandomSource random = clientLevel.getRandom();
        // When this is false, the else branch below produces the column instead of the arm.
        boolean haloGlass = state.getBlock() instanceof CurvedStreetLightBlock;
        boolean doubleArm = haloGlass && ((CurvedStreetLightBlock) state.getBlock()).isDoubleArm();
        // The stored rotation in degrees becomes a horizontal unit vector: sin gives X and cos
        // gives Z, so 0° points along +Z.
        double angle = Math.toRadians(CurvedStreetLightRotation.getDegrees(level, pos, state));
        double directionX = Math.sin(angle);
        double directionZ = Math.cos(angle);

        for (int particle = 0; particle < DESTROY_PARTICLE_COUNT; particle++) {
            double localX = 0.5D;
            double localY;
            double localZ = 0.5D;
            if (haloGlass) {
                // Stratified sampling: each particle gets its own slice of the curve parameter t.
                // A single arm uses eight slices over eight particles; a double arm uses four
                // slices per arm. For example, particle 3 on a single arm gets t in [0.375, 0.5).
                int segmentCount = doubleArm ? 4 : 8;
                double t = (particle % segmentCount + random.nextDouble()) / segmentCount;
                double mt = 1.0D - t;
                // Horizontal distance is a cubic Bezier with control values 0, 0, 1.12 and 2.84,
                // so it runs from 0 at the base to 2.84 blocks at the tip.
                double distance = 3.0D * mt * t * t * 1.12D + t * t * t * 2.84D;
                // In double-arm mode, particles 4 to 7 take the negative sign and trace the
                // mirrored arm on the opposite side.
                double armSign = doubleArm && particle >= segmentCount ? -1.0D : 1.0D;
                // X is subtracted and Z added, so the arm extends along (-sin θ, cos θ) from the
                // block centre.
                localX -= armSign * distance * directionX;
                localZ += armSign * distance * directionZ;
                // Height is a cubic Bezier with control values 0.2, 0.9, 1.2 and 1.15: it starts
                // 0.2 above the block base and ends at 1.15 at the tip.
                localY = mt * mt * mt * 0.2D + 3.0D * mt * mt * t * 0.9D
                        + 3.0D * mt * t * t * 1.2D + t * t * t * 1.15D;
            } else {
                localX += (random.nextDouble() - 0.5D) * 0.25D;
                localZ += (random.nextDouble() - 0.5D) * 0.25D;
                // Each particle sits in its own eighth of the block height, with ±0.125 horizontal
                // jitter around the centre.
                localY = (particle + random.nextDouble()) / DESTROY_PARTICLE_COUNT;
            }

            // Each velocity component is uniform in [-0.15, 0.15).
            manager.add(new TerrainParticle(
                    clientLevel,
                    pos.getX() + localX,
                    pos.getY() + localY,
                    pos.getZ() + localZ,
                    (random.nextDouble() - 0.5D) * 0.3D,
                    (random.nextDouble() - 0.5D) * 0.3D,
                    (random.nextDouble() - 0.5D) * 0.3D,
                    state,
                    pos).updateSprite(state, pos));
        }

        return true;
    }

    @Override
    public boolean addHitEffects(BlockState state, Level level, HitResult target, ParticleEngine manager) {
        // Only block hits on a client level produce a particle; every other case returns true,
        // which also skips the default hit particles.
        if (!state.shouldSpawnTerrainParticles()
                || !(level instanceof ClientLevel clientLevel)
                || !(target instanceof BlockHitResult hit)
                || hit.getType() != HitResult.Type.BLOCK) {
            return true;
        }

        Vec3 location = hit.getLocation();
        Direction face = hit.getDirection();
        // The 0.02 step along the face normal keeps the particle just outside the surface;
        // setPower(0.2F) damps its motion and scale(0.6F) shrinks it.
        manager.add(new TerrainParticle(
                clientLevel,
                location.x + face.getStepX() * 0.02D,
                location.y + face.getStepY() * 0.02D,
                location.z + face.getStepZ() * 0.02D,
                0.0D,
                0.0D,
                0.0D,
                state,
                hit.getBlockPos()).updateSprite(state, hit.getBlockPos()).setPower(0.2F).scale(0.6F));
        return true;
    }
}
