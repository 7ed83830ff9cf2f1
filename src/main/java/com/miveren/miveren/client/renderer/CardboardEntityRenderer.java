package com.miveren.miveren.client.renderer;

import com.miveren.miveren.entity.CardboardEntity;
import com.miveren.miveren.init.ModItems;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws the placed cardboard box as the cardboard item model, the item it drops.
 */
public class CardboardEntityRenderer extends DecorationItemRenderer<CardboardEntity> {

    public CardboardEntityRenderer(EntityRendererProvider.Context context) {
        super(context, ModItems.CARDBOARD);
    }
}
