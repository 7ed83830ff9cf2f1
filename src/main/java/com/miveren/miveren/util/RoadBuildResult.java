/*
 * Immutable result of a road tool: block snapshots before and after each cell it wrote, plus a
 * separate before/after pair of observations. The constructor checks that each pair covers the
 * same positions, then copies both pairs into insertion-ordered read-only maps.
 */
package com.miveren.miveren.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * 길 도구가 적용한 칸의 변경 전후 스냅샷과 관찰값을 담은 결과다.
 */
public final class RoadBuildResult {
    /**
     * One shared instance with no snapshots and no observations.
     */
    private static final RoadBuildResult EMPTY = new RoadBuildResult(Map.of(), Map.of());

    private final Map<BlockPos, RoadBlockSnapshot> beforeSnapshots;
    private final Map<BlockPos, RoadBlockSnapshot> afterSnapshots;
    private final Map<BlockPos, RoadBlockSnapshot> beforeObservations;
    private final Map<BlockPos, RoadBlockSnapshot> afterObservations;

    public RoadBuildResult(Map<BlockPos, RoadBlockSnapshot> beforeSnapshots,
                           Map<BlockPos, RoadBlockSnapshot> afterSnapshots) {
        this(beforeSnapshots, afterSnapshots, Map.of(), Map.of());
    }

    public RoadBuildResult(Map<BlockPos, RoadBlockSnapshot> beforeSnapshots,
                           Map<BlockPos, RoadBlockSnapshot> afterSnapshots,
                           Map<BlockPos, RoadBlockSnapshot> beforeObservations,
                           Map<BlockPos, RoadBlockSnapshot> afterObservations) {
        // Throws IllegalArgumentException when a position is in only one map of a pair. The
        // two-argument constructor passes empty observation maps, which always match.
        if (!beforeSnapshots.keySet().equals(afterSnapshots.keySet())) {
            throw new IllegalArgumentException("Road history requires before and after snapshots of every cell");
        }
        if (!beforeObservations.keySet().equals(afterObservations.keySet())) {
            throw new IllegalArgumentException("Road protection requires before and after observations of every cell");
        }
        // The copy keeps the caller's iteration order and shields this result from later edits to
        // the caller's maps. The getters return these read-only maps.
        this.beforeSnapshots = Collections.unmodifiableMap(new LinkedHashMap<>(beforeSnapshots));
        this.afterSnapshots = Collections.unmodifiableMap(new LinkedHashMap<>(afterSnapshots));
        this.beforeObservations = Collections.unmodifiableMap(new LinkedHashMap<>(beforeObservations));
        this.afterObservations = Collections.unmodifiableMap(new LinkedHashMap<>(afterObservations));
    }

    public static RoadBuildResult empty() {
        return EMPTY;
    }

    public boolean isEmpty() {
        // Only the snapshot maps decide emptiness, so observations alone leave a result empty.
        return beforeSnapshots.isEmpty();
    }

    public Map<BlockPos, RoadBlockSnapshot> getBeforeSnapshots() {
        return beforeSnapshots;
    }

    public Map<BlockPos, RoadBlockSnapshot> getAfterSnapshots() {
        return afterSnapshots;
    }

    public Map<BlockPos, RoadBlockSnapshot> getBeforeObservations() {
        return beforeObservations;
    }

    public Map<BlockPos, RoadBlockSnapshot> getAfterObservations() {
        return afterObservations;
    }
}
