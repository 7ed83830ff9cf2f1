/*
 * Decides which block states can carry weathering marks. These are non-air, fluid-free,
 * model-rendered states that are either full solid cubes or belong to a block implementing
 * AllFacesWeatheringHost, which is then marked on every face.
 */
package com.miveren.miveren.weathering;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

public final class WeatheringSupport {
    private WeatheringSupport() {
    }

    public static boolean isSupported(BlockGetter level, BlockPos pos, BlockState state) {
        if (state.isAir()
                || !state.getFluidState().isEmpty()
                || state.getRenderShape() != RenderShape.MODEL) {
            return false;
        }
        // All-faces hosts skip the full-cube checks below, so they may have block entities or
        // non-cube shapes.
        if (usesAllFaces(state)) {
            return true;
        }

        return !state.hasBlockEntity()
                && state.canOcclude()
                && state.isSolidRender(level, pos)
                && Block.isShapeFullBlock(state.getCollisionShape(level, pos));
    }

    public static boolean usesAllFaces(BlockState state) {
        return state.getBlock() instanceof AllFacesWeatheringHost;
    }
}
