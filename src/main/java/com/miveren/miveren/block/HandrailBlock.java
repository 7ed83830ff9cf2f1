/*
 * Makes a handrail that faces the player who places it. Its CONNECT value records whether rails
 * with the same facing sit to its left, its right, both sides or neither. CONNECT is set at
 * placement and recomputed when a side neighbour changes. The outline and collision shapes follow
 * FACING only.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HandrailBlock extends Block {

    /**
     * Limited to the four horizontal directions.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    /**
     * SINGLE means no matching side neighbour and CENTER means both; LEFT and RIGHT name the one
     * side that has a match.
     */
    public enum ConnectType implements StringRepresentable {
        SINGLE("single"), LEFT("left"), RIGHT("right"), CENTER("center");
        private final String name;
        ConnectType(String name) { this.name = name; }
        @Override
        public String getSerializedName() { return name; }
    }

    public static final EnumProperty<ConnectType> CONNECT = EnumProperty.create("connect", ConnectType.class);

    /**
     * Each shape is three pixels thick and ten tall. It lies on the edge opposite FACING and
     * reaches two pixels past the cell into the next one; north spans z 15 to 18.
     */
    private static final VoxelShape SHAPE_NORTH = Block.box(0, 0, 15, 16, 10, 18);
    private static final VoxelShape SHAPE_SOUTH = Block.box(0, 0, -2, 16, 10, 1);
    private static final VoxelShape SHAPE_WEST  = Block.box(15, 0, 0, 18, 10, 16);
    private static final VoxelShape SHAPE_EAST  = Block.box(-2, 0, 0, 1, 10, 16);

    public HandrailBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(CONNECT, ConnectType.SINGLE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, CONNECT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The opposite of the player's look direction, so a player looking south places a rail
        // facing north.
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockState state = this.defaultBlockState().setValue(FACING, facing);
        // CONNECT is worked out from the world before the block exists, with the same neighbour
        // test updateShape uses later.
        return state.setValue(CONNECT, calculateConnect(context.getLevel(), context.getClickedPos(), facing));
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case SOUTH -> SHAPE_SOUTH;
            case WEST -> SHAPE_WEST;
            case EAST -> SHAPE_EAST;
            default -> SHAPE_NORTH;
        };
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Collision matches the outline, overhang included.
        return getShape(state, world, pos, context);
    }

    private boolean isSameHandrail(LevelAccessor level, BlockPos pos, Direction facing) {
        BlockState state = level.getBlockState(pos);
        // A rail of this block with a different facing does not join.
        return state.getBlock() == this && state.getValue(FACING) == facing;
    }

    private Direction getLeftDir(Direction facing) {
        return facing.getCounterClockWise();
    }

    private Direction getRightDir(Direction facing) {
        return facing.getClockWise();
    }

    private ConnectType calculateConnect(LevelAccessor level, BlockPos pos, Direction facing) {
        // Example: facing NORTH, left is west and right is east; matching rails on both sides give
        // CENTER, and only the west one gives LEFT.
        boolean hasLeft = isSameHandrail(level, pos.relative(getLeftDir(facing)), facing);
        boolean hasRight = isSameHandrail(level, pos.relative(getRightDir(facing)), facing);

        if (hasLeft && hasRight) return ConnectType.CENTER;
        if (hasLeft) return ConnectType.LEFT;
        if (hasRight) return ConnectType.RIGHT;
        return ConnectType.SINGLE;
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        Direction facing = state.getValue(FACING);
        Direction leftDir = getLeftDir(facing);
        Direction rightDir = getRightDir(facing);

        // Only changes beside the rail can alter CONNECT; changes above, below, in front or behind
        // return the state unchanged.
        if (direction == leftDir || direction == rightDir) {
            return state.setValue(CONNECT, calculateConnect(level, pos, facing));
        }
        return state;
    }
}
