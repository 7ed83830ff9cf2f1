/*
 * Records the exact line-segment inputs and block states a road-line cell was captured from,
 * together with either a built mesh or the reason it was rejected. capture runs its checks in a
 * fixed order and builds the mesh only once all of them pass. matches later compares live data
 * against the recorded copy, so a caller can tell whether a fresh capture is needed. Rejected
 * snapshots keep their inputs but carry the empty mesh.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.entity.RoadLineBlockEntity;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;

public record RoadLineTerrainSnapshot(boolean eligible, String reason,
        List<Input> inputs, BlockState support, BlockState roadState,
        RoadLineRenderCache.Mesh mesh) {
    /**
     * Read once from the JVM system property at class load; only the string "true", in any case,
     * enables it, so changing the property later has no effect.
     */
    public static final boolean ENABLED = Boolean.getBoolean("miveren.roadTerrainTrial");
    public static final RoadLineTerrainSnapshot DISABLED = new RoadLineTerrainSnapshot(
            false, "disabled", List.of(), null, null,
            new RoadLineRenderCache.Mesh(0f, List.of()));

    /**
     * Stores an immutable copy, so later changes to the caller's list cannot alter what matches
     * compares against.
     */
    public RoadLineTerrainSnapshot { inputs = List.copyOf(inputs); }

    public record Input(float entryX, float entryZ, float exitX, float exitZ, int color,
            int type, boolean extendStart, boolean extendEnd) {
        public static Input copyOf(RoadLineBlockEntity.LineSegmentData s) {
            return new Input(s.entryX, s.entryZ, s.exitX, s.exitZ, s.lineColor,
                    s.lineType, s.extendStart, s.extendEnd);
        }
        /**
         * Compares coordinates by bit pattern: NaN equals NaN here, while 0.0 and -0.0 differ.
         */
        public boolean matches(RoadLineBlockEntity.LineSegmentData s) {
            return Float.floatToIntBits(entryX) == Float.floatToIntBits(s.entryX)
                    && Float.floatToIntBits(entryZ) == Float.floatToIntBits(s.entryZ)
                    && Float.floatToIntBits(exitX) == Float.floatToIntBits(s.exitX)
                    && Float.floatToIntBits(exitZ) == Float.floatToIntBits(s.exitZ)
                    && color == s.lineColor && type == s.lineType
                    && extendStart == s.extendStart && extendEnd == s.extendEnd;
        }
    }

    public boolean matches(List<RoadLineBlockEntity.LineSegmentData> segments,
            BlockState below, BlockState state) {
        // Block states are compared by identity, and the segment order must match as well as the
        // count.
        if (support != below || roadState != state || inputs.size() != segments.size()) {
            return false;
        }
        for (int i = 0; i < inputs.size(); i++) {
            if (!inputs.get(i).matches(segments.get(i))) return false;
        }
        return true;
    }

    /** Produces the geometry or a stable rejection without touching live state. */
    public static RoadLineTerrainSnapshot capture(
            List<RoadLineBlockEntity.LineSegmentData> segments,
            BlockState below, BlockState road, String supportRejection) {
        List<Input> inputs = segments.stream().map(Input::copyOf).toList();
        String reason = supportRejection;
        RoadLineRenderCache.Mesh mesh = DISABLED.mesh;
        // Checks run in order and the first reason found is kept. A support rejection passed in
        // wins over all of them, and two segments give requires_single_segment.
        if (reason == null && segments.size() != 1) reason = "requires_single_segment";
        if (reason == null) {
            var s = segments.get(0);
            if (s.lineColor != 0 && s.lineColor != 1) reason = "unsupported_colour";
            else if (s.lineType != 0 && s.lineType != 2 && s.lineType != 3 && s.lineType != 4)
                reason = "unsupported_line_type";
            else if (!Float.isFinite(s.entryX) || !Float.isFinite(s.entryZ)
                    || !Float.isFinite(s.exitX) || !Float.isFinite(s.exitZ)
                    || s.entryX < 0 || s.entryX > 1 || s.entryZ < 0 || s.entryZ > 1
                    || s.exitX < 0 || s.exitX > 1 || s.exitZ < 0 || s.exitZ > 1)
                reason = "unsupported_endpoints";
        }
        if (reason == null) {
            mesh = RoadLineRenderCache.buildSnapshot(segments, 16, 0x1FF);
            if (mesh.parts().isEmpty()) reason = "empty_geometry";
            // Every vertex must lie within 0..1 in x and z; u and v only need to be finite.
            for (var part : mesh.parts()) for (var v : part.vertices()) {
                if (!Float.isFinite(v.x()) || !Float.isFinite(v.z())
                        || !Float.isFinite(v.u()) || !Float.isFinite(v.v())
                        || v.x() < 0 || v.x() > 1 || v.z() < 0 || v.z() > 1) {
                    reason = "extends_outside_cell";
                }
            }
        }
        // Only an eligible snapshot keeps its mesh; any rejection substitutes the shared empty
        // one.
        return new RoadLineTerrainSnapshot(reason == null, reason == null ? "terrain" : reason,
                inputs, below, road, reason == null ? mesh : DISABLED.mesh);
    }
}
