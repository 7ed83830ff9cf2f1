/*
 * Models a waterloggable strip block that lies along the edges of a floor and chooses a shape and
 * one of four rotations from its horizontal neighbours. Both placement and horizontal neighbour
 * updates run calcState. It treats neighbours of this class as links in a line and adjacent solid
 * non-rubber blocks as walls. Two perpendicular links give an inner or outer corner; anything else
 * gives a straight strip turned toward a wall. getShape then maps the SHAPE and ROTATION pair to
 * one of twelve fixed outlines, all spanning heights 6 to 12.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ShipRubberBlock extends Block implements SimpleWaterloggedBlock {

    /**
     * Each constant is stored in the block state under its lowercase serialized name.
     */
    public enum RubberShape implements StringRepresentable {
        STRAIGHT("straight"), INNER_CORNER("inner_corner"), OUTER_CORNER("outer_corner");
        private final String name;
        RubberShape(String name) { this.name = name; }
        @Override public String getSerializedName() { return name; }
    }

    public static final EnumProperty<RubberShape> SHAPE = EnumProperty.create("shape", RubberShape.class);
    /**
     * For straight pieces getShape reads 0 as the south strip, 1 as west, 2 as north and 3 as
     * east.
     */
    public static final IntegerProperty ROTATION = IntegerProperty.create("rotation", 0, 3);
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    /**
     * Each straight strip is 4 pixels thick against one side of the cell, covering the full
     * 16-pixel length.
     */
    private static final VoxelShape VS_SOUTH = Block.box(0, 6, 12, 16, 12, 16);
    private static final VoxelShape VS_WEST  = Block.box(0, 6, 0, 4, 12, 16);
    private static final VoxelShape VS_NORTH = Block.box(0, 6, 0, 16, 12, 4);
    private static final VoxelShape VS_EAST  = Block.box(12, 6, 0, 16, 12, 16);

    /**
     * Inner corners join two strips into an L: 0 is south plus west, 1 is west plus north, 2 is
     * north plus east, and 3 is east plus south.
     */
    private static final VoxelShape VS_INNER_0 = Shapes.or(VS_SOUTH, Block.box(0, 6, 0, 4, 12, 12));
    private static final VoxelShape VS_INNER_1 = Shapes.or(VS_WEST, Block.box(4, 6, 0, 16, 12, 4));
    private static final VoxelShape VS_INNER_2 = Shapes.or(VS_NORTH, Block.box(12, 6, 4, 16, 12, 16));
    private static final VoxelShape VS_INNER_3 = Shapes.or(VS_EAST, Block.box(0, 6, 12, 12, 12, 16));

    /**
     * Outer corners are a single 4-by-4 post: 0 sits in the south-west corner, 1 in the
     * north-west, 2 in the north-east and 3 in the south-east.
     */
    private static final VoxelShape VS_OUTER_0 = Block.box(0, 6, 12, 4, 12, 16);
    private static final VoxelShape VS_OUTER_1 = Block.box(0, 6, 0, 4, 12, 4);
    private static final VoxelShape VS_OUTER_2 = Block.box(12, 6, 0, 16, 12, 4);
    private static final VoxelShape VS_OUTER_3 = Block.box(12, 6, 12, 16, 12, 16);

    public ShipRubberBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(SHAPE, RubberShape.STRAIGHT)
                .setValue(ROTATION, 0)
                .setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SHAPE, ROTATION, WATERLOGGED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The state is waterlogged only when the fluid type is source water; flowing water has a
        // different type, so placing the block into it leaves WATERLOGGED false.
        var fluid = context.getLevel().getFluidState(context.getClickedPos());
        return calcState(context.getLevel(), context.getClickedPos())
                .setValue(WATERLOGGED, fluid.getType() == Fluids.WATER);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbour,
            LevelAccessor world, BlockPos pos, BlockPos neighbourPos) {
        if (state.getValue(WATERLOGGED)) {
            // Scheduling a water tick lets the contained water keep spreading into neighbouring
            // cells after any change next to the block.
            world.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(world));
        }
        // Only horizontal neighbours affect the shape, so vertical updates keep the state. The
        // recalculation reads the world rather than the passed neighbour, and WATERLOGGED is
        // copied back because makeState resets it.
        if (dir.getAxis().isHorizontal()) {
            return calcState(world, pos).setValue(WATERLOGGED, state.getValue(WATERLOGGED));
        }
        return state;
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        // A waterlogged block reports a still water source, so it behaves like a full water block
        // for fluid logic.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    /**
     * Example: with rubber to the north and east, con is 2 and both axes are linked, so
     * cornerState checks the north-east diagonal and uses rotation 0 if inner or 2 if outer. With
     * three or four links, the first matching pair wins, in the order N-E, E-S, S-W, W-N.
     */
    private BlockState calcState(BlockGetter world, BlockPos pos) {
        boolean n = isSame(world, pos.north());
        boolean e = isSame(world, pos.east());
        boolean s = isSame(world, pos.south());
        boolean w = isSame(world, pos.west());

        boolean ew = e || w;
        boolean ns = n || s;
        int con = (n ? 1 : 0) + (e ? 1 : 0) + (s ? 1 : 0) + (w ? 1 : 0);

        if (con >= 2 && ew && ns) {
            if (n && e) return cornerState(world, pos, pos.north().east(), 0, 2);
            if (e && s) return cornerState(world, pos, pos.east().south(), 1, 3);
            if (s && w) return cornerState(world, pos, pos.south().west(), 2, 0);
            if (w && n) return cornerState(world, pos, pos.west().north(), 3, 1);
        }

        // A north-south line hugs the east side only when a wall is east and not west; otherwise
        // it takes the west side (rotation 1).
        if (ns) {
            boolean wallEast = isWall(world, pos.east());
            boolean wallWest = isWall(world, pos.west());
            if (wallEast && !wallWest) return makeState(RubberShape.STRAIGHT, 3);
            else return makeState(RubberShape.STRAIGHT, 1);
        } else {
            // East-west lines and isolated blocks land here, defaulting to the south strip unless
            // a wall stands only to the north.
            boolean wallNorth = isWall(world, pos.north());
            boolean wallSouth = isWall(world, pos.south());
            if (wallSouth && !wallNorth) return makeState(RubberShape.STRAIGHT, 0);
            if (wallNorth && !wallSouth) return makeState(RubberShape.STRAIGHT, 2);
            return makeState(RubberShape.STRAIGHT, 0);
        }
    }

    /**
     * The corner turns outward when the diagonal cell holds a solid-rendering block that is not
     * rubber; otherwise, including when the diagonal is air or rubber, it is an inner corner.
     */
    private BlockState cornerState(BlockGetter world, BlockPos pos, BlockPos diag, int innerRot, int outerRot) {
        BlockState diagState = world.getBlockState(diag);
        boolean outer = diagState.isSolidRender(world, diag)
                        && !(diagState.getBlock() instanceof ShipRubberBlock);
        return makeState(outer ? RubberShape.OUTER_CORNER : RubberShape.INNER_CORNER, outer ? outerRot : innerRot);
    }

    private boolean isWall(BlockGetter world, BlockPos pos) {
        BlockState st = world.getBlockState(pos);
        // Rubber blocks never count as walls, even when they are solid-rendering.
        return st.isSolidRender(world, pos) && !(st.getBlock() instanceof ShipRubberBlock);
    }

    private boolean isSame(BlockGetter world, BlockPos pos) {
        // The instanceof check also links to subclasses of this block.
        return world.getBlockState(pos).getBlock() instanceof ShipRubberBlock;
    }

    private BlockState makeState(RubberShape shape, int rot) {
        // Starting from the default state means WATERLOGGED comes back false, so every caller sets
        // it afterwards.
        return defaultBlockState().setValue(SHAPE, shape).setValue(ROTATION, rot);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx) {
        RubberShape shape = state.getValue(SHAPE);
        int rot = state.getValue(ROTATION);
        if (shape == RubberShape.STRAIGHT) {
            // ROTATION only holds 0 to 3, so each default branch is just a fallback for the
            // switch.
            return switch (rot) {
                case 0 -> VS_SOUTH; case 1 -> VS_WEST; case 2 -> VS_NORTH; case 3 -> VS_EAST;
                default -> VS_SOUTH;
            };
        } else if (shape == RubberShape.INNER_CORNER) {
            return switch (rot) {
                case 0 -> VS_INNER_0; case 1 -> VS_INNER_1; case 2 -> VS_INNER_2; case 3 -> VS_INNER_3;
                default -> VS_INNER_0;
            };
        } else {
            return switch (rot) {
                case 0 -> VS_OUTER_0; case 1 -> VS_OUTER_1; case 2 -> VS_OUTER_2; case 3 -> VS_OUTER_3;
                default -> VS_OUTER_0;
            };
        }
    }
}
