/*
 * A duct block that sorts itself into a DuctType from duct neighbours in all six directions, then
 * works out a horizontal FACING and a FLIPPED flag. Placement and neighbour updates both run
 * computeType first and pass its result to computeFacing and computeFlipped. Once a duct becomes a
 * corner type, updateShape no longer changes it; only the ICycleable getNextState rotation does.
 * getShape turns type and facing into a hitbox.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.ICycleable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DuctBlock extends Block implements ICycleable {

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<DuctType> DUCT_TYPE = EnumProperty.create("duct_type", DuctType.class);
    /**
     * Only ever true for VERTICAL_SIDE_CORNER; computeFlipped clears it for every other type.
     */
    public static final BooleanProperty FLIPPED = 
        BooleanProperty.create("flipped");

    // Hitbox constants
    private static final VoxelShape VERTICAL_SHAPE = box(3, 0, 3, 13, 16, 13);  // 10 px
    private static final VoxelShape SIDE_EW = box(0, 3, 3, 16, 13, 13);          // East-West side (10px thick)
    private static final VoxelShape SIDE_NS = box(3, 3, 0, 13, 13, 16);          // North-South side (10px thick)
    /**
     * Both corner types use a full cube rather than joining arm shapes.
     */
    private static final VoxelShape CORNER_SHAPE = box(0, 0, 0, 16, 16, 16);

    public DuctBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(DUCT_TYPE, DuctType.VERTICAL)
                .setValue(FLIPPED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, DUCT_TYPE, FLIPPED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        // The player's direction is used only as a fallback, when the neighbours don't fix a
        // facing.
        Direction playerFacing = context.getHorizontalDirection();
        BlockGetter level = context.getLevel();

        // Type must come first, since facing and flipped are both worked out from it.
        DuctType type = computeType(level, pos);
        Direction facing = computeFacing(level, pos, type, playerFacing);
        boolean flipped = computeFlipped(level, pos, type);

        return this.defaultBlockState()
                .setValue(FACING, facing)
                .setValue(DUCT_TYPE, type)
                .setValue(FLIPPED, flipped);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, 
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        DuctType currentType = state.getValue(DUCT_TYPE);
        
        // Corner types keep their current state
        if (currentType == DuctType.SIDE_CORNER || currentType == DuctType.VERTICAL_SIDE_CORNER) {
            // So a corner stays a corner even after its neighbours are removed, and a facing
            // rotated by getNextState is not overwritten.
            return state;
        }

        // Recompute type and facing based on neighbors
        DuctType newType = computeType(level, pos);
        // Current facing is the fallback
        Direction newFacing = computeFacing(level, pos, newType, state.getValue(FACING));
        // Recomputed here too, so it falls back to false when the type moves away from
        // VERTICAL_SIDE_CORNER.
        boolean flipped = computeFlipped(level, pos, newType);

        return state.setValue(DUCT_TYPE, newType)
                   .setValue(FACING, newFacing)
                   .setValue(FLIPPED, flipped);
    }

    /**
     * Analyzes neighbors and returns the appropriate DuctType.
     */
    private DuctType computeType(BlockGetter level, BlockPos pos) {
        boolean up = isDuct(level, pos.above());
        boolean down = isDuct(level, pos.below());
        boolean north = isDuct(level, pos.north());
        boolean south = isDuct(level, pos.south());
        boolean east = isDuct(level, pos.east());
        boolean west = isDuct(level, pos.west());

        boolean hasVertical = up || down;
        int horizontalCount = (north ? 1 : 0) + (south ? 1 : 0) + (east ? 1 : 0) + (west ? 1 : 0);

        // Any duct above or below plus any side neighbour gives VERTICAL_SIDE_CORNER, even with a
        // straight-through horizontal pair.
        if (hasVertical && horizontalCount > 0) {
            return DuctType.VERTICAL_SIDE_CORNER;
        }

        // Three side neighbours always include an opposite pair and so give SIDE; SIDE_CORNER only
        // comes from exactly two perpendicular neighbours, such as north and east.
        if (horizontalCount >= 2) {
            if ((north && south) || (east && west)) {
                return DuctType.SIDE;
            } else {
                return DuctType.SIDE_CORNER;
            }
        }

        // A single side neighbour makes a straight SIDE piece pointing at it.
        if (horizontalCount == 1) {
            return DuctType.SIDE;
        }

        // Reached with no side neighbours, whether or not there are ducts above or below.
        return DuctType.VERTICAL;
    }

    /**
     * Computes the appropriate FACING based on the duct type and neighbors.
     */
    private Direction computeFacing(BlockGetter level, BlockPos pos, DuctType type, Direction defaultFacing) {
        boolean north = isDuct(level, pos.north());
        boolean south = isDuct(level, pos.south());
        boolean east = isDuct(level, pos.east());
        boolean west = isDuct(level, pos.west());

        return switch (type) {
            // For SIDE, NORTH stands for the north–south axis and EAST for the east–west axis;
            // with north, south and east neighbours the result is EAST, because east–west is
            // checked first.
            case SIDE -> {
                // Without east/west neighbors, run north-south or keep the fallback facing
                if (!east && !west) {
                    if (north || south) {
                        yield Direction.NORTH;
                    } else {
                        yield defaultFacing;
                    }
                } else {
                    // EAST means the duct runs East-West
                    yield Direction.EAST;
                }
            }
            case SIDE_CORNER -> {
                // Each corner facing stands for a neighbour pair: NORTH is north+west, EAST is
                // north+east, SOUTH is south+east, WEST is south+west, so each clockwise step
                // turns the pair clockwise.
                if (north && west) yield Direction.NORTH;
                if (north && east) yield Direction.EAST;
                if (south && east) yield Direction.SOUTH;
                if (south && west) yield Direction.WEST;
                yield defaultFacing;
            }
            // Neighbours are checked in the order north, east, south, west, so a vertical duct
            // with both north and south neighbours faces NORTH.
            case VERTICAL_SIDE_CORNER -> {
                // For VERTICAL_SIDE_CORNER, facing is the first horizontal neighbor direction
                if (north) yield Direction.NORTH;
                else if (east) yield Direction.EAST;
                else if (south) yield Direction.SOUTH;
                else if (west) yield Direction.WEST;
                yield defaultFacing;
            }
            // VERTICAL keeps the fallback: the player's direction at placement, or the current
            // facing during updates.
            default -> defaultFacing;
        };
    }

    /**
     * Computes the FLIPPED property for VERTICAL_SIDE_CORNER blocks.
     * Returns true if there is no duct above but a duct below.
     */
    private boolean computeFlipped(BlockGetter level, BlockPos pos, DuctType type) {
        // Only VERTICAL_SIDE_CORNER can be flipped; every other type is reset to false.
        if (type != DuctType.VERTICAL_SIDE_CORNER) {
            return false;
        }
        
        boolean up = isDuct(level, pos.above());
        boolean down = isDuct(level, pos.below());
        
        // Flipped if: no duct above, but duct below
        return !up && down;
    }

    private boolean isDuct(BlockGetter level, BlockPos pos) {
        // Matches on block identity only, so a duct in any state counts as connected.
        return level.getBlockState(pos).getBlock() == this;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        DuctType type = state.getValue(DUCT_TYPE);
        Direction facing = state.getValue(FACING);

        return switch (type) {
            case SIDE -> {
                // Any facing other than EAST or WEST falls to the north–south box.
                if (facing == Direction.EAST || facing == Direction.WEST) {
                    yield SIDE_EW;
                } else {
                    yield SIDE_NS;
                }
            }
            case SIDE_CORNER, VERTICAL_SIDE_CORNER -> CORNER_SHAPE;
            case VERTICAL -> VERTICAL_SHAPE;
            default -> VERTICAL_SHAPE;
        };
    }

    /**
     * Rotates corner ducts one step clockwise, for example SIDE_CORNER NORTH (north+west) to EAST
     * (north+east). Straight and vertical ducts are returned unchanged. Because updateShape leaves
     * corners alone, the rotation stays.
     */
    @Override
    public BlockState getNextState(BlockState state) {
        DuctType type = state.getValue(DUCT_TYPE);
        Direction facing = state.getValue(FACING);

        if (type == DuctType.SIDE_CORNER || type == DuctType.VERTICAL_SIDE_CORNER) {
            return state.setValue(FACING, facing.getClockWise());
        }
        
        return state;
    }
}
