/*
 * Keeps undo and redo stacks of road builds for each player and dimension and replays them on
 * request. Builds enter through saveBuildHistory or saveRoadHistory, which push onto the undo
 * stack, clear the redo stack and keep at most 20 entries. apply moves the top entry between
 * stacks: it checks the dimension and road record, leaves out protected or conflicting columns,
 * restores blocks and the record, and stores what was actually written so the reverse step works.
 * Stacks live in a session per server, removed when that server stops.
 */
package com.miveren.miveren.util;

import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

@EventBusSubscriber(modid = "miveren", bus = EventBusSubscriber.Bus.GAME)
public final class RoadHistoryManager {
    /**
     * History is separate for each dimension a player has built in.
     */
    private record HistoryKey(UUID playerId, ResourceKey<Level> dimension) {}
    /**
     * changes holds the before and after snapshots; the records are the road-record state before
     * and after the build, null for entries not tied to a road.
     */
    private record HistoryEntry(ResourceKey<Level> dimension, RoadBuildResult changes,
                                @Nullable UUID roadId,
                                @Nullable RoadPlacementSavedData.Record beforeRecord,
                                @Nullable RoadPlacementSavedData.Record afterRecord) {}

    /** Per-server undo/redo stacks, keyed by player and dimension; dropped when the server stops. */
    private static final class Session {
        private final Map<HistoryKey, Deque<HistoryEntry>> undo = new HashMap<>();
        private final Map<HistoryKey, Deque<HistoryEntry>> redo = new HashMap<>();
    }
    /**
     * Weak keys mean a session does not keep its server reachable.
     */
    private static final Map<MinecraftServer, Session> SESSIONS = new WeakHashMap<>();
    /**
     * Older entries past this count are removed from the bottom of each undo stack.
     */
    private static final int MAX_HISTORY = 20;

    private RoadHistoryManager() {}

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        SESSIONS.remove(event.getServer());
    }

    public static void saveBuildHistory(ServerPlayer player, RoadBuildResult result) {
        // Empty builds are not recorded; this entry has no road id, so apply skips the record
        // check for it.
        if (!result.isEmpty()) pushNewEntry(player, new HistoryEntry(
                player.serverLevel().dimension(), result, null, null, null));
    }

    // Only a RoadChangeRecorder carries the snapshots needed for history.
    @Deprecated
    public static void saveHistory(ServerPlayer player, Map<BlockPos, BlockState> changedBlocks) {
        // A plain map has no before snapshots and is rejected; finish is called here, which ends
        // the recorder.
        if (!(changedBlocks instanceof RoadChangeRecorder recorder)) {
            throw new IllegalArgumentException("Road history requires RoadChangeRecorder");
        }
        saveBuildHistory(player, recorder.finish());
    }

    public static void saveRoadHistory(ServerPlayer player, UUID roadId, RoadBuildResult result) {
        ServerLevel level = player.serverLevel();
        // The before record is null and the after record is whatever is now stored for the road.
        saveRoadHistory(player, roadId, result, null,
                RoadPlacementSavedData.get(level).getRecord(roadId));
    }

    /** Records a build together with the road-record transition it caused. */
    public static void saveRoadHistory(ServerPlayer player, UUID roadId, RoadBuildResult result,
                                       @Nullable RoadPlacementSavedData.Record beforeRecord,
                                       @Nullable RoadPlacementSavedData.Record afterRecord) {
        // A build may change no blocks but still change the road record; that
        // record change is still reversible, so only skip when both are unchanged.
        if (result.isEmpty() && beforeRecord == afterRecord) return;
        pushNewEntry(player, new HistoryEntry(
                player.serverLevel().dimension(), result, roadId, beforeRecord, afterRecord));
    }

    public static void undo(ServerPlayer player) {
        apply(player, false);
    }

    public static void redo(ServerPlayer player) {
        apply(player, true);
    }

    private static void apply(ServerPlayer player, boolean redo) {
        // Does nothing unless RoadToolAccess.requireCreative passes.
        if (!RoadToolAccess.requireCreative(player)) return;
        Session session = session(player);
        HistoryKey key = key(player);
        // Undo moves an entry from the undo stack to redo; redo moves it back.
        Map<HistoryKey, Deque<HistoryEntry>> source = redo ? session.redo : session.undo;
        Map<HistoryKey, Deque<HistoryEntry>> destination = redo ? session.undo : session.redo;
        Deque<HistoryEntry> stack = source.get(key);
        if (stack == null || stack.isEmpty()) {
            player.displayClientMessage(Component.literal(redo
                    ? "Nothing to redo in this dimension" : "Nothing to undo in this dimension"), true);
            return;
        }
        // The entry is only peeked and is popped after a successful restore, so a failed attempt
        // leaves both stacks as they were.
        HistoryEntry entry = stack.peek();
        ServerLevel level = player.serverLevel();
        // For undo the world should match the after snapshots and goes back to the before ones;
        // redo swaps these roles, and the observations swap the same way.
        Map<BlockPos, RoadBlockSnapshot> expected = redo ? entry.changes().getBeforeSnapshots()
                : entry.changes().getAfterSnapshots();
        Map<BlockPos, RoadBlockSnapshot> target = redo ? entry.changes().getAfterSnapshots()
                : entry.changes().getBeforeSnapshots();
        Map<BlockPos, RoadBlockSnapshot> expectedObservations =
                redo ? entry.changes().getBeforeObservations() : entry.changes().getAfterObservations();
        Map<BlockPos, RoadBlockSnapshot> targetObservations =
                redo ? entry.changes().getAfterObservations() : entry.changes().getBeforeObservations();
        RoadPlacementSavedData savedData = RoadPlacementSavedData.get(level);
        RoadPlacementSavedData.Record expectedRecord = redo ? entry.beforeRecord() : entry.afterRecord();
        // The entry must belong to the current dimension, and a road entry's stored record must be
        // the same object expected after (undo) or before (redo). The check uses reference
        // identity, so an equal but replaced record counts as changed.
        if (!entry.dimension().equals(level.dimension()) || entry.roadId() != null
                && savedData.getRecord(entry.roadId()) != expectedRecord) {
            player.displayClientMessage(Component.translatable("msg.miveren.road_paver.edit_changed"), true);
            return;
        }
        // A column is left out when RoadBlockSnapshot finds it protected, when the saved road data
        // reports a conflict, or when either record lists it as protected.
        Set<Long> protectedColumns = new HashSet<>(RoadBlockSnapshot.findProtectedColumns(
                level, expected, target, expectedObservations, targetObservations));
        protectedColumns.addAll(savedData.findConflictingColumns(entry.roadId(),
                expected, target, expectedObservations, targetObservations, level));
        if (entry.beforeRecord() != null) protectedColumns.addAll(entry.beforeRecord().getProtectedColumns());
        if (entry.afterRecord() != null) protectedColumns.addAll(entry.afterRecord().getProtectedColumns());
        // Only target and expected observations are filtered; after this, expected is not read
        // again.
        target = RoadBlockSnapshot.withoutColumns(target, protectedColumns);
        expectedObservations = RoadBlockSnapshot.withoutColumns(expectedObservations, protectedColumns);
        // Current states are captured before writing, both to build the new entry and to roll back
        // if restoring throws.
        Map<BlockPos, RoadBlockSnapshot> current = RoadBlockSnapshot.captureAll(level, target.keySet());
        Map<BlockPos, RoadBlockSnapshot> currentObservations =
                RoadBlockSnapshot.captureAll(level, expectedObservations.keySet());
        RoadBuildResult applied;
        try {
            RoadBlockSnapshot.restoreAll(level, target);
            if (entry.roadId() != null) savedData.restoreRecord(entry.roadId(),
                    redo ? entry.afterRecord() : entry.beforeRecord());
            // The world is read back after restoring, so the new entry holds what was actually
            // written, not the stored target.
            Map<BlockPos, RoadBlockSnapshot> restored = RoadBlockSnapshot.captureAll(level, target.keySet());
            Map<BlockPos, RoadBlockSnapshot> restoredObservations =
                    RoadBlockSnapshot.captureAll(level, currentObservations.keySet());
            // The new entry keeps its before/after roles: after an undo, restored is its before
            // side and current its after side, so a later redo writes current back.
            applied = redo
                    ? new RoadBuildResult(current, restored, currentObservations, restoredObservations)
                    : new RoadBuildResult(restored, current, restoredObservations, currentObservations);
        } catch (RuntimeException exception) {
            // On failure the captured states and the expected record are put back; a second
            // failure is attached to the first as suppressed, and the stacks stay unchanged.
            try {
                RoadBlockSnapshot.restoreAll(level, current);
                if (entry.roadId() != null) savedData.restoreRecord(entry.roadId(), expectedRecord);
            } catch (RuntimeException rollbackFailure) {
                exception.addSuppressed(rollbackFailure);
            }
            LogUtils.getLogger().error("Failed to restore road history", exception);
            player.displayClientMessage(Component.translatable("msg.miveren.edit_line.failed"), true);
            return;
        }
        stack.pop();
        // The original records are kept so the record check works in the other direction.
        destination.computeIfAbsent(key, ignored -> new ArrayDeque<>()).push(new HistoryEntry(
                entry.dimension(), applied, entry.roadId(), entry.beforeRecord(), entry.afterRecord()));
        player.displayClientMessage(Component.literal(redo ? "Redo performed" : "Undo performed"), true);
    }

    private static void pushNewEntry(ServerPlayer player, HistoryEntry entry) {
        Session session = session(player);
        HistoryKey key = key(player);
        Deque<HistoryEntry> undoStack = session.undo.computeIfAbsent(key, ignored -> new ArrayDeque<>());
        undoStack.push(entry);
        // A new build clears redo for this player and dimension; then the oldest entries are
        // trimmed from the bottom down to MAX_HISTORY.
        session.redo.remove(key);
        while (undoStack.size() > MAX_HISTORY) undoStack.removeLast();
    }

    private static Session session(ServerPlayer player) {
        // Created on first use for each server.
        return SESSIONS.computeIfAbsent(player.serverLevel().getServer(), ignored -> new Session());
    }

    private static HistoryKey key(ServerPlayer player) {
        return new HistoryKey(player.getUUID(), player.serverLevel().dimension());
    }
}
