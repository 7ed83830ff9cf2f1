package com.miveren.miveren.block.bowling;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.HorizontalEntityBlock;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Pin-setter housing at the far end of a lane. Its block entity is linked to the lane with the
 * bowling link tool and reads the lane's pin-setter phase; PinSetterRenderer draws the posts,
 * beam, sweep bar and bed, reaching past this cell across the lane's width.
 */
public class PinSetterBlock extends HorizontalEntityBlock {

    public PinSetterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The housing is the block model; the renderer adds the moving parts.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PinSetterBlockEntity(pos, state);
    }

    @Override
    protected MapCodec<? extends PinSetterBlock> codec() {
        return simpleCodec(PinSetterBlock::new);
    }
}
