package com.miveren.miveren.client.renderer;

import com.miveren.miveren.block.entity.TransBoxBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws the transformer box's own block model (TRANS_BOX and BROWN_TRANS_BOX share this
 * renderer), as the block state gives it.
 */
public class TransBoxRenderer extends BlockStateModelRenderer<TransBoxBlockEntity> {

    public TransBoxRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }
}
