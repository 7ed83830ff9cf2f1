package com.miveren.miveren.client.renderer;

import com.miveren.miveren.entity.SmallCardboardEntity;
import com.miveren.miveren.init.ModItems;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws the placed small cardboard box as the small_cardboard item model, the item it drops.
 */
public class SmallCardboardEntityRenderer extends DecorationItemRenderer<SmallCardboardEntity> {

    public SmallCardboardEntityRenderer(EntityRendererProvider.Context context) {
        super(context, ModItems.SMALL_CARDBOARD);
    }
}
