package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.TextDisplayBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Floating text. Text, size, colour, offset and rotation live in the TextDisplayBlockEntity and
 * TextDisplayRenderer draws them; the block itself is invisible. EMITS_LIGHT is written by the
 * block entity's setEmitsLight, and the block's light level (set where it is registered) follows
 * it. TextDisplayItem places the block and opens the editor when it is clicked again.
 */
public class TextDisplayBlock extends FloatingTextBlock {

    public TextDisplayBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TextDisplayBlockEntity(pos, state);
    }

    @Override
    protected MapCodec<? extends TextDisplayBlock> codec() {
        // The codec rebuilds the block from its Properties alone.
        return simpleCodec(TextDisplayBlock::new);
    }
}
