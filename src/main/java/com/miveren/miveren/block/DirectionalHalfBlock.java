/*
 * A block that faces horizontally and fills either the lower or the upper half of its space,
 * chosen when it is placed. getStateForPlacement sets FACING from the player's look direction and
 * HALF from the clicked face or the click height. getShape then returns one of the two shapes
 * given to the constructor. The codec is looked up from RegisteredBlockCodec by class.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.compat.RegisteredBlockCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DirectionalHalfBlock extends HorizontalDirectionalBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;

    /**
     * Shapes are fixed per instance; shapeBottom is used for Half.BOTTOM and shapeTop for
     * Half.TOP, whatever the FACING.
     */
    private final VoxelShape shapeBottom;
    private final VoxelShape shapeTop;

    public DirectionalHalfBlock(BlockBehaviour.Properties properties, VoxelShape shapeBottom, VoxelShape shapeTop) {
        super(properties);
        this.shapeBottom = shapeBottom;
        this.shapeTop = shapeTop;
        // Default state is north-facing and bottom half, matching the parent's FACING property
        // plus HALF.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, Half.BOTTOM));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Reversed so the block's front points back toward the player who placed it.
        Direction facing = context.getHorizontalDirection().getOpposite();

        Direction clickedFace = context.getClickedFace();
        BlockPos pos = context.getClickedPos();
        
        Half half;
        // Clicking the top face of a block below puts this one in the lower half, and clicking the
        // underside of a block above puts it in the upper half.
        if (clickedFace == Direction.UP) {
            half = Half.BOTTOM;
        } else if (clickedFace == Direction.DOWN) {
            half = Half.TOP;
        } else {
            // Determine based on click height
            double clickY = context.getClickLocation().y - pos.getY();
            // clickY is the hit height within the block, from 0 to 1; a click at y=64.7 on a block
            // at y=64 gives 0.7, so TOP, while exactly 0.5 still gives BOTTOM.
            half = clickY > 0.5 ? Half.TOP : Half.BOTTOM;
        }

        return this.defaultBlockState()
                .setValue(FACING, facing)
                .setValue(HALF, half);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx) {
        // Only HALF is read, so all four facings share the same shape.
        return state.getValue(HALF) == Half.TOP ? shapeTop : shapeBottom;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected MapCodec<? extends DirectionalHalfBlock> codec() {
        return RegisteredBlockCodec.of(DirectionalHalfBlock.class);
    }
}
