/*
 * Builds a per-column map of road surface heights from path segments: include quantizes each
 * segment's mean Y and keeps the higher surface when two segments share a column, with ties
 * keeping the one already stored; get looks a position up by its x/z key.
 */
package com.miveren.miveren.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

/** Each column stores the highest overlapping road surface. */
public final class RoadSurfacePlan {
    private final Map<Long, RoadSurfaceQuantizer.SurfacePlacement> columns = new HashMap<>();

    public void include(List<RoadBuildLogic.PathCellSegment> segments) {
        for (RoadBuildLogic.PathCellSegment segment : segments) {
            RoadSurfaceQuantizer.SurfacePlacement surface =
                    RoadSurfaceQuantizer.quantize(
                            (segment.start().y + segment.end().y) * 0.5D);
            columns.merge(key(segment.roadPos()), surface,
                    (oldValue, newValue) -> oldValue.surfaceY() >= newValue.surfaceY()
                            ? oldValue : newValue);
        }
    }

    public RoadSurfaceQuantizer.SurfacePlacement get(BlockPos pos) {
        return columns.get(key(pos));
    }

    /**
     * Returns the live map, not a copy, to callers in this package.
     */
    Map<Long, RoadSurfaceQuantizer.SurfacePlacement> columns() {
        return columns;
    }

    public static long key(BlockPos pos) {
        // x fills the high 32 bits and z the low 32; masking z stops a negative z from
        // sign-extending over x, so x=1, z=-1 gives 0x00000001_FFFFFFFF.
        return (long) pos.getX() << 32 | (pos.getZ() & 0xFFFF_FFFFL);
    }
}
