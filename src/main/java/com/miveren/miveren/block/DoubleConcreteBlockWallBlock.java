/*
 * A thin concrete wall block that shapes itself from neighbouring blocks of the same kind. Side
 * neighbours decide whether it is a corner and which way it faces. Neighbours above and below
 * decide whether it is a full-height BASE or a half-height TOP. A random VARIANT from 1 to 6 is
 * picked once, at placement. getStateForPlacement and updateShape both use detectCorner and
 * updatePart. On the server, onPlace and onRemove also recompute PART for the wall blocks directly
 * above and below.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoubleConcreteBlockWallBlock extends Block {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /**
     * True only when detectCorner finds exactly two perpendicular neighbours; FACING then names
     * the corner rather than a run direction.
     */
    public static final BooleanProperty CORNER = BooleanProperty.create("corner");
    /**
     * Picked at placement and never changed by updateShape, so a wall keeps its variant through
     * neighbour changes.
     */
    public static final IntegerProperty VARIANT = IntegerProperty.create("variant", 1, 6);

    /**
     * BASE pieces use the full-height shapes and TOP pieces the half-height ones; the lowercase
     * names are the stored property values.
     */
    public enum WallPart implements StringRepresentable {
        BASE("base"), TOP("top");
        private final String name;
        WallPart(String name) { this.name = name; }
        @Override
        public String getSerializedName() { return this.name; }
    }

    public static final EnumProperty<WallPart> PART = EnumProperty.create("part", WallPart.class);

    /**
     * SHAPE_NS is used for NORTH or SOUTH facing and spans the full X width, 6 px thick around the
     * centre of Z; SHAPE_EW is the same box turned to span Z.
     */
    private static final VoxelShape SHAPE_NS = Block.box(0, 0, 5, 16, 16, 11);
    private static final VoxelShape SHAPE_EW = Block.box(5, 0, 0, 11, 16, 16);

    /**
     * Same footprints as the straight shapes but only 8 px tall, for the topmost block of a stack.
     */
    private static final VoxelShape SHAPE_NS_TOP = Block.box(0, 0, 5, 16, 8, 11);
    private static final VoxelShape SHAPE_EW_TOP = Block.box(5, 0, 0, 11, 8, 16);

    /**
     * Each corner is two 6 px arms meeting in the centre, and a corner facing F has arms toward F
     * and F.getClockWise(); for example, SOUTH has a south arm and a west arm.
     */
    private static final VoxelShape CORNER_SOUTH = Shapes.or(
        Block.box(0, 0, 5, 11, 16, 11),
        Block.box(5, 0, 11, 11, 16, 16)
    );
    private static final VoxelShape CORNER_WEST = Shapes.or(
        Block.box(5, 0, 0, 11, 16, 11),
        Block.box(0, 0, 5, 5, 16, 11)
    );
    private static final VoxelShape CORNER_NORTH = Shapes.or(
        Block.box(5, 0, 5, 16, 16, 11),
        Block.box(5, 0, 0, 11, 16, 5)
    );
    private static final VoxelShape CORNER_EAST = Shapes.or(
        Block.box(5, 0, 5, 11, 16, 16),
        Block.box(11, 0, 5, 16, 16, 11)
    );

    /**
     * Half-height (8 px) copies of the four corner shapes, used when PART is TOP.
     */
    private static final VoxelShape CORNER_SOUTH_TOP = Shapes.or(
        Block.box(0, 0, 5, 11, 8, 11),
        Block.box(5, 0, 11, 11, 8, 16)
    );
    private static final VoxelShape CORNER_WEST_TOP = Shapes.or(
        Block.box(5, 0, 0, 11, 8, 11),
        Block.box(0, 0, 5, 5, 8, 11)
    );
    private static final VoxelShape CORNER_NORTH_TOP = Shapes.or(
        Block.box(5, 0, 5, 16, 8, 11),
        Block.box(5, 0, 0, 11, 8, 5)
    );
    private static final VoxelShape CORNER_EAST_TOP = Shapes.or(
        Block.box(5, 0, 5, 11, 8, 16),
        Block.box(11, 0, 5, 16, 8, 11)
    );

    public DoubleConcreteBlockWallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, WallPart.BASE)
                .setValue(CORNER, false)
                .setValue(VARIANT, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART, CORNER, VARIANT);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        boolean isTop = state.getValue(PART) == WallPart.TOP;
        if (state.getValue(CORNER)) {
            if (isTop) {
                // FACING only holds horizontal values, so default here covers SOUTH.
                return switch (state.getValue(FACING)) {
                    case WEST -> CORNER_WEST_TOP;
                    case NORTH -> CORNER_NORTH_TOP;
                    case EAST -> CORNER_EAST_TOP;
                    default -> CORNER_SOUTH_TOP;
                };
            } else {
                return switch (state.getValue(FACING)) {
                    case WEST -> CORNER_WEST;
                    case NORTH -> CORNER_NORTH;
                    case EAST -> CORNER_EAST;
                    default -> CORNER_SOUTH;
                };
            }
        } else {
            Direction facing = state.getValue(FACING);
            // A straight piece only cares about its axis, so NORTH and SOUTH share one shape, as
            // do EAST and WEST.
            boolean ew = facing == Direction.EAST || facing == Direction.WEST;
            if (isTop) {
                return ew ? SHAPE_EW_TOP : SHAPE_NS_TOP;
            } else {
                return ew ? SHAPE_EW : SHAPE_NS;
            }
        }
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The player's look direction is used as-is, so the straight shape lies across the
        // player's view.
        Direction facing = context.getHorizontalDirection();
        BlockPos pos = context.getClickedPos();
        LevelAccessor level = context.getLevel();

        // A detected corner overrides the player's facing.
        Direction cornerFacing = detectCorner(level, pos);
        boolean isCorner = cornerFacing != null;

        // The range 1 to 6 matches the VARIANT property's bounds, so setValue accepts every
        // result.
        int variant = level.getRandom().nextIntBetweenInclusive(1, 6);
        BlockState state = this.defaultBlockState()
                .setValue(FACING, isCorner ? cornerFacing : facing)
                .setValue(CORNER, isCorner)
                .setValue(VARIANT, variant);

        // PART has to be set here because the new block may go directly on top of, or under, an
        // existing wall.
        state = updatePart(state, level, pos);

        return state;
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // A change above or below only affects PART; FACING and CORNER stay as they are.
        if (direction == Direction.UP || direction == Direction.DOWN) {
            state = updatePart(state, level, pos);
        }

        if (direction.getAxis().isHorizontal()) {
            // Any side change re-runs corner detection from the current neighbours, not just from
            // the side that changed.
            Direction cornerFacing = detectCorner(level, pos);
            boolean isCorner = (cornerFacing != null);
            
            // When a corner stops being one by losing its clockwise arm, FACING turns clockwise so
            // the straight piece runs along the arm left; otherwise it keeps the old corner facing.
            if (isCorner) {
                state = state.setValue(FACING, cornerFacing);
            } else if (state.getValue(CORNER) && !isSame(level, pos.relative(state.getValue(FACING).getClockWise()))) {
                state = state.setValue(FACING, state.getValue(FACING).getClockWise());
            }
            // Set after FACING so the clockwise test above can still read the old CORNER value.
            state = state.setValue(CORNER, isCorner);
        }
        return state;
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        // Neighbour PART changes are written only on the logical server; the setBlock calls then
        // reach clients.
        if (!level.isClientSide) {
            // Placing a wall on another turns the lower one back to BASE if it was TOP; the new
            // block's own PART was already set during placement.
            updateVerticalNeighbor(level, pos.above());
            updateVerticalNeighbor(level, pos.below());
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (!level.isClientSide) {
            // Runs only when the block is really replaced, not when just its state changes (such
            // as PART or FACING), so its own state updates don't set this off again.
            if (state.getBlock() != newState.getBlock()) {
                updateVerticalNeighbor(level, pos.above());
                updateVerticalNeighbor(level, pos.below());
            }
        }
        super.onRemove(state, level, pos, newState, isMoving);
    }

    /**
     * Positions holding other blocks are ignored. Flag 3 both notifies neighbours and sends the
     * change to clients.
     */
    private void updateVerticalNeighbor(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() == this) {
            BlockState updated = updatePart(state, level, pos);
            // setValue hands back the same shared state object when nothing changes, so this
            // reference check skips writes that would change nothing.
            if (updated != state) {
                level.setBlock(pos, updated, 3);
            }
        }
    }

    private BlockState updatePart(BlockState state, LevelAccessor level, BlockPos pos) {
        boolean hasAbove = isSame(level, pos.above());
        boolean hasBelow = isSame(level, pos.below());

        // TOP only for the highest block of a stack: in a column of three, the lower two are BASE
        // and the top one TOP, and a single block on its own is BASE.
        WallPart part = (!hasAbove && hasBelow) ? WallPart.TOP : WallPart.BASE;

        return state.setValue(PART, part);
    }

    private Direction detectCorner(LevelAccessor level, BlockPos pos) {
        boolean n = isSame(level, pos.north());
        boolean s = isSame(level, pos.south());
        boolean e = isSame(level, pos.east());
        boolean w = isSame(level, pos.west());

        // Only return a corner if exactly two perpendicular neighbors exist.
        // Straight segments (N+S or E+W) should remain regular wall pieces.
        if (w && s && !n && !e) return Direction.SOUTH;   // West + South -> SOUTH corner
        if (n && w && !s && !e) return Direction.WEST;    // North + West -> WEST corner
        if (n && e && !s && !w) return Direction.NORTH;   // North + East -> NORTH corner
        if (s && e && !n && !w) return Direction.EAST;    // South + East -> EAST corner
        // No corner for zero or one neighbour, a straight pair, or three or four neighbours.
        return null;
    }

    private boolean isSame(LevelAccessor level, BlockPos pos) {
        // Compares only the block, so a neighbour counts in any state (corner, TOP, any variant).
        return level.getBlockState(pos).getBlock() == this;
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Skylight passes down through the block rather than being stopped by its full cube.
        return true;
    }

    @Override
    public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // Full brightness, so neighbouring faces get no ambient-occlusion darkening from it.
        return 1.0f;
    }
}
