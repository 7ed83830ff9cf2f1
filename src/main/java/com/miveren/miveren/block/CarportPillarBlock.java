package com.miveren.miveren.block;

import com.miveren.miveren.util.SupportSurfaceHeight;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Carport post. Its model is wrapped by SurfaceAwareCarportPillarBakedModel, which stretches the
 * base down onto a partial support (slab, snow, road layer); the shape reaches down the same way.
 * A pillar standing on another pillar counts as fully supported, so stacked posts join.
 */
public class CarportPillarBlock extends DirectionalDecoBlock {
    private static final double MIN = 5.0D;
    private static final double MAX = 11.0D;

    public CarportPillarBlock(BlockBehaviour.Properties properties) {
        super(properties, Block.box(MIN, 0.0D, MIN, MAX, 16.0D, MAX));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return reachingDown(level, pos);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return reachingDown(level, pos);
    }

    private static VoxelShape reachingDown(BlockGetter level, BlockPos pos) {
        boolean pillarBelow = level.getBlockState(pos.below()).getBlock() instanceof CarportPillarBlock;
        // Offset is 0 on a full block and negative on a partial one, e.g. -0.5 on a bottom slab.
        float offset = pillarBelow ? 0.0F : SupportSurfaceHeight.getVerticalOffset(level, pos);
        return Block.box(MIN, offset * 16.0D, MIN, MAX, 16.0D, MAX);
    }
}
