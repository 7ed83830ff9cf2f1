package com.miveren.miveren.client.renderer;

import com.miveren.miveren.entity.TobaccoPackEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws the placed tobacco pack as the item of its variant, the one it drops: its brand.
 */
public class TobaccoPackEntityRenderer extends DecorationItemRenderer<TobaccoPackEntity> {

    public TobaccoPackEntityRenderer(EntityRendererProvider.Context context) {
        super(context, TobaccoPackEntity::getDropItem);
    }
}
