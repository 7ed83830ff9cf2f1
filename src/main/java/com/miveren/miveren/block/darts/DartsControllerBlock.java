/*
 * Connects the darts game to the shared game-controller block: each placed controller gets its own
 * DartsBlockEntity, the server ticks that entity through its static serverTick, and openScreen
 * hands it to the client screen. The block class has no fields, so all game data lives in the
 * block entity.
 */
package com.miveren.miveren.block.darts;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.GameControllerBlock;
import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.client.gui.DartsScreen;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Darts controller. Using it opens DartsScreen; a started game hangs the board 8 blocks ahead
 * along FACING, and the server ticker plays the round-end sound.
 */
public class DartsControllerBlock extends GameControllerBlock {

    public DartsControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends DartsControllerBlock> codec() {
        // simpleCodec rebuilds the block from its properties alone, which works because the
        // constructor takes nothing else.
        return simpleCodec(DartsControllerBlock::new);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DartsBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, and the type check ensures the cast below only ever sees a
        // darts block entity.
        if (!level.isClientSide && type == ModBlockEntities.DARTS_BE.get()) {
            return (tickLevel, tickPos, tickState, blockEntity) -> DartsBlockEntity.serverTick(
                    tickLevel, tickPos, tickState, (DartsBlockEntity) blockEntity);
        }
        return null;
    }

    @Override
    protected void openScreen(BlockEntity blockEntity) {
        // Any other block entity type opens nothing.
        if (blockEntity instanceof DartsBlockEntity be) {
            // Start, join and end go through ServerboundDartsPacket.
            DartsScreen.open(be);
        }
    }
}
