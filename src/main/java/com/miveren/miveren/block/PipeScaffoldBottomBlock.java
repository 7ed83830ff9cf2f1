package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Bottom frame of a pipe scaffold: two upright pipes joined by a ledger pipe at the foot. The
 * frame runs across FACING, so for a north or south facing it spans west to east through the
 * middle of the cell.
 */
public class PipeScaffoldBottomBlock extends HorizontalDirectionalBlock {
    /**
     * Uprights 2 pixels square at both ends and a 2-pixel ledger along the floor, centred on z 8.
     */
    private static final VoxelShape FRAME_ALONG_X = Shapes.or(
            Block.box(0.0D, 0.0D, 7.0D, 2.0D, 16.0D, 9.0D),
            Block.box(14.0D, 0.0D, 7.0D, 16.0D, 16.0D, 9.0D),
            Block.box(0.0D, 0.0D, 7.0D, 16.0D, 2.0D, 9.0D));
    private static final VoxelShape FRAME_ALONG_Z = Shapes.or(
            Block.box(7.0D, 0.0D, 0.0D, 9.0D, 16.0D, 2.0D),
            Block.box(7.0D, 0.0D, 14.0D, 9.0D, 16.0D, 16.0D),
            Block.box(7.0D, 0.0D, 0.0D, 9.0D, 2.0D, 16.0D));

    public PipeScaffoldBottomBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends PipeScaffoldBottomBlock> codec() {
        return simpleCodec(PipeScaffoldBottomBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(FACING).getAxis() == Direction.Axis.Z ? FRAME_ALONG_X : FRAME_ALONG_Z;
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShape(state, level, pos, context);
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }
}
