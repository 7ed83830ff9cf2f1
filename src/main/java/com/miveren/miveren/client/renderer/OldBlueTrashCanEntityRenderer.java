package com.miveren.miveren.client.renderer;

import com.miveren.miveren.entity.OldBlueTrashCanEntity;
import com.miveren.miveren.init.ModItems;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws the placed old blue trash can as the old_blue_trash_can item model.
 */
public class OldBlueTrashCanEntityRenderer extends DecorationItemRenderer<OldBlueTrashCanEntity> {

    public OldBlueTrashCanEntityRenderer(EntityRendererProvider.Context context) {
        super(context, ModItems.OLD_BLUE_TRASH_CAN);
    }
}
