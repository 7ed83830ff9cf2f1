/*
 * Leaves block that exposes fixed limits for a random offset: at most 0.125 of a block sideways
 * and 0.0625 of a block vertically.
 */
package com.miveren.miveren.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class RandomOffsetLeavesBlock extends NonDecayingLeavesBlock {
    private static final float MAX_HORIZONTAL_OFFSET = 0.125f;
    private static final float MAX_VERTICAL_OFFSET = 0.0625f;

    public RandomOffsetLeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public float getMaxHorizontalOffset() {
        return MAX_HORIZONTAL_OFFSET;
    }

    public float getMaxVerticalOffset() {
        return MAX_VERTICAL_OFFSET;
    }
}
