package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miveren.miveren.entity.SwitchBoxEntity;
import com.miveren.miveren.init.ModItems;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws the wall-mounted switch box as the switch_box item model. The entity origin lies on the
 * box's back face, with the box reaching 0.25 out along local -Z and 0.75 up, so the model is laid
 * with the back face of its block (z 16) on the origin, as AddressSignEntityRenderer lays its
 * board.
 */
public class SwitchBoxEntityRenderer extends DecorationItemRenderer<SwitchBoxEntity> {

    public SwitchBoxEntityRenderer(EntityRendererProvider.Context context) {
        super(context, ModItems.SWITCH_BOX);
    }

    @Override
    protected void positionModel(SwitchBoxEntity entity, PoseStack poseStack) {
        // renderStatic centres the model cube, so +0.5 on Y stands model y 0 on the origin and
        // -0.5 on Z puts model z 16 there.
        poseStack.translate(0.0D, 0.5D, -0.5D);
    }
}
