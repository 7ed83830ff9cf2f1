package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.block.entity.RailroadCrossingAlarmBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Railroad crossing alarm head (lamps, bell and direction arrows). Input 1 is vanilla redstone or
 * RS wire channel 0, input 2 is RS wire channel 1; while either is on, the block entity flashes,
 * rings and lowers its linked barriers. The yaw lives on the block entity, set by the placing item.
 */
public class RailroadCrossingAlarmBlock extends BaseEntityBlock implements IRedstoneSignalReceiver {

    private static final VoxelShape SHAPE = Block.box(3.0D, 0.0D, 3.0D, 13.0D, 16.0D, 13.0D);

    public RailroadCrossingAlarmBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends RailroadCrossingAlarmBlock> codec() {
        return simpleCodec(RailroadCrossingAlarmBlock::new);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RailroadCrossingAlarmBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (!level.isClientSide && type == ModBlockEntities.RAILROAD_CROSSING_ALARM_BE.get()) {
            return (tickLevel, tickPos, tickState, blockEntity) -> RailroadCrossingAlarmBlockEntity.serverTick(
                    tickLevel, tickPos, tickState, (RailroadCrossingAlarmBlockEntity) blockEntity);
        }
        return null;
    }

    /**
     * Vanilla redstone from any side is input 1. It is kept under the alarm's source-less key, so
     * the strongest neighbour signal replaces the previous one on every update.
     */
    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                BlockPos fromPos, boolean movedByPiston) {
        if (level.isClientSide) return;
        if (level.getBlockEntity(pos) instanceof RailroadCrossingAlarmBlockEntity alarm) {
            alarm.receiveWireSignal(RailroadCrossingAlarmBlockEntity.INPUT_1_CHANNEL, level.getBestNeighborSignal(pos), null);
        }
    }

    @Override
    public void onReceiveRedstoneSignal(Level level, BlockPos pos, BlockState state, Direction fromSide, int power) {
        if (level.isClientSide) return;
        if (level.getBlockEntity(pos) instanceof RailroadCrossingAlarmBlockEntity alarm) {
            alarm.receiveWireSignal(RailroadCrossingAlarmBlockEntity.INPUT_1_CHANNEL, power, null);
        }
    }

    @Override
    public void onReceiveRedstoneSignalFromWire(Level level, BlockPos pos, BlockState state,
                                                @Nullable BlockPos sourcePos, int channel, int power) {
        if (level.isClientSide) return;
        if (level.getBlockEntity(pos) instanceof RailroadCrossingAlarmBlockEntity alarm) {
            // Each wire source is tracked by its position; channels other than 0 and 1 are ignored
            // by the block entity.
            alarm.receiveWireSignal(channel, power, sourcePos);
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Raises and unlinks the barriers before the block entity goes away.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof RailroadCrossingAlarmBlockEntity alarm) {
            alarm.onAboutToRemove();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
