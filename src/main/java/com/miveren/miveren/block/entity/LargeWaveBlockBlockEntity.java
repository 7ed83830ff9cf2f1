/*
 * Supplies a render box for a large wave block that spreads wider and taller than one block, sized
 * from the block state's Size value.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.LargeWaveBlockBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class LargeWaveBlockBlockEntity extends BlockEntity {
    private static final double RENDER_PADDING = 0.25D;

    public LargeWaveBlockBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LARGE_WAVE_BLOCK_BE.get(), pos, state);
    }

    public AABB getRenderBoundingBox() {
        BlockState state = this.getBlockState();
        // If the state no longer holds a LargeWaveBlockBlock, the box falls back to this single
        // block.
        if (!(state.getBlock() instanceof LargeWaveBlockBlock)) {
            return new AABB(this.worldPosition);
        }

        LargeWaveBlockBlock.Size size = LargeWaveBlockBlock.sizeOf(state);
        double centerX = this.worldPosition.getX() + 0.5D;
        double centerZ = this.worldPosition.getZ() + 0.5D;
        double radius = size.horizontalRenderRadius();
        double minY = this.worldPosition.getY();
        double maxY = minY + size.groundedHeight();
        // Centred horizontally on the block's middle and rising from its base by groundedHeight,
        // then padded by a quarter block on every side.
        return new AABB(
                centerX - radius,
                minY,
                centerZ - radius,
                centerX + radius,
                maxY,
                centerZ + radius).inflate(RENDER_PADDING);
    }
}
