package com.miveren.miveren.client.renderer;

import com.miveren.miveren.entity.SmartPhoneEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws the placed smart phone as the item of its variant, the one it drops: the phone's colour
 * (black, white, red or orange).
 */
public class SmartPhoneEntityRenderer extends DecorationItemRenderer<SmartPhoneEntity> {

    public SmartPhoneEntityRenderer(EntityRendererProvider.Context context) {
        super(context, SmartPhoneEntity::getDropItem);
    }
}
