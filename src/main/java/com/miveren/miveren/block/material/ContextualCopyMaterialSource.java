package com.miveren.miveren.block.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** Block whose copied material state depends on its placement context. */
public interface ContextualCopyMaterialSource {
    /**
     * Returns the position-independent form of a state that copied materials store.
     */
    BlockState canonicalCopyMaterialState(BlockState state);

    /**
     * Turns that stored form back into the state that fits the surroundings at pos.
     */
    BlockState resolveCopyMaterialState(BlockState state, BlockGetter level, BlockPos pos);
}
