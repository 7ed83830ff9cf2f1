package com.miveren.miveren.block.struckout;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.GameControllerBlock;
import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.client.gui.StruckOutScreen;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Struck-out controller. Using it opens StruckOutScreen; a started game puts the frame and the
 * nine panels 16 blocks ahead along FACING (the frame is placed facing back, toward the player),
 * and the server ticker runs the game timer.
 */
public class StruckOutControllerBlock extends GameControllerBlock {

    public StruckOutControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends StruckOutControllerBlock> codec() {
        return simpleCodec(StruckOutControllerBlock::new);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StruckOutBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (!level.isClientSide && type == ModBlockEntities.STRUCKOUT_BE.get()) {
            return (tickLevel, tickPos, tickState, blockEntity) -> StruckOutBlockEntity.serverTick(
                    tickLevel, tickPos, tickState, (StruckOutBlockEntity) blockEntity);
        }
        return null;
    }

    @Override
    protected void openScreen(BlockEntity blockEntity) {
        if (blockEntity instanceof StruckOutBlockEntity be) {
            // Starting and ending go through ServerboundStruckOutPacket.
            StruckOutScreen.open(be);
        }
    }
}
