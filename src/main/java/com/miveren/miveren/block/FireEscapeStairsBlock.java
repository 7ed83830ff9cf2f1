/*
 * Models a stair block that records whether a matching stair continues one step down, and gives it
 * a stepped shape that light passes through. Placement picks the facing from the player and
 * computes the flag. onPlace and onRemove keep flags consistent by re-checking this block and the
 * one stair that could sit one step up. refreshLowerConnection and hasMatchingLowerStair do that
 * check, and shapeFor turns the ascending direction into one of four prebuilt shapes.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Fire escape stairs. State: facing (the descending side) + lower_connected.
 * The stairs ascend in the direction opposite to facing.
 */
public class FireEscapeStairsBlock extends HorizontalDirectionalBlock {
    /** Direction in which the stairs descend. */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /** True when a stair with the same facing sits one step down in the facing direction. */
    public static final BooleanProperty LOWER_CONNECTED = BooleanProperty.create("lower_connected");

    /**
     * Box coordinates are in sixteenths of a block: the lower half fills the whole footprint up to
     * height 8, and each UPPER_ box fills the top half over one horizontal half, e.g. UPPER_EAST
     * covers x 8-16.
     */
    private static final VoxelShape LOWER_HALF = Block.box(0, 0, 0, 16, 8, 16);
    private static final VoxelShape UPPER_NORTH = Block.box(0, 8, 0, 16, 16, 8);
    private static final VoxelShape UPPER_SOUTH = Block.box(0, 8, 8, 16, 16, 16);
    private static final VoxelShape UPPER_WEST = Block.box(0, 8, 0, 8, 16, 16);
    private static final VoxelShape UPPER_EAST = Block.box(8, 8, 0, 16, 16, 16);

    /**
     * The combined shapes are built once, so shape queries return shared instances instead of
     * combining boxes on every call.
     */
    private static final VoxelShape ASCENDING_NORTH = Shapes.or(LOWER_HALF, UPPER_NORTH);
    private static final VoxelShape ASCENDING_SOUTH = Shapes.or(LOWER_HALF, UPPER_SOUTH);
    private static final VoxelShape ASCENDING_WEST = Shapes.or(LOWER_HALF, UPPER_WEST);
    private static final VoxelShape ASCENDING_EAST = Shapes.or(LOWER_HALF, UPPER_EAST);

    public FireEscapeStairsBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Placement and onPlace overwrite both default values.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(LOWER_CONNECTED, false));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // FACING is the opposite of the player's looking direction, so the stair ascends away from
        // the player: looking north gives FACING south and the raised half on the north side.
        BlockState state = this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite());
        return state.setValue(LOWER_CONNECTED, hasMatchingLowerStair(context.getLevel(), context.getClickedPos(), state));
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        // Neighbour work runs only on the server; clients get the resulting states through the
        // UPDATE_CLIENTS writes.
        if (!level.isClientSide) {
            // New/changed block: its own LOWER_CONNECTED must be computed, and the
            // next stair up (whose lower neighbor may have changed) must be refreshed.
            refreshLowerConnection(level, pos);
            // The stair one step up sits one block toward the ascending side and one higher: for
            // FACING north at (0,64,0) that is (0,65,1), which looks back at (0,64,0) when it also
            // faces north.
            BlockPos upper = pos.relative(getAscendingDirection(state)).above();
            refreshLowerConnection(level, upper);
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Skipped when the replacement is this same block, so a change to this block's own state
        // does not refresh the neighbour.
        if (!state.is(newState.getBlock()) && !level.isClientSide) {
            // Removal: only the next stair up may lose its connection.
            BlockPos upper = pos.relative(getAscendingDirection(state)).above();
            // The upper stair re-reads this position and drops its connection if no matching stair
            // is found there.
            refreshLowerConnection(level, upper);
        }
        super.onRemove(state, level, pos, newState, isMoving);
    }

    private static void refreshLowerConnection(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Positions come from geometry and may hold any block; only stairs have a LOWER_CONNECTED
        // to update.
        if (!(state.getBlock() instanceof FireEscapeStairsBlock)) {
            return;
        }

        boolean connected = hasMatchingLowerStair(level, pos, state);
        // Writing only on a real change avoids a redundant block update and client sync when the
        // flag already holds.
        if (state.getValue(LOWER_CONNECTED) != connected) {
            level.setBlock(pos, state.setValue(LOWER_CONNECTED, connected), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * A match needs the exact same block, not a subclass, with the same FACING, one block toward
     * the descending side and one lower; a stair turned any other way does not connect.
     */
    private static boolean hasMatchingLowerStair(BlockGetter level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        BlockState below = level.getBlockState(pos.relative(facing).below());
        return below.getBlock() == state.getBlock() && below.getValue(FACING) == facing;
    }

    public static Direction getAscendingDirection(BlockState state) {
        return state.getValue(FACING).getOpposite();
    }

    private static VoxelShape shapeFor(BlockState state) {
        // The raised half sits on the ascending side, the opposite of FACING, so FACING west
        // yields ASCENDING_EAST.
        return switch (getAscendingDirection(state)) {
            case NORTH -> ASCENDING_NORTH;
            case SOUTH -> ASCENDING_SOUTH;
            case WEST -> ASCENDING_WEST;
            case EAST -> ASCENDING_EAST;
            default -> ASCENDING_SOUTH;
        };
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeFor(state);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeFor(state);
    }

    @Override
    public VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // Empty occlusion so light passes through the stairs.
        return Shapes.empty();
    }

    /**
     * Together with the empty occlusion shape, returning false keeps the stepped shape out of
     * light-occlusion calculations.
     */
    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        return false;
    }

    /**
     * Skylight passes straight down through the block.
     */
    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LOWER_CONNECTED);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected MapCodec<? extends FireEscapeStairsBlock> codec() {
        // The codec rebuilds the block from its Properties alone, the only constructor argument.
        return simpleCodec(FireEscapeStairsBlock::new);
    }
}
