/*
 * Declares two state mappings: one that also takes a block position, and one from the state alone.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface CoordinatePatternBlock {

    BlockState patternStateAt(BlockState state, BlockPos pos);

    BlockState canonicalPatternState(BlockState state);
}
