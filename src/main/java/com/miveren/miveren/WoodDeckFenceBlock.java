/*
 * Defines a thin fence block that sits along one horizontal edge of its cell and joins into a run
 * with matching neighbours beside it. Placement, and updates from side neighbours, call
 * getConnectionType, which reads the two cells to the left and right of the facing and stores
 * SINGLE, LEFT, MIDDLE or RIGHT in TYPE. getShape maps FACING and TYPE to one of sixteen
 * precomputed voxel shapes, and collision uses the same shape. getNextState steps TYPE by hand,
 * but the next side-neighbour update recomputes it from the world.
 */
package com.miveren.miveren;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WoodDeckFenceBlock extends HorizontalDirectionalBlock implements ICycleable{
    /**
     * Serialized under the name "type" in block states, so renaming it or removing a
     * FenceConnectionType constant breaks saved states and blockstate model files that refer to
     * it.
     */
    public static final EnumProperty<FenceConnectionType> TYPE = EnumProperty.create("type", FenceConnectionType.class);
    /**
     * Reuses the parent's property instance, so states built here and any
     * HorizontalDirectionalBlock logic read and write the same value.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;



    /**
     * Shapes are in sixteenths of a block. For NORTH the fence lies on the z=0 edge: two posts
     * 1.25 wide and 12 high at the west and east corners, and a panel 0.5 thick from y 0.25 to
     * 11.5 filling the gap between them. optimize() merges the boxes once at class load, so each
     * lookup returns a ready shape.
     */
    private static final VoxelShape SHAPE_SINGLE_NORTH = Shapes.or(
    Block.box(0,0,0, 1.25, 12, 1.25),
    Block.box(14.75, 0, 0, 16, 12, 1.25),
    Block.box(1.25, 0.25, 0.25, 14.75, 11.5, 0.75)
    ).optimize();

    /**
     * MIDDLE drops both posts and runs the panel the full 16 wide, so neighbouring panels meet
     * edge to edge.
     */
    private static final VoxelShape SHAPE_MIDDLE_NORTH = Block.box(0, 0.25, 0.25, 16, 11.5, 0.75);

    /**
     * LEFT keeps only the east post and extends the panel to x=0, because for NORTH the joined
     * neighbour is on the west (left) side.
     */
    private static final VoxelShape SHAPE_LEFT_NORTH = Shapes.or(
    Block.box(14.75, 0, 0, 16, 12, 1.25),
    Block.box(0, 0.25, 0.25, 14.75, 11.5, 0.75)
    ).optimize();

    /**
     * RIGHT is the mirror case: the west post stays and the panel runs to x=16 toward the east
     * neighbour.
     */
    private static final VoxelShape SHAPE_RIGHT_NORTH = Shapes.or(
    Block.box(0, 0, 0, 1.25, 12, 1.25),
    Block.box(1.25, 0.25, 0.25, 16, 11.5, 0.75)
    ).optimize();


    /**
     * The SOUTH, WEST and EAST sets repeat the NORTH layout on the z=16, x=0 and x=16 edges; left
     * and right turn with the facing, so SOUTH LEFT keeps the west post and extends the panel
     * east.
     */
    private static final VoxelShape SHAPE_SINGLE_SOUTH = Shapes.or(
    Block.box(14.75, 0, 14.75, 16, 12, 16),
    Block.box(0, 0, 14.75, 1.25, 12, 16),
    Block.box(1.25, 0.25, 15.25, 14.75, 11.5, 15.75)
    ).optimize();

    private static final VoxelShape SHAPE_MIDDLE_SOUTH = Block.box(0, 0.25, 15.25, 16, 11.5, 15.75);

    private static final VoxelShape SHAPE_LEFT_SOUTH = Shapes.or(
    Block.box(0, 0, 14.75, 1.25, 12, 16),
    Block.box(1.25, 0.25, 15.25, 16, 11.5, 15.75)
    ).optimize();

    private static final VoxelShape SHAPE_RIGHT_SOUTH = Shapes.or(
    Block.box(14.75, 0, 14.75, 16, 12, 16),
    Block.box(0, 0.25, 15.25, 14.75, 11.5, 15.75)
    ).optimize();


    private static final VoxelShape SHAPE_SINGLE_WEST = Shapes.or(
    Block.box(0, 0, 14.75, 1.25, 12, 16),
    Block.box(0, 0, 0, 1.25, 12, 1.25),
    Block.box(0.25, 0.25, 1.25, 0.75, 11.5, 14.75)
    ).optimize();

    private static final VoxelShape SHAPE_MIDDLE_WEST = Block.box(0.25, 0.25, 0, 0.75, 11.5, 16);

    private static final VoxelShape SHAPE_LEFT_WEST = Shapes.or(
    Block.box(0, 0, 0, 1.25, 12, 1.25),
    Block.box(0.25, 0.25, 1.25, 0.75, 11.5, 16)
    ).optimize();

    private static final VoxelShape SHAPE_RIGHT_WEST = Shapes.or(
    Block.box(0, 0, 14.75, 1.25, 12, 16),
    Block.box(0.25, 0.25, 0, 0.75, 11.5, 14.75)
    ).optimize();


    private static final VoxelShape SHAPE_SINGLE_EAST = Shapes.or(
    Block.box(14.75, 0, 0, 16, 12, 1.25),
    Block.box(14.75, 0, 14.75, 16, 12, 16),
    Block.box(15.25, 0.25, 1.25, 15.75, 11.5, 14.75)
    ).optimize();

    private static final VoxelShape SHAPE_MIDDLE_EAST = Block.box(15.25, 0.25, 0, 15.75, 11.5, 16);

    private static final VoxelShape SHAPE_LEFT_EAST = Shapes.or(
    Block.box(14.75, 0, 14.75, 16, 12, 16),
    Block.box(15.25, 0.25, 0, 15.75, 11.5, 14.75)
    ).optimize();

    private static final VoxelShape SHAPE_RIGHT_EAST = Shapes.or(
    Block.box(14.75, 0, 0, 16, 12, 1.25),
    Block.box(15.25, 0.25, 1.25, 15.75, 11.5, 16)
    ).optimize();


    public WoodDeckFenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New instances start as NORTH and SINGLE; getStateForPlacement replaces both for placed
        // blocks.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(TYPE, FenceConnectionType.SINGLE));
    }



    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be added here before setValue can use them, including for the
        // default state set in the constructor.
        builder.add(FACING, TYPE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The player's horizontal look direction becomes FACING, so the fence sits on the edge the
        // player looks toward; looking north puts it on the z=0 edge.
        Direction facing = context.getHorizontalDirection();
        
        // Computed from neighbours already in the world, so a fence placed between two matching
        // fences starts as MIDDLE.
        FenceConnectionType type = getConnectionType(context.getLevel(), context.getClickedPos(), facing);
        
        return this.defaultBlockState().setValue(FACING, facing).setValue(TYPE, type);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {

        // Any update not along the facing axis, including from above or below, recomputes TYPE;
        // for a NORTH fence a change to the east or west can turn SINGLE into LEFT or RIGHT.
        // Updates from in front or behind go to the parent unchanged. This recomputation also
        // replaces any TYPE set by getNextState.
        if (direction.getAxis() != state.getValue(FACING).getAxis()) {
            return state.setValue(TYPE, getConnectionType(level, currentPos, state.getValue(FACING)));
        }
        return super.updateShape(state, direction, neighborState, level, currentPos, neighborPos);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Collision reuses the outline shape, so entities are blocked only by the thin posts and
        // panel, not by the whole cell.
        return getShape(state, world, pos, context);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        Direction facing = state.getValue(FACING);
        FenceConnectionType type = state.getValue(TYPE);

        // FACING only holds horizontal directions, so the outer default serves NORTH; each inner
        // default returns a full cube for any TYPE constant not listed.
        return switch (facing) {
            case SOUTH -> switch (type) {
                case SINGLE -> SHAPE_SINGLE_SOUTH;
                case LEFT -> SHAPE_LEFT_SOUTH;
                case MIDDLE -> SHAPE_MIDDLE_SOUTH;
                case RIGHT -> SHAPE_RIGHT_SOUTH;
                default -> Shapes.block();
            };
            case WEST -> switch (type) {
                case SINGLE -> SHAPE_SINGLE_WEST;
                case LEFT -> SHAPE_LEFT_WEST;
                case MIDDLE -> SHAPE_MIDDLE_WEST;
                case RIGHT -> SHAPE_RIGHT_WEST;
                default -> Shapes.block();
            };
            case EAST -> switch (type) {
                case SINGLE -> SHAPE_SINGLE_EAST;
                case LEFT -> SHAPE_LEFT_EAST;
                case MIDDLE -> SHAPE_MIDDLE_EAST;
                case RIGHT -> SHAPE_RIGHT_EAST;
                default -> Shapes.block();
            };
            default -> switch (type) {
                case SINGLE -> SHAPE_SINGLE_NORTH;
                case LEFT -> SHAPE_LEFT_NORTH;
                case MIDDLE -> SHAPE_MIDDLE_NORTH;
                case RIGHT -> SHAPE_RIGHT_NORTH;
                default -> Shapes.block();
            };
        };
    }

    /**
     * Left is the counter-clockwise side of facing and right is the clockwise side; for NORTH that
     * is west and east. Only this same block with the same FACING counts, so opposite-facing or
     * perpendicular fences never join. A match only on the left gives LEFT, and a match only on
     * the right gives RIGHT, so the one post stands on the open end.
     */
    private FenceConnectionType getConnectionType(LevelReader level, BlockPos pos, Direction facing) {
        Direction leftDir = getCounterClockwise(facing);
        Direction rightDir = getClockwise(facing);

        // Only the two side cells are read; cells in front, behind, above and below never affect
        // the result.
        BlockState leftState = level.getBlockState(pos.relative(leftDir));
        BlockState rightState = level.getBlockState(pos.relative(rightDir));

        // is(this) is checked first, so getValue(FACING) is only called on states of this block,
        // which always have that property.
        boolean isFenceOnLeft = leftState.is(this) && (leftState.getValue(FACING) == facing);
        boolean isFenceOnRight = rightState.is(this) && (rightState.getValue(FACING) == facing);

        // Example: a NORTH fence with matching fences to the west and east gives MIDDLE; remove
        // the east one and it becomes LEFT.
        if (isFenceOnLeft && isFenceOnRight) {
            return FenceConnectionType.MIDDLE;
        } else if (isFenceOnLeft) {
            return FenceConnectionType.LEFT;
        } else if (isFenceOnRight) {
            return FenceConnectionType.RIGHT;
        } else {
            return FenceConnectionType.SINGLE;
        }
    }

    @Override
    public BlockState getNextState(BlockState currentState) {
        FenceConnectionType currentType = currentState.getValue(TYPE);
        // Cycles SINGLE, LEFT, MIDDLE, RIGHT and back to SINGLE; FACING is left as it was.
        FenceConnectionType nextType = switch (currentType) {
            case SINGLE -> FenceConnectionType.LEFT;
            case LEFT -> FenceConnectionType.MIDDLE;
            case MIDDLE -> FenceConnectionType.RIGHT;
            default -> FenceConnectionType.SINGLE;
        };
        return currentState.setValue(TYPE, nextType);
    }

    /**
     * Turns a horizontal direction a quarter turn clockwise seen from above, NORTH to EAST; UP and
     * DOWN are returned unchanged.
     */
    private static Direction getClockwise(Direction facing) {
        return switch (facing) {
            case SOUTH -> Direction.WEST;
            case WEST -> Direction.NORTH;
            case EAST -> Direction.SOUTH;
            case NORTH -> Direction.EAST;
            default -> facing;
        };
    }

    /**
     * Quarter turn the other way, NORTH to WEST; UP and DOWN are returned unchanged.
     */
    private static Direction getCounterClockwise(Direction facing) {
        return switch (facing) {
            case SOUTH -> Direction.EAST;
            case WEST -> Direction.SOUTH;
            case EAST -> Direction.NORTH;
            case NORTH -> Direction.WEST;
            default -> facing;
        };
    }

    @Override
    protected MapCodec<? extends WoodDeckFenceBlock> codec() {
        // Rebuilds the block from its Properties alone, matching the single-argument constructor.
        return simpleCodec(WoodDeckFenceBlock::new);
    }
}
