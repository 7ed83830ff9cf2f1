package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.SignageBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Scrolling signage text. Text, colour, scroll speed and range, offset and rotation live in the
 * SignageBlockEntity and SignageRenderer draws them; the block itself is invisible. EMITS_LIGHT is
 * written by the block entity's setEmitsLight, and the block's light level (set where it is
 * registered) follows it. SignageItem places the block and opens the editor when it is clicked
 * again. Twin of TextDisplayBlock.
 */
public class SignageBlock extends FloatingTextBlock {

    public SignageBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SignageBlockEntity(pos, state);
    }

    @Override
    protected MapCodec<? extends SignageBlock> codec() {
        // The codec rebuilds the block from its Properties alone.
        return simpleCodec(SignageBlock::new);
    }
}
