/*
 * Turns a fractional Y into a block height plus 1 to 8 layers whose top is the smallest
 * eighth-step at or above that Y.
 */
package com.miveren.miveren.util;

/** Converts continuous path Y to one column height and eight road layers. */
public final class RoadSurfaceQuantizer {
    public static final int LAYERS_PER_BLOCK = 8;
    private static final double SCALED_BOUNDARY_EPSILON = 1.0e-7D;

    private RoadSurfaceQuantizer() {}

    // Ceiling keeps the road at or above the path surface.
    public static SurfacePlacement quantize(double actualY) {
        if (!Double.isFinite(actualY)) {
            throw new IllegalArgumentException(
                    "Road surface Y must be finite: " + actualY);
        }
        double scaledY = actualY * LAYERS_PER_BLOCK;
        // The epsilon keeps values a hair above an eighth boundary from rounding up a full layer;
        // 64.5 scales to 516, giving index 515, blockY 64 and 4 layers (surface 64.5).
        long surfaceEighths = (long) Math.ceil(scaledY - SCALED_BOUNDARY_EPSILON);
        // A whole-block height becomes a full block below it: 64.0 gives index 511, blockY 63 and
        // 8 layers, surface still 64.0.
        long zeroBasedLayerIndex = surfaceEighths - 1L;
        long blockY = Math.floorDiv(zeroBasedLayerIndex, LAYERS_PER_BLOCK);
        int layers = Math.floorMod(zeroBasedLayerIndex, LAYERS_PER_BLOCK) + 1;
        // toIntExact throws an ArithmeticException if the block height does not fit in an int.
        return new SurfacePlacement(Math.toIntExact(blockY), layers);
    }

    public record SurfacePlacement(int blockY, int layers) {
        public SurfacePlacement {
            if (layers < 1 || layers > LAYERS_PER_BLOCK) {
                throw new IllegalArgumentException(
                        "Road layers must be between 1 and 8: " + layers);
            }
        }

        public double surfaceY() {
            return blockY + layers / (double) LAYERS_PER_BLOCK;
        }
    }
}
