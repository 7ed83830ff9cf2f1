/*
 * Keeps a list of road-line segments on one block. Each segment holds entry and exit coordinates,
 * a colour, a type, two extend flags, optional edit data and an optional generated-road owner.
 * addSegment reads the current owner from RoadBuildContext and skips a segment that duplicates one
 * from the same owner. It registers the owner's position with RoadGeneratedLineSavedData, then
 * calls syncAndSave. Every change to the list goes through syncAndSave, which invalidates the
 * render cache, marks the entity dirty and sends a block update so clients get the NBT from
 * getUpdateTag. Loading replaces the whole list and registers owners again.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.util.EditableLineData;
import com.miveren.miveren.util.RoadBuildContext;
import com.miveren.miveren.util.RoadGeneratedLineSavedData;
import com.miveren.miveren.util.RoadLineRenderCache;
import com.miveren.miveren.util.RoadLineTerrainSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelProperty;

public class RoadLineBlockEntity extends BlockEntity {

    /** Model-data key under which the road_line_terrain baked model reads this block's snapshot. */
    public static final ModelProperty<RoadLineTerrainSnapshot> TERRAIN_PROPERTY = new ModelProperty<>();

    /**
     * Mutable holder for one segment; generatedRoadId is not a constructor argument and is
     * assigned after construction by addSegment and loadAdditional.
     */
    public static class LineSegmentData {
        public float entryX;
        public float entryZ;
        public float exitX;
        public float exitZ;
        public int lineColor;
        public int lineType;
        public boolean extendStart;
        public boolean extendEnd;
        /**
         * Null means findEditableLine skips the segment, and hasLine and removeLine never match
         * it.
         */
        @Nullable public EditableLineData editData;
        /**
         * Null for segments added outside a road build; otherwise the key that hasGeneratedRoad
         * and removeGeneratedRoad match on.
         */
        @Nullable public UUID generatedRoadId;

        /**
         * The shorter constructors default to no edit data and to both extend flags true.
         */
        public LineSegmentData(float entryX, float entryZ, float exitX, float exitZ, int lineColor, int lineType) {
            this(entryX, entryZ, exitX, exitZ, lineColor, lineType, null);
        }

        public LineSegmentData(float entryX, float entryZ, float exitX, float exitZ, int lineColor, int lineType, @Nullable EditableLineData editData) {
            this(entryX, entryZ, exitX, exitZ, lineColor, lineType, editData, true, true);
        }

        public LineSegmentData(
                float entryX,
                float entryZ,
                float exitX,
                float exitZ,
                int lineColor,
                int lineType,
                @Nullable EditableLineData editData,
                boolean extendStart,
                boolean extendEnd) {
            this.entryX = entryX;
            this.entryZ = entryZ;
            this.exitX = exitX;
            this.exitZ = exitZ;
            this.lineColor = lineColor;
            this.lineType = lineType;
            this.editData = editData;
            this.extendStart = extendStart;
            this.extendEnd = extendEnd;
        }
    }

    /**
     * Returned by getSegments without a copy, so a caller that edits it directly bypasses
     * syncAndSave and the render-cache invalidation.
     */
    private final List<LineSegmentData> segments = new ArrayList<>();
    /**
     * Created lazily by getRenderCache; while it is null, invalidateRenderCache does nothing.
     */
    @Nullable private RoadLineRenderCache renderCache;

    public RoadLineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ROAD_LINE_BE.get(), pos, state);
    }

    public List<LineSegmentData> getSegments() {
        return segments;
    }

    public void addSegment(float entryX, float entryZ, float exitX, float exitZ, int lineColor, int lineType) {
        addSegment(entryX, entryZ, exitX, exitZ, lineColor, lineType, null);
    }

    public void addSegment(float entryX, float entryZ, float exitX, float exitZ, int lineColor, int lineType, @Nullable EditableLineData editData) {
        addSegment(entryX, entryZ, exitX, exitZ, lineColor, lineType, editData, true, true);
    }

    public void addSegment(
            float entryX,
            float entryZ,
            float exitX,
            float exitZ,
            int lineColor,
            int lineType,
            @Nullable EditableLineData editData,
            boolean extendStart,
            boolean extendEnd) {
        // A null owner means the duplicate check is skipped and the segment is stored with no
        // owner.
        java.util.UUID owner = RoadBuildContext.owner();
        // A segment counts as a duplicate only with the same owner, colour and type and all four
        // coordinates within 0.00001. For example, entryX 0.5 against 0.500005 matches, so
        // generating the same road again does not stack lines.
        if (owner != null && segments.stream().anyMatch(segment -> owner.equals(segment.generatedRoadId)
                && segment.lineColor == lineColor
                && segment.lineType == lineType
                && Math.abs(segment.entryX - entryX) < 0.00001F
                && Math.abs(segment.entryZ - entryZ) < 0.00001F
                && Math.abs(segment.exitX - exitX) < 0.00001F
                && Math.abs(segment.exitZ - exitZ) < 0.00001F)) {
            return;
        }
        LineSegmentData added = new LineSegmentData(
                entryX,
                entryZ,
                exitX,
                exitZ,
                lineColor,
                lineType,
                editData,
                extendStart,
                extendEnd);
        // Assigned after construction because no constructor takes the owner.
        added.generatedRoadId = owner;
        segments.add(added);
        trackGeneratedRoad(owner);
        syncAndSave();
    }

    /**
     * The owner must be non-null because equals is called on it.
     */
    public boolean hasGeneratedRoad(java.util.UUID owner) {
        return segments.stream().anyMatch(segment -> owner.equals(segment.generatedRoadId));
    }

    /**
     * Syncs only when something was removed, so a miss sends no block update.
     */
    public void removeGeneratedRoad(java.util.UUID owner) {
        if (segments.removeIf(segment -> owner.equals(segment.generatedRoadId))) {
            syncAndSave();
        }
    }

    /**
     * Registration happens only on a server level; on a client, or before level is set during
     * loading, it is skipped, which is why onLoad repeats it.
     */
    private void trackGeneratedRoad(@Nullable java.util.UUID owner) {
        if (owner != null && level instanceof ServerLevel serverLevel) {
            RoadGeneratedLineSavedData.track(serverLevel, owner, worldPosition);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Drops cached geometry built before load and registers owners again now that level is
        // available.
        invalidateRenderCache();
        for (LineSegmentData segment : segments) {
            trackGeneratedRoad(segment.generatedRoadId);
        }
    }

    /**
     * Returns the edit data of the segment with the smallest squared distance to the point; on a
     * tie the earlier segment wins. Returns null when no segment has edit data. The point must use
     * the same local coordinates as entry and exit.
     */
    @Nullable
    public EditableLineData findEditableLine(double localX, double localZ) {
        EditableLineData closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (LineSegmentData segment : segments) {
            if (segment.editData == null) {
                continue;
            }
            double distance = distanceToSegmentSquared(localX, localZ, segment.entryX, segment.entryZ, segment.exitX, segment.exitZ);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = segment.editData;
            }
        }
        return closest;
    }

    public boolean hasLine(UUID lineId) {
        // Matches on the line id of the edit data; segments without edit data never match.
        return segments.stream().anyMatch(segment -> segment.editData != null && segment.editData.getLineId().equals(lineId));
    }

    public boolean removeLine(UUID lineId) {
        // Removes every segment that shares the line id, not only the first.
        boolean removed = segments.removeIf(segment -> segment.editData != null && segment.editData.getLineId().equals(lineId));
        if (removed) {
            syncAndSave();
        }
        return removed;
    }

    /**
     * Projects the point onto the segment and clamps the parameter t to 0..1, so a point past an
     * end is measured to that endpoint. For example, segment (0,0)-(1,0) and point (2,1) give t =
     * 2, clamped to 1; the nearest point is (1,0), so the result is 1 + 1 = 2.
     */
    private static double distanceToSegmentSquared(double px, double pz, double x1, double z1, double x2, double z2) {
        double dx = x2 - x1;
        double dz = z2 - z1;
        double lengthSquared = dx * dx + dz * dz;
        // A segment shorter than 1e-8 squared is treated as a point, which avoids dividing by a
        // near-zero length.
        if (lengthSquared < 0.00000001D) {
            double offsetX = px - x1;
            double offsetZ = pz - z1;
            return offsetX * offsetX + offsetZ * offsetZ;
        }
        double t = Math.max(0.0D, Math.min(1.0D, ((px - x1) * dx + (pz - z1) * dz) / lengthSquared));
        double offsetX = px - (x1 + dx * t);
        double offsetZ = pz - (z1 + dz * t);
        return offsetX * offsetX + offsetZ * offsetZ;
    }

    /**
     * Appends through addSegment rather than replacing the existing segments.
     */
    public void setLineData(float entryX, float entryZ, float exitX, float exitZ, int lineColor, int lineType) {
        addSegment(entryX, entryZ, exitX, exitZ, lineColor, lineType);
    }

    /**
     * Removes all segments, generated ones included, and syncs even if the list was already empty.
     */
    public void clearSegments() {
        segments.clear();
        syncAndSave();
    }

    /**
     * The cache is invalidated first so the next render rebuilds. setChanged marks the chunk for
     * saving, and sendBlockUpdated with identical old and new states makes the server resend this
     * entity through getUpdatePacket. level is null before the entity is placed.
     */
    private void syncAndSave() {
        invalidateRenderCache();
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * GeneratedRoad and EditData are written only when present, so their absence on load means
     * null.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (LineSegmentData seg : segments) {
            CompoundTag segTag = new CompoundTag();
            segTag.putFloat("EX", seg.entryX);
            segTag.putFloat("EZ", seg.entryZ);
            segTag.putFloat("XX", seg.exitX);
            segTag.putFloat("XZ", seg.exitZ);
            segTag.putInt("C", seg.lineColor);
            segTag.putInt("T", seg.lineType);
            segTag.putBoolean("ES", seg.extendStart);
            segTag.putBoolean("EE", seg.extendEnd);
            if (seg.generatedRoadId != null) {
                segTag.putUUID("GeneratedRoad", seg.generatedRoadId);
            }
            if (seg.editData != null) {
                segTag.put("EditData", seg.editData.save());
            }
            list.add(segTag);
        }
        tag.put("Segments", list);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        invalidateRenderCache();
        // Cleared before reading so a load replaces the list instead of appending to it.
        segments.clear();

        // 9 is the NBT list type id and 10 the compound type id, so entries that are not compounds
        // are ignored.
        if (tag.contains("Segments", 9)) {
            ListTag list = tag.getList("Segments", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag segTag = list.getCompound(i);
                EditableLineData editData = segTag.contains("EditData", 10) ? EditableLineData.load(segTag.getCompound("EditData")) : null;
                segments.add(new LineSegmentData(
                        segTag.getFloat("EX"),
                        segTag.getFloat("EZ"),
                        segTag.getFloat("XX"),
                        segTag.getFloat("XZ"),
                        segTag.getInt("C"),
                        segTag.getInt("T"),
                        editData,
                        !segTag.contains("ES") || segTag.getBoolean("ES"),
                        !segTag.contains("EE") || segTag.getBoolean("EE")
                ));
                // The owner is set on the element just added, the last one in the list.
                if (segTag.hasUUID("GeneratedRoad")) {
                    segments.get(segments.size() - 1).generatedRoadId = segTag.getUUID("GeneratedRoad");
                }
            }
        } else if (tag.contains("EntryX")) {
            segments.add(new LineSegmentData(
                    tag.getFloat("EntryX"),
                    tag.getFloat("EntryZ"),
                    tag.getFloat("ExitX"),
                    tag.getFloat("ExitZ"),
                    tag.getInt("LineColor"),
                    tag.getInt("LineType")
            ));
        }
        // Registration here takes effect only if level is already a server level; otherwise onLoad
        // covers it.
        for (LineSegmentData segment : segments) {
            trackGeneratedRoad(segment.generatedRoadId);
        }
    }

    /**
     * Built on first use for this position and reused until the entity is discarded.
     */
    public RoadLineRenderCache getRenderCache() {
        if (renderCache == null) {
            renderCache = new RoadLineRenderCache(worldPosition);
        }
        return renderCache;
    }

    private void invalidateRenderCache() {
        if (renderCache != null) {
            renderCache.invalidate();
        }
    }

    /**
     * The bounds come from the cache, computed from the level and the current segments.
     */
    public AABB getRenderBoundingBox() {
        return getRenderCache().getBoundingBox(level, segments);
    }

    /**
     * Writes the full segment data so the client receives the whole list in chunk data and in
     * update packets.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    /**
     * The packet is built from getUpdateTag, so clients see exactly what saveAdditional writes.
     */
    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
