/*
 * Counts a state as lit whenever its light emission at the position is above zero, whatever
 * properties the state has.
 */
package com.miveren.miveren.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class ConvertedBlockLighting {
    private ConvertedBlockLighting() {
    }

    public static boolean isSurfaceLit(BlockState state, BlockGetter level, BlockPos pos) {
        return state.getLightEmission(level, pos) > 0;
    }
}
