/*
 * Adds platform awareness and fire-escape stair rules to the handrail logic inherited from
 * HandrailWallBlock. A state records whether a fire-escape platform lies directly below, and the
 * center and edge computations rewrite each side's connection as flat on level ground or as slopes
 * and transitions along a stair. getShape then assembles the outline from precomputed boxes: a
 * post and arms for center states, thin rails along faces for edge states. On a platform the flat
 * boxes hang below the block, and otherwise they sit inside it. The same shape serves as the
 * collision shape. The block never occludes light or faces.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Center/edge/arm handrail for fire escapes that adapts to platforms and fire-escape stairs below it.
 */
public class FireEscapeHandrailBlock extends HandrailWallBlock {
    /**
     * True when the block directly below is a FireEscapePlatformBlock or a subclass of it; new
     * states start as true.
     */
    public static final BooleanProperty ON_PLATFORM = BooleanProperty.create("on_platform");

    /**
     * Coordinates are in sixteenths of a block. The plain FLAT boxes span y -15 to 0, reaching
     * down into the platform below. FULL_SUPPORT boxes span 0 to 15 inside this block's own space.
     * SLOPE boxes span -9 to 15 and cross both.
     */
    private static final VoxelShape CENTER_FLAT = Block.box(6.0, -15.0, 6.0, 10.0, 0.0, 10.0);
    private static final VoxelShape CENTER_FLAT_FULL_SUPPORT = Block.box(6.0, 0.0, 6.0, 10.0, 15.0, 10.0);
    private static final VoxelShape CENTER_SLOPE = Block.box(6.0, -2.0, 6.0, 10.0, 9.0, 10.0);
    /**
     * Edge rails are 2 units thick and run the full width of one face.
     */
    private static final VoxelShape EDGE_NORTH_FLAT = Block.box(0.0, -15.0, 0.0, 16.0, 0.0, 2.0);
    private static final VoxelShape EDGE_SOUTH_FLAT = Block.box(0.0, -15.0, 14.0, 16.0, 0.0, 16.0);
    private static final VoxelShape EDGE_EAST_FLAT = Block.box(14.0, -15.0, 0.0, 16.0, 0.0, 16.0);
    private static final VoxelShape EDGE_WEST_FLAT = Block.box(0.0, -15.0, 0.0, 2.0, 0.0, 16.0);
    private static final VoxelShape EDGE_NORTH_FLAT_FULL_SUPPORT = Block.box(0.0, 0.0, 0.0, 16.0, 15.0, 2.0);
    private static final VoxelShape EDGE_SOUTH_FLAT_FULL_SUPPORT = Block.box(0.0, 0.0, 14.0, 16.0, 15.0, 16.0);
    private static final VoxelShape EDGE_EAST_FLAT_FULL_SUPPORT = Block.box(14.0, 0.0, 0.0, 16.0, 15.0, 16.0);
    private static final VoxelShape EDGE_WEST_FLAT_FULL_SUPPORT = Block.box(0.0, 0.0, 0.0, 2.0, 15.0, 16.0);
    private static final VoxelShape EDGE_NORTH_SLOPE = Block.box(0.0, -9.0, 0.0, 16.0, 15.0, 2.0);
    private static final VoxelShape EDGE_SOUTH_SLOPE = Block.box(0.0, -9.0, 14.0, 16.0, 15.0, 16.0);
    private static final VoxelShape EDGE_EAST_SLOPE = Block.box(14.0, -9.0, 0.0, 16.0, 15.0, 16.0);
    private static final VoxelShape EDGE_WEST_SLOPE = Block.box(0.0, -9.0, 0.0, 2.0, 15.0, 16.0);
    /**
     * Arms are 4 units wide and run from the center, at 8, out to one face, joining the center
     * post to that side.
     */
    private static final VoxelShape ARM_NORTH_FLAT = Block.box(6.0, -15.0, 0.0, 10.0, 0.0, 8.0);
    private static final VoxelShape ARM_SOUTH_FLAT = Block.box(6.0, -15.0, 8.0, 10.0, 0.0, 16.0);
    private static final VoxelShape ARM_EAST_FLAT = Block.box(8.0, -15.0, 6.0, 16.0, 0.0, 10.0);
    private static final VoxelShape ARM_WEST_FLAT = Block.box(0.0, -15.0, 6.0, 8.0, 0.0, 10.0);
    private static final VoxelShape ARM_NORTH_FLAT_FULL_SUPPORT = Block.box(6.0, 0.0, 0.0, 10.0, 15.0, 8.0);
    private static final VoxelShape ARM_SOUTH_FLAT_FULL_SUPPORT = Block.box(6.0, 0.0, 8.0, 10.0, 15.0, 16.0);
    private static final VoxelShape ARM_EAST_FLAT_FULL_SUPPORT = Block.box(8.0, 0.0, 6.0, 16.0, 15.0, 10.0);
    private static final VoxelShape ARM_WEST_FLAT_FULL_SUPPORT = Block.box(0.0, 0.0, 6.0, 8.0, 15.0, 10.0);
    private static final VoxelShape ARM_NORTH_SLOPE = Block.box(6.0, -9.0, 0.0, 10.0, 15.0, 8.0);
    private static final VoxelShape ARM_SOUTH_SLOPE = Block.box(6.0, -9.0, 8.0, 10.0, 15.0, 16.0);
    private static final VoxelShape ARM_EAST_SLOPE = Block.box(8.0, -9.0, 6.0, 16.0, 15.0, 10.0);
    private static final VoxelShape ARM_WEST_SLOPE = Block.box(0.0, -9.0, 6.0, 8.0, 15.0, 10.0);

    public FireEscapeHandrailBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The inherited default is kept, with ON_PLATFORM added on top as true.
        registerDefaultState(this.defaultBlockState().setValue(ON_PLATFORM, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent's properties must be registered along with ON_PLATFORM, or setting CENTER,
        // ON_STAIRS or the side properties would fail.
        super.createBlockStateDefinition(builder);
        builder.add(ON_PLATFORM);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // A null from the parent means placement is refused, and it is passed through unchanged.
        if (state == null) {
            return null;
        }
        return state.setValue(ON_PLATFORM, isPlatformBelow(context.getLevel(), context.getClickedPos()));
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
            LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        // Only a change below can alter ON_PLATFORM, so other directions skip the lookup; the
        // refreshed value goes into the state before the parent's update logic runs.
        if (direction == Direction.DOWN) {
            state = state.setValue(ON_PLATFORM, isPlatformBelow(level, currentPos));
        }
        return super.updateShape(state, direction, neighborState, level, currentPos, neighborPos);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        boolean onPlatform = state.getValue(ON_PLATFORM);
        VoxelShape shape = Shapes.empty();

        if (state.getValue(CENTER)) {
            VoxelShape centerFlat = onPlatform ? CENTER_FLAT : CENTER_FLAT_FULL_SUPPORT;
            // On stairs the slope post is used whether or not a platform is below.
            shape = Shapes.or(shape, state.getValue(ON_STAIRS) ? CENTER_SLOPE : centerFlat);
            shape = addCenterArm(shape, state.getValue(NORTH),
                    onPlatform ? ARM_NORTH_FLAT : ARM_NORTH_FLAT_FULL_SUPPORT, ARM_NORTH_SLOPE);
            shape = addCenterArm(shape, state.getValue(SOUTH),
                    onPlatform ? ARM_SOUTH_FLAT : ARM_SOUTH_FLAT_FULL_SUPPORT, ARM_SOUTH_SLOPE);
            shape = addCenterArm(shape, state.getValue(EAST),
                    onPlatform ? ARM_EAST_FLAT : ARM_EAST_FLAT_FULL_SUPPORT, ARM_EAST_SLOPE);
            shape = addCenterArm(shape, state.getValue(WEST),
                    onPlatform ? ARM_WEST_FLAT : ARM_WEST_FLAT_FULL_SUPPORT, ARM_WEST_SLOPE);
        } else {
            shape = addEdge(shape, state.getValue(NORTH),
                    onPlatform ? EDGE_NORTH_FLAT : EDGE_NORTH_FLAT_FULL_SUPPORT, EDGE_NORTH_SLOPE);
            shape = addEdge(shape, state.getValue(SOUTH),
                    onPlatform ? EDGE_SOUTH_FLAT : EDGE_SOUTH_FLAT_FULL_SUPPORT, EDGE_SOUTH_SLOPE);
            shape = addEdge(shape, state.getValue(EAST),
                    onPlatform ? EDGE_EAST_FLAT : EDGE_EAST_FLAT_FULL_SUPPORT, EDGE_EAST_SLOPE);
            shape = addEdge(shape, state.getValue(WEST),
                    onPlatform ? EDGE_WEST_FLAT : EDGE_WEST_FLAT_FULL_SUPPORT, EDGE_WEST_SLOPE);
        }

        // The union is empty when every relevant connection is NONE, e.g. an edge state with no
        // side connected; falling back to the center post keeps the block targetable and solid.
        return shape.isEmpty() ? (onPlatform ? CENTER_FLAT : CENTER_FLAT_FULL_SUPPORT) : shape;
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos,
            CollisionContext context) {
        // Collision matches the outline exactly, including the parts that extend below the block.
        return getShape(state, level, pos, context);
    }

    @Override
    public VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // An empty occlusion shape, together with the two overrides below, lets light and
        // neighboring faces show through the rail.
        return Shapes.empty();
    }

    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        return false;
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    /**
     * Any value other than NONE or FLAT, slope or transition, selects the slope arm.
     */
    private static VoxelShape addCenterArm(VoxelShape result, HandrailConnectionType connection,
            VoxelShape flatShape, VoxelShape slopeShape) {
        if (connection == HandrailConnectionType.NONE) {
            return result;
        }
        return Shapes.or(result, connection == HandrailConnectionType.FLAT ? flatShape : slopeShape);
    }

    /**
     * TRANSITION_DOWN and TRANSITION_UP, set only by computeEdge, also fall through to the slope
     * rail here.
     */
    private static VoxelShape addEdge(VoxelShape result, HandrailConnectionType connection,
            VoxelShape flatShape, VoxelShape slopeShape) {
        if (connection == HandrailConnectionType.NONE) {
            return result;
        }
        return Shapes.or(result, connection == HandrailConnectionType.FLAT ? flatShape : slopeShape);
    }

    private static boolean isPlatformBelow(BlockGetter level, BlockPos pos) {
        // Only the position directly below is checked, and instanceof also accepts subclasses of
        // the platform block.
        return level.getBlockState(pos.below()).getBlock() instanceof FireEscapePlatformBlock;
    }

    @Override
    protected HandrailWallBlock.StairInfo getStairInfoFromSupport(BlockState support) {
        // Fire-escape stairs provide their ascending direction to build the stair info; every
        // other support is left to the parent's rules.
        if (support.getBlock() instanceof FireEscapeStairsBlock) {
            Direction ascending = FireEscapeStairsBlock.getAscendingDirection(support);
            return new HandrailWallBlock.StairInfo(ascending);
        }
        return super.getStairInfoFromSupport(support);
    }

    @Override
    protected BlockState computeCenter(BlockState state, BlockGetter level, BlockPos pos) {
        // ON_PLATFORM is refreshed before the parent runs, so the returned state always carries
        // the current value.
        state = state.setValue(ON_PLATFORM, isPlatformBelow(level, pos));
        state = super.computeCenter(state, level, pos);
        if (!state.getValue(ON_STAIRS)) {
            // Off stairs, each connected side becomes FLAT, and sides with NONE stay unconnected.
            return flattenSelectedConnections(state);
        }
        HandrailWallBlock.StairInfo stair = getStairInfo(level, pos);
        if (stair == null) {
            // Without stair info the parent's result is returned as is, so the connections are
            // neither flattened nor sloped.
            return state;
        }
        // All four sides are overwritten, discarding the parent's connections: only downDir and
        // upDir connect, as SLOPE_DOWN and SLOPE_UP, and the other two become NONE.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            EnumProperty<HandrailConnectionType> property = directionToProperty(direction);
            if (direction == stair.downDir) {
                state = state.setValue(property, HandrailConnectionType.SLOPE_DOWN);
            } else if (direction == stair.upDir) {
                state = state.setValue(property, HandrailConnectionType.SLOPE_UP);
            } else {
                state = state.setValue(property, HandrailConnectionType.NONE);
            }
        }
        return state;
    }

    @Override
    protected BlockState computeEdge(BlockState state, BlockGetter level, BlockPos pos) {
        state = state.setValue(ON_PLATFORM, isPlatformBelow(level, pos));
        state = super.computeEdge(state, level, pos);
        if (!state.getValue(ON_STAIRS)) {
            return flattenSelectedConnections(state);
        }
        HandrailWallBlock.StairInfo stair = getStairInfo(level, pos);
        if (stair == null) {
            return state;
        }
        // The two sides perpendicular to the climb: with upDir NORTH, the clockwise side is EAST
        // and the counter-clockwise side is WEST.
        Direction clockwiseSide = stair.upDir.getClockWise();
        Direction counterClockwiseSide = stair.upDir.getCounterClockWise();
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            EnumProperty<HandrailConnectionType> property = directionToProperty(direction);
            // Unlike the center case, only sides the parent already connected are rewritten, so an
            // unconnected side stays NONE.
            if (state.getValue(property) == HandrailConnectionType.NONE) {
                continue;
            }
            if (direction == clockwiseSide) {
                state = state.setValue(property, HandrailConnectionType.SLOPE_DOWN);
            } else if (direction == counterClockwiseSide) {
                state = state.setValue(property, HandrailConnectionType.SLOPE_UP);
            } else if (direction == stair.downDir) {
                // Along the climb axis the rail gets transition values instead of slopes; getShape
                // draws both transition values with the slope boxes.
                state = state.setValue(property, HandrailConnectionType.TRANSITION_DOWN);
            } else if (direction == stair.upDir) {
                state = state.setValue(property, HandrailConnectionType.TRANSITION_UP);
            }
        }
        return state;
    }

    /**
     * Every connected side becomes FLAT, whatever its earlier value, and sides with NONE are left
     * alone.
     */
    private static BlockState flattenSelectedConnections(BlockState state) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            EnumProperty<HandrailConnectionType> property = directionToProperty(direction);
            if (state.getValue(property) != HandrailConnectionType.NONE) {
                state = state.setValue(property, HandrailConnectionType.FLAT);
            }
        }
        return state;
    }
}
