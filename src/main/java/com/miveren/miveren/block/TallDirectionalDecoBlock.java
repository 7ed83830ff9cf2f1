package com.miveren.miveren.block;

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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Directional deco two cells high. The lower half is placed and adds the upper one; breaking
 * either half removes the other, unless an edit runs inside runStructureEdit.
 */
public class TallDirectionalDecoBlock extends DirectionalDecoBlock {
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    /**
     * True while this thread edits a structure; a half removed meanwhile does not remove its
     * partner. Shared with the other two-high blocks (VendingMachineBlock, SlidingDoorBlock).
     */
    private static final ThreadLocal<Boolean> REMOVING_STRUCTURE = ThreadLocal.withInitial(() -> false);

    /** Runs an edit with partner removal suppressed. */
    public static void runStructureEdit(Runnable operation) {
        boolean previous = REMOVING_STRUCTURE.get();
        REMOVING_STRUCTURE.set(true);
        try {
            operation.run();
        } finally {
            // Restores the earlier value, so a nested call does not clear an outer edit's flag.
            REMOVING_STRUCTURE.set(previous);
        }
    }

    private final Map<Direction, VoxelShape> lowerShapes = new EnumMap<>(Direction.class);
    private final Map<Direction, VoxelShape> upperShapes = new EnumMap<>(Direction.class);

    /**
     * @param northShape north-facing shape. One no taller than a block is used by both halves; a
     *                   taller one (a whole appliance) is cut at y = 1 into the two halves.
     */
    public TallDirectionalDecoBlock(BlockBehaviour.Properties properties, VoxelShape northShape) {
        super(properties, northShape);
        boolean spansBothCells = northShape.max(Direction.Axis.Y) > 1.0D;
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            VoxelShape rotated = VoxelShapeRotation.rotateQuarterTurns(northShape, switch (facing) {
                case EAST -> 1;
                case SOUTH -> 2;
                case WEST -> 3;
                default -> 0;
            });
            lowerShapes.put(facing, spansBothCells ? sliceLayer(rotated, 0) : rotated);
            upperShapes.put(facing, spansBothCells ? sliceLayer(rotated, 1) : rotated);
        }
        this.registerDefaultState(this.defaultBlockState().setValue(HALF, DoubleBlockHalf.LOWER));
    }

    /**
     * The part of the shape inside layer y..y+1, moved back into the 0..1 cell.
     */
    private static VoxelShape sliceLayer(VoxelShape shape, int layer) {
        VoxelShape cell = Shapes.box(-8.0D, layer, -8.0D, 8.0D, layer + 1.0D, 8.0D);
        VoxelShape sliced = Shapes.joinUnoptimized(shape, cell, BooleanOp.AND);
        return sliced.isEmpty() ? Shapes.empty() : sliced.move(0.0D, -layer, 0.0D).optimize();
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Map<Direction, VoxelShape> shapes = state.getValue(HALF) == DoubleBlockHalf.LOWER ? lowerShapes : upperShapes;
        return shapes.get(state.getValue(FACING));
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShape(state, level, pos, context);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(HALF);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        if (!canPlaceUpperHalf(context)) {
            return null;
        }
        return super.getStateForPlacement(context).setValue(HALF, DoubleBlockHalf.LOWER);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        placeUpperHalf(level, pos, state);
        super.setPlacedBy(level, pos, state, placer, stack);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        removePartner(level, pos, state);
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A state change that keeps this block, such as a new facing, leaves the partner alone.
        if (!newState.is(this)) {
            removePartner(level, pos, state);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // Pistons cannot split the two halves.
        return PushReaction.BLOCK;
    }

    /**
     * The cell above the click must be inside the world and replaceable.
     */
    static boolean canPlaceUpperHalf(BlockPlaceContext context) {
        BlockPos above = context.getClickedPos().above();
        Level level = context.getLevel();
        return !level.isOutsideBuildHeight(above)
                && level.getWorldBorder().isWithinBounds(above)
                && level.getBlockState(above).canBeReplaced(context);
    }

    /**
     * Server only, and only for the lower half the player placed.
     */
    static void placeUpperHalf(Level level, BlockPos pos, BlockState state) {
        if (!level.isClientSide && state.getValue(HALF) == DoubleBlockHalf.LOWER) {
            level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
        }
    }

    /**
     * Removes the other half of a two-high block without drops, so only the broken half drops.
     * Skipped on the client and while a structure edit runs.
     */
    static void removePartner(Level level, BlockPos pos, BlockState state) {
        if (level.isClientSide || REMOVING_STRUCTURE.get()) {
            return;
        }
        DoubleBlockHalf half = state.getValue(HALF);
        BlockPos partnerPos = half == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
        BlockState partner = level.getBlockState(partnerPos);
        if (partner.is(state.getBlock()) && partner.getValue(HALF) != half) {
            runStructureEdit(() -> level.setBlock(partnerPos, Blocks.AIR.defaultBlockState(),
                    Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS));
        }
    }
}
