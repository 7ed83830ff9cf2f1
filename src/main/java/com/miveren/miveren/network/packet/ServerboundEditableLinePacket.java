/*
 * Applies a client's edit to the geometry of a placed line: road, texture or texture wall lines,
 * plus road paver placements. The payload carries the selected block position and the edited line
 * data as NBT. On the server thread, handle checks tool access and a 64-block distance, then sends
 * paver edits to handleRoadPaverEdit. Other kinds go through a saved record lookup, a check that
 * the selected block holds the line, and geometry limits. The record's own data is then rebuilt
 * with only the new geometry (plus wall height). The old line is removed and the tool item of the
 * matching kind rebuilds it, and the outcome is shown to the player as a translated message.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.entity.GuardPipeBlockEntity;
import com.miveren.miveren.block.entity.RoadLineBlockEntity;
import com.miveren.miveren.block.entity.TextureLineBlockEntity;
import com.miveren.miveren.block.entity.TextureWallLineBlockEntity;
import com.miveren.miveren.item.RoadLineToolItem;
import com.miveren.miveren.item.TextureLineToolItem;
import com.miveren.miveren.item.TextureWallToolItem;
import com.miveren.miveren.util.EditableLineData;
import com.miveren.miveren.util.EditableLineHelper;
import com.miveren.miveren.util.EditableLineSavedData;
import com.miveren.miveren.util.RoadPlacementData;
import com.miveren.miveren.util.RoadPlacementManager;
import com.miveren.miveren.util.RoadPlacementSavedData;
import com.miveren.miveren.util.RoadToolAccess;
import com.miveren.miveren.miverenItems;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundEditableLinePacket implements CustomPacketPayload {
    public static final Type<ServerboundEditableLinePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "miveren", "serverbound_editable_line"));
    public static final StreamCodec<FriendlyByteBuf, ServerboundEditableLinePacket> STREAM_CODEC = StreamCodec.ofMember(
            ServerboundEditableLinePacket::encode, ServerboundEditableLinePacket::new);
    /**
     * Upper limit on the distance between start and end, and between each control point and both
     * ends.
     */
    private static final double MAX_LINE_LENGTH = 4096.0D;

    private final BlockPos selectedPos;
    private final EditableLineData editedData;

    public ServerboundEditableLinePacket(BlockPos selectedPos, EditableLineData editedData) {
        this.selectedPos = selectedPos;
        this.editedData = editedData;
    }

    public ServerboundEditableLinePacket(FriendlyByteBuf buffer) {
        this.selectedPos = buffer.readBlockPos();
        EditableLineData decoded = EditableLineData.load(buffer.readNbt());
        // Missing line data stops decoding with an exception, so no packet is built with null
        // data.
        if (decoded == null) throw new IllegalArgumentException("Missing editable line data");
        this.editedData = decoded;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBlockPos(selectedPos);
        buffer.writeNbt(editedData.save());
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            // Access is checked per line kind. On refusal, RoadToolAccess.requireCreative is
            // called and nothing is edited.
            if (!RoadToolAccess.allowsEdit(player, this.editedData.getKind())) {
                RoadToolAccess.requireCreative(player);
                return;
            }
            // The squared distance to the selected block's centre is compared with 4096, so the
            // reach is 64 blocks.
            if (player == null || player.distanceToSqr(this.selectedPos.getX() + 0.5D, this.selectedPos.getY() + 0.5D,
                    this.selectedPos.getZ() + 0.5D) > 64.0D * 64.0D) return;

            ServerLevel level = player.serverLevel();
            if (this.editedData.getKind() == EditableLineData.Kind.ROAD_PAVER) {
                handleRoadPaverEdit(player, level);
                return;
            }
            EditableLineSavedData.Record record = EditableLineSavedData.get(level).getRecord(this.editedData.getLineId());
            // The record must exist, have the same kind as the client states, and belong to the
            // block entity at the selected position. The edit is therefore tied to the block the
            // player picked and not to the line id alone.
            if (record == null || record.getData().getKind() != this.editedData.getKind()
                    || !isSelectedLine(level.getBlockEntity(this.selectedPos), this.editedData)) {
                player.displayClientMessage(Component.translatable("msg.miveren.edit_line.failed"), true);
                return;
            }
            if (!isValidGeometry(this.editedData)) {
                player.displayClientMessage(Component.translatable("msg.miveren.edit_line.invalid"), true);
                return;
            }

            // Only the geometry (and wall height) is taken from the client; everything else stays server-side.
            EditableLineData serverData = record.getData().withGeometry(editedData.getStart(), editedData.getEnd(),
                    editedData.getControl(), editedData.getControl2());
            // Wall height is taken from the client only for texture walls, and the wall tool must
            // confirm the rebuild is possible against the record's positions.
            if (serverData.getKind() == EditableLineData.Kind.TEXTURE_WALL) {
                serverData = serverData.withWallHeight(editedData.getWallHeight());
                TextureWallToolItem wallTool = (TextureWallToolItem) miverenItems.TEXTURE_WALL_TOOL.get();
                // This check runs before anything is removed, so a refused wall edit leaves the
                // existing wall in place.
                if (!wallTool.canRebuildEditableLine(level, serverData, record.getPositions())) {
                    player.displayClientMessage(Component.translatable("msg.miveren.edit_line.invalid"), true);
                    return;
                }
            }
            // Walls use their own rebuild removal and other kinds use plain removal. A null result
            // means nothing was removed, and the edit fails before any rebuild.
            EditableLineSavedData.Record removed = serverData.getKind() == EditableLineData.Kind.TEXTURE_WALL
                    ? EditableLineHelper.removeForWallRebuild(level, serverData.getLineId())
                    : EditableLineHelper.remove(level, serverData.getLineId());
            if (removed == null) {
                player.displayClientMessage(Component.translatable("msg.miveren.edit_line.failed"), true);
                return;
            }
            // Rebuilds with the tool item of the matching kind. Any kind other than ROAD or
            // TEXTURE goes to the wall tool, since paver edits returned earlier.
            if (serverData.getKind() == EditableLineData.Kind.ROAD) {
                ((RoadLineToolItem) miverenItems.ROAD_LINE_TOOL.get()).rebuildEditableLine(level, serverData);
            } else if (serverData.getKind() == EditableLineData.Kind.TEXTURE) {
                ((TextureLineToolItem) miverenItems.TEXTURE_LINE_TOOL.get()).rebuildEditableLine(level, serverData);
            } else {
                ((TextureWallToolItem) miverenItems.TEXTURE_WALL_TOOL.get()).rebuildEditableLine(level, serverData);
            }
            player.displayClientMessage(Component.translatable("msg.miveren.edit_line.updated"), true);
        });
    }

    private void handleRoadPaverEdit(ServerPlayer player, ServerLevel level) {
        RoadPlacementSavedData.Record record = RoadPlacementSavedData.get(level).getRecord(this.editedData.getLineId());
        // Paver edits allow only one control point. The selected position must be the stored start
        // or end of the placement, and the geometry must pass the same limits as other lines.
        if (record == null || this.editedData.getControl2() != null
                || (!record.getData().getStart().equals(this.selectedPos) && !record.getData().getEnd().equals(this.selectedPos))
                || !isValidGeometry(this.editedData)) {
            player.displayClientMessage(Component.translatable("msg.miveren.edit_line.failed"), true);
            return;
        }
        RoadPlacementData editedRoad = record.getData().withGeometry(this.editedData.getStart(),
                this.editedData.getEnd(), this.editedData.getControl());
        // The success message is shown only when RoadPlacementManager.edit returns true. This
        // method shows no message when it returns false.
        if (RoadPlacementManager.edit(player, record, editedRoad)) {
            player.displayClientMessage(Component.translatable("msg.miveren.road_paver.edit_updated"), true);
        }
    }

    /**
     * Each kind only matches its own block entity types. ROAD accepts either a road line or a
     * guard pipe, and any other pairing returns false.
     */
    private static boolean isSelectedLine(BlockEntity blockEntity, EditableLineData data) {
        if (data.getKind() == EditableLineData.Kind.ROAD && blockEntity instanceof RoadLineBlockEntity roadLine) {
            return roadLine.hasLine(data.getLineId());
        }
        if (data.getKind() == EditableLineData.Kind.ROAD && blockEntity instanceof GuardPipeBlockEntity guardPipe) {
            return guardPipe.hasEditableLine(data.getLineId());
        }
        if (data.getKind() == EditableLineData.Kind.TEXTURE && blockEntity instanceof TextureLineBlockEntity textureLine) {
            return textureLine.hasLine(data.getLineId());
        }
        return data.getKind() == EditableLineData.Kind.TEXTURE_WALL
                && blockEntity instanceof TextureWallLineBlockEntity textureWall
                && textureWall.hasLine(data.getLineId());
    }

    /**
     * All points must be in bounds, and a texture wall must be between 1 and 80 blocks high. Every
     * distance must stay within MAX_LINE_LENGTH: a start at x=0 and an end at x=5000 on the same y
     * and z are 5000 apart and are rejected.
     */
    private static boolean isValidGeometry(EditableLineData data) {
        Vec3 start = data.getStart();
        Vec3 end = data.getEnd();
        Vec3 control = data.getControl();
        Vec3 control2 = data.getControl2();
        return isFinite(start) && isFinite(end) && (control == null || isFinite(control))
                && (control2 == null || isFinite(control2))
                && (data.getKind() != EditableLineData.Kind.TEXTURE_WALL
                || data.getWallHeight() >= 1 && data.getWallHeight() <= 80)
                && start.distanceTo(end) <= MAX_LINE_LENGTH
                && (control == null || start.distanceTo(control) <= MAX_LINE_LENGTH && end.distanceTo(control) <= MAX_LINE_LENGTH)
                && (control2 == null || start.distanceTo(control2) <= MAX_LINE_LENGTH && end.distanceTo(control2) <= MAX_LINE_LENGTH);
    }

    // Finite and within the horizontal world border and a vertical range of 2048 blocks.
    private static boolean isFinite(Vec3 point) {
        // A point with y = 3000 fails here even though the value is finite, because it is outside
        // the ±2048 vertical range.
        return Double.isFinite(point.x) && Double.isFinite(point.y) && Double.isFinite(point.z)
                && Math.abs(point.x) <= 30_000_000.0D && Math.abs(point.z) <= 30_000_000.0D
                && Math.abs(point.y) <= 2048.0D;
    }

    /**
     * Returns the shared TYPE identifier used to route this payload.
     */
    @Override
    public Type<ServerboundEditableLinePacket> type() {
        return TYPE;
    }
}
