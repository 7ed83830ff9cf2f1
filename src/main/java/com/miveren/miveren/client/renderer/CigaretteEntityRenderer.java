package com.miveren.miveren.client.renderer;

import com.miveren.miveren.entity.CigaretteEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws the placed cigarette as the item of its variant, the one it drops: its brand. The item
 * is drawn with no holder, so its miveren:smoking property stays 0 and the plain model is drawn,
 * not the at-mouth one.
 */
public class CigaretteEntityRenderer extends DecorationItemRenderer<CigaretteEntity> {

    public CigaretteEntityRenderer(EntityRendererProvider.Context context) {
        super(context, CigaretteEntity::getDropItem);
    }
}
