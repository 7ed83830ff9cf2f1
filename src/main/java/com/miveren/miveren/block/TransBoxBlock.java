package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.TransBoxBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Transformer box (TRANS_BOX and BROWN_TRANS_BOX). TransBoxRenderer draws its block model for the
 * current state from the block entity.
 */
public class TransBoxBlock extends HorizontalEntityBlock {

    public TransBoxBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends TransBoxBlock> codec() {
        return simpleCodec(TransBoxBlock::new);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The renderer draws the model, so the chunk does not draw it a second time.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TransBoxBlockEntity(pos, state);
    }
}
