package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the coin-parking ticket machine. It only remembers when the ticket started to
 * slide out, so the renderer can animate it; whether a ticket is out is the block's TICKET_READY
 * state.
 */
public class CoinParkingTicketingMachineBlockEntity extends BlockEntity {

    /**
     * -1 means no slide animation is running, and the renderer then draws the ticket fully out.
     */
    private long ticketAnimStartTick = -1;

    public CoinParkingTicketingMachineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COIN_PARKING_TICKETING_MACHINE_BE.get(), pos, state);
    }

    public long getTicketAnimStartTick() {
        return ticketAnimStartTick;
    }

    /**
     * Starts the ticket slide at the given game time and pushes it to clients.
     */
    public void startTicketAnimation(long gameTime) {
        this.ticketAnimStartTick = gameTime;
        setChanged();
        if (level != null) {
            // The old and new state are the same, so this only sends the block entity data.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("TicketAnimTick", ticketAnimStartTick);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without the key reads as "no animation" rather than tick 0.
        ticketAnimStartTick = tag.contains("TicketAnimTick") ? tag.getLong("TicketAnimTick") : -1;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
