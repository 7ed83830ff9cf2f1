/*
 * Places and edits roads for creative players, keeping per-level records in RoadPlacementSavedData
 * and undo history in RoadHistoryManager. place first looks for an active record with the same
 * control point and the same endpoints in either order, and turns a match into an edit of that
 * road under its existing id; otherwise it builds the road and stores a new record. edit puts back
 * the old road's original blocks, except in columns it must leave alone, rebuilds, and saves a
 * history entry whose before-state is the world as it stood just before the edit. Both methods
 * undo block changes and the stored record on a RuntimeException, log it and show a failure
 * message.
 */
package com.miveren.miveren.util;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class RoadPlacementManager {

    private RoadPlacementManager() {}

    public static boolean place(ServerPlayer player, RoadPlacementData data) {
        if (!RoadToolAccess.requireCreative(player)) return false;
        ServerLevel level = player.serverLevel();
        RoadPlacementSavedData saved = RoadPlacementSavedData.get(level);
        RoadPlacementSavedData.Record duplicated = null;
        // There is no break, so when several active records match, the last one in iteration order
        // is used.
        for (RoadPlacementSavedData.Record record : saved.getRecords()) {
            if (record.isActive() && sameGeometry(record.getData(), data)) duplicated = record;
        }
        // Reusing the duplicate's id lets edit's id and identity checks pass, so the existing
        // record is replaced instead of a second overlapping road being stored.
        if (duplicated != null) return edit(player, duplicated, data.withRoadId(duplicated.getData().getRoadId()));

        RoadBuildResult result = null;
        // May be null; on failure restoreRecord puts this back, or removes the id entirely when
        // there was no earlier record.
        RoadPlacementSavedData.Record previous = saved.getRecord(data.getRoadId());
        try {
            result = data.build(level, player);
            // An empty build stores no record and writes no history.
            if (result.isEmpty()) return false;
            saved.put(data, result);
            RoadHistoryManager.saveRoadHistory(player, data.getRoadId(), result);
            return true;
        } catch (RuntimeException exception) {
            try {
                // result stays null if build itself threw, so only blocks from a finished build
                // are restored here.
                if (result != null) RoadBlockSnapshot.restoreAll(level, result.getBeforeSnapshots());
                saved.restoreRecord(data.getRoadId(), previous);
            } catch (RuntimeException rollbackFailure) {
                // A failing rollback is attached to the original exception so the logged error
                // carries both.
                exception.addSuppressed(rollbackFailure);
            }
            LogUtils.getLogger().error("Failed to build road", exception);
            player.displayClientMessage(Component.translatable("msg.miveren.edit_line.failed"), true);
            return false;
        }
    }

    public static boolean edit(
            ServerPlayer player,
            RoadPlacementSavedData.Record oldRecord,
            RoadPlacementData editedData
    ) {
        if (!RoadToolAccess.requireCreative(player)) return false;
        ServerLevel level = player.serverLevel();
        RoadPlacementSavedData saved = RoadPlacementSavedData.get(level);
        // Rejects the edit when the ids differ, when the stored record is no longer this exact
        // object (compared by identity, so any replacement since it was read counts), or when the
        // road has nothing left to edit.
        if (!oldRecord.getData().getRoadId().equals(editedData.getRoadId())
                || saved.getRecord(editedData.getRoadId()) != oldRecord
                || !canEdit(level, oldRecord)) {
            player.displayClientMessage(
                    Component.translatable("msg.miveren.road_paver.edit_changed"), true);
            return false;
        }

        // Columns the edit must not touch: those already protected, those findProtectedColumns
        // reports, and those where another active road's after-state now stands instead of this
        // road's.
        Set<Long> controlledColumns = new HashSet<>(oldRecord.getProtectedColumns());
        controlledColumns.addAll(RoadBlockSnapshot.findProtectedColumns(level,
                oldRecord.getAfterSnapshots(), oldRecord.getBeforeSnapshots(),
                oldRecord.getAfterObservations(), oldRecord.getBeforeObservations()));
        // Passing the after maps as both current and expected flags a position only when the world
        // no longer matches this road's after-state and does match another active road's change.
        controlledColumns.addAll(saved.findConflictingColumns(
                oldRecord.getData().getRoadId(), oldRecord.getAfterSnapshots(),
                oldRecord.getAfterSnapshots(), oldRecord.getAfterObservations(),
                oldRecord.getAfterObservations(), level));
        Map<BlockPos, RoadBlockSnapshot> oldRoad = RoadBlockSnapshot.withoutColumns(
                oldRecord.getBeforeSnapshots(), controlledColumns);
        // Captured before the restore so the old road's current blocks can be put back on failure
        // and used as the history's before-state.
        Map<BlockPos, RoadBlockSnapshot> currentSnapshot =
                RoadBlockSnapshot.captureAll(level, oldRoad.keySet());
        Set<BlockPos> oldObservations = new HashSet<>(
                oldRecord.getAfterObservations().keySet());
        // Heights 0 to 2 add each old road position and the two blocks above it to the watched
        // set.
        for (BlockPos old : oldRoad.keySet()) {
            for (int height = 0; height <= 2; height++) {
                oldObservations.add(old.above(height));
            }
        }
        // Observations are dropped by x/z column key, so every height in a controlled column is
        // left out.
        oldObservations.removeIf(pos -> controlledColumns.contains(
                RoadSurfacePlan.key(pos)));
        Map<BlockPos, RoadBlockSnapshot> currentObservationSnapshot =
                RoadBlockSnapshot.captureAll(level, oldObservations);
        RoadBuildResult result = null;
        // The protection scope is closed on every exit from this block, including the early return
        // and exceptions.
        try (RoadBuildContext.ProtectionScope protectedColumns =
                RoadBuildContext.protectColumns(level, controlledColumns)) {
            // The old road's original terrain goes back first, so the new build starts from the
            // pre-road ground.
            RoadBlockSnapshot.restoreAll(level, oldRoad);
            result = editedData.build(level, player);
            // Taken only when the build placed nothing, no old blocks were restored and no column
            // is protected; nothing is stored.
            if (result.isEmpty() && currentSnapshot.isEmpty()
                    && controlledColumns.isEmpty()) {
                RoadBlockSnapshot.restoreAll(level, currentSnapshot);
                player.displayClientMessage(
                        Component.translatable("msg.miveren.edit_line.invalid"), true);
                return false;
            }
            // Where positions overlap, currentSnapshot wins: if P held old asphalt, was restored
            // to grass and the build recorded grass, history keeps asphalt so undo returns the old
            // road.
            Map<BlockPos, RoadBlockSnapshot> editedBefore =
                    new LinkedHashMap<>(result.getBeforeSnapshots());
            editedBefore.putAll(currentSnapshot);
            Map<BlockPos, RoadBlockSnapshot> editedObservationBefore =
                    new LinkedHashMap<>(result.getBeforeObservations());
            editedObservationBefore.putAll(currentObservationSnapshot);
            // Removing built positions keeps each position in only one of the two history maps.
            editedObservationBefore.keySet().removeAll(editedBefore.keySet());
            RoadBuildResult editHistory = new RoadBuildResult(editedBefore,
                    RoadBlockSnapshot.captureAll(level, editedBefore.keySet()),
                    editedObservationBefore, RoadBlockSnapshot.captureAll(level,
                    editedObservationBefore.keySet()));
            // The stored record keeps the build's own before-snapshots, the restored terrain,
            // unlike the history entry.
            saved.put(editedData, result, controlledColumns);
            RoadHistoryManager.saveRoadHistory(player, editedData.getRoadId(), editHistory,
                    oldRecord, saved.getRecord(editedData.getRoadId()));
            return true;
        } catch (RuntimeException exception) {
            try {
                // The build's before-states go in first and currentSnapshot overrides them,
                // returning overlapping positions to the old road rather than bare terrain.
                Map<BlockPos, RoadBlockSnapshot> restore = new LinkedHashMap<>();
                if (result != null) restore.putAll(result.getBeforeSnapshots());
                restore.putAll(currentSnapshot);
                RoadBlockSnapshot.restoreAll(level, restore);
                saved.restoreRecord(oldRecord.getData().getRoadId(), oldRecord);
            } catch (RuntimeException rollbackFailure) {
                exception.addSuppressed(rollbackFailure);
            }
            LogUtils.getLogger().error("Failed to edit road", exception);
            player.displayClientMessage(Component.translatable("msg.miveren.edit_line.failed"), true);
            return false;
        }
    }

    public static boolean isRoadPresent(ServerLevel level, RoadPlacementSavedData.Record record) {
        return canEdit(level, record);
    }

    /**
     * A record counts as present while it is active and has either built blocks or protected
     * columns to manage.
     */
    public static boolean canEdit(ServerLevel level, RoadPlacementSavedData.Record record) {
        return record.isActive() && (!record.getAfterSnapshots().isEmpty()
                || !record.getProtectedColumns().isEmpty());
    }

    /**
     * Controls compare with Objects.equals so two null controls match; swapped endpoints also
     * match, so a road drawn in reverse counts as the same.
     */
    private static boolean sameGeometry(RoadPlacementData old, RoadPlacementData candidate) {
        return Objects.equals(old.getControl(), candidate.getControl())
                && (old.getStart().equals(candidate.getStart()) && old.getEnd().equals(candidate.getEnd())
                        || old.getStart().equals(candidate.getEnd()) && old.getEnd().equals(candidate.getStart()));
    }
}
