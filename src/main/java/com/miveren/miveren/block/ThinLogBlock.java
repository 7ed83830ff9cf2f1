/*
 * Defines a thin rotated log that grows side arms toward neighbouring blocks of the same branch
 * family. The constructor checks the sizes, builds one trunk prism per axis and one arm per face,
 * then precomputes every combination, so getShape and getCollisionShape only look a shape up by
 * axis and the six connection flags. Those flags are set for all six sides at placement and for
 * one side at a time in updateShape, both through shouldConnect, which asks the neighbour through
 * BranchConnectable whether it reaches the shared face. Rotation and mirroring carry the flags
 * along with the axis.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Thin log with collision that matches the selection outline exactly and joins to
 * other blocks in the same branch family.
 *
 * <p>The trunk is centred, so every side edge is {@code (16 - diameter) / 2} pixels from
 * the block face. The outline and the collision therefore describe the same prism.</p>
 */
public class ThinLogBlock extends RotatedPillarBlock implements BranchConnectable {
    /**
     * One boolean per face, true when an arm is drawn toward that neighbour; the vanilla
     * properties are reused so the property names match the standard six-way ones.
     */
    public static final BooleanProperty DOWN = BlockStateProperties.DOWN;
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;

    /**
     * Cached because values() returns a new array on every call, and the loops below run on every
     * placement, rotation and mask lookup.
     */
    private static final Direction[] DIRECTIONS = Direction.values();

    private final String branchFamily;
    private final VoxelShape shapeX;
    private final VoxelShape shapeY;
    private final VoxelShape shapeZ;
    /**
     * Indexed by Direction ordinal, so the bit for a face in the connection mask and its arm share
     * one index.
     */
    private final VoxelShape[] connectionArms = new VoxelShape[6];
    /**
     * First index is the Direction.Axis ordinal (X 0, Y 1, Z 2), second a 6-bit mask of connected
     * faces, giving 3 × 64 precomputed shapes.
     */
    private final VoxelShape[][] cachedShapes = new VoxelShape[3][64];

    /**
     * Creates a thin pillar whose connector uses the trunk width, capped at 4 px.
     */
    public ThinLogBlock(BlockBehaviour.Properties properties, double diameter, String branchFamily) {
        this(properties, diameter, Math.min(diameter, 4.0), branchFamily);
    }

    /**
     * Creates a thin pillar with separate trunk and connector diameters.
     *
     * @param properties Block properties
     * @param diameter trunk diameter in pixels, (0.0, 16.0]
     * @param connectorDiameter diameter of the arm used to join branch families, (0.0, diameter]
     * @param branchFamily non-empty connection namespace
     */
    public ThinLogBlock(BlockBehaviour.Properties properties, double diameter, double connectorDiameter, String branchFamily) {
        super(properties);
        // Validated here because the box math below assumes the trunk fits in the block and the
        // arm fits inside the trunk.
        if (!Double.isFinite(diameter) || diameter <= 0.0 || diameter > 16.0) {
            throw new IllegalArgumentException("diameter must be finite and in the range (0, 16]");
        }
        if (!Double.isFinite(connectorDiameter) || connectorDiameter <= 0.0
            || connectorDiameter > diameter) {
            throw new IllegalArgumentException("connectorDiameter must be finite and in the range (0, diameter]");
        }
        if (branchFamily == null || branchFamily.isBlank()) {
            throw new IllegalArgumentException("branchFamily must not be blank");
        }
        this.branchFamily = branchFamily;

        // The trunk is centred, so for diameter 6 min is 5 and max 11; with the capped connector
        // of 4, connectorMin is 6 and connectorMax 10.
        double min = (16.0 - diameter) / 2.0;
        double max = min + diameter;
        double connectorMin = (16.0 - connectorDiameter) / 2.0;
        double connectorMax = connectorMin + connectorDiameter;
        shapeX = Block.box(0.0, min, min, 16.0, max, max);
        shapeY = Block.box(min, 0.0, min, max, 16.0, max);
        shapeZ = Block.box(min, min, 0.0, max, max, 16.0);
        // Each arm runs only from the trunk surface to the block face, so with the numbers above
        // the EAST arm spans x 11 to 16 and y, z 6 to 10.
        connectionArms[Direction.DOWN.ordinal()] = Block.box(connectorMin, 0.0, connectorMin, connectorMax, min, connectorMax);
        connectionArms[Direction.UP.ordinal()] = Block.box(connectorMin, max, connectorMin, connectorMax, 16.0, connectorMax);
        connectionArms[Direction.NORTH.ordinal()] = Block.box(connectorMin, connectorMin, 0.0, connectorMax, connectorMax, min);
        connectionArms[Direction.SOUTH.ordinal()] = Block.box(connectorMin, connectorMin, max, connectorMax, connectorMax, 16.0);
        connectionArms[Direction.WEST.ordinal()] = Block.box(0.0, connectorMin, connectorMin, min, connectorMax, connectorMax);
        connectionArms[Direction.EAST.ordinal()] = Block.box(max, connectorMin, connectorMin, 16.0, connectorMax, connectorMax);
        // Must run after the arms exist, since every cached shape is a union of a trunk and some
        // arms.
        buildShapeCache();

        this.registerDefaultState(this.defaultBlockState().setValue(DOWN, false).setValue(UP, false)
            .setValue(NORTH, false).setValue(EAST, false).setValue(SOUTH, false).setValue(WEST, false));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeFor(state);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeFor(state);
    }

    /**
     * Called for both outline and collision, which is why the two always match; no shape is built
     * here.
     */
    private VoxelShape shapeFor(BlockState state) {
        return cachedShapes[state.getValue(AXIS).ordinal()][connectionMask(state)];
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // super chooses AXIS from the clicked face; the null check passes on a refused placement
        // instead of reading neighbours for it.
        return state == null ? null : updateConnections(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only the side that changed is recomputed; the other five flags stay as they were.
        return state.setValue(propertyFor(direction), shouldConnect(state, neighborState, direction));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(DOWN, UP, NORTH, EAST, SOUTH, WEST);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        BlockState rotated = super.rotate(state, rotation);
        for (Direction source : DIRECTIONS) {
            Direction target = rotation.rotate(source);
            // Values are read from the untouched original state, so a flag moved onto a face
            // earlier in the loop is never read back and moved again. Vertical faces map to
            // themselves.
            rotated = rotated.setValue(propertyFor(target), state.getValue(propertyFor(source)));
        }
        return rotated;
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        BlockState mirrored = super.mirror(state, mirror);
        for (Direction source : DIRECTIONS) {
            Direction target = switch (mirror) {
                // LEFT_RIGHT swaps north and south, FRONT_BACK swaps east and west; up and down
                // never change.
                case LEFT_RIGHT -> source.getAxis() == Direction.Axis.Z ? source.getOpposite() : source;
                case FRONT_BACK -> source.getAxis() == Direction.Axis.X ? source.getOpposite() : source;
                case NONE -> source;
            };
            mirrored = mirrored.setValue(propertyFor(target), state.getValue(propertyFor(source)));
        }
        return mirrored;
    }

    @Override
    public String getBranchFamily() {
        return this.branchFamily;
    }

    @Override
    public boolean reachesFace(BlockState state, Direction face) {
        // A thin log reaches only the two faces its trunk runs through, which lets neighbours
        // connect to its ends but not its sides.
        return state.getValue(AXIS) == face.getAxis();
    }

    private BlockState updateConnections(BlockState state, BlockGetter level, BlockPos pos) {
        for (Direction direction : DIRECTIONS) {
            // shouldConnect reads only AXIS from the state, so flags set earlier in this loop do
            // not change later results.
            state = state.setValue(propertyFor(direction),
                shouldConnect(state, level.getBlockState(pos.relative(direction)), direction));
        }
        return state;
    }

    private boolean shouldConnect(BlockState state, BlockState neighborState, Direction direction) {
        // No arm is drawn along the log's own axis because the trunk already runs to those faces.
        if (state.getValue(AXIS) == direction.getAxis()) {
            return false;
        }
        if (!(neighborState.getBlock() instanceof BranchConnectable neighbor)) {
            return false;
        }
        // Both ends must agree: same family, and the neighbour's trunk must run through the shared
        // face. Example: a Y-axis log with an X-axis neighbour to the east asks about WEST, whose
        // axis is X, so the arm is drawn.
        return this.branchFamily.equals(neighbor.getBranchFamily())
            && neighbor.reachesFace(neighborState, direction.getOpposite());
    }

    private void buildShapeCache() {
        VoxelShape[] bases = {shapeX, shapeY, shapeZ};
        for (int axisIndex = 0; axisIndex < bases.length; axisIndex++) {
            for (int mask = 0; mask < 64; mask++) {
                VoxelShape shape = bases[axisIndex];
                for (Direction direction : DIRECTIONS) {
                    if ((mask & (1 << direction.ordinal())) != 0) {
                        shape = Shapes.or(shape, connectionArms[direction.ordinal()]);
                    }
                }
                // optimize merges the union once here, so lookups return a ready shape.
                cachedShapes[axisIndex][mask] = shape.optimize();
            }
        }
    }

    private static int connectionMask(BlockState state) {
        int mask = 0;
        for (Direction direction : DIRECTIONS) {
            if (state.getValue(propertyFor(direction))) {
                // Bit positions follow Direction ordinals, so NORTH (2) and EAST (5) together give
                // 4 + 32 = 36.
                mask |= 1 << direction.ordinal();
            }
        }
        return mask;
    }

    private static BooleanProperty propertyFor(Direction direction) {
        return switch (direction) {
            case DOWN -> DOWN;
            case UP -> UP;
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
        };
    }
}
