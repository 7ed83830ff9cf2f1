/*
 * Places, replaces and removes truss lines across all the blocks they span in a level. Each line
 * is copied into the block entity at every position it occupies. The first position acts as head
 * and holds the full position list, and removal resolves the head to find every copy. Every write
 * runs inside mutate, which sets a thread-local flag so that removeLinesAt returns early while the
 * manager's own block changes are in progress.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.entity.OmniTrussBlockEntity;
import com.miveren.miveren.miverenBlocks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class OmniTrussLineManager {
    /**
     * The flag is per-thread, so setting it on one thread does not suppress removals on another.
     */
    private static final ThreadLocal<Boolean> MUTATING = ThreadLocal.withInitial(() -> false);

    private OmniTrussLineManager() {
    }

    public static boolean isMutating() {
        return MUTATING.get();
    }

    /**
     * Returns the number of blocks written, or 0 with the level unchanged when no occupied
     * position is free.
     */
    public static int place(Level level, OmniTrussLineData line) {
        // Occupied positions are skipped, so a line can be placed over only its free cells.
        List<BlockPos> validPositions = collectValidPositions(level, line, Set.of());
        if (validPositions.isEmpty()) {
            return 0;
        }
        mutate(() -> placeInternal(level, line, validPositions));
        return validPositions.size();
    }

    /**
     * Fails unless the line at selectedPos still has expectedRevision, so two edits started from
     * the same revision cannot both apply.
     */
    public static boolean replace(ServerLevel level, BlockPos selectedPos, OmniTrussLineData editedLine, int expectedRevision) {
        OmniTrussLineData current = findLine(level, selectedPos, editedLine.getLineId());
        if (current == null || current.getRevision() != expectedRevision) {
            return false;
        }
        // A non-head copy holds no position list, so the head must be found; if its chunk is not
        // loaded, the edit is refused.
        OmniTrussLineData canonical = resolveHead(level, current);
        if (canonical == null) {
            return false;
        }

        Set<BlockPos> oldPositions = new LinkedHashSet<>(canonical.getAllPositions());
        // If the head stored no positions, the selected block is treated as at least one of the
        // line's own cells.
        if (oldPositions.isEmpty()) {
            oldPositions.add(selectedPos);
        }
        // The old line's cells are passed as reusable, so the new shape may overlap them.
        List<BlockPos> newPositions = collectValidPositions(level, editedLine, oldPositions);
        if (newPositions.isEmpty()) {
            return false;
        }

        mutate(() -> {
            // Removal runs first, so the old blocks left empty are cleared. A cell the new shape
            // keeps is removed and then set again by placeInternal.
            removeInternal(level, canonical.getLineId(), canonical);
            // The stored revision becomes expectedRevision + 1, whatever revision editedLine
            // carried.
            placeInternal(level, editedLine.withRevision(expectedRevision + 1), newPositions);
        });
        return true;
    }

    public static void removeLinesAt(Level level, BlockPos pos, OmniTrussBlockEntity blockEntity) {
        // Calls made during the manager's own block changes on this thread do nothing.
        if (isMutating()) {
            return;
        }
        // Copies the lines first because removeInternal removes lines from this same block entity
        // during the loop.
        List<OmniTrussLineData> lines = new ArrayList<>(blockEntity.getLines());
        mutate(() -> {
            for (OmniTrussLineData line : lines) {
                removeInternal(level, line.getLineId(), line);
            }
        });
    }

    public static boolean remove(Level level, BlockPos selectedPos, UUID lineId) {
        OmniTrussLineData line = findLine(level, selectedPos, lineId);
        if (line == null) {
            return false;
        }
        mutate(() -> removeInternal(level, lineId, line));
        return true;
    }

    /**
     * Returns null when pos holds no truss block entity; otherwise it returns whatever getLine
     * gives for the id.
     */
    @Nullable
    public static OmniTrussLineData findLine(Level level, BlockPos pos, UUID lineId) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof OmniTrussBlockEntity omniTruss) {
            return omniTruss.getLine(lineId);
        }
        return null;
    }

    /**
     * Returns the head copy that holds the full position list, or null when the head's chunk is
     * not loaded or the lookup there finds nothing.
     */
    @Nullable
    public static OmniTrussLineData resolveHead(Level level, OmniTrussLineData line) {
        if (line.isHead()) {
            return line;
        }
        if (!level.hasChunkAt(line.getHeadPos())) {
            return null;
        }
        return findLine(level, line.getHeadPos(), line.getLineId());
    }

    private static List<BlockPos> collectValidPositions(Level level, OmniTrussLineData line, Set<BlockPos> reusablePositions) {
        List<BlockPos> result = new ArrayList<>();
        for (BlockPos position : OmniTrussSpline.collectOccupiedBlocks(line)) {
            BlockState existing = level.getBlockState(position);
            // A cell is usable if the old line owns it, if it already holds a truss block (lines
            // share blocks), or if it is air or replaceable.
            if (reusablePositions.contains(position)
                    || existing.is(miverenBlocks.OMNI_TRUSS_BLOCK.get())
                    || existing.isAir()
                    || existing.canBeReplaced()) {
                result.add(position.immutable());
            }
        }
        return result;
    }

    private static void placeInternal(Level level, OmniTrussLineData line, List<BlockPos> positions) {
        // The first usable position becomes the head; both callers return early on an empty list.
        BlockPos headPos = positions.get(0);
        BlockState omniState = (miverenBlocks.OMNI_TRUSS_BLOCK.get()).defaultBlockState();
        for (int index = 0; index < positions.size(); index++) {
            BlockPos position = positions.get(index);
            // Existing truss blocks are kept so that the lines already stored in them survive.
            // Other blocks are overwritten with flag 3, which updates neighbours and clients.
            if (!level.getBlockState(position).is(miverenBlocks.OMNI_TRUSS_BLOCK.get())) {
                level.setBlock(position, omniState, 3);
            }
            if (level.getBlockEntity(position) instanceof OmniTrussBlockEntity blockEntity) {
                // Every copy gets the same headPos, and only the copy at index 0 gets the full
                // position list.
                blockEntity.addOrReplaceLine(line.withStorage(index == 0, headPos, positions));
                blockEntity.setChangedAndSync();
            }
        }
    }

    private static void removeInternal(Level level, UUID lineId, OmniTrussLineData knownLine) {
        OmniTrussLineData head = resolveHead(level, knownLine);
        // Falls back to the known copy's positions when the head cannot be resolved, and to its
        // headPos alone when that list is empty, as it is on non-head copies.
        List<BlockPos> positions = head == null ? knownLine.getAllPositions() : head.getAllPositions();
        if (positions.isEmpty()) {
            positions = List.of(knownLine.getHeadPos());
        }
        for (BlockPos position : List.copyOf(positions)) {
            // Cells that are unloaded or hold no truss block entity are skipped, so copies there
            // stay in place.
            if (!level.hasChunkAt(position) || !(level.getBlockEntity(position) instanceof OmniTrussBlockEntity blockEntity)) {
                continue;
            }
            if (!blockEntity.removeLine(lineId)) {
                continue;
            }
            // A block is removed only when this was its last line; a shared block is just marked
            // changed and synced.
            if (blockEntity.getLines().isEmpty()) {
                level.removeBlock(position, false);
            } else {
                blockEntity.setChangedAndSync();
            }
        }
    }

    private static void mutate(Runnable action) {
        // Saving and restoring the previous value lets mutate calls nest without clearing the flag
        // too early, and the finally block restores it even if the action throws.
        boolean previous = MUTATING.get();
        MUTATING.set(true);
        try {
            action.run();
        } finally {
            MUTATING.set(previous);
        }
    }
}
