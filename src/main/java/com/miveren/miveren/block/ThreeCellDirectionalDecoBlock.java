/*
 * Implements a decorative block that stands as three cells in a row along its facing: a centre, a
 * forward cell and a back cell, each a state of the same block with its own PART value. Placement
 * returns only the centre state after checking that the two neighbours are free, and setPlacedBy
 * then writes the other two parts. Breaking or replacing any part clears the rest through
 * removeOtherParts, with a per-thread flag that keeps the resulting removals from starting the
 * teardown again. The constructor slices one shape for the whole structure into per-cell pieces
 * for every facing, which getShape reads by FACING and PART.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.compat.RegisteredBlockCodec;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Decorative directional block occupying three horizontal cells.
 */
public class ThreeCellDirectionalDecoBlock extends HorizontalDirectionalBlock {
    /** Centre, front and back sections. */
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, 2);

    /**
     * These values double as indices into the per-facing shape arrays, so they must match the
     * slice order in the constructor.
     */
    private static final int CENTRE = 0;
    private static final int FORWARD = 1;
    private static final int BACK = 2;
    /**
     * Per thread, so a removal running on one thread never suppresses teardown on another.
     */
    private static final ThreadLocal<Boolean> REMOVING_STRUCTURE = ThreadLocal.withInitial(() -> false);

    private final Map<Direction, VoxelShape[]> shapes = new EnumMap<>(Direction.class);

    /** Runs an edit with structure removal suppressed, so the other parts are not torn down by it. */
    public static void runStructureEdit(Runnable operation) {
        // The previous value is restored rather than cleared, so nested edits keep suppression
        // until the outermost one ends.
        boolean previous = REMOVING_STRUCTURE.get();
        REMOVING_STRUCTURE.set(true);
        try {
            operation.run();
        } finally {
            REMOVING_STRUCTURE.set(previous);
        }
    }

    public ThreeCellDirectionalDecoBlock(BlockBehaviour.Properties properties, VoxelShape northShape) {
        super(properties);

        for (Direction facing : Direction.Plane.HORIZONTAL) {
            // The shape is given facing north and turned by the facing's quarter-turn count, EAST
            // 1, SOUTH 2, WEST 3.
            VoxelShape rotated = VoxelShapeRotation.rotateQuarterTurns(northShape, switch (facing) {
                case EAST -> 1;
                case SOUTH -> 2;
                case WEST -> 3;
                default -> 0;
            });
            int dx = facing.getStepX();
            int dz = facing.getStepZ();
            // Array order matches PART: the centre cell, the cell one step along facing, then the
            // cell one step against it. Facing EAST, dx is 1, so the forward slice is taken from x
            // 1 to 2.
            shapes.put(facing, new VoxelShape[] {
                sliceCell(rotated, 0, 0),
                sliceCell(rotated, dx, dz),
                sliceCell(rotated, -dx, -dz)
            });
        }

        this.registerDefaultState(this.stateDefinition.any()
            .setValue(FACING, Direction.NORTH).setValue(PART, CENTRE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The block faces back toward the placer, so the forward cell is on the placer's side.
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        BlockPos forwardPos = pos.relative(facing);
        BlockPos backPos = pos.relative(facing.getOpposite());
        // All three cells must be inside the world border, and both outer cells replaceable;
        // otherwise null cancels the placement.
        if (level.getWorldBorder().isWithinBounds(pos)
            && level.getWorldBorder().isWithinBounds(forwardPos)
            && level.getWorldBorder().isWithinBounds(backPos)
            && level.getBlockState(forwardPos).canBeReplaced(context)
            && level.getBlockState(backPos).canBeReplaced(context)) {
            return this.defaultBlockState().setValue(FACING, facing).setValue(PART, CENTRE);
        }
        return null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Only the server writes the outer cells, and only for a centre, so parts written here do
        // not place further parts.
        if (level.isClientSide || state.getValue(PART) != CENTRE) {
            return;
        }
        Direction facing = state.getValue(FACING);
        // The outer parts copy the centre state with only PART changed, so they share its facing,
        // which removePart later checks.
        level.setBlock(pos.relative(facing), state.setValue(PART, FORWARD), Block.UPDATE_ALL);
        level.setBlock(pos.relative(facing.getOpposite()), state.setValue(PART, BACK), Block.UPDATE_ALL);
        super.setPlacedBy(level, pos, state, placer, stack);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide && !REMOVING_STRUCTURE.get()) {
            removeOtherParts(level, pos, state);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A change to another state of this same block, such as a new PART or FACING, is not a
        // removal and tears nothing down.
        if (!newState.is(this) && !level.isClientSide && !REMOVING_STRUCTURE.get()) {
            removeOtherParts(level, pos, state);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapes.get(state.getValue(FACING))[state.getValue(PART)];
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShape(state, level, pos, context);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Only the centre draws a model; the outer cells are invisible and contribute their shape
        // and their space.
        return state.getValue(PART) == CENTRE ? RenderShape.MODEL : RenderShape.INVISIBLE;
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is done as the rotation the mirror implies for the current facing, so FACING
        // is the only property that changes.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // A brightness of 1.0 keeps neighbouring faces from being darkened by ambient occlusion
        // next to this block.
        return 1.0F;
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // Pistons cannot move any part, so no cell can be pushed away from the other two.
        return PushReaction.BLOCK;
    }

    private static BlockPos centrePos(BlockPos pos, BlockState state) {
        return switch (state.getValue(PART)) {
            // A forward part sits one step along facing from the centre, so the centre is one step
            // back; a back part is the reverse.
            case FORWARD -> pos.relative(state.getValue(FACING).getOpposite());
            case BACK -> pos.relative(state.getValue(FACING));
            default -> pos;
        };
    }

    private void removeOtherParts(Level level, BlockPos destroyedPos, BlockState state) {
        BlockPos centre = centrePos(destroyedPos, state);
        Direction facing = state.getValue(FACING);
        // Set directly rather than through runStructureEdit; this is reached only while the flag
        // is false, so resetting it to false restores the previous value.
        REMOVING_STRUCTURE.set(true);
        try {
            // All three positions are tried; removePart skips whichever one is being destroyed.
            removePart(level, destroyedPos, centre, facing, CENTRE);
            removePart(level, destroyedPos, centre.relative(facing), facing, FORWARD);
            removePart(level, destroyedPos, centre.relative(facing.getOpposite()), facing, BACK);
        } finally {
            REMOVING_STRUCTURE.set(false);
        }
    }

    private void removePart(Level level, BlockPos destroyedPos, BlockPos targetPos, Direction facing, int expectedPart) {
        if (targetPos.equals(destroyedPos)) {
            return;
        }
        BlockState targetState = level.getBlockState(targetPos);
        // A block is cleared only if it is this block with the same facing and the expected part,
        // so unrelated blocks in those cells are left alone.
        if (targetState.is(this)
            && targetState.getValue(FACING) == facing
            && targetState.getValue(PART) == expectedPart) {
            // Drops are suppressed on the cleared cells.
            level.setBlock(targetPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
        }
    }

    private static VoxelShape sliceCell(VoxelShape shape, int cellX, int cellZ) {
        // Shapes.box works in block units, so this is the unit column at the cell offset, spanning
        // y -8 to 8 so nothing of the shape is cut off vertically.
        VoxelShape cell = Shapes.box(cellX, -8.0, cellZ, cellX + 1.0, 8.0, cellZ + 1.0);
        VoxelShape sliced = Shapes.joinUnoptimized(shape, cell, BooleanOp.AND);
        // The piece is moved back to the origin because each cell's shape is read relative to its
        // own position; an empty cut becomes the shared empty shape.
        return sliced.isEmpty() ? Shapes.empty() : sliced.move(-cellX, 0.0, -cellZ).optimize();
    }

    @Override
    protected MapCodec<? extends ThreeCellDirectionalDecoBlock> codec() {
        return RegisteredBlockCodec.of(ThreeCellDirectionalDecoBlock.class);
    }
}
