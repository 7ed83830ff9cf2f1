/*
 * Stores one road marking's type id, rotation in degrees and side and forward offsets. All values
 * pass through RoadMarkingType and RoadMarkingSettings both in setData and on load, so a stored
 * value always comes from those helpers. Each setData call saves and sends a block update, and
 * getUpdateTag sends the same fields to the client.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.util.RoadMarkingSettings;
import com.miveren.miveren.util.RoadMarkingType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class RoadMarkingBlockEntity extends BlockEntity {

    private static final String KEY_TYPE = "MarkingType";
    private static final String KEY_ROTATION = "RotationDeg";
    private static final String KEY_SIDE_OFFSET = "SideOffset";
    private static final String KEY_FORWARD_OFFSET = "ForwardOffset";

    private int markingType;
    private float rotationDeg;
    private float sideOffset;
    private float forwardOffset;

    public RoadMarkingBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ROAD_MARKING_BE.get(), pos, state);
    }

    public int getMarkingType() {
        return markingType;
    }

    public float getRotationDeg() {
        return rotationDeg;
    }

    public float getSideOffset() {
        return sideOffset;
    }

    public float getForwardOffset() {
        return forwardOffset;
    }

    public void setData(int markingType, float rotationDeg, float sideOffset, float forwardOffset) {
        // fromId(...).getId() stores the id of whatever type fromId returns, so the stored id may
        // differ from the argument.
        this.markingType = RoadMarkingType.fromId(markingType).getId();
        this.rotationDeg = RoadMarkingSettings.normalizeRotation(rotationDeg);
        this.sideOffset = RoadMarkingSettings.clampOffset(sideOffset);
        this.forwardOffset = RoadMarkingSettings.clampOffset(forwardOffset);
        syncAndSave();
    }

    /**
     * This overload resets both offsets to zero.
     */
    public void setData(int markingType, float rotationDeg) {
        setData(markingType, rotationDeg, 0.0F, 0.0F);
    }

    /**
     * Rotation comes from the caller's resolved value rather than from settings.
     */
    public void setData(RoadMarkingSettings settings, float resolvedRotationDeg) {
        setData(settings.typeId(), resolvedRotationDeg, settings.sideOffset(), settings.forwardOffset());
    }

    /**
     * There is no render cache here, so syncing only marks the entity dirty and sends a block
     * update.
     */
    private void syncAndSave() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt(KEY_TYPE, markingType);
        tag.putFloat(KEY_ROTATION, rotationDeg);
        tag.putFloat(KEY_SIDE_OFFSET, sideOffset);
        tag.putFloat(KEY_FORWARD_OFFSET, forwardOffset);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing type and rotation keys read as 0 and are then normalised; missing offsets
        // default to 0 explicitly.
        markingType = RoadMarkingType.fromId(tag.getInt(KEY_TYPE)).getId();
        rotationDeg = RoadMarkingSettings.normalizeRotation(tag.getFloat(KEY_ROTATION));
        sideOffset = tag.contains(KEY_SIDE_OFFSET) ? RoadMarkingSettings.clampOffset(tag.getFloat(KEY_SIDE_OFFSET)) : 0.0F;
        forwardOffset = tag.contains(KEY_FORWARD_OFFSET) ? RoadMarkingSettings.clampOffset(tag.getFloat(KEY_FORWARD_OFFSET)) : 0.0F;
    }

    /**
     * The block box is widened by 7 horizontally and 1 vertically, a 15 by 3 by 15 box, so a
     * marking that extends up to 7 blocks sideways is not culled early.
     */
    public AABB getRenderBoundingBox() {
        return new AABB(worldPosition).inflate(7.0D, 1.0D, 7.0D);
    }

    /**
     * Client sync data is the same four saved fields.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
