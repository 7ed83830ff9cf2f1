/*
 * Server and client state for a curved street light pole. It stores an exact rotation angle and a
 * cached interaction shape, with the same rotation fields, persistence and sync as the head, but
 * no lighting. setRotationDegrees records the angle with the state's rotation step and mirror flag
 * as its basis. getRotationDegrees resolves them against the current state. getUpdateTag sends the
 * saved data to clients.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.util.CurvedStreetLightRotation;
import com.miveren.miveren.util.CurvedStreetLightShapes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CurvedStreetLightPoleBlockEntity extends BlockEntity {
    /** Exact Y-axis angle in degrees. NaN = derived from the block state. */
    private float rotationDegrees = Float.NaN;
    /**
     * The state's rotation step and mirror flag recorded with the angle. They are passed to
     * resolveDegrees along with the current state's values.
     */
    private int rotationBasis;
    private boolean rotationMirrored;
    /** Shape cache keyed by angle and gap. */
    private float shapeDegrees = Float.NaN;
    /**
     * The -1 marks that no shape has been built yet.
     */
    private int shapeGapPixels = -1;
    /**
     * Null forces a rebuild. It is cleared when the angle is set or loaded.
     */
    private VoxelShape cachedShape;

    public CurvedStreetLightPoleBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CURVED_STREET_LIGHT_POLE_BE.get(), pos, state);
    }

    public float getRotationDegrees() {
        BlockState state = getBlockState();
        return CurvedStreetLightRotation.resolveDegrees(
            rotationDegrees, rotationBasis, rotationMirrored,
            CurvedStreetLightRotation.stateStep(state), CurvedStreetLightRotation.isMirrored(state));
    }

    public void setRotationDegrees(float degrees) {
        float normalized = CurvedStreetLightRotation.normalize(degrees);
        int stateStep = CurvedStreetLightRotation.stateStep(getBlockState());
        boolean stateMirrored = CurvedStreetLightRotation.isMirrored(getBlockState());
        // Returns early when nothing changed, avoiding a save flag and a client packet.
        if (rotationDegrees == normalized && rotationBasis == stateStep && rotationMirrored == stateMirrored) return;
        rotationDegrees = normalized;
        rotationBasis = stateStep;
        rotationMirrored = stateMirrored;
        cachedShape = null;
        setChanged();
        // Only the server sends the block update. Its packet carries the angle through
        // getUpdateTag.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** Interaction shape for the current angle, cached until the angle or gap changes. */
    public VoxelShape getInteractionShape(int gapPixels) {
        float degrees = getRotationDegrees();
        // Rebuilds when there is no cached shape or when the angle or gap differs from the cached
        // one.
        if (cachedShape == null || shapeDegrees != degrees || shapeGapPixels != gapPixels) {
            cachedShape = CurvedStreetLightShapes.poleDegrees(degrees, gapPixels);
            shapeDegrees = degrees;
            shapeGapPixels = gapPixels;
        }
        return cachedShape;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Saves the resolved angle with the current state's step and mirror flag, so a reload sees
        // a matching basis.
        tag.putFloat("RotationDegrees", getRotationDegrees());
        tag.putInt("RotationBasis", CurvedStreetLightRotation.stateStep(getBlockState()));
        tag.putBoolean("RotationMirrored", CurvedStreetLightRotation.isMirrored(getBlockState()));
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        float loadedDegrees = tag.contains("RotationDegrees", Tag.TAG_ANY_NUMERIC)
            ? tag.getFloat("RotationDegrees") : Float.NaN;
        // A missing or non-finite angle becomes NaN.
        rotationDegrees = Float.isFinite(loadedDegrees)
            ? CurvedStreetLightRotation.normalize(loadedDegrees) : Float.NaN;
        // The basis is masked to four bits; for example, 18 loads as 2. Missing fields fall back
        // to the current state.
        rotationBasis = tag.contains("RotationBasis", Tag.TAG_ANY_NUMERIC)
            ? tag.getInt("RotationBasis") & 0xF : CurvedStreetLightRotation.stateStep(getBlockState());
        rotationMirrored = tag.contains("RotationMirrored", Tag.TAG_BYTE)
            ? tag.getBoolean("RotationMirrored") : CurvedStreetLightRotation.isMirrored(getBlockState());
        cachedShape = null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the saved rotation so clients build the same shapes.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // Own cell plus one block below.
    public AABB getRenderBoundingBox() {
        // Extends the cell's box one block downward.
        return new AABB(worldPosition).expandTowards(0.0, -1.0, 0.0);
    }
}
