package com.miveren.miveren.client.renderer;

import com.miveren.miveren.entity.BlueTrashCanEntity;
import com.miveren.miveren.init.ModItems;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws the placed blue trash can as the blue_trash_can item model.
 */
public class BlueTrashCanEntityRenderer extends DecorationItemRenderer<BlueTrashCanEntity> {

    public BlueTrashCanEntityRenderer(EntityRendererProvider.Context context) {
        super(context, ModItems.BLUE_TRASH_CAN);
    }
}
