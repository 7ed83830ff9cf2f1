/*
 * Server-side state for a curved street light head: an exact rotation angle and the set of ground
 * cells where it has placed glow blocks. onLoad schedules a first tick through
 * NightLightingSchedule. refreshLighting sets LIT from the day time, finds one ground cell below
 * each lamp, and releases cells it no longer wants. It then places glow blocks in air and
 * registers this position as an owner on each glow entity. Glow entities keep the reverse link and
 * check it with ownsLight. The rotation is saved with the state's step and mirror flag, and
 * getUpdateTag sends it to clients.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.CurvedStreetLightBlock;
import com.miveren.miveren.block.CurvedStreetLightGlowBlock;
import com.miveren.miveren.block.NightLightingSchedule;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.util.CurvedStreetLightRotation;
import com.miveren.miveren.util.CurvedStreetLightShapes;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CurvedStreetLightBlockEntity extends BlockEntity {
    /**
     * Glow cells this head has claimed. It is saved as packed longs and must stay in step with
     * each glow entity's owner set.
     */
    private final Set<BlockPos> projectedLights = new HashSet<>();
    /** Exact Y-axis angle in degrees. NaN = derived from the block state. */
    private float rotationDegrees = Float.NaN;
    /**
     * The state's rotation step and mirror flag recorded when rotationDegrees was set. They are
     * passed to resolveDegrees together with the current state's values.
     */
    private int rotationBasis;
    private boolean rotationMirrored;
    /** Shape cache keyed by angle and arm count. */
    private float shapeDegrees = Float.NaN;
    private boolean shapeDoubleArm;
    /**
     * Null forces a rebuild. It is cleared whenever the angle is set or loaded.
     */
    private VoxelShape cachedShape;

    public CurvedStreetLightBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CURVED_STREET_LIGHT_BE.get(), pos, state);
    }

    /**
     * The stored angle, basis and mirror flag are combined with the current state's step and
     * mirror flag through resolveDegrees.
     */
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
        // Returns early when neither the angle nor the basis changed, so no save flag is raised
        // and no client packet is sent.
        if (rotationDegrees == normalized && rotationBasis == stateStep && rotationMirrored == stateMirrored) return;
        rotationDegrees = normalized;
        rotationBasis = stateStep;
        rotationMirrored = stateMirrored;
        cachedShape = null;
        setChanged();
        // Only the server pushes the change. The packet carries getUpdateTag, which includes the
        // new angle.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** Interaction shape for the current angle, cached until the angle or arm count changes. */
    public VoxelShape getInteractionShape(boolean doubleArm) {
        float degrees = getRotationDegrees();
        // Rebuilds when there is no cached shape or when the angle or arm count differs from the
        // cached one.
        if (cachedShape == null || shapeDegrees != degrees || shapeDoubleArm != doubleArm) {
            cachedShape = CurvedStreetLightShapes.headDegrees(doubleArm, degrees);
            shapeDegrees = degrees;
            shapeDoubleArm = doubleArm;
        }
        return cachedShape;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Client levels skip this, since only the server lights lamps.
        if (level instanceof ServerLevel server) {
            NightLightingSchedule.scheduleInitialTick(server, worldPosition, getBlockState().getBlock());
        }
    }

    public Set<BlockPos> getProjectedLights() {
        // Returns a copy, so callers cannot change the tracked set.
        return Set.copyOf(projectedLights);
    }

    /**
     * Used by glow entities to confirm that this head still claims their cell.
     */
    public boolean ownsLight(BlockPos pos) {
        return projectedLights.contains(pos);
    }

    /** Syncs the LIT state with the night schedule and places or releases glow blocks on the ground below each lamp. */
    public void refreshLighting() {
        if (!(level instanceof ServerLevel serverLevel)) return;
        BlockState state = serverLevel.getBlockState(worldPosition);
        // If the block has been replaced, all claims are dropped.
        if (!(state.getBlock() instanceof CurvedStreetLightBlock lightBlock)) {
            releaseLights();
            return;
        }

        boolean lit = NightLightingSchedule.shouldBeLit(serverLevel.getDayTime());
        // The state is written only when LIT actually differs. UPDATE_ALL notifies neighbours and
        // clients.
        if (state.getValue(CurvedStreetLightBlock.LIT) != lit) {
            serverLevel.setBlock(worldPosition, state.setValue(CurvedStreetLightBlock.LIT, lit),
                Block.UPDATE_ALL);
        }

        Set<BlockPos> wanted = new HashSet<>();
        if (lit) {
            // Each offset comes from the current angle, is applied from the block's centre and
            // stays at the head's Y. For example, offset (2.3, -0.4) at (10, 64, 20) gives the
            // cell (12, 64, 20).
            for (Vec3 offset : lightBlock.getLampOffsets(getRotationDegrees())) {
                BlockPos near = BlockPos.containing(
                    worldPosition.getX() + 0.5 + offset.x,
                    worldPosition.getY(),
                    worldPosition.getZ() + 0.5 + offset.z);
                // A lamp whose column is in an unloaded chunk contributes no cell this pass.
                if (!serverLevel.hasChunkAt(near)) continue;
                BlockPos target = findGroundLight(serverLevel, near);
                if (target != null) wanted.add(target);
            }
        }
        // Cells that were claimed before but are not wanted now lose this owner. A glow entity
        // left with no owners turns itself into air.
        for (BlockPos pos : Set.copyOf(projectedLights)) {
            if (!wanted.contains(pos)) release(serverLevel, pos);
        }
        // The set is replaced and marked dirty only when it differs.
        if (!projectedLights.equals(wanted)) {
            projectedLights.clear();
            projectedLights.addAll(wanted);
            setChanged();
        }
        for (BlockPos pos : wanted) {
            BlockState currentTarget = serverLevel.getBlockState(pos);
            // New glow blocks go only into air. An existing glow block is reused and just gains
            // this owner.
            if (currentTarget.isAir()) {
                serverLevel.setBlock(pos, ModBlocks.CURVED_STREET_LIGHT_GLOW.get().defaultBlockState(),
                    Block.UPDATE_ALL);
            }
            // addOwner ignores duplicates, so calling it on every refresh is harmless.
            if (serverLevel.getBlockEntity(pos) instanceof CurvedStreetLightGlowBlockEntity glow) glow.addOwner(worldPosition);
        }
    }

    /**
     * Scans downward from the cell below the lamp to the minimum build height. It skips air, light
     * blocks and glow blocks, and the cell above the first other block becomes the target. It
     * returns null if no such block exists.
     */
    private BlockPos findGroundLight(ServerLevel serverLevel, BlockPos near) {
        BlockPos.MutableBlockPos scan = near.below().mutable();
        while (scan.getY() >= serverLevel.getMinBuildHeight()) {
            BlockState state = serverLevel.getBlockState(scan);
            if (!state.isAir()
                && !state.is(Blocks.LIGHT)
                && !(state.getBlock() instanceof CurvedStreetLightGlowBlock)) {
                BlockPos target = scan.above().immutable();
                if (target.getY() > worldPosition.getY()) return null;
                BlockState existing = serverLevel.getBlockState(target);
                // The target must be air or already a glow block; anything else gives no light for
                // that lamp.
                return existing.isAir() || existing.getBlock() instanceof CurvedStreetLightGlowBlock
                    ? target : null;
            }
            scan.move(0, -1, 0);
        }
        return null;
    }

    /**
     * Server only. It releases every claimed cell and then empties the set.
     */
    public void releaseLights() {
        if (!(level instanceof ServerLevel serverLevel)) return;
        for (BlockPos pos : Set.copyOf(projectedLights)) release(serverLevel, pos);
        if (!projectedLights.isEmpty()) {
            projectedLights.clear();
            setChanged();
        }
    }

    // Covers the arm reach around the head.
    public AABB getRenderBoundingBox() {
        // The cell spans x to x+1, so this extends three blocks past it on every horizontal side
        // and 1.35 blocks up from the base.
        return new AABB(
            worldPosition.getX() - 3.0, worldPosition.getY(), worldPosition.getZ() - 3.0,
            worldPosition.getX() + 4.0, worldPosition.getY() + 1.35, worldPosition.getZ() + 4.0);
    }

    /**
     * Glow entities in unloaded chunks are left untouched. removeOwner may delete the glow block.
     */
    private void release(ServerLevel serverLevel, BlockPos pos) {
        if (serverLevel.hasChunkAt(pos)
            && serverLevel.getBlockEntity(pos) instanceof CurvedStreetLightGlowBlockEntity glow) {
            glow.removeOwner(worldPosition);
        }
    }

    /**
     * Writes the resolved angle and the current state's step and mirror flag as its basis, so a
     * reload sees a matching basis. getUpdateTag reuses this, so clients also receive the claimed
     * cells.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLongArray("ProjectedLights", projectedLights.stream().mapToLong(BlockPos::asLong).toArray());
        tag.putFloat("RotationDegrees", getRotationDegrees());
        tag.putInt("RotationBasis", CurvedStreetLightRotation.stateStep(getBlockState()));
        tag.putBoolean("RotationMirrored", CurvedStreetLightRotation.isMirrored(getBlockState()));
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing or non-finite angle loads as NaN.
        float loadedDegrees = tag.contains("RotationDegrees", Tag.TAG_ANY_NUMERIC)
            ? tag.getFloat("RotationDegrees") : Float.NaN;
        rotationDegrees = Float.isFinite(loadedDegrees)
            ? CurvedStreetLightRotation.normalize(loadedDegrees) : Float.NaN;
        // The basis keeps only the low four bits; for example, 18 loads as 2. Missing fields fall
        // back to the current state.
        rotationBasis = tag.contains("RotationBasis", Tag.TAG_ANY_NUMERIC)
            ? tag.getInt("RotationBasis") & 0xF : CurvedStreetLightRotation.stateStep(getBlockState());
        rotationMirrored = tag.contains("RotationMirrored", Tag.TAG_BYTE)
            ? tag.getBoolean("RotationMirrored") : CurvedStreetLightRotation.isMirrored(getBlockState());
        cachedShape = null;
        projectedLights.clear();
        for (long pos : tag.getLongArray("ProjectedLights")) projectedLights.add(BlockPos.of(pos));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
