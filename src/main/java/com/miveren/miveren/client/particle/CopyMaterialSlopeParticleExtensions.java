/*
 * Spawns block-break particles for the two copy-material slope block types so they land inside the
 * block's real shape instead of filling the whole cube. addDestroyEffects hands any other block
 * back to the default behaviour. For a slope it splits the shape into boxes and, for each
 * particle, chooses a box with probability proportional to its volume through chooseByVolume. It
 * then places the particle at a uniform random point in that box through interpolate. The same
 * random fractions set the velocity, so each particle moves away from the centre of its chosen
 * box.
 */
package com.miveren.miveren.client.particle;

import com.miveren.miveren.block.copy.CopyMaterialGentleSlopeBlock;
import com.miveren.miveren.block.copy.CopyMaterialSlope45Block;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

@OnlyIn(Dist.CLIENT)
public enum CopyMaterialSlopeParticleExtensions implements IClientBlockExtensions {
    INSTANCE;

    private static final int DESTROY_PARTICLE_COUNT = 10;

    @Override
    public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
        if (!(state.getBlock() instanceof CopyMaterialSlope45Block)
                && !(state.getBlock() instanceof CopyMaterialGentleSlopeBlock)) {
            // Any block other than the two slope types keeps the default break particles.
            return IClientBlockExtensions.super.addDestroyEffects(state, level, pos, manager);
        }

        if (!(level instanceof ClientLevel clientLevel)) {
            // Returning true still reports the effect as handled, so nothing is spawned here and
            // the default particles are not spawned either.
            return true;
        }

        final List<AABB> boxes = state.getShape(level, pos).toAabbs();
        final double totalVolume = boxes.stream().mapToDouble(CopyMaterialSlopeParticleExtensions::volume).sum();
        // This guard runs before any box is chosen: chooseByVolume would fail on an empty list
        // with get(-1), and a zero total gives no usable target range.
        if (boxes.isEmpty() || totalVolume <= 0.0D) {
            return true;
        }

        final RandomSource random = clientLevel.getRandom();

        // 体積に比例した確率で形状のボックスを選び、その内部に配置する。
        for (int i = 0; i < DESTROY_PARTICLE_COUNT; i++) {
            // The target is uniform in [0, totalVolume), so each box wins in proportion to its
            // share of the total volume.
            final AABB box = chooseByVolume(boxes, totalVolume, random.nextDouble() * totalVolume);
            final double u = random.nextDouble();
            final double v = random.nextDouble();
            final double w = random.nextDouble();
            final double localX = interpolate(u, box.minX, box.maxX);
            final double localY = interpolate(v, box.minY, box.maxY);
            final double localZ = interpolate(w, box.minZ, box.maxZ);

            final TerrainParticle particle = new TerrainParticle(
                    clientLevel,
                    pos.getX() + localX,
                    pos.getY() + localY,
                    pos.getZ() + localZ,
                    u - 0.5D,
                    v - 0.5D,
                    w - 0.5D,
                    state,
                    pos);

            manager.add(particle.updateSprite(state, pos));
        }

        return true;
    }

    /**
     * Walks a running sum of volumes and returns the first box whose cumulative total exceeds
     * target. For example, with volumes 0.5 and 0.25 (total 0.75), a target of 0.6 passes the
     * first box (0.5) and stops at the second (0.75).
     */
    private static AABB chooseByVolume(final List<AABB> boxes, final double totalVolume, final double target) {
        double cumulative = 0.0D;
        for (final AABB box : boxes) {
            cumulative += volume(box);
            if (target < cumulative) {
                return box;
            }
        }

        // Reached only if rounding lets target equal or exceed the final sum; the last box is then
        // used.
        return boxes.get(boxes.size() - 1);
    }

    private static double volume(final AABB box) {
        return box.getXsize() * box.getYsize() * box.getZsize();
    }

    /**
     * Maps a fraction in [0, 1) linearly onto [min, max); for example, 0.25 over [0.5, 1.0] gives
     * 0.625.
     */
    private static double interpolate(final double value, final double min, final double max) {
        return min + value * (max - min);
    }
}
