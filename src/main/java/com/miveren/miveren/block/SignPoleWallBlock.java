/*
 * Defines a wall-mounted sign pole that carries a SignPoleBlockEntity, is drawn from its block
 * model and faces one of four horizontal directions. Placement turns it toward the player.
 * Rotation and mirroring keep its facing consistent when the world or a structure is transformed.
 * getShape selects one of four outlines, each a copy of the north one turned to the matching side
 * and reaching 3 pixels above the cell top.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.SignPoleBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SignPoleWallBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Two arms at heights 2 to 4 and 17 to 19 run from z 10 to 15, each with a small pin reaching
     * z 16, and a vertical bar joins them. Facing north, the pole therefore attaches to the south
     * face of its cell.
     */
    private static final VoxelShape SHAPE_NORTH = Shapes.or(
        Block.box(6.0, 2.0, 10.0, 10.0, 4.0, 15.0),
        Block.box(6.0, 17.0, 10.0, 10.0, 19.0, 15.0),
        Block.box(7.5, 17.5, 15.0, 8.5, 18.5, 16.0),
        Block.box(7.5, 2.5, 15.0, 8.5, 3.5, 16.0),
        Block.box(6.75, 4.0, 11.5, 9.25, 17.0, 14.0)
    );

    /**
     * The same parts mirrored onto the north face, with the pins touching z 0.
     */
    private static final VoxelShape SHAPE_SOUTH = Shapes.or(
        Block.box(6.0, 2.0, 1.0, 10.0, 4.0, 6.0),
        Block.box(6.0, 17.0, 1.0, 10.0, 19.0, 6.0),
        Block.box(7.5, 17.5, 0.0, 8.5, 18.5, 1.0),
        Block.box(7.5, 2.5, 0.0, 8.5, 3.5, 1.0),
        Block.box(6.75, 4.0, 2.0, 9.25, 17.0, 4.5)
    );

    /**
     * The same parts turned to attach against the west face, x 0.
     */
    private static final VoxelShape SHAPE_EAST = Shapes.or(
        Block.box(1.0, 2.0, 6.0, 6.0, 4.0, 10.0),
        Block.box(1.0, 17.0, 6.0, 6.0, 19.0, 10.0),
        Block.box(0.0, 17.5, 7.5, 1.0, 18.5, 8.5),
        Block.box(0.0, 2.5, 7.5, 1.0, 3.5, 8.5),
        Block.box(2.0, 4.0, 6.75, 4.5, 17.0, 9.25)
    );

    /**
     * The same parts turned to attach against the east face, x 16.
     */
    private static final VoxelShape SHAPE_WEST = Shapes.or(
        Block.box(10.0, 2.0, 6.0, 15.0, 4.0, 10.0),
        Block.box(10.0, 17.0, 6.0, 15.0, 19.0, 10.0),
        Block.box(15.0, 17.5, 7.5, 16.0, 18.5, 8.5),
        Block.box(15.0, 2.5, 7.5, 16.0, 3.5, 8.5),
        Block.box(11.5, 4.0, 6.75, 14.0, 17.0, 9.25)
    );

    public SignPoleWallBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SignPoleBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders nothing by default, so MODEL is required for the block model to
        // be drawn.
        return RenderShape.MODEL;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Example: a player looking south gets FACING north, and the pins then sit at z 16, on the
        // south side of the cell, against the block the player faced.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is expressed as the rotation the mirror applies to the current facing, which
        // reuses rotate.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case SOUTH -> SHAPE_SOUTH;
            case EAST -> SHAPE_EAST;
            case WEST -> SHAPE_WEST;
            // HORIZONTAL_FACING holds only four directions, so the default branch serves NORTH.
            default -> SHAPE_NORTH;
        };
    }

    @Override
    protected MapCodec<? extends SignPoleWallBlock> codec() {
        // The codec rebuilds the block from its Properties alone.
        return simpleCodec(SignPoleWallBlock::new);
    }
}
