package com.miveren.miveren.block.bowling;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared part of the lane equipment (console, monitor, pin setter, return rack): the position of
 * the lane it is linked to with the bowling link tool. The lane holds the game; the equipment
 * reads it through getLinkedLane, on the client too, so the position is synced.
 */
public abstract class LaneLinkedBlockEntity extends BlockEntity {

    /** null until the link tool links this block to a lane. */
    @Nullable
    private BlockPos lanePos = null;

    protected LaneLinkedBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void linkToLane(BlockPos lanePos) {
        this.lanePos = lanePos.immutable();
        setChanged();
        if (level instanceof ServerLevel serverLevel) {
            // Flag 3 sends the new link to clients.
            serverLevel.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * The lane at the linked position, or null when there is no link, no level, or the lane has
     * been removed.
     */
    @Nullable
    public BowlingLaneBlockEntity getLinkedLane() {
        if (level == null || lanePos == null) return null;
        return level.getBlockEntity(lanePos) instanceof BowlingLaneBlockEntity lane ? lane : null;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // No link writes no key, and a missing key reads back as no link.
        if (lanePos != null) tag.putLong("LanePos", lanePos.asLong());
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        lanePos = tag.contains("LanePos") ? BlockPos.of(tag.getLong("LanePos")) : null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
