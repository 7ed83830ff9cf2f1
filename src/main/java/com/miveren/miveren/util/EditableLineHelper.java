/*
 * Removes a line from the level: it first drops the line's record from EditableLineSavedData, then
 * visits each recorded block position and detaches the line from the block entity there. A block
 * is removed once it carries nothing else. The removed record is returned so callers can reuse its
 * data and positions, and null is returned when the id is unknown. removeForWallRebuild runs the
 * same removal inside WallLineAnchorHelper.withoutClosingEnds and returns its result.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.entity.GuardPipeBlockEntity;
import com.miveren.miveren.block.entity.RoadLineBlockEntity;
import com.miveren.miveren.block.entity.TextureLineBlockEntity;
import com.miveren.miveren.block.entity.TextureWallLineBlockEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class EditableLineHelper {
    private EditableLineHelper() {
    }

    public static EditableLineSavedData.Record remove(ServerLevel level, UUID lineId) {
        // The record is taken out of the saved data before any block is touched, so a repeated
        // call with the same id returns null and changes nothing.
        EditableLineSavedData.Record record = EditableLineSavedData.get(level).remove(lineId);
        if (record == null) {
            return null;
        }

        // Positions whose block entity is of none of these types, or is missing, are skipped.
        // removeBlock is called with false for its isMoving flag.
        for (BlockPos pos : record.getPositions()) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof RoadLineBlockEntity roadLine) {
                roadLine.removeLine(lineId);
                if (roadLine.getSegments().isEmpty()) {
                    level.removeBlock(pos, false);
                }
            } else if (blockEntity instanceof TextureLineBlockEntity textureLine) {
                textureLine.removeLine(lineId);
                if (textureLine.getSegments().isEmpty()) {
                    level.removeBlock(pos, false);
                }
            } else if (blockEntity instanceof TextureWallLineBlockEntity textureWall) {
                textureWall.removeLine(lineId);
                // Wall blocks count as empty when they have no stored paths left, rather than by
                // checking a segment list.
                if (!textureWall.hasStoredPaths()) {
                    level.removeBlock(pos, false);
                }
            } else if (blockEntity instanceof GuardPipeBlockEntity guardPipe && guardPipe.hasEditableLine(lineId)) {
                level.removeBlock(pos, false);
            }
        }

        return record;
    }

    public static EditableLineSavedData.Record removeForWallRebuild(ServerLevel level, UUID lineId) {
        return WallLineAnchorHelper.withoutClosingEnds(() -> remove(level, lineId));
    }
}
