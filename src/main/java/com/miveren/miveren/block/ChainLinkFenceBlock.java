/*
 * Thin fence panel block. Placement and neighbour updates both work out the four horizontal links
 * and whether a fence sits above or below, then pass them to computePostState. That method decides
 * which panel arms exist and where the edge posts go. getShape later repeats the same arm rules
 * from the stored state to build the hitbox, adding the posts and a corner post. FACING stores the
 * placer's horizontal look direction, so a piece with no neighbours still has an orientation.
 * WATERLOGGED is kept in the state and reported back as fluid.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ChainLinkFenceBlock extends Block implements SimpleWaterloggedBlock {
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final BooleanProperty DOWN = BlockStateProperties.DOWN;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * The four post flags are written only by computePostState, and each one adds a 2-pixel post
     * at that edge in getShape.
     */
    public static final BooleanProperty POST_NORTH = BooleanProperty.create("post_north");
    public static final BooleanProperty POST_EAST = BooleanProperty.create("post_east");
    public static final BooleanProperty POST_SOUTH = BooleanProperty.create("post_south");
    public static final BooleanProperty POST_WEST = BooleanProperty.create("post_west");

    /**
     * Sizes are in sixteenths of a block: the panel is one pixel thick (7.5 to 8.5) and full
     * height, and each arm runs from its block edge to just past the centre.
     */
    protected static final VoxelShape CENTER_SHAPE = Block.box(7.5D, 0.0D, 7.5D, 8.5D, 16.0D, 8.5D);
    protected static final VoxelShape NORTH_SHAPE = Block.box(7.5D, 0.0D, 0.0D, 8.5D, 16.0D, 8.5D);
    protected static final VoxelShape EAST_SHAPE = Block.box(7.5D, 0.0D, 7.5D, 16.0D, 16.0D, 8.5D);
    protected static final VoxelShape SOUTH_SHAPE = Block.box(7.5D, 0.0D, 7.5D, 8.5D, 16.0D, 16.0D);
    protected static final VoxelShape WEST_SHAPE = Block.box(0.0D, 0.0D, 7.5D, 8.5D, 16.0D, 8.5D);

    public ChainLinkFenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Everything starts false, facing north and dry; getStateForPlacement overrides facing and
        // waterlogging, and computePostState sets the rest.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(NORTH, false)
                .setValue(EAST, false)
                .setValue(SOUTH, false)
                .setValue(WEST, false)
                .setValue(UP, false)
                .setValue(DOWN, false)
                .setValue(POST_NORTH, false)
                .setValue(POST_EAST, false)
                .setValue(POST_SOUTH, false)
                .setValue(POST_WEST, false)
                .setValue(FACING, Direction.NORTH)
                .setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property used by setValue in this class must be added here, or setValue throws
        // because the state does not have it.
        builder.add(NORTH, EAST, SOUTH, WEST, UP, DOWN, POST_NORTH, POST_EAST, POST_SOUTH, POST_WEST, FACING,
                WATERLOGGED);
    }

    /**
     * fromDirection is the neighbour's face that points back at this block, so the block to the
     * north is checked on its SOUTH face. The first test uses is(this), so only this exact block
     * counts, and anything else needs a sturdy face.
     */
    public boolean connectsTo(BlockState state, BlockGetter level, BlockPos pos, Direction fromDirection) {
        if (state.is(this)) {
            return true;
        }
        return state.isFaceSturdy(level, pos, fromDirection);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockGetter level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        FluidState fluidstate = context.getLevel().getFluidState(context.getClickedPos());
        BlockPos north = pos.north();
        BlockPos east = pos.east();
        BlockPos south = pos.south();
        BlockPos west = pos.west();
        BlockPos up = pos.above();
        BlockPos down = pos.below();
        boolean n = this.connectsTo(level.getBlockState(north), level, north, Direction.SOUTH);
        boolean e = this.connectsTo(level.getBlockState(east), level, east, Direction.WEST);
        boolean s = this.connectsTo(level.getBlockState(south), level, south, Direction.NORTH);
        boolean w = this.connectsTo(level.getBlockState(west), level, west, Direction.EAST);
        // Above requires this exact block, while below accepts any ChainLinkFenceBlock instance,
        // including subclasses.
        boolean u = level.getBlockState(up).is(this);
        boolean d = level.getBlockState(down).getBlock() instanceof ChainLinkFenceBlock;
        // FACING only changes the result when no horizontal neighbour connects, because it then
        // picks the axis the panel runs along.
        Direction facing = context.getHorizontalDirection();

        BlockState stateToPost = this.defaultBlockState()
                .setValue(FACING, facing)
                .setValue(WATERLOGGED, fluidstate.getType() == Fluids.WATER);

        return computePostState(stateToPost, level, pos, n, e, s, w, u, d, fluidstate.getType() == Fluids.WATER);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction facing, BlockState facingState, LevelAccessor level,
            BlockPos currentPos, BlockPos facingPos) {
        // A waterlogged block schedules a water tick so the contained water keeps updating its
        // neighbours.
        if (state.getValue(WATERLOGGED)) {
            level.scheduleTick(currentPos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }

        // Only the side that changed is re-checked, and every other side keeps its stored value.
        // For example, a change to the east re-tests e only.
        boolean n = facing == Direction.NORTH ? this.connectsTo(facingState, level, facingPos, Direction.SOUTH)
                : state.getValue(NORTH);
        boolean e = facing == Direction.EAST ? this.connectsTo(facingState, level, facingPos, Direction.WEST)
                : state.getValue(EAST);
        boolean s = facing == Direction.SOUTH ? this.connectsTo(facingState, level, facingPos, Direction.NORTH)
                : state.getValue(SOUTH);
        boolean w = facing == Direction.WEST ? this.connectsTo(facingState, level, facingPos, Direction.EAST)
                : state.getValue(WEST);
        boolean u = facing == Direction.UP ? facingState.is(this) : state.getValue(UP);
        boolean d = facing == Direction.DOWN ? facingState.getBlock() instanceof ChainLinkFenceBlock
                : state.getValue(DOWN);

        return computePostState(state, level, currentPos, n, e, s, w, u, d, state.getValue(WATERLOGGED));
    }

    private BlockState computePostState(BlockState state, BlockGetter level, BlockPos pos, boolean n, boolean e,
            boolean s, boolean w, boolean u, boolean d, boolean isWaterlogged) {
        // These rules must stay in step with getShape, which repeats them to size the hitbox.
        boolean isIsolated = !n && !s && !e && !w;
        Direction mainAxis = state.getValue(FACING);

        // An isolated piece facing NORTH gets connectX true and connectZ false, so it draws a west
        // and an east arm, crossing the look direction.
        boolean connectX = e || w || (isIsolated && (mainAxis == Direction.NORTH || mainAxis == Direction.SOUTH));
        boolean connectZ = n || s || (isIsolated && (mainAxis == Direction.EAST || mainAxis == Direction.WEST));
        // A lone link still draws both arms on its axis. With only e set, connectX is true and n
        // and s are false, so isWestPart is also true and the panel spans the full width. With n
        // and e set, only the north and east arms are drawn, which gives an L shape.
        boolean isWestPart = w || (connectX && !n && !s);
        boolean isEastPart = e || (connectX && !n && !s);
        boolean isNorthPart = n || (connectZ && !e && !w);
        boolean isSouthPart = s || (connectZ && !e && !w);

        boolean pNorth = false;
        boolean pEast = false;
        boolean pSouth = false;
        boolean pWest = false;

        // Posts go on open ends, and on every second block along straight runs
        if (isWestPart) {
            // A west arm with no west neighbour is an open end, so it gets a post.
            if (!w) {
                pWest = true;
            } else if (Math.abs(pos.getX()) % 2 == 0 && e) {
                pWest = true;
            }
        }
        // East gets a post only at an open end; the run posts above are placed on the west edge
        // only.
        if (isEastPart && !e)
            pEast = true;
        if (isNorthPart) {
            // Works like the west logic on Z: an open north end gets a post, and inside a
            // north-south run the north edge gets one when the absolute Z is even.
            if (!n) {
                pNorth = true;
            } else if (Math.abs(pos.getZ()) % 2 == 0 && s) {
                pNorth = true;
            }
        }
        if (isSouthPart && !s)
            pSouth = true;

        // Every connection and post flag is written, so stale values left in the incoming state
        // are replaced.
        return state.setValue(NORTH, n).setValue(EAST, e).setValue(SOUTH, s).setValue(WEST, w)
                .setValue(UP, u).setValue(DOWN, d)
                .setValue(POST_NORTH, pNorth).setValue(POST_EAST, pEast).setValue(POST_SOUTH, pSouth)
                .setValue(POST_WEST, pWest)
                .setValue(WATERLOGGED, isWaterlogged);
    }

    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Reads the stored links instead of the world, so the hitbox follows whatever
        // computePostState last saved.
        boolean n = state.getValue(NORTH);
        boolean e = state.getValue(EAST);
        boolean s = state.getValue(SOUTH);
        boolean w = state.getValue(WEST);

        boolean isIsolated = !n && !s && !e && !w;
        Direction mainAxis = state.getValue(FACING);

        boolean connectX = e || w || (isIsolated && (mainAxis == Direction.NORTH || mainAxis == Direction.SOUTH));
        boolean connectZ = n || s || (isIsolated && (mainAxis == Direction.EAST || mainAxis == Direction.WEST));

        boolean renderWest = w || (connectX && !n && !s);
        boolean renderEast = e || (connectX && !n && !s);
        boolean renderNorth = n || (connectZ && !e && !w);
        boolean renderSouth = s || (connectZ && !e && !w);

        VoxelShape fullShape = Shapes.empty();

        if (renderWest)
            fullShape = Shapes.or(fullShape, WEST_SHAPE);
        if (renderEast)
            fullShape = Shapes.or(fullShape, EAST_SHAPE);
        if (renderNorth)
            fullShape = Shapes.or(fullShape, NORTH_SHAPE);
        if (renderSouth)
            fullShape = Shapes.or(fullShape, SOUTH_SHAPE);

        // Each post is a 2-by-2-pixel column set against its block edge.
        if (state.getValue(POST_NORTH))
            fullShape = Shapes.or(fullShape, Block.box(7.0D, 0.0D, 0.0D, 9.0D, 16.0D, 2.0D));
        if (state.getValue(POST_EAST))
            fullShape = Shapes.or(fullShape, Block.box(14.0D, 0.0D, 7.0D, 16.0D, 16.0D, 9.0D));
        if (state.getValue(POST_SOUTH))
            fullShape = Shapes.or(fullShape, Block.box(7.0D, 0.0D, 14.0D, 9.0D, 16.0D, 16.0D));
        if (state.getValue(POST_WEST))
            fullShape = Shapes.or(fullShape, Block.box(0.0D, 0.0D, 7.0D, 2.0D, 16.0D, 9.0D));

        // Corners get a centre post wrapping the joint
        boolean isCorner = (n && e) || (n && w) || (s && e) || (s && w);
        if (isCorner) {
            fullShape = Shapes.or(fullShape, Block.box(7.25D, 0.0D, 6.975D, 9.25D, 16.0D, 9.025D));
        }

        // Fallback for empty hitboxes
        if (fullShape.isEmpty()) {
            return CENTER_SHAPE;
        }

        return fullShape;
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        // A waterlogged block reports a still (non-falling) water source.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }
}
