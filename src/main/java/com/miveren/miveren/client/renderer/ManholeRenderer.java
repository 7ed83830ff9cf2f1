package com.miveren.miveren.client.renderer;

import com.miveren.miveren.block.entity.ManholeBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws the manhole block's own model from its block entity, as the block state gives it.
 */
public class ManholeRenderer extends BlockStateModelRenderer<ManholeBlockEntity> {

    public ManholeRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }
}
