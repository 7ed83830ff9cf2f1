/*
 * Block entity for a fluorescent fixture that places one projected light block straight below it,
 * on the first surface found. onLoad schedules a block tick. updateProjection recomputes the
 * target, removes the old light if the target moved, places a new light in air, and records the
 * position only if a projected light really stands there. clearProjection removes the light and
 * forgets it. The position is saved as a packed long.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.fluorescent.FluorescentFixtureBlock;
import com.miveren.miveren.block.fluorescent.ProjectedFluorescentLightBlock;
import com.miveren.miveren.init.ModBlocks;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Tracks at most one projected below-only light. */
public final class FluorescentFixtureBlockEntity extends BlockEntity {
    /**
     * Null when no light is tracked.
     */
    @Nullable private BlockPos projectedLightPos;

    public FluorescentFixtureBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLUORESCENT_FIXTURE_BE.get(), pos, state);
    }

    @Nullable
    public BlockPos getProjectedLightPos() {
        return projectedLightPos;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Server only, with a one-tick delay.
        if (level != null && !level.isClientSide) {
            level.scheduleTick(worldPosition, getBlockState().getBlock(), 1);
        }
    }

    public void updateProjection() {
        if (!(level instanceof ServerLevel serverLevel)) return;
        BlockState currentState = serverLevel.getBlockState(worldPosition);
        BlockPos previous = projectedLightPos;
        // Desired is null when the block is no longer a fixture or isProjecting is false.
        BlockPos desired = currentState.getBlock() instanceof FluorescentFixtureBlock fixture
            && fixture.isProjecting(currentState) ? findTarget(serverLevel) : null;

        // Runs before the field is updated, because removeOwnedLight reads projectedLightPos,
        // which still holds the old cell.
        if (previous != null && !previous.equals(desired)) removeOwnedLight(serverLevel);

        if (desired != null) {
            BlockState targetState = serverLevel.getBlockState(desired);
            // New lights go only into air; any other block stays as it is.
            if (targetState.isAir() && !targetState.is(Blocks.LIGHT)
                && !(targetState.getBlock() instanceof ProjectedFluorescentLightBlock)) {
                serverLevel.setBlock(desired, ModBlocks.FLUORESCENT_PROJECTED_LIGHT.get().defaultBlockState(),
                    Block.UPDATE_ALL);
            }
            // If placement failed or the cell holds something else, nothing is tracked.
            if (!(serverLevel.getBlockState(desired).getBlock() instanceof ProjectedFluorescentLightBlock)) {
                desired = null;
            }
        }
        if (!Objects.equals(projectedLightPos, desired)) {
            projectedLightPos = desired;
            setChanged();
        }
    }

    @Nullable
    private BlockPos findTarget(ServerLevel serverLevel) {
        if (!serverLevel.hasChunkAt(worldPosition)) return null;
        BlockPos.MutableBlockPos search = worldPosition.mutable();
        // Scans down from the cell below the fixture, skipping air and existing projected lights;
        // the first other block stops the scan. For example, a fixture at y 70 over a floor at y
        // 64 targets y 65. A solid block directly below makes the target the fixture itself, which
        // returns null.
        for (int y = worldPosition.getY() - 1; y >= serverLevel.getMinBuildHeight(); y--) {
            search.setY(y);
            BlockState state = serverLevel.getBlockState(search);
            if ((state.isAir() && !state.is(Blocks.LIGHT))
                || state.getBlock() instanceof ProjectedFluorescentLightBlock) continue;
            BlockPos target = search.above();
            if (target.equals(worldPosition)) return null;
            BlockState targetState = serverLevel.getBlockState(target);
            // The target must be air or an existing projected light.
            return ((targetState.isAir() && !targetState.is(Blocks.LIGHT))
                || targetState.getBlock() instanceof ProjectedFluorescentLightBlock) ? target : null;
        }
        return null;
    }

    public void clearProjection() {
        if (level instanceof ServerLevel serverLevel) removeOwnedLight(serverLevel);
        if (projectedLightPos != null) {
            projectedLightPos = null;
            setChanged();
        }
    }

    private void removeOwnedLight(ServerLevel serverLevel) {
        BlockPos lightPos = projectedLightPos;
        // Removes nothing unless the light is in the fixture's column, below it, inside build
        // height and in a loaded chunk.
        if (lightPos == null || lightPos.getX() != worldPosition.getX()
            || lightPos.getZ() != worldPosition.getZ()
            || lightPos.getY() >= worldPosition.getY()
            || serverLevel.isOutsideBuildHeight(lightPos)
            || !serverLevel.hasChunkAt(lightPos)) return;
        if (serverLevel.getBlockState(lightPos).getBlock() instanceof ProjectedFluorescentLightBlock) {
            BlockPos ownerPos = ProjectedFluorescentLightBlock.findOwner(serverLevel, lightPos);
            // The light is removed only if findOwner returns no owner or this fixture, so a light
            // claimed by another fixture stays.
            if (ownerPos == null || ownerPos.equals(worldPosition)) serverLevel.removeBlock(lightPos, false);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Nothing is written when null, and loading then yields null.
        if (projectedLightPos != null) tag.putLong("ProjectedLightPos", projectedLightPos.asLong());
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        projectedLightPos = tag.contains("ProjectedLightPos", Tag.TAG_LONG)
            ? BlockPos.of(tag.getLong("ProjectedLightPos")) : null;
    }
}
