/*
 * Defines a horizontally facing window block that joins with same-facing copies of itself into
 * panes at most two blocks wide and two tall. Placement picks a facing, rejects positions that
 * would make the pane too large through canJoin, then lets connectedState set the HORIZONTAL and
 * VERTICAL parts from the side, upper and lower neighbours. updateShape repeats that derivation on
 * every neighbour change. Outlines for all nine part pairs are loaded once per instance and
 * rotated into the four facings, so getShape is just two map lookups.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BayWindowBlock extends HorizontalDirectionalBlock {
    /**
     * Parts are relative to FACING: RIGHT when a same-facing window sits on the clockwise side,
     * LEFT when one sits on the counter-clockwise side; with VERTICAL it selects the outline.
     */
    public static final EnumProperty<HorizontalPart> HORIZONTAL =
            EnumProperty.create("horizontal", HorizontalPart.class);
    public static final EnumProperty<VerticalPart> VERTICAL =
            EnumProperty.create("vertical", VerticalPart.class);

    /**
     * Keyed first by the modelName string, then by facing; the constructor fills every
     * HorizontalPart and VerticalPart pair, so getShape finds an entry for any state.
     */
    private final Map<String, Map<Direction, VoxelShape>> shapes = new HashMap<>();

    public BayWindowBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(
                this.stateDefinition.any()
                        .setValue(FACING, Direction.NORTH)
                        .setValue(HORIZONTAL, HorizontalPart.SINGLE)
                        .setValue(VERTICAL, VerticalPart.SINGLE));
        for (HorizontalPart horizontal : HorizontalPart.values()) {
            for (VerticalPart vertical : VerticalPart.values()) {
                addShapes(modelName(horizontal, vertical));
            }
        }
    }

    private void addShapes(String modelPath) {
        // The loaded shape is taken as the north-facing one; east, south and west are it turned by
        // one, two and three quarter turns.
        VoxelShape north = ModelVoxelShapeLoader.load(modelPath);
        Map<Direction, VoxelShape> directional = new EnumMap<>(Direction.class);
        directional.put(Direction.NORTH, north);
        directional.put(Direction.EAST, VoxelShapeRotation.rotateQuarterTurns(north, 1));
        directional.put(Direction.SOUTH, VoxelShapeRotation.rotateQuarterTurns(north, 2));
        directional.put(Direction.WEST, VoxelShapeRotation.rotateQuarterTurns(north, 3));
        shapes.put(modelPath, directional);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Starts facing the placing player, then takes the facing of the first adjacent bay window
        // in Direction.values() order (down, up, north, south, west, east), including one in front
        // or behind.
        Direction facing = context.getHorizontalDirection().getOpposite();
        for (Direction direction : Direction.values()) {
            BlockState neighbor = context.getLevel().getBlockState(context.getClickedPos().relative(direction));
            if (neighbor.is(this)) {
                facing = neighbor.getValue(FACING);
                break;
            }
        }
        // Returning null cancels the placement, so nothing is placed.
        if (!canJoin(context.getLevel(), context.getClickedPos(), facing)) {
            return null;
        }
        return connectedState(
                context.getLevel(),
                context.getClickedPos(),
                this.defaultBlockState().setValue(FACING, facing));
    }

    // A window may span at most two blocks in each direction.
    private boolean canJoin(BlockGetter level, BlockPos pos, Direction facing) {
        Direction left = facing.getCounterClockWise();
        Direction right = facing.getClockWise();
        boolean hasLeft = matches(level.getBlockState(pos.relative(left)), facing);
        boolean hasRight = matches(level.getBlockState(pos.relative(right)), facing);
        // Example facing north: left is west, right is east; matches on both sides would make this
        // the middle of a three-wide row.
        if (hasLeft && hasRight) {
            return false;
        }
        // A left neighbour that already has its own matching left neighbour means the row is full;
        // windows with another facing never count.
        if (hasLeft && matches(level.getBlockState(pos.relative(left, 2)), facing)) {
            return false;
        }
        if (hasRight && matches(level.getBlockState(pos.relative(right, 2)), facing)) {
            return false;
        }
        boolean hasUp = matches(level.getBlockState(pos.above()), facing);
        boolean hasDown = matches(level.getBlockState(pos.below()), facing);
        if (hasUp && hasDown) {
            return false;
        }
        if (hasUp && matches(level.getBlockState(pos.above(2)), facing)) {
            return false;
        }
        return !hasDown || !matches(level.getBlockState(pos.below(2)), facing);
    }

    private BlockState connectedState(BlockGetter level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        boolean left = matches(level.getBlockState(pos.relative(facing.getCounterClockWise())), facing);
        boolean right = matches(level.getBlockState(pos.relative(facing.getClockWise())), facing);
        boolean up = matches(level.getBlockState(pos.above()), facing);
        boolean down = matches(level.getBlockState(pos.below()), facing);

        // RIGHT is tested first, so if both sides match the block reads RIGHT.
        HorizontalPart horizontal = right ? HorizontalPart.RIGHT : left ? HorizontalPart.LEFT : HorizontalPart.SINGLE;
        // VERTICAL names this block's own position: a matching window below makes it TOP, one
        // above makes it BOTTOM.
        VerticalPart vertical = down ? VerticalPart.TOP : up ? VerticalPart.BOTTOM : VerticalPart.SINGLE;
        return state.setValue(HORIZONTAL, horizontal).setValue(VERTICAL, vertical);
    }

    private boolean matches(BlockState state, Direction facing) {
        return state.is(this) && state.getValue(FACING) == facing;
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Keeps FACING and skips canJoin, so removing a neighbour turns the matching part back to
        // SINGLE.
        return connectedState(level, pos, state);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        String model = modelName(state.getValue(HORIZONTAL), state.getValue(VERTICAL));
        return shapes.get(model).get(state.getValue(FACING));
    }

    /**
     * SINGLE with SINGLE gives bay_window, SINGLE with BOTTOM gives bay_window_bottom, LEFT with
     * TOP gives bay_window_top_left, vertical before horizontal.
     */
    private static String modelName(HorizontalPart horizontal, VerticalPart vertical) {
        if (horizontal == HorizontalPart.SINGLE && vertical == VerticalPart.SINGLE) {
            return "bay_window";
        }
        if (horizontal == HorizontalPart.SINGLE) {
            return "bay_window_" + vertical.getSerializedName();
        }
        if (vertical == VerticalPart.SINGLE) {
            return "bay_window_" + horizontal.getSerializedName();
        }
        return "bay_window_" + vertical.getSerializedName() + "_" + horizontal.getSerializedName();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HORIZONTAL, VERTICAL);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING turns; HORIZONTAL and VERTICAL keep their values.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    /**
     * The serialized names serve both as state property values and as modelName suffixes.
     */
    public enum HorizontalPart implements StringRepresentable {
        SINGLE("single"),
        LEFT("left"),
        RIGHT("right");

        private final String name;

        HorizontalPart(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public enum VerticalPart implements StringRepresentable {
        SINGLE("single"),
        TOP("top"),
        BOTTOM("bottom");

        private final String name;

        VerticalPart(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    @Override
    protected MapCodec<? extends BayWindowBlock> codec() {
        return simpleCodec(BayWindowBlock::new);
    }
}
