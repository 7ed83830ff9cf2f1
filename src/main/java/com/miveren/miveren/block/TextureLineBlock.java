package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.TextureLineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A ground strip textured like any block, in the cell above the surface it is painted on. The
 * segments and the texture live in a TextureLineBlockEntity; the tool places the block with its
 * default state and adds segments, keeping an existing block so several lines share one cell.
 * TextureLineRenderer draws it on the support surface.
 */
public class TextureLineBlock extends GroundLineBlock {

    public TextureLineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TextureLineBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Drawn only by the block entity renderer, not by a baked block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected MapCodec<? extends TextureLineBlock> codec() {
        // The codec rebuilds the block from its Properties alone.
        return simpleCodec(TextureLineBlock::new);
    }
}
