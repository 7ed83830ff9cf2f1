/*
 * Keeps one rail support's part of the track graph: the segments that start here, the positions of
 * supports whose segments end here, a bank angle and a clamped control-point XZ offset. Each
 * mutator marks the entity dirty and, on the server only, calls sendBlockUpdated, so the client
 * receives the full state through getUpdateTag. invalidateNeighborCaches and onBlockRemoved reach
 * the supports at both ends of each segment through level.getBlockEntity. Those supports keep the
 * reverse records in step, so each segment is tracked from both of its ends.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.coaster.RailSegment;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RailSupportBlockEntity extends BlockEntity {
    /**
     * Segments that start at this support. Lookups, removal and replacement all match on the
     * segment's end position.
     */
    private final List<RailSegment> outgoingSegments = new ArrayList<>();
    /**
     * Positions of supports that own a segment ending here, so removal can reach back to them.
     */
    private final List<BlockPos> incomingStartPositions = new ArrayList<>();

    /** Banking angle of the rail at this support */
    private float bankAngle = 0.0f;

    public RailSupportBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.RAIL_SUPPORT_BE.get(), pos, blockState);
    }

    /* ---------- incoming tracking ---------- */

    public List<BlockPos> getIncomingStartPositions() { return incomingStartPositions; }

    public void addIncoming(BlockPos startPos) {
        // A duplicate start position is ignored, so addIncoming keeps at most one entry per
        // position.
        if (!incomingStartPositions.contains(startPos)) {
            incomingStartPositions.add(startPos);
            setChanged();
            syncToClient();
        }
    }

    public void removeIncoming(BlockPos startPos) {
        // List.remove returns false when the position is absent, and then nothing is marked dirty
        // or sent.
        if (incomingStartPositions.remove(startPos)) {
            setChanged();
            syncToClient();
        }
    }

    /* ---------- outgoing segments ---------- */

    public void addSegment(RailSegment segment) {
        // Nothing here checks for an existing segment with the same end position. getSegment would
        // then return the first such segment, while removeSegment drops every one.
        outgoingSegments.add(segment);
        // Every outgoing segment's cache is cleared, not only the cache of the segment just added.
        invalidateAllCaches();
        setChanged();
        syncToClient();
    }

    public void invalidateAllCaches() {
        for (RailSegment seg : outgoingSegments) {
            seg.invalidateCache();
        }
    }

    /**
     * Invalidates caches on this block and on the supports connected to it
     * through outgoing and incoming segments.
     */
    public void invalidateNeighborCaches(Level level) {
        invalidateAllCaches();
        setChanged();
        syncToClient();

        for (RailSegment seg : outgoingSegments) {
            // A position that does not hold a RailSupportBlockEntity is skipped without error.
            BlockEntity endBE = level.getBlockEntity(seg.getEndPos());
            if (endBE instanceof RailSupportBlockEntity endRailBE) {
                endRailBE.invalidateAllCaches();
                endRailBE.setChanged();
                endRailBE.syncToClient();
            }
        }
        for (BlockPos startPos : incomingStartPositions) {
            BlockEntity startBE = level.getBlockEntity(startPos);
            if (startBE instanceof RailSupportBlockEntity startRailBE) {
                startRailBE.invalidateAllCaches();
                startRailBE.setChanged();
                startRailBE.syncToClient();
            }
        }
    }

    /** Marks this block dirty and syncs it after a segment length was calculated */
    public void onSegmentLengthCalculated() {
        setChanged();
        syncToClient();
    }

    public boolean removeSegment(BlockPos endPos) {
        // removeIf drops every segment ending at endPos and reports whether at least one was
        // removed.
        boolean removed = outgoingSegments.removeIf(seg -> seg.getEndPos().equals(endPos));
        if (removed) {
            invalidateAllCaches();
            setChanged();
            syncToClient();
        }
        return removed;
    }

    public RailSegment getSegment(BlockPos endPos) {
        for (RailSegment seg : outgoingSegments) {
            if (seg.getEndPos().equals(endPos)) {
                return seg;
            }
        }
        // The result is null when no outgoing segment ends at endPos, so callers must check for
        // it.
        return null;
    }

    public List<RailSegment> getSegments() { return outgoingSegments; }

    /** Replaces the segment whose endPos matches {@code endPos} with {@code newSegment}. */
    public void updateSegment(BlockPos endPos, RailSegment newSegment) {
        // Only the first match is replaced, and segment caches are not invalidated here. When
        // nothing matches, the call does nothing.
        for (int i = 0; i < outgoingSegments.size(); i++) {
            if (outgoingSegments.get(i).getEndPos().equals(endPos)) {
                outgoingSegments.set(i, newSegment);
                setChanged();
                syncToClient();
                return;
            }
        }
    }

    /* ---------- banking ---------- */

    public float getBankAngle() { return bankAngle; }

    public void setBankAngle(float bankAngle) {
        this.bankAngle = bankAngle;
        invalidateAllCaches();
        setChanged();
        syncToClient();
    }

    /* ---------- control point XZ offset ---------- */

    /**
     * XZ offset applied to the control points. Clamped to the range -20..20.
     */
    private float controlPointXZOffset = 0.0f;

    public float getControlPointXZOffset() { return controlPointXZOffset; }

    public void setControlPointXZOffset(float offset) {
        // The offset is clamped into -20..20, so 25 is stored as 20 and -30 as -20.
        this.controlPointXZOffset = Math.max(-20f, Math.min(20f, offset));
        invalidateAllCaches();
        setChanged();
        syncToClient();
    }

    /* ---------- lifecycle ---------- */

    public void onBlockRemoved(Level level) {
        // Remove the segments of connected neighbors that end at this block
        for (RailSegment seg : outgoingSegments) {
            // The neighbour at each end drops this support from its incoming records.
            BlockPos endPos = seg.getEndPos();
            BlockEntity endBE = level.getBlockEntity(endPos);
            if (endBE instanceof RailSupportBlockEntity endRailBE) {
                // Neighbour incoming records are removed before this list is cleared, because the
                // loop reads each end position from it.
                endRailBE.removeIncoming(this.worldPosition);
            }
        }
        // Each support that starts a segment ending here drops that segment through its own
        // removeSegment, which also marks it dirty and syncs it.
        for (BlockPos startPos : incomingStartPositions) {
            BlockEntity startBE = level.getBlockEntity(startPos);
            if (startBE instanceof RailSupportBlockEntity startRailBE) {
                startRailBE.removeSegment(this.worldPosition);
            }
        }
        outgoingSegments.clear();
    }

    /* ---------- persistence ---------- */

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);

        // Outgoing segments
        ListTag segmentList = new ListTag();
        for (RailSegment seg : outgoingSegments) {
            // Each segment serialises itself. Order is kept, so it survives a save and load.
            segmentList.add(seg.save());
        }
        tag.put("Segments", segmentList);

        // Incoming start positions
        ListTag incomingList = new ListTag();
        for (BlockPos pos : incomingStartPositions) {
            CompoundTag posTag = new CompoundTag();
            posTag.putInt("X", pos.getX());
            posTag.putInt("Y", pos.getY());
            posTag.putInt("Z", pos.getZ());
            incomingList.add(posTag);
        }
        tag.put("Incoming", incomingList);

        tag.putFloat("BankAngle", bankAngle);
        tag.putFloat("CtrlXZOffset", controlPointXZOffset);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);

        // Segments
        outgoingSegments.clear();
        // Tag type 9 is a ListTag and 10 a CompoundTag. A missing or wrongly typed entry leaves
        // the list empty, because it was cleared above.
        if (tag.contains("Segments", 9)) {
            ListTag segmentList = tag.getList("Segments", 10);
            for (int i = 0; i < segmentList.size(); i++) {
                outgoingSegments.add(RailSegment.load(segmentList.getCompound(i)));
            }
        }

        // Incoming start positions
        incomingStartPositions.clear();
        if (tag.contains("Incoming", 9)) {
            ListTag incomingList = tag.getList("Incoming", 10);
            for (int i = 0; i < incomingList.size(); i++) {
                CompoundTag posTag = incomingList.getCompound(i);
                incomingStartPositions.add(new BlockPos(
                        posTag.getInt("X"),
                        posTag.getInt("Y"),
                        posTag.getInt("Z")
                ));
            }
        }

        // Banking angle
        bankAngle = tag.getFloat("BankAngle");
        // Tags without CtrlXZOffset load as 0. The loaded value is not passed through the setter's
        // clamp.
        controlPointXZOffset = tag.contains("CtrlXZOffset") ? tag.getFloat("CtrlXZOffset") : 0f;
    }

    /* ---------- client sync ---------- */

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The full save data goes into the update tag, so clients receive segments, incoming
        // positions, bank angle and offset.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, which carries the complete state rather than a
        // delta.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void syncToClient() {
        // Flag 3 both notifies neighbours and sends the block to clients. Client-side calls and
        // calls with no level do nothing.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 3);
        }
    }
}
