/*
 * Keeps a column of pole segments consistent. BOTTOM is worked out from the block directly below,
 * both at placement and whenever that neighbour changes, so adding or breaking a lower segment
 * flips it. The yaw is not a block state: on the server, setPlacedBy copies it into the block
 * entity from a neighbouring pole or alarm, and the renderer reads it from there.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.RailroadCrossingAlarmBlockEntity;
import com.miveren.miveren.block.entity.RailroadCrossingPoleBlockEntity;
import com.miveren.miveren.util.CrossingPlacementSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Stackable pole segment under a railroad crossing alarm. The block entity keeps the yaw, which
 * the alarm above pushes down the column; the lowest segment is marked as the bottom.
 */
public class RailroadCrossingPoleBlock extends BaseEntityBlock {
    /**
     * True only when the block below is not a pole segment; any other block, including air or an
     * alarm, counts as ground.
     */
    public static final BooleanProperty BOTTOM = BooleanProperty.create("bottom");

    /**
     * A full-height post 4 pixels square and centred, so stacked segments meet edge to edge.
     */
    private static final VoxelShape SHAPE = Block.box(6.0D, 0.0D, 6.0D, 10.0D, 16.0D, 10.0D);

    public RailroadCrossingPoleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A segment counts as the bottom until a pole is seen beneath it.
        registerDefaultState(stateDefinition.any().setValue(BOTTOM, true));
    }

    @Override
    protected MapCodec<? extends RailroadCrossingPoleBlock> codec() {
        return simpleCodec(RailroadCrossingPoleBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BOTTOM);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState below = context.getLevel().getBlockState(context.getClickedPos().below());
        // The instanceof test also accepts subclasses. Placed on top of a segment this gives
        // false; placed on stone it gives true.
        return defaultBlockState().setValue(BOTTOM, !(below.getBlock() instanceof RailroadCrossingPoleBlock));
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only the block below decides BOTTOM.
        return direction == Direction.DOWN ? state.setValue(BOTTOM, !(neighbor.getBlock() instanceof RailroadCrossingPoleBlock)) : state;
    }

    /**
     * A new segment takes the yaw of the pole below, else of the pole or alarm above, else the
     * placer's facing, so a column stays aligned with its alarm.
     */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Yaw is block entity data, so only the server sets it, and nothing happens if the block
        // entity is of another type.
        if (level.isClientSide || !(level.getBlockEntity(pos) instanceof RailroadCrossingPoleBlockEntity pole)) return;
        BlockEntity below = level.getBlockEntity(pos.below());
        BlockEntity above = level.getBlockEntity(pos.above());
        // The pole below is checked first, so a segment between two poles with different yaws
        // follows the lower one.
        if (below instanceof RailroadCrossingPoleBlockEntity belowPole) {
            pole.setRotationDeg(belowPole.getRotationDeg());
        } else if (above instanceof RailroadCrossingPoleBlockEntity abovePole) {
            pole.setRotationDeg(abovePole.getRotationDeg());
        } else if (above instanceof RailroadCrossingAlarmBlockEntity alarm) {
            pole.setRotationDeg(alarm.getRotationDeg());
        } else if (placer != null) {
            // The placer's body yaw goes through normalizeRotation before it is stored.
            pole.setRotationDeg(CrossingPlacementSettings.normalizeRotation(placer.getYRot()));
        }
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The block entity renderer draws the pole at its exact yaw.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RailroadCrossingPoleBlockEntity(pos, state);
    }
}
