/*
 * Stores only a crossing pole's rotation, normalized by CrossingPlacementSettings. It saves the
 * rotation to NBT and sends it to clients on change through the same full-save update tag. It also
 * reports the road-layer gap height at its position, read live from RoadLayerBlock rather than
 * stored.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.RoadLayerBlock;
import com.miveren.miveren.util.CrossingPlacementSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class RailroadCrossingPoleBlockEntity extends BlockEntity {

    private float rotationDeg;

    public RailroadCrossingPoleBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RAILROAD_CROSSING_POLE_BE.get(), pos, state);
    }

    public float getRotationDeg() {
        return rotationDeg;
    }

    public float getYaw() {
        return rotationDeg;
    }

    /**
     * Float.compare treats -0.0 and 0.0 as different and NaN as equal to itself; when the
     * normalized value is unchanged, no update is sent.
     */
    public void setRotationDeg(float rotationDeg) {
        float normalized = CrossingPlacementSettings.normalizeRotation(rotationDeg);
        if (Float.compare(this.rotationDeg, normalized) != 0) {
            this.rotationDeg = normalized;
            syncToClient();
        }
    }

    public void setYaw(float yaw) {
        setRotationDeg(yaw);
    }

    /** Returns the road-layer gap height at this position, or 0 without a level. */
    public float getRoadGapHeight() {
        // Computed on each call from the world, so it follows changes to the road layer without
        // any stored state.
        return level != null ? RoadLayerBlock.getGapHeight(level, worldPosition) : 0.0F;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        tag.putFloat("RotationDeg", rotationDeg);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        this.rotationDeg = CrossingPlacementSettings.normalizeRotation(tag.getFloat("RotationDeg"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider lookup) {
        CompoundTag tag = super.getUpdateTag(lookup);
        // The update tag is the full save data, so clients receive the rotation.
        saveAdditional(tag, lookup);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Marks the chunk for saving and, on a server level, sends a block update so clients refresh
     * the rotation.
     */
    private void syncToClient() {
        setChanged();
        if (level instanceof ServerLevel serverLevel) {
            BlockState state = getBlockState();
            serverLevel.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        }
    }

    /**
     * A 3×3×3 box centered on the block.
     */
    public AABB getRenderBoundingBox() {
        return new AABB(
            worldPosition.getX() - 1.0,
            worldPosition.getY() - 1.0,
            worldPosition.getZ() - 1.0,
            worldPosition.getX() + 2.0,
            worldPosition.getY() + 2.0,
            worldPosition.getZ() + 2.0
        );
    }
}
