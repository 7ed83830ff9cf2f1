// Stand-in for the host type net.minecraft.world.level.BlockGetter: holds only the members the mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    /** Walks the blocks the ray passes through, in order, and returns the first block shape it hits. */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        int x = (int) Math.floor(from.x);
        int y = (int) Math.floor(from.y);
        int z = (int) Math.floor(from.z);
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double deltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double tX = deltaX * (stepX > 0 ? 1.0 - frac(from.x) : frac(from.x));
        double tY = deltaY * (stepY > 0 ? 1.0 - frac(from.y) : frac(from.y));
        double tZ = deltaZ * (stepZ > 0 ? 1.0 - frac(from.z) : frac(from.z));
        // The context's fluid mode is never consulted, so only block shapes are tested.
        // Minecraft's clip also tests each cell's fluid shape and returns whichever hit is nearer.
        BlockHitResult hit = clipBlock(context, new BlockPos(x, y, z));
        while (hit == null && (tX <= 1.0 || tY <= 1.0 || tZ <= 1.0)) {
            if (tX < tY && tX < tZ) {
                x += stepX;
                tX += deltaX;
            } else if (tY < tZ) {
                y += stepY;
                tY += deltaY;
            } else {
                z += stepZ;
                tZ += deltaZ;
            }
            hit = clipBlock(context, new BlockPos(x, y, z));
        }
        if (hit != null) {
            return hit;
        }
        Direction facing = Direction.getNearest((float) -dx, (float) -dy, (float) -dz);
        return BlockHitResult.miss(to, facing, new BlockPos((int) Math.floor(to.x), (int) Math.floor(to.y), (int) Math.floor(to.z)));
    }

    private BlockHitResult clipBlock(ClipContext context, BlockPos pos) {
        BlockState state = getBlockState(pos);
        VoxelShape shape = context.getBlockShape(state, this, pos);
        return shape.clip(context.getFrom(), context.getTo(), pos);
    }

    private static double frac(double value) {
        return value - Math.floor(value);
    }
}
