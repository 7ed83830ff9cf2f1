/*
 * Spawns block-break particles spread across the bounding box of a block's shape, with exactly one
 * particle in each eighth of that box. whenEnabled wraps the same behaviour behind a switch that
 * is read each time a block breaks, falling back to the default break particles while the switch
 * is off. Velocities point away from the box centre, so the particles burst outward.
 */
package com.miveren.miveren.client.particle;

import java.util.function.BooleanSupplier;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

@OnlyIn(Dist.CLIENT)
public enum DirectionalDecoParticleExtensions implements IClientBlockExtensions {
    INSTANCE;

    private static final int DESTROY_PARTICLE_COUNT = 8;

    /**
     * The supplier is read on every break, so changing it takes effect at once without
     * re-registering. Only addDestroyEffects is overridden, and hit effects keep their defaults.
     */
    public static IClientBlockExtensions whenEnabled(BooleanSupplier enabled) {
        return new IClientBlockExtensions() {
            @Override
            public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
                if (enabled.getAsBoolean()) {
                    return INSTANCE.addDestroyEffects(state, level, pos, manager);
                }

                return IClientBlockExtensions.super.addDestroyEffects(state, level, pos, manager);
            }
        };
    }

    @Override
    public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
        if (!state.shouldSpawnTerrainParticles() || !(level instanceof ClientLevel clientLevel)) {
            return true;
        }

        VoxelShape shape = state.getShape(level, pos);
        if (shape.isEmpty()) {
            // An empty shape spawns nothing but still returns true, so no default particles appear
            // either.
            return true;
        }

        // Only the single enclosing box is used, so for a shape with gaps some particles can land
        // in empty space inside the box.
        AABB bounds = shape.bounds();
        RandomSource random = clientLevel.getRandom();

        // 形状の外接箱を 8 分割し、各区画に 1 個ずつ配置する。
        for (int i = 0; i < DESTROY_PARTICLE_COUNT; i++) {
            // Bits 0, 1 and 2 of i choose the lower or upper half on X, Y and Z. For example, i =
            // 5 (binary 101) gives u in [0.5, 1), v in [0, 0.5) and w in [0.5, 1). The eight
            // values of i cover all eight octants once each.
            double u = ((i & 1) + random.nextDouble()) * 0.5D;
            double v = (((i >> 1) & 1) + random.nextDouble()) * 0.5D;
            double w = (((i >> 2) & 1) + random.nextDouble()) * 0.5D;

            double localX = interpolate(u, bounds.minX, bounds.maxX);
            double localY = interpolate(v, bounds.minY, bounds.maxY);
            double localZ = interpolate(w, bounds.minZ, bounds.maxZ);

            // Each velocity component is the offset from the box centre in fraction terms, within
            // ±0.5.
            TerrainParticle particle = new TerrainParticle(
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

    private static double interpolate(double value, double min, double max) {
        return min + value * (max - min);
    }
}
