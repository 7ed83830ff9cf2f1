package com.miveren.miveren.block;

import com.miveren.miveren.FenceConnectionType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Office table that joins with the same table beside it into one long desk. PART says where the
 * cell sits in the row and is derived from the neighbours only; each cell stays a whole block on
 * its own (not a multi-cell structure).
 */
public class OfficeTableBlock extends DirectionalDecoBlock {
    /**
     * Same rule as WoodDeckFenceBlock: left is the facing's counter-clockwise side. A table only
     * on the left gives LEFT, only on the right gives RIGHT.
     */
    public static final EnumProperty<FenceConnectionType> PART = EnumProperty.create("part", FenceConnectionType.class);

    public OfficeTableBlock(BlockBehaviour.Properties properties) {
        // The table fills its cell, so joined tables form one continuous top.
        super(properties, Block.box(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D));
        registerDefaultState(defaultBlockState().setValue(PART, FenceConnectionType.SINGLE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(PART);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        return state.setValue(PART, partFor(context.getLevel(), context.getClickedPos(), state.getValue(FACING)));
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only the two sides along the row can change the part.
        if (direction.getAxis() == state.getValue(FACING).getClockWise().getAxis()) {
            return state.setValue(PART, partFor(level, pos, state.getValue(FACING)));
        }
        return state;
    }

    private FenceConnectionType partFor(BlockGetter level, BlockPos pos, Direction facing) {
        boolean onLeft = isJoinedTable(level.getBlockState(pos.relative(facing.getCounterClockWise())), facing);
        boolean onRight = isJoinedTable(level.getBlockState(pos.relative(facing.getClockWise())), facing);
        if (onLeft && onRight) {
            return FenceConnectionType.MIDDLE;
        }
        if (onLeft) {
            return FenceConnectionType.LEFT;
        }
        if (onRight) {
            return FenceConnectionType.RIGHT;
        }
        return FenceConnectionType.SINGLE;
    }

    private boolean isJoinedTable(BlockState state, Direction facing) {
        return state.is(this) && state.getValue(FACING) == facing;
    }
}
