package com.miveren.miveren.block;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Turns shapes about the vertical axis through the block centre (0.5, 0.5). Every box of the shape
 * is turned, not just its bounds, and nothing is clamped, so shapes reaching into neighbouring
 * cells (three-cell, footprint) keep their extent.
 */
public final class VoxelShapeRotation {
    /**
     * Corners are snapped to this grid after a trigonometric turn, so 90 degree steps give exact
     * pixel edges instead of values like 0.9999999999.
     */
    private static final double SNAP_STEPS = 1.0E7D;

    private VoxelShapeRotation() {
    }

    /**
     * One turn is clockwise seen from above and maps north to east: block coordinates
     * (x, z) become (1 - z, x). Any turn count works; 5 is the same as 1, and -1 the same as 3.
     */
    public static VoxelShape rotateQuarterTurns(VoxelShape shape, int turns) {
        int normalized = Math.floorMod(turns, 4);
        if (normalized == 0 || shape.isEmpty()) {
            return shape;
        }
        VoxelShape result = Shapes.empty();
        for (AABB box : shape.toAabbs()) {
            double minX = box.minX;
            double maxX = box.maxX;
            double minZ = box.minZ;
            double maxZ = box.maxZ;
            for (int i = 0; i < normalized; i++) {
                // (x, z) -> (1 - z, x): the new x range comes from the old z range, reversed.
                double newMinX = 1.0D - maxZ;
                double newMaxX = 1.0D - minZ;
                minZ = minX;
                maxZ = maxX;
                minX = newMinX;
                maxX = newMaxX;
            }
            result = Shapes.or(result, Shapes.box(minX, box.minY, minZ, maxX, box.maxY, maxZ));
        }
        return result;
    }

    /**
     * Turns by any angle with the same sign as Axis.YP.rotationDegrees, which PoleRenderer draws
     * with: x' = 0.5 + dx cos + dz sin, z' = 0.5 - dx sin + dz cos. So rotateY(s, -90 n) equals
     * rotateQuarterTurns(s, n). A box turned by an angle that is not a multiple of 90 degrees is
     * replaced by the axis-aligned box around its four turned corners.
     */
    public static VoxelShape rotateY(VoxelShape shape, double degrees) {
        if (shape.isEmpty()) {
            return shape;
        }
        double radians = Math.toRadians(degrees);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        VoxelShape result = Shapes.empty();
        for (AABB box : shape.toAabbs()) {
            double minX = Double.POSITIVE_INFINITY;
            double maxX = Double.NEGATIVE_INFINITY;
            double minZ = Double.POSITIVE_INFINITY;
            double maxZ = Double.NEGATIVE_INFINITY;
            for (int corner = 0; corner < 4; corner++) {
                double dx = ((corner & 1) == 0 ? box.minX : box.maxX) - 0.5D;
                double dz = ((corner & 2) == 0 ? box.minZ : box.maxZ) - 0.5D;
                double x = snap(0.5D + dx * cos + dz * sin);
                double z = snap(0.5D - dx * sin + dz * cos);
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minZ = Math.min(minZ, z);
                maxZ = Math.max(maxZ, z);
            }
            result = Shapes.or(result, Shapes.box(minX, box.minY, minZ, maxX, box.maxY, maxZ));
        }
        return result;
    }

    private static double snap(double value) {
        return Math.round(value * SNAP_STEPS) / SNAP_STEPS;
    }
}
