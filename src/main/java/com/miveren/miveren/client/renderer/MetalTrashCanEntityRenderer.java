package com.miveren.miveren.client.renderer;

import com.miveren.miveren.entity.MetalTrashCanEntity;
import com.miveren.miveren.init.ModItems;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws the placed metal trash can as the metal_trash_can item model.
 */
public class MetalTrashCanEntityRenderer extends DecorationItemRenderer<MetalTrashCanEntity> {

    public MetalTrashCanEntityRenderer(EntityRendererProvider.Context context) {
        super(context, ModItems.METAL_TRASH_CAN);
    }
}
