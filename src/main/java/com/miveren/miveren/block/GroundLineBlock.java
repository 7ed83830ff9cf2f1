package com.miveren.miveren.block;

import com.miveren.miveren.util.SupportSurfaceHeight;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Shared base of the line blocks (RoadLineBlock, TextureLineBlock): a waterloggable one-pixel
 * sheet in the cell above the surface it is painted on, whose segments live in the block entity.
 */
public abstract class GroundLineBlock extends BaseEntityBlock implements SimpleWaterloggedBlock {

    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    /**
     * A one-pixel sheet over the whole cell, before it is lowered onto the support surface.
     */
    private static final VoxelShape PAINT_SHAPE = Block.box(0, 0, 0, 16, 1, 16);

    protected GroundLineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WATERLOGGED);
    }

    /**
     * The sheet lies on the top of the block below, so over a 3-layer road it sits 10 pixels under
     * this cell (RoadLineTargetResolver relies on that when it finds the line from a click on the
     * road).
     */
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return onSupportSurface(PAINT_SHAPE, level, pos);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        // Waterlogged blocks must schedule a water tick here, or the water around them stops
        // flowing.
        if (state.getValue(WATERLOGGED)) {
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        // A waterlogged line reports a still water source block.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    /**
     * Moves a shape down by the gap between this cell's floor and the top of the block below:
     * 0 on a full block, -0.5 on a bottom slab.
     */
    static VoxelShape onSupportSurface(VoxelShape shape, BlockGetter level, BlockPos pos) {
        return shape.move(0, SupportSurfaceHeight.getVerticalOffset(level, pos), 0);
    }
}
