package com.miveren.miveren.util;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The column-by-column walk that the line, crosswalk and zebra tools share when they lay a
 * sampled line over the terrain.
 */
public final class LineColumnWalk {
    private LineColumnWalk() {
    }

    /**
     * The column that the step from prev to point enters next when it leaves column (x, z) for
     * (targetX, targetZ): across whichever border it meets first, or both at a corner. A step
     * that changes both X and Z can so pass through the corner column in between.
     */
    public static int[] nextColumn(Vec3 prev, Vec3 point, int x, int z, int targetX, int targetZ) {
        double tX = Double.MAX_VALUE, tZ = Double.MAX_VALUE;
        if (targetX != x) {
            double boundaryX = targetX > x ? x + 1.0 : x;
            tX = (boundaryX - prev.x) / (point.x - prev.x);
        }
        if (targetZ != z) {
            double boundaryZ = targetZ > z ? z + 1.0 : z;
            tZ = (boundaryZ - prev.z) / (point.z - prev.z);
        }
        return new int[] {tX <= tZ ? x + Integer.signum(targetX - x) : x, tZ <= tX ? z + Integer.signum(targetZ - z) : z};
    }

    /**
     * Where a downward scan for the ground in column (x, z) starts: startY, raised while that
     * block is ground (neither air nor one of the tool's own line blocks), within the build height.
     */
    public static int scanStartAboveGround(Level level, int x, int z, int startY, Predicate<BlockState> lineBlock) {
        while (!level.isOutsideBuildHeight(startY + 1)) {
            BlockState top = level.getBlockState(new BlockPos(x, startY, z));
            if (top.isAir() || lineBlock.test(top)) break;
            startY++;
        }
        return startY;
    }
}
