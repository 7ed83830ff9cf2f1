package com.miveren.miveren.client.renderer;

import com.miveren.miveren.entity.AshtrayStandEntity;
import com.miveren.miveren.init.ModItems;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws the placed ashtray stand as the ashtray_stand item model.
 */
public class AshtrayStandEntityRenderer extends DecorationItemRenderer<AshtrayStandEntity> {

    public AshtrayStandEntityRenderer(EntityRendererProvider.Context context) {
        super(context, ModItems.ASHTRAY_STAND);
    }
}
