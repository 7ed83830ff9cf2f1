package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.ManholeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Manhole. ManholeRenderer draws its block model from the block entity.
 */
public class ManholeBlock extends BaseEntityBlock {

    public ManholeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends ManholeBlock> codec() {
        return simpleCodec(ManholeBlock::new);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The renderer draws the model, so the chunk does not draw it a second time.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ManholeBlockEntity(pos, state);
    }
}
