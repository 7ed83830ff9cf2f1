package com.miveren.miveren.client.renderer;

import com.miveren.miveren.entity.LongCardboardEntity;
import com.miveren.miveren.init.ModItems;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws the placed long cardboard box as the long_cardboard item model, the item it drops.
 */
public class LongCardboardEntityRenderer extends DecorationItemRenderer<LongCardboardEntity> {

    public LongCardboardEntityRenderer(EntityRendererProvider.Context context) {
        super(context, ModItems.LONG_CARDBOARD);
    }
}
