/*
 * Records a road build as a map of target block states, snapshotting each position before it is
 * written so the build can be undone or rolled back. Each put captures the position's prior state
 * and also observes it and the two blocks above it. finish pairs those before snapshots with fresh
 * after snapshots in a RoadBuildResult. Captures after finish throw, and close rolls back an
 * unfinished build, so a try-with-resources block restores the world unless finish was reached.
 */
package com.miveren.miveren.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public final class RoadChangeRecorder extends LinkedHashMap<BlockPos, BlockState> implements AutoCloseable {
    private final ServerLevel level;
    private final Map<BlockPos, RoadBlockSnapshot> beforeSnapshots = new LinkedHashMap<>();
    private final Map<BlockPos, RoadBlockSnapshot> beforeObservations = new LinkedHashMap<>();
    private boolean finished;

    public RoadChangeRecorder(ServerLevel level) {
        this.level = level;
    }

    @Override
    public BlockState put(BlockPos pos, BlockState state) {
        // The snapshot is taken even when putIfAbsent then keeps the old value; keys are made
        // immutable so a reused mutable BlockPos cannot change them.
        captureBefore(pos);
        return super.put(pos.immutable(), state);
    }

    @Override
    public BlockState putIfAbsent(BlockPos pos, BlockState state) {
        captureBefore(pos);
        return super.putIfAbsent(pos.immutable(), state);
    }

    public RoadBuildResult finish() {
        // Written positions are dropped from the observations, so each position sits in only one
        // of the two groups.
        beforeObservations.keySet().removeAll(beforeSnapshots.keySet());
        RoadBuildResult result = new RoadBuildResult(beforeSnapshots,
                RoadBlockSnapshot.captureAll(level, beforeSnapshots.keySet()),
                beforeObservations, RoadBlockSnapshot.captureAll(level, beforeObservations.keySet()));
        finished = true;
        return result;
    }

    public void captureBefore(BlockPos pos) {
        if (finished) throw new IllegalStateException("Road transaction is already finished");
        // computeIfAbsent keeps the first capture, the state before this recorder first touched
        // the position.
        beforeSnapshots.computeIfAbsent(pos.immutable(), key -> RoadBlockSnapshot.capture(level, key));
        observeBefore(List.of(pos));
    }

    public void observeBefore(Iterable<BlockPos> positions) {
        if (finished) throw new IllegalStateException("Road transaction is already finished");
        for (BlockPos position : positions) {
            // Protected positions are not observed; others record the block itself and the two
            // above it.
            if (RoadBuildContext.isProtected(level, position)) continue;
            for (int offset = 0; offset <= 2; offset++) {
                BlockPos observed = position.above(offset).immutable();
                // A written position reuses its before snapshot, so both groups hold the same
                // prior state.
                beforeObservations.computeIfAbsent(observed,
                        key -> beforeSnapshots.containsKey(key)
                                ? beforeSnapshots.get(key)
                                : RoadBlockSnapshot.capture(level, key));
            }
        }
    }

    public void rollback() {
        // Restores written positions only, not observations; once finished it does nothing.
        if (!finished) {
            RoadBlockSnapshot.restoreAll(level, beforeSnapshots);
            finished = true;
        }
    }

    @Override
    public void close() {
        rollback();
    }
}
