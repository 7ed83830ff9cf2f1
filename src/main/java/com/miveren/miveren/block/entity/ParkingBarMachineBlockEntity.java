/*
 * Keeps the server-side state of a parking barrier: whether the bar is open, how far it extends,
 * when it last opened or closed, and a countdown that closes it on its own. openBar and closeBar
 * switch the state, record the game time and push the block to clients. serverTick runs the
 * countdown once per tick and defers the close while the block receives redstone power. Opening
 * restarts the countdown, and closing turns it off. The state is saved to NBT, and the part
 * clients need is sent in the update tag, which the render box and the tick stamps rely on.
 */
package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ParkingBarMachineBlockEntity extends BlockEntity {

    private int barExtensionCount = 0;
    private boolean open = false;
    /**
     * Game-time stamps of the last open and close, with -1 meaning none. Opening resets
     * closeStartTick to -1, but closing leaves openStartTick set, so after a close both stamps
     * hold values.
     */
    private long openStartTick = -1;
    private long closeStartTick = -1;
    /**
     * Ticks left before auto-close. A value of -1 turns the countdown off, and it stays -1 while
     * the bar is closed.
     */
    private int autoCloseRemaining = -1;

    public static final int ANIM_DURATION = 20;
    public static final int AUTO_CLOSE_DELAY = 100; // 5초

    public ParkingBarMachineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PARKING_BAR_MACHINE_BE.get(), pos, state);
    }

    public boolean isOpen() {
        return open;
    }

    public int getBarExtensionCount() {
        return barExtensionCount;
    }

    public void setBarExtensionCount(int count) {
        // The count is stored without bounds checks. It also sets the size of
        // getRenderBoundingBox.
        this.barExtensionCount = count;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public long getOpenStartTick() { return openStartTick; }
    public long getCloseStartTick() { return closeStartTick; }

    public void openBar(long gameTime) {
        // 이미 열려있으면 autoCloseRemaining만 리셋
        if (open) {
            // Re-opening an open bar only restarts the countdown. openStartTick is kept, so the
            // open animation time does not jump, and no block update is sent because the countdown
            // is not part of the update tag.
            autoCloseRemaining = AUTO_CLOSE_DELAY;
            setChanged();
            return;
        }
        open = true;
        openStartTick = gameTime;
        closeStartTick = -1;
        autoCloseRemaining = AUTO_CLOSE_DELAY;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public void closeBar(long gameTime) {
        // Closing an already closed bar does nothing, so its closeStartTick is not moved.
        if (!open) return;
        open = false;
        closeStartTick = gameTime;
        autoCloseRemaining = -1;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * 서버 tick — 자동 닫힘을 처리합니다.
     * 레드스톤이 켜져 있으면 타이머를 AUTO_CLOSE_DELAY로 리셋하고 닫지 않음.
     */
    public void serverTick(Level level) {
        if (!open || autoCloseRemaining < 0) return;

        // Trace: opened with 100, the counter reaches 0 on the 100th serverTick, and the bar
        // closes then unless it is powered.
        autoCloseRemaining--;
        if (autoCloseRemaining <= 0) {
            // A powered block reloads the full delay instead of closing, so the bar stays open as
            // long as the signal lasts and closes 100 ticks after it is checked unpowered.
            if (level.hasNeighborSignal(worldPosition)) {
                autoCloseRemaining = AUTO_CLOSE_DELAY;
                return;
            }
            closeBar(level.getGameTime());
        }
    }

    /**
     * Bounding box covers the bar extension (barExtensionCount + 1) in X/Z
     * plus the bar height.
     */
    public AABB getRenderBoundingBox() {
        // With barExtensionCount 2, ext is 3, so the box spans 7 blocks in X and Z around the
        // block and 5 blocks upward from its base.
        int ext = barExtensionCount + 1;
        return new AABB(
            worldPosition.getX() - ext, worldPosition.getY(), worldPosition.getZ() - ext,
            worldPosition.getX() + ext + 1, worldPosition.getY() + ext + 2, worldPosition.getZ() + ext + 1
        );
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("BarExt", barExtensionCount);
        tag.putBoolean("Open", open);
        tag.putLong("OpenTick", openStartTick);
        tag.putLong("CloseTick", closeStartTick);
        tag.putInt("AutoClose", autoCloseRemaining);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without these keys reads as 0 or false. A missing AutoClose on an open bar
        // therefore becomes 0, and the next serverTick takes it to -1 and closes the bar.
        barExtensionCount = tag.getInt("BarExt");
        open = tag.getBoolean("Open");
        openStartTick = tag.getLong("OpenTick");
        closeStartTick = tag.getLong("CloseTick");
        autoCloseRemaining = tag.getInt("AutoClose");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The countdown is left out, so it exists only on the server. Clients get what they need
        // to draw the bar and time its animation.
        tag.putInt("BarExt", barExtensionCount);
        tag.putBoolean("Open", open);
        tag.putLong("OpenTick", openStartTick);
        tag.putLong("CloseTick", closeStartTick);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
