package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.block.entity.RSReceiverBoxBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * RS receiver box: relays redstone into RS channels. Vanilla redstone from its neighbours feeds
 * all eight channels, and an RS wire signal feeds its own channel; the block entity forwards them
 * to the linked targets.
 */
public class RSReceiverBoxBlock extends BaseEntityBlock implements IRedstoneSignalReceiver {

    public RSReceiverBoxBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends RSReceiverBoxBlock> codec() {
        return simpleCodec(RSReceiverBoxBlock::new);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // RSWireRenderer draws only the wires, so the box itself comes from its block model.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RSReceiverBoxBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (!level.isClientSide && type == ModBlockEntities.RS_RECEIVER_BOX_BE.get()) {
            return (tickLevel, tickPos, tickState, blockEntity) -> RSReceiverBoxBlockEntity.serverTick(
                    tickLevel, tickPos, tickState, (RSReceiverBoxBlockEntity) blockEntity);
        }
        return null;
    }

    /**
     * The strongest neighbour signal is the vanilla input; the block entity ignores repeats.
     */
    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                BlockPos fromPos, boolean movedByPiston) {
        if (level.isClientSide) return;
        if (level.getBlockEntity(pos) instanceof RSReceiverBoxBlockEntity box) {
            box.handleRedstoneSignal(level.getBestNeighborSignal(pos));
        }
    }

    @Override
    public void onReceiveRedstoneSignal(Level level, BlockPos pos, BlockState state, Direction fromSide, int power) {
        if (level.isClientSide) return;
        if (level.getBlockEntity(pos) instanceof RSReceiverBoxBlockEntity box) {
            box.handleRedstoneSignal(power);
        }
    }

    @Override
    public void onReceiveRedstoneSignalFromWire(Level level, BlockPos pos, BlockState state, int channel, int power) {
        if (level.isClientSide) return;
        if (level.getBlockEntity(pos) instanceof RSReceiverBoxBlockEntity box) {
            box.handleWireSignal(channel, power);
        }
    }
}
