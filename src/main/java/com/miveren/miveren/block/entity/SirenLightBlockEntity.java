package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Holds the settings of a rotating siren light: colour, intensity, beam distance and rotation
 * speed. Whether it is on is the block's LIT state. SirenLightRenderer spins the model and draws
 * two opposite light cones from these values.
 */
public class SirenLightBlockEntity extends BlockEntity {

    /** Cone half-angle in degrees. Nothing sets it, so every siren uses the same beam width. */
    private static final float CONE_ANGLE = 30f;

    private int color = 0xFF0000;
    private float intensity = 0.8f;
    private float distance = 16f;
    private float rotationSpeed = 9f;

    public SirenLightBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SIREN_LIGHT_BE.get(), pos, state);
    }

    public int getColor() { return color; }
    /**
     * The high byte is dropped, so 0xFF123456 becomes 0x123456.
     */
    public void setColor(int color) { this.color = color & 0xFFFFFF; }

    public float getIntensity() { return intensity; }
    public void setIntensity(float intensity) {
        // NaN or infinity falls back to the initial value instead of being clamped.
        this.intensity = Float.isFinite(intensity) ? Math.max(0f, Math.min(1f, intensity)) : 0.8f;
    }

    public float getDistance() { return distance; }
    public void setDistance(float distance) {
        this.distance = Float.isFinite(distance) ? Math.max(1f, Math.min(32f, distance)) : 16f;
    }

    /**
     * The renderer turns the light by speed × 20 degrees per second; 9 gives half a turn a second.
     */
    public float getRotationSpeed() { return rotationSpeed; }
    public void setRotationSpeed(float speed) {
        this.rotationSpeed = Float.isFinite(speed) ? Math.max(1f, Math.min(30f, speed)) : 9f;
    }

    public float getAngle() { return CONE_ANGLE; }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("color", color);
        tag.putFloat("intensity", intensity);
        tag.putFloat("distance", distance);
        tag.putFloat("speed", rotationSpeed);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys get the defaults. The setters re-clamp values that were saved out of range.
        color = tag.contains("color") ? tag.getInt("color") & 0xFFFFFF : 0xFF0000;
        setIntensity(tag.contains("intensity") ? tag.getFloat("intensity") : 0.8f);
        setDistance(tag.contains("distance") ? tag.getFloat("distance") : 16f);
        setRotationSpeed(tag.contains("speed") ? tag.getFloat("speed") : 9f);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The screen reads every setting on the client, so the update tag carries them all.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public void syncToClient() {
        if (level instanceof ServerLevel serverLevel) {
            // Flag 3 notifies neighbours and sends the update to clients.
            serverLevel.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * The cones reach distance blocks from the lens in every horizontal direction as the light
     * turns. Distance 16 reaches 18 blocks past each face.
     */
    public AABB getRenderBoundingBox() {
        double d = distance + 2;
        return new AABB(
            worldPosition.getX() - d,
            worldPosition.getY() - d,
            worldPosition.getZ() - d,
            worldPosition.getX() + 1 + d,
            worldPosition.getY() + 1 + d,
            worldPosition.getZ() + 1 + d);
    }
}
