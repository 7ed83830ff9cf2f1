/*
 * Makes a thin glass panel block that runs either straight along one edge of its cell or
 * diagonally across it, and stores in its state which panels of the same block it joins. Placement
 * takes FACING from the player. detectDiagonal then picks DIAGONAL from panels at the four
 * diagonal cells or, failing that, from the stacked column. updateConnections derives the UP,
 * DOWN, LEFT, RIGHT and corner flags from that choice. Face-neighbour changes rerun both steps
 * through updateShape. Placing or removing a panel also refreshes the four diagonal cells, and
 * getShape and skipRendering only read the stored state.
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class GlassWallBlock extends Block {

    /**
     * Reuses the vanilla horizontal facing, so FACING holds only north, south, west or east; a
     * diagonal panel still stores it, but getShape ignores it.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /**
     * For a straight panel, UP and DOWN are true when the cell above or below holds this block
     * with the same FACING; for a diagonal panel, when it holds this block with the same DIAGONAL.
     */
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty DOWN = BooleanProperty.create("down");
    /**
     * LEFT and RIGHT mean the side neighbours of a straight panel (counter-clockwise and clockwise
     * of FACING) or the two ends of a diagonal run, matched by the same rule as UP and DOWN.
     */
    public static final BooleanProperty LEFT = BooleanProperty.create("left");
    public static final BooleanProperty RIGHT = BooleanProperty.create("right");
    /**
     * Set only on a diagonal panel whose end has no diagonal continuation but touches a straight
     * panel; straight panels always clear both.
     */
    public static final BooleanProperty CORNER_LEFT = BooleanProperty.create("corner_left");
    public static final BooleanProperty CORNER_RIGHT = BooleanProperty.create("corner_right");

    /**
     * Names the diagonal a panel runs along by the two corners it joins; the serialized names are
     * the property values written in block-state data.
     */
    public enum DiagonalDir implements StringRepresentable {
        NONE("none"), NW_SE("nw_se"), NE_SW("ne_sw");
        private final String name;
        DiagonalDir(String name) { this.name = name; }
        @Override
        public String getSerializedName() { return name; }
    }

    public static final EnumProperty<DiagonalDir> DIAGONAL = EnumProperty.create("diagonal", DiagonalDir.class);

    /**
     * Straight shapes are full-height slabs two pixels thick against the edge FACING names; north
     * covers z 0 to 2.
     */
    protected static final VoxelShape SHAPE_NORTH = Block.box(0, 0, 0, 16, 16, 2);
    protected static final VoxelShape SHAPE_SOUTH = Block.box(0, 0, 14, 16, 16, 16);
    protected static final VoxelShape SHAPE_WEST = Block.box(0, 0, 0, 2, 16, 16);
    protected static final VoxelShape SHAPE_EAST = Block.box(14, 0, 0, 16, 16, 16);
    /**
     * Each diagonal shape joins two 10 by 10 footprints that overlap by four pixels in the middle,
     * giving a stepped band from corner to corner; NW_SE covers x,z 0..10 and 6..16.
     */
    protected static final VoxelShape SHAPE_NW_SE = Shapes.or(
        Block.box(0, 0, 0, 10, 16, 10),
        Block.box(6, 0, 6, 16, 16, 16)
    );
    protected static final VoxelShape SHAPE_NE_SW = Shapes.or(
        Block.box(6, 0, 0, 16, 16, 10),
        Block.box(0, 0, 6, 10, 16, 16)
    );

    /**
     * The single-argument form turns diagonal detection on.
     */
    public GlassWallBlock(BlockBehaviour.Properties properties) {
        this(properties, true);
    }

    /**
     * The full property set is registered whether or not diagonals are supported; with
     * supportsDiagonal false, detectDiagonal always answers NONE, so DIAGONAL stays at its
     * default.
     */
    public GlassWallBlock(BlockBehaviour.Properties properties, boolean supportsDiagonal) {
        super(properties);
        this.supportsDiagonal = supportsDiagonal;
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(UP, false)
                .setValue(DOWN, false)
                .setValue(LEFT, false)
                .setValue(RIGHT, false)
                .setValue(CORNER_LEFT, false)
                .setValue(CORNER_RIGHT, false)
                .setValue(DIAGONAL, DiagonalDir.NONE));
    }

    private final boolean supportsDiagonal;

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Four facings, six booleans and three diagonals give 4 × 64 × 3 = 768 states for this
        // block.
        builder.add(FACING, UP, DOWN, LEFT, RIGHT, CORNER_LEFT, CORNER_RIGHT, DIAGONAL);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A diagonal panel's shape depends only on DIAGONAL; FACING decides only when DIAGONAL is
        // NONE, and the default branch serves NORTH.
        DiagonalDir diag = state.getValue(DIAGONAL);
        if (diag == DiagonalDir.NW_SE) return SHAPE_NW_SE;
        if (diag == DiagonalDir.NE_SW) return SHAPE_NE_SW;

        return switch (state.getValue(FACING)) {
            case SOUTH -> SHAPE_SOUTH;
            case WEST -> SHAPE_WEST;
            case EAST -> SHAPE_EAST;
            default -> SHAPE_NORTH;
        };
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // FACING follows the direction the player is looking, not its opposite.
        Direction facing = context.getHorizontalDirection();
        BlockState state = this.defaultBlockState().setValue(FACING, facing);
        // DIAGONAL has to be set before updateConnections runs, because that method picks its
        // branch from it.
        DiagonalDir diag = detectDiagonal(context.getLevel(), context.getClickedPos());
        state = state.setValue(DIAGONAL, diag);
        return updateConnections(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        if (!level.isClientSide) {
            // Neighbour updates reach only the six face-adjacent cells, so without this the panels
            // at the four horizontal diagonals would keep a stale DIAGONAL and stale connection
            // flags.
            updateDiagonalNeighbors(level, pos);
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Skips state changes that keep this block, such as the writes from
        // updateDiagonalNeighbors, so diagonal cells are refreshed only on real removal or
        // replacement.
        if (!level.isClientSide && state.getBlock() != newState.getBlock()) {
            updateDiagonalNeighbors(level, pos);
        }
        super.onRemove(state, level, pos, newState, isMoving);
    }

    private void updateDiagonalNeighbors(Level level, BlockPos pos) {
        // Each panel of this block at a diagonal cell is rebuilt the way updateShape does it, from
        // the world as it stands now.
        for (int[] offset : DIAGONAL_OFFSETS) {
            BlockPos diagPos = pos.offset(offset[0], offset[1], offset[2]);
            BlockState diagState = level.getBlockState(diagPos);
            if (diagState.getBlock() == this) {
                DiagonalDir newDiag = detectDiagonal(level, diagPos);
                BlockState updated = diagState.setValue(DIAGONAL, newDiag);
                updated = updateConnections(updated, level, diagPos);
                // BlockState instances are shared per property combination, so an unchanged result
                // is the same object and no write happens; this keeps repeated refreshes from
                // writing again once values settle.
                if (updated != diagState) {
                    // Flag 3 combines neighbour notification (1) with sending the change to
                    // clients (2).
                    level.setBlock(diagPos, updated, 3);
                }
            }
        }
    }

    /**
     * The four horizontal diagonal cells at the same height; negative z is north and negative x is
     * west.
     */
    private static final int[][] DIAGONAL_OFFSETS = {
        {-1, 0, -1}, {1, 0, -1}, {-1, 0, 1}, {1, 0, 1}
    };

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        // Every neighbour change recomputes DIAGONAL, so a change spreads through a stacked column.
        DiagonalDir diag = detectDiagonal(level, currentPos);
        // direction and neighbourState go unused; the whole state is rebuilt from the world.
        state = state.setValue(DIAGONAL, diag);
        return updateConnections(state, level, currentPos);
    }

    /**
     * NW_SE wins over NE_SW when panels sit on both diagonals. With no diagonal panel at the same
     * height, the diagonal is copied from the nearest panel in the unbroken column above, then
     * below, that has a diagonal panel at its own height, so stacked panels follow each other.
     */
    private DiagonalDir detectDiagonal(LevelAccessor level, BlockPos pos) {
        if (!supportsDiagonal) return DiagonalDir.NONE;
        DiagonalDir own = diagonalAtLevel(level, pos);
        if (own != DiagonalDir.NONE) return own;

        // Inherit from vertically adjacent blocks only
        for (BlockPos p = pos.above(); isSameBlock(level, p); p = p.above()) {
            // The walk goes on only while the next cell is this block, so a gap ends it. Example:
            // a panel at (0,0,0) with no diagonal panels, panels at (0,1,0) and (0,2,0), and one
            // at (1,2,-1): the walk reaches (0,2,0) and returns NE_SW.
            DiagonalDir d = diagonalAtLevel(level, p);
            if (d != DiagonalDir.NONE) return d;
        }
        // Runs only when nothing above matched, so when the column above and the one below differ,
        // the upper one wins.
        for (BlockPos p = pos.below(); isSameBlock(level, p); p = p.below()) {
            DiagonalDir d = diagonalAtLevel(level, p);
            if (d != DiagonalDir.NONE) return d;
        }

        return DiagonalDir.NONE;
    }

    private DiagonalDir diagonalAtLevel(LevelAccessor level, BlockPos pos) {
        // (-1,0,-1) is the north-west cell, because negative x is west and negative z is north.
        boolean hasNW = isSameBlock(level, pos.offset(-1, 0, -1));
        boolean hasSE = isSameBlock(level, pos.offset(1, 0, 1));
        boolean hasNE = isSameBlock(level, pos.offset(1, 0, -1));
        boolean hasSW = isSameBlock(level, pos.offset(-1, 0, 1));

        // One panel at either end of a diagonal is enough. For example, panels at NE and SE give
        // NW_SE, because the SE check comes first.
        if (hasNW || hasSE) return DiagonalDir.NW_SE;
        if (hasNE || hasSW) return DiagonalDir.NE_SW;
        return DiagonalDir.NONE;
    }

    private boolean isSameBlock(LevelAccessor level, BlockPos pos) {
        // Matches on block identity only, so any state of this block counts, whatever its FACING
        // or DIAGONAL.
        return level.getBlockState(pos).getBlock() == this;
    }

    private BlockState updateConnections(BlockState state, LevelAccessor level, BlockPos pos) {
        DiagonalDir diag = state.getValue(DIAGONAL);

        if (diag != DiagonalDir.NONE) {
            boolean up = isDiagVerticalConnectable(level, pos.above(), diag);
            boolean down = isDiagVerticalConnectable(level, pos.below(), diag);

            boolean cornerLeft = false, cornerRight = false;
            boolean left, right;
            // For NW_SE the left end is the north-west cell and the right end the south-east; in
            // the else branch, for NE_SW, left is north-east and right is south-west.
            if (diag == DiagonalDir.NW_SE) {
                left = isDiagConnectable(level, pos.offset(-1, 0, -1), diag);
                right = isDiagConnectable(level, pos.offset(1, 0, 1), diag);
                // A corner is tried only when that end has no matching diagonal continuation. It
                // is set if a straight panel sits in either cardinal cell beside that end or in
                // the diagonal cell. Example: a NW_SE panel at the origin with a straight panel at
                // (-1,0,0) and nothing at (-1,0,-1) gets LEFT false, CORNER_LEFT true.
                if (!left) cornerLeft = isCardinalGlassNeighbor(level, pos.offset(-1, 0, 0)) || isCardinalGlassNeighbor(level, pos.offset(0, 0, -1)) || isCardinalGlassNeighbor(level, pos.offset(-1, 0, -1));
                if (!right) cornerRight = isCardinalGlassNeighbor(level, pos.offset(1, 0, 0)) || isCardinalGlassNeighbor(level, pos.offset(0, 0, 1)) || isCardinalGlassNeighbor(level, pos.offset(1, 0, 1));
            } else {
                left = isDiagConnectable(level, pos.offset(1, 0, -1), diag);
                right = isDiagConnectable(level, pos.offset(-1, 0, 1), diag);
                if (!left) cornerLeft = isCardinalGlassNeighbor(level, pos.offset(1, 0, 0)) || isCardinalGlassNeighbor(level, pos.offset(0, 0, -1)) || isCardinalGlassNeighbor(level, pos.offset(1, 0, -1));
                if (!right) cornerRight = isCardinalGlassNeighbor(level, pos.offset(-1, 0, 0)) || isCardinalGlassNeighbor(level, pos.offset(0, 0, 1)) || isCardinalGlassNeighbor(level, pos.offset(-1, 0, 1));
            }

            return state.setValue(UP, up)
                    .setValue(DOWN, down)
                    .setValue(LEFT, left)
                    .setValue(RIGHT, right)
                    .setValue(CORNER_LEFT, cornerLeft)
                    .setValue(CORNER_RIGHT, cornerRight);
        } else {
            // Left is counter-clockwise of FACING and right is clockwise, so a NORTH panel checks
            // west for LEFT and east for RIGHT.
            Direction facing = state.getValue(FACING);
            Direction leftDir = facing.getCounterClockWise();
            Direction rightDir = facing.getClockWise();

            // Neighbours must match FACING; their DIAGONAL is not checked here.
            boolean up = isConnectable(level, pos.relative(Direction.UP), this, facing);
            boolean down = isConnectable(level, pos.relative(Direction.DOWN), this, facing);
            boolean left = isConnectable(level, pos.relative(leftDir), this, facing);
            boolean right = isConnectable(level, pos.relative(rightDir), this, facing);

            // The corner flags are cleared so that a panel turning from diagonal to straight does
            // not keep them.
            return state.setValue(UP, up)
                    .setValue(DOWN, down)
                    .setValue(LEFT, left)
                    .setValue(RIGHT, right)
                    .setValue(CORNER_LEFT, false)
                    .setValue(CORNER_RIGHT, false);
        }
    }

    private boolean isConnectable(LevelAccessor level, BlockPos pos, Block myBlock, Direction myFacing) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() == myBlock && state.getValue(FACING) == myFacing;
    }

    /**
     * The panel above or below must run along the same diagonal, so a NW_SE panel over an NE_SW
     * panel does not join.
     */
    private boolean isDiagVerticalConnectable(LevelAccessor level, BlockPos pos, DiagonalDir myDiag) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() == this && state.getValue(DIAGONAL) == myDiag;
    }

    private boolean isDiagConnectable(LevelAccessor level, BlockPos pos, DiagonalDir myDiag) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() == this && state.getValue(DIAGONAL) == myDiag;
    }

    /**
     * A straight panel counts here whatever its facing.
     */
    private boolean isCardinalGlassNeighbor(LevelAccessor level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() == this && state.getValue(DIAGONAL) == DiagonalDir.NONE;
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Sky light passes down through the block without being reduced.
        return true;
    }

    @Override
    public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // Full brightness keeps this block from darkening nearby faces through ambient occlusion.
        return 1.0F;
    }

    @Override
    public boolean skipRendering(BlockState state, BlockState adjacentBlockState, Direction side) {
        // Faces between two panels are culled only when both share the same DIAGONAL and, for
        // straight panels, the same FACING. A diagonal panel next to a straight one keeps its faces.
        if (adjacentBlockState.getBlock() == this) {
            return state.getValue(DIAGONAL) == adjacentBlockState.getValue(DIAGONAL)
                    && (state.getValue(DIAGONAL) != DiagonalDir.NONE
                        || state.getValue(FACING) == adjacentBlockState.getValue(FACING));
        }
        // Any other neighbour falls back to the default face culling.
        return super.skipRendering(state, adjacentBlockState, side);
    }
}
