/*
 * Defines a thin, walk-through floor plate whose outline turns with its facing. Placement stores
 * the player's horizontal look direction in FACING, getShape swaps between two rotated outline
 * boxes according to it, and the collision shape is empty so entities pass through.
 */
package com.miveren.miveren;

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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WaterMeterBoxBlock extends HorizontalDirectionalBlock {
    /**
     * Re-exposes the inherited facing property under this class's name. It is the same property
     * object, so state lookups through either name agree.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    /**
     * A plate one pixel high, 10 pixels along x and 8 along z. The east-west box is the same plate
     * turned a quarter turn.
     */
    private static final VoxelShape SHAPE_NORTH_SOUTH =  Block.box(3.0D, 0.0D, 4.0D, 13.0D, 1.0D, 12.0D);
    private static final VoxelShape SHAPE_EAST_WEST = Block.box(4.0D, 0.0D, 3.0D, 12.0D, 1.0D, 13.0D);

    public WaterMeterBoxBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(new Property[]{FACING});
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Unlike the roof blocks, the look direction is not reversed, so the plate faces the same
        // way as the player.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    public VoxelShape getCollisionShape(BlockState state, BlockGetter worldIn, BlockPos pos, CollisionContext context) {
        // The outline from getShape still shows and can be targeted, but nothing collides with the
        // block.
        return Shapes.empty();
    }

    public VoxelShape getShape(BlockState state, BlockGetter worldIn, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACING)) {
            // NORTH and SOUTH take the default branch, and since FACING holds only horizontal
            // values, no vertical case can reach it.
            case EAST, WEST -> SHAPE_EAST_WEST;
            default -> SHAPE_NORTH_SOUTH;
        };
    }

    @Override
    protected MapCodec<? extends WaterMeterBoxBlock> codec() { return simpleCodec(WaterMeterBoxBlock::new); }
}
