package com.miveren.miveren.block.bowling;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.HorizontalEntityBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ball return rack. Its block model draws the rack; ReturnRackRenderer adds the ball on its tray
 * while the linked lane reports it back on the rack.
 */
public class ReturnRackBlock extends HorizontalEntityBlock {

    public ReturnRackBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends ReturnRackBlock> codec() {
        return simpleCodec(ReturnRackBlock::new);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The renderer draws only the ball, so the rack comes from the block model.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ReturnRackBlockEntity(pos, state);
    }
}
