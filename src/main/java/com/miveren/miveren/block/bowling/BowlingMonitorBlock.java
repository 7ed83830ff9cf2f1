package com.miveren.miveren.block.bowling;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.HorizontalEntityBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Bowling score monitor. BowlingMonitorRenderer draws the monitor model and the linked lane's
 * score sheet, both turned by FACING, which every state must carry.
 */
public class BowlingMonitorBlock extends HorizontalEntityBlock {

    public BowlingMonitorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BowlingMonitorBlock> codec() {
        return simpleCodec(BowlingMonitorBlock::new);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The renderer draws the standalone monitor model itself.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BowlingMonitorBlockEntity(pos, state);
    }
}
