/*
 * Finds where a road marking should anchor and how high it should sit. findSurfaceY scans downward
 * for the first block that is neither air nor a road line or marking. findAnchorPos places the
 * anchor one block above that surface. The offset helpers add 0.01 to the support height from
 * SupportSurfaceHeight so the marking sits just above it.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.RoadLineBlock;
import com.miveren.miveren.block.RoadMarkingBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class RoadMarkingPlacement {
    private static final int SEARCH_UP = 1;
    private static final int SEARCH_DOWN = 10;
    private static final float SURFACE_EPSILON = 0.01f;

    private RoadMarkingPlacement() {
    }

    public static int findSurfaceY(BlockGetter level, int x, int z, int referenceY) {
        // The scan checks twelve positions, from referenceY + 1 down to referenceY - 10. If none
        // qualifies, referenceY itself is returned.
        for (int y = referenceY + SEARCH_UP; y >= referenceY - SEARCH_DOWN; y--) {
            BlockState state = level.getBlockState(new BlockPos(x, y, z));
            if (!state.isAir()
                    && !(state.getBlock() instanceof RoadLineBlock)
                    && !(state.getBlock() instanceof RoadMarkingBlock)) {
                return y;
            }
        }
        return referenceY;
    }

    public static BlockPos findAnchorPos(BlockGetter level, BlockPos referencePos) {
        int surfaceY = findSurfaceY(level, referencePos.getX(), referencePos.getZ(),
                referencePos.getY());
        return new BlockPos(referencePos.getX(), surfaceY + 1, referencePos.getZ());
    }

    public static float calculateSurfaceYOffset(BlockGetter level, BlockPos anchorPos) {
        return SupportSurfaceHeight.getVerticalOffset(level, anchorPos) + SURFACE_EPSILON;
    }

    public static double calculateWorldSurfaceY(BlockGetter level, BlockPos anchorPos) {
        return anchorPos.getY() + calculateSurfaceYOffset(level, anchorPos);
    }
}
