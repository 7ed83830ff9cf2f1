/*
 * Stores a list of straight line segments drawn across a block. Each segment has local entry and
 * exit points on the X/Z plane, a texture block id, a width, and optional edit data that ties it
 * to a line identified by a UUID. Segments are added, cleared, or removed by line id, and each
 * such change goes through syncAndSave to mark the entity dirty and resend it. Clients rebuild the
 * list from the Segments tag in loadAdditional. findEditableLine picks the editable segment
 * nearest a local point by squared point-to-segment distance, and getRenderBoundingBox sizes the
 * render box from the drawable segments plus padding taken from their widths.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.util.EditableLineData;
import com.miveren.miveren.util.SupportSurfaceHeight;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class TextureLineBlockEntity extends BlockEntity {

    /** Dữ liệu cho từng phân đoạn đường */
    public static class TextureLineSegmentData {
        /**
         * These coordinates are relative to the block position; getRenderBoundingBox adds the
         * worldPosition X and Z to them.
         */
        public float entryX, entryZ;        // local coordinates
        public float exitX, exitZ;
        public String textureBlockId;
        /**
         * The width also sets the render box padding: |lineWidth| / 32 blocks on each side.
         */
        public int lineWidth;               // Độ rộng đường
        @Nullable
        public EditableLineData editData;   // Dữ liệu chỉnh sửa của đường (có thể null)

        public TextureLineSegmentData(float entryX, float entryZ,
                                      float exitX, float exitZ,
                                      String textureBlockId, int lineWidth) {
            this(entryX, entryZ, exitX, exitZ, textureBlockId, lineWidth, null);
        }

        public TextureLineSegmentData(float entryX, float entryZ,
                                      float exitX, float exitZ,
                                      String textureBlockId, int lineWidth, @Nullable EditableLineData editData) {
            this.entryX = entryX;
            this.entryZ = entryZ;
            this.exitX = exitX;
            this.exitZ = exitZ;
            this.textureBlockId = textureBlockId;
            this.lineWidth = lineWidth;
            this.editData = editData;
        }
    }

    /**
     * Extra margin, in blocks, added around the line ends in the render box.
     */
    private static final double LINE_END_EXTENSION = 0.01;
    /**
     * Half-height of the thin render box around the road surface.
     */
    private static final double Y_PADDING = 0.0625;

    /**
     * Keeps insertion order through save and load; duplicate segments are allowed.
     */
    private final List<TextureLineSegmentData> segments = new ArrayList<>();

    public TextureLineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TEXTURE_LINE_BE.get(), pos, state);
    }

    /**
     * Returns the live list, not a copy, so edits made through it skip syncAndSave.
     */
    public List<TextureLineSegmentData> getSegments() {
        return segments;
    }

    /** Thêm một phân đoạn mới. */
    public void addSegment(float entryX, float entryZ,
                           float exitX, float exitZ,
                           String textureBlockId, int lineWidth) {
        // Passes null edit data, so a segment added this way is never returned by findEditableLine
        // and never matched by hasLine or removeLine.
        addSegment(entryX, entryZ, exitX, exitZ, textureBlockId, lineWidth, null);
    }

    public void addSegment(float entryX, float entryZ,
                           float exitX, float exitZ,
                           String textureBlockId, int lineWidth,
                           @Nullable EditableLineData editData) {
        // Each call appends one segment and sends one sync, so adding n segments sends n updates.
        segments.add(new TextureLineSegmentData(entryX, entryZ, exitX, exitZ, textureBlockId, lineWidth, editData));
        syncAndSave();
    }

    @Nullable
    public EditableLineData findEditableLine(double localX, double localZ) {
        // Only segments with edit data are candidates; if there are none, null is returned.
        EditableLineData closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (TextureLineSegmentData segment : segments) {
            if (segment.editData == null) continue;
            double distance = distanceToSegmentSquared(
                    localX, localZ,
                    segment.entryX, segment.entryZ,
                    segment.exitX, segment.exitZ
            );
            // Squared distances sort the same way as real ones, and the strict comparison keeps
            // the earliest segment on a tie.
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = segment.editData;
            }
        }
        return closest;
    }

    public boolean hasLine(UUID lineId) {
        // Matches on the edit data's line id; segments without edit data never match.
        return segments.stream().anyMatch(segment ->
                segment.editData != null && segment.editData.getLineId().equals(lineId));
    }

    public boolean removeLine(UUID lineId) {
        // Removes every segment whose edit data carries the id, not just the first one, and syncs
        // only if at least one segment was removed.
        boolean removed = segments.removeIf(segment ->
                segment.editData != null && segment.editData.getLineId().equals(lineId));
        if (removed) {
            syncAndSave();
        }
        return removed;
    }

    /**
     * Squared distance from point P to the closed segment from point 1 to point 2. For the segment
     * (0,0) to (2,0), point (1,1) gives t = 0.5, nearest point (1,0) and result 1; point (3,1)
     * gives t = 1.5, which is clamped to 1, nearest point (2,0) and result 2.
     */
    private static double distanceToSegmentSquared(double px, double pz, double x1, double z1, double x2, double z2) {
        double dx = x2 - x1;
        double dz = z2 - z1;
        double lengthSquared = dx * dx + dz * dz;
        // A segment shorter than about 1e-4 is treated as a single point, which avoids dividing by
        // a near-zero length.
        if (lengthSquared < 1.0e-8) {
            double offsetX = px - x1;
            double offsetZ = pz - z1;
            return offsetX * offsetX + offsetZ * offsetZ;
        }

        // t is P's projection onto the segment direction as a fraction of its length, clamped so
        // the nearest point stays between the two ends.
        double t = Math.max(0.0, Math.min(1.0,
                ((px - x1) * dx + (pz - z1) * dz) / lengthSquared));
        double offsetX = px - (x1 + dx * t);
        double offsetZ = pz - (z1 + dz * t);
        return offsetX * offsetX + offsetZ * offsetZ;
    }

    /** Xóa toàn bộ phân đoạn. */
    public void clearSegments() {
        segments.clear();
        syncAndSave();
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private void syncAndSave() {
        this.setChanged();
        // There is no side check here, so this also runs on a client level whenever a level is
        // set.
        if (this.level != null) {
            this.level.sendBlockUpdated(
                this.worldPosition, this.getBlockState(), this.getBlockState(), 3
            );
        }
    }

    // ── NBT: Save ────────────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        // EditData is written only when present, and loadAdditional reads its absence back as
        // null.
        ListTag list = new ListTag();
        for (TextureLineSegmentData seg : segments) {
            CompoundTag segTag = new CompoundTag();
            // The keys are short: EX and EZ hold the entry point, XX and XZ the exit point.
            segTag.putFloat("EX", seg.entryX);
            segTag.putFloat("EZ", seg.entryZ);
            segTag.putFloat("XX", seg.exitX);
            segTag.putFloat("XZ", seg.exitZ);
            segTag.putString("BlockId", seg.textureBlockId);
            segTag.putInt("Width", seg.lineWidth);
            if (seg.editData != null) {
                segTag.put("EditData", seg.editData.save());
            }
            list.add(segTag);
        }
        tag.put("Segments", list);
    }

    // ── NBT: Load ────────────────────────────────────────────────────────────

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        // Clearing first makes each load replace the list rather than add to it, which matters
        // when update packets are applied to the same entity again and again.
        segments.clear();
        // 9 is the NBT list type id and 10 the compound type id; a missing or wrongly typed
        // Segments tag leaves the list empty.
        if (tag.contains("Segments", 9)) {
            ListTag list = tag.getList("Segments", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag segTag = list.getCompound(i);
                EditableLineData editData = segTag.contains("EditData", 10)
                        ? EditableLineData.load(segTag.getCompound("EditData"))
                        : null;
                segments.add(new TextureLineSegmentData(
                    segTag.getFloat("EX"),
                    segTag.getFloat("EZ"),
                    segTag.getFloat("XX"),
                    segTag.getFloat("XZ"),
                    segTag.getString("BlockId"),
                    segTag.getInt("Width"),
                    editData
                ));
            }
        }
    }

    // ── Render Bounding Box ──────────────────────────────────────────────────

    public AABB getRenderBoundingBox() {
        double minX = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        boolean hasRenderedSegment = false;

        for (TextureLineSegmentData segment : segments) {
            // Segments with non-finite coordinates, or with a squared length under 1e-6, are
            // skipped, so they neither stretch the box nor count as drawn.
            if (!areFinite(segment.entryX, segment.entryZ, segment.exitX, segment.exitZ)) continue;

            double dx = segment.exitX - segment.entryX;
            double dz = segment.exitZ - segment.entryZ;
            if (dx * dx + dz * dz < 1.0e-6) continue;

            // For example, width 8 gives 8/32 + 0.01 = 0.26. A segment from (0.5, 0.5) to (1.5,
            // 0.5) in the block at x 10, z 20 spans x 10.5 to 11.5, so the box runs from x 10.24
            // to 11.76 and from z 20.24 to 20.76.
            double horizontalPadding = Math.abs((double) segment.lineWidth) / 32.0 + LINE_END_EXTENSION;
            double entryWorldX = (double) worldPosition.getX() + segment.entryX;
            double entryWorldZ = (double) worldPosition.getZ() + segment.entryZ;
            double exitWorldX = (double) worldPosition.getX() + segment.exitX;
            double exitWorldZ = (double) worldPosition.getZ() + segment.exitZ;

            minX = Math.min(minX, Math.min(entryWorldX, exitWorldX) - horizontalPadding);
            minZ = Math.min(minZ, Math.min(entryWorldZ, exitWorldZ) - horizontalPadding);
            maxX = Math.max(maxX, Math.max(entryWorldX, exitWorldX) + horizontalPadding);
            maxZ = Math.max(maxZ, Math.max(entryWorldZ, exitWorldZ) + horizontalPadding);
            hasRenderedSegment = true;
        }

        // With nothing drawable, the box falls back to the block's own unit cube.
        if (!hasRenderedSegment) {
            return new AABB(worldPosition);
        }

        // The box is a thin slab placed Y_PADDING above and below a height 0.005 over the surface
        // offset. At y 64 with offset 0, renderY is 64.005 and the slab spans 63.9425 to 64.0675.
        double renderY = worldPosition.getY() + roadSurfaceOffset() + 0.005;
        return new AABB(
                minX,
                renderY - Y_PADDING,
                minZ,
                maxX,
                renderY + Y_PADDING,
                maxZ
        );
    }

    private double roadSurfaceOffset() {
        // With no level set, the surface offset is taken as 0.
        return level != null ? SupportSurfaceHeight.getVerticalOffset(level, worldPosition) : 0.0;
    }

    private static boolean areFinite(float... values) {
        for (float value : values) {
            if (!Float.isFinite(value)) return false;
        }
        return true;
    }

    // ── Sync & Packet ───────────────────────────────────────────────────────

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        CompoundTag tag = super.getUpdateTag(provider);
        // The update tag carries every segment, so a client that loads the chunk gets the full
        // line set.
        saveAdditional(tag, provider);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet content comes from getUpdateTag, so updates sent by syncAndSave carry the
        // same segment list.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
