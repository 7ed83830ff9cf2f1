// Stand-in for the host type net.minecraft.world.level.block.StairBlock: holds only the members the mod calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Stairs: a half slab (bottom or top) and a step on the FACING side. Next to other stairs at a right
 * angle the step turns into an inner corner (three quarters) or an outer corner (one quarter).
 */
public class StairBlock extends Block implements SimpleWaterloggedBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final EnumProperty<StairsShape> SHAPE = BlockStateProperties.STAIRS_SHAPE;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    protected final BlockState baseState;

    public StairBlock(BlockState baseState, BlockBehaviour.Properties properties) {
        super(properties);
        this.baseState = baseState;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(HALF, Half.BOTTOM)
                .setValue(SHAPE, StairsShape.STRAIGHT).setValue(WATERLOGGED, false));
    }

    @Override
    protected MapCodec<? extends StairBlock> codec() {
        return simpleCodec(properties -> new StairBlock(baseState, properties));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, SHAPE, WATERLOGGED);
    }

    /**
     * The game's StairBlock also returns true from useShapeForLightOcclusion, so its lighting
     * follows this shape, while this stub keeps the false default from BlockBehaviour.
     */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        boolean top = state.getValue(HALF) == Half.TOP;
        VoxelShape shape = top ? Block.box(0, 8, 0, 16, 16, 16) : Block.box(0, 0, 0, 16, 8, 16);
        double stepMinY = top ? 0.0D : 8.0D;
        Direction facing = state.getValue(FACING);
        StairsShape stairs = state.getValue(SHAPE);
        for (int x = 0; x < 2; x++) {
            for (int z = 0; z < 2; z++) {
                if (hasStep(facing, stairs, x, z)) {
                    shape = Shapes.or(shape, Block.box(x * 8, stepMinY, z * 8, x * 8 + 8, stepMinY + 8, z * 8 + 8));
                }
            }
        }
        return shape;
    }

    /** Whether the quarter (x, z) of the step layer is filled. */
    private static boolean hasStep(Direction facing, StairsShape shape, int x, int z) {
        boolean back = inHalf(facing, x, z);
        return switch (shape) {
            case STRAIGHT -> back;
            case OUTER_LEFT -> back && inHalf(facing.getCounterClockWise(), x, z);
            case OUTER_RIGHT -> back && inHalf(facing.getClockWise(), x, z);
            case INNER_LEFT -> back || inHalf(facing.getCounterClockWise(), x, z);
            case INNER_RIGHT -> back || inHalf(facing.getClockWise(), x, z);
        };
    }

    private static boolean inHalf(Direction side, int x, int z) {
        return switch (side) {
            case NORTH -> z == 0;
            case SOUTH -> z == 1;
            case WEST -> x == 0;
            case EAST -> x == 1;
            default -> false;
        };
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        BlockPos pos = context.getClickedPos();
        FluidState fluid = context.getLevel().getFluidState(pos);
        boolean topHalf = face == Direction.DOWN
                || face != Direction.UP && context.getClickLocation().y - pos.getY() > 0.5D;
        BlockState state = defaultBlockState().setValue(FACING, context.getHorizontalDirection())
                .setValue(HALF, topHalf ? Half.TOP : Half.BOTTOM)
                .setValue(WATERLOGGED, fluid.getType() == Fluids.WATER);
        return state.setValue(SHAPE, getStairsShape(state, context.getLevel(), pos));
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        // Unlike the game's StairBlock, this never schedules a water tick when the state is
        // waterlogged, so water next to these stairs is not set to flow on a neighbour change.
        if (direction.getAxis() != Direction.Axis.Y) {
            return state.setValue(SHAPE, getStairsShape(state, level, pos));
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    /** Outer corner when the stairs behind turn across; inner corner when the stairs in front do. */
    private static StairsShape getStairsShape(BlockState state, BlockGetter level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        BlockState behind = level.getBlockState(pos.relative(facing));
        if (isStairs(behind) && behind.getValue(HALF) == state.getValue(HALF)) {
            Direction other = behind.getValue(FACING);
            if (other.getAxis() != facing.getAxis() && canTakeShape(state, level, pos, other.getOpposite())) {
                return other == facing.getCounterClockWise() ? StairsShape.OUTER_LEFT : StairsShape.OUTER_RIGHT;
            }
        }
        BlockState front = level.getBlockState(pos.relative(facing.getOpposite()));
        if (isStairs(front) && front.getValue(HALF) == state.getValue(HALF)) {
            Direction other = front.getValue(FACING);
            if (other.getAxis() != facing.getAxis() && canTakeShape(state, level, pos, other)) {
                return other == facing.getCounterClockWise() ? StairsShape.INNER_LEFT : StairsShape.INNER_RIGHT;
            }
        }
        return StairsShape.STRAIGHT;
    }

    /** False when the stairs on that side run the same way, so they would continue a straight flight. */
    private static boolean canTakeShape(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        BlockState neighbor = level.getBlockState(pos.relative(side));
        return !isStairs(neighbor) || neighbor.getValue(FACING) != state.getValue(FACING)
                || neighbor.getValue(HALF) != state.getValue(HALF);
    }

    public static boolean isStairs(BlockState state) {
        return state.getBlock() instanceof StairBlock;
    }

    /**
     * Only rotate is overridden here, so mirroring leaves the state unchanged, whereas the game's
     * StairBlock turns the facing and swaps left and right corner shapes when mirrored.
     */
    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }
}
