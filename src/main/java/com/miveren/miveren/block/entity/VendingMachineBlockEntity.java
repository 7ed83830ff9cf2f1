package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Block entity of one half of a two-high vending machine. It holds the sideways shift that
 * VendingMachineRenderer applies to shiftable machines (0.375 blocks).
 */
public class VendingMachineBlockEntity extends BlockEntity {

    /**
     * 0 = not shifted, 1 = shifted to the facing's counter-clockwise side, 2 = clockwise side.
     */
    private int shiftDirection = 0;

    public VendingMachineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.VENDING_MACHINE_BE.get(), pos, state);
    }

    public int getShiftDirection() {
        return shiftDirection;
    }

    /**
     * Values outside 0..2 are taken as 0. The change is saved and sent to clients, because the
     * renderer reads it there.
     */
    public void setShiftDirection(int direction) {
        int next = direction >= 0 && direction <= 2 ? direction : 0;
        if (next == shiftDirection) return;
        this.shiftDirection = next;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * Steps none → counter-clockwise → clockwise → none, and returns the new direction.
     */
    public int cycleShiftDirection() {
        setShiftDirection((shiftDirection + 1) % 3);
        return shiftDirection;
    }

    /**
     * Two blocks high plus the shift, so one block on every side covers it.
     */
    public AABB getRenderBoundingBox() {
        return new AABB(worldPosition).inflate(1);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("ShiftDirection", shiftDirection);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        int loaded = tag.getInt("ShiftDirection");
        shiftDirection = loaded >= 0 && loaded <= 2 ? loaded : 0;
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
