/*
 * Stores a pole's offset within its block and a list of line segments, each with a colour, a type
 * and an optional generated-road owner. addLineSegment follows the same rule as the road-line
 * entity: with an owner from RoadBuildContext, a matching segment is skipped, and the owner is
 * registered with RoadGeneratedLineSavedData on a server level. Every change marks the entity
 * dirty and sends a block update. Loading replaces the list and registers owners again, and onLoad
 * repeats the registration once level is set.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.util.RoadBuildContext;
import com.miveren.miveren.util.RoadGeneratedLineSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RubberPoleBlockEntity extends BlockEntity {

    /**
     * Defaults to the block centre (0.5, 0.5) and keeps that value when a loaded tag lacks the
     * keys.
     */
    private float offsetX = 0.5F;
    private float offsetZ = 0.5F;
    private final List<LineSegment> lineSegments = new ArrayList<>();

    /**
     * Coordinates, colour and type are final; only generatedRoadId can change, and it is set after
     * construction.
     */
    public static class LineSegment {
        public final float entryX, entryZ, exitX, exitZ;
        public final int color;
        public final int lineType;
        /**
         * Null when the segment was added outside a road build.
         */
        public UUID generatedRoadId;

        public LineSegment(float entryX, float entryZ, float exitX, float exitZ, int color, int lineType) {
            this.entryX = entryX;
            this.entryZ = entryZ;
            this.exitX = exitX;
            this.exitZ = exitZ;
            this.color = color;
            this.lineType = lineType;
        }
    }

    public RubberPoleBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RUBBER_POLE_BE.get(), pos, state);
    }

    public float getOffsetX() { return offsetX; }
    public float getOffsetZ() { return offsetZ; }
    /**
     * Returns the live list, so direct edits skip syncAndSave.
     */
    public List<LineSegment> getLineSegments() { return lineSegments; }

    /**
     * Stored as given, with no clamping.
     */
    public void setOffset(float x, float z) {
        this.offsetX = x;
        this.offsetZ = z;
        syncAndSave();
    }

    /** 新增一条线段 */
    public void addLineSegment(float entryX, float entryZ, float exitX, float exitZ, int color, int lineType) {
        // The duplicate test needs the same owner, colour and type and all four coordinates within
        // 0.00001. A null owner skips the test and stores the segment with no owner.
        UUID owner = RoadBuildContext.owner();
        if (owner != null && lineSegments.stream().anyMatch(segment -> owner.equals(segment.generatedRoadId)
                && segment.color == color
                && segment.lineType == lineType
                && Math.abs(segment.entryX - entryX) < 0.00001F
                && Math.abs(segment.entryZ - entryZ) < 0.00001F
                && Math.abs(segment.exitX - exitX) < 0.00001F
                && Math.abs(segment.exitZ - exitZ) < 0.00001F)) {
            return;
        }
        LineSegment added = new LineSegment(entryX, entryZ, exitX, exitZ, color, lineType);
        // Assigned here because the constructor does not take the owner.
        added.generatedRoadId = owner;
        lineSegments.add(added);
        trackGeneratedRoad(owner);
        syncAndSave();
    }

    /**
     * The owner must be non-null because equals is called on it.
     */
    public boolean hasGeneratedRoad(UUID owner) {
        return lineSegments.stream().anyMatch(segment -> owner.equals(segment.generatedRoadId));
    }

    /**
     * Sends a block update only when at least one segment was removed.
     */
    public void removeGeneratedRoad(UUID owner) {
        if (lineSegments.removeIf(segment -> owner.equals(segment.generatedRoadId))) {
            syncAndSave();
        }
    }

    /**
     * Registration is skipped on a client or while level is still unset during loading.
     */
    private void trackGeneratedRoad(UUID owner) {
        if (owner != null && level instanceof ServerLevel serverLevel) {
            RoadGeneratedLineSavedData.track(serverLevel, owner, worldPosition);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // level is available here, so owners read during loadAdditional are registered even if
        // loadAdditional skipped them.
        for (LineSegment segment : lineSegments) {
            trackGeneratedRoad(segment.generatedRoadId);
        }
    }

    private void syncAndSave() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Segment keys are lowercase and differ from the road-line entity's keys; GeneratedRoad is
     * written only when present.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putFloat("OffsetX", offsetX);
        tag.putFloat("OffsetZ", offsetZ);
        net.minecraft.nbt.ListTag segList = new net.minecraft.nbt.ListTag();
        for (LineSegment seg : lineSegments) {
            CompoundTag segTag = new CompoundTag();
            segTag.putFloat("ex", seg.entryX);
            segTag.putFloat("ez", seg.entryZ);
            segTag.putFloat("xx", seg.exitX);
            segTag.putFloat("xz", seg.exitZ);
            segTag.putInt("c", seg.color);
            segTag.putInt("t", seg.lineType);
            if (seg.generatedRoadId != null) {
                segTag.putUUID("GeneratedRoad", seg.generatedRoadId);
            }
            segList.add(segTag);
        }
        tag.put("Lines", segList);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key leaves the current offset unchanged.
        if (tag.contains("OffsetX")) offsetX = tag.getFloat("OffsetX");
        if (tag.contains("OffsetZ")) offsetZ = tag.getFloat("OffsetZ");
        // Cleared first so a load replaces the list.
        lineSegments.clear();
        // 9 is the NBT list type id and 10 the compound type id.
        if (tag.contains("Lines", 9)) {
            net.minecraft.nbt.ListTag segList = tag.getList("Lines", 10);
            for (int i = 0; i < segList.size(); i++) {
                CompoundTag segTag = segList.getCompound(i);
                lineSegments.add(new LineSegment(
                    segTag.getFloat("ex"), segTag.getFloat("ez"),
                    segTag.getFloat("xx"), segTag.getFloat("xz"),
                    segTag.getInt("c"), segTag.getInt("t")
                ));
                // Attaches the owner to the segment just appended.
                if (segTag.hasUUID("GeneratedRoad")) {
                    lineSegments.get(lineSegments.size() - 1).generatedRoadId = segTag.getUUID("GeneratedRoad");
                }
            }
        }
        // Takes effect only if level is already a server level.
        for (LineSegment segment : lineSegments) {
            trackGeneratedRoad(segment.generatedRoadId);
        }
    }

    /**
     * Carries the offset and all segments to the client in chunk data and update packets.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    /**
     * Built from getUpdateTag, so the client receives what saveAdditional writes.
     */
    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
