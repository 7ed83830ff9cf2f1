/*
 * Computes a client render box sized to the container master's footprint, which is read from the
 * block's size spec, facing and phase. Any block that is not a container master gets a single-cell
 * box.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.container.ContainerMasterBlock;
import com.miveren.miveren.block.container.ContainerSizeSpec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Holds no storage of its own; widens the render bounding box to cover the master's whole footprint. */
public final class ContainerBlockEntity extends BlockEntity {

    public ContainerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONTAINER_BLOCK_BE.get(), pos, state);
    }

    public AABB getRenderBoundingBox() {
        BlockState state = getBlockState();
        if (!(state.getBlock() instanceof ContainerMasterBlock master)) {
            return new AABB(worldPosition);
        }
        ContainerSizeSpec spec = master.size();
        Direction facing = state.getValue(ContainerMasterBlock.FACING);
        boolean alongX = facing.getAxis() == Direction.Axis.X;
        // Length runs along the facing axis. For example, length 6 and width 3 facing east give
        // halfX 3 and halfZ 1.5, measured from the block's centre.
        double halfX = (alongX ? spec.length() : spec.width()) / 2.0;
        double halfZ = (alongX ? spec.width() : spec.length()) / 2.0;
        double cx = worldPosition.getX() + 0.5;
        double cz = worldPosition.getZ() + 0.5;
        // The SHIFTED phase starts the box half a block lower. The height is a fixed 2.5, and
        // inflate pads every face by 0.01.
        double minY = worldPosition.getY() + (state.getValue(ContainerMasterBlock.PHASE) == ContainerMasterBlock.Phase.SHIFTED ? -0.5 : 0.0);
        return new AABB(cx - halfX, minY, cz - halfZ, cx + halfX, minY + 2.5, cz + halfZ).inflate(0.01);
    }
}
