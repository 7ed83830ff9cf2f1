package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miveren.miveren.entity.BathroomDecorationEntity;
import com.miveren.miveren.entity.BathroomDecorationVariant;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws a bathroom decoration as the item of its variant, with the variant's origin on the
 * entity origin: the middle of the base for floor props, the middle of the back face for the
 * wall-mounted remote. The stools' seat height is measured from the same origin.
 */
public class BathroomDecorationEntityRenderer extends DecorationItemRenderer<BathroomDecorationEntity> {

    public BathroomDecorationEntityRenderer(EntityRendererProvider.Context context) {
        super(context, entity -> entity.getVariant().getItem());
    }

    @Override
    protected void positionModel(BathroomDecorationEntity entity, PoseStack poseStack) {
        BathroomDecorationVariant variant = entity.getVariant();
        // renderStatic centres the model cube on the pose, so model point m lands at m - 0.5, and
        // this shift moves it on to m - origin.
        poseStack.translate(0.5D - variant.getOriginX(), 0.5D - variant.getOriginY(), 0.5D - variant.getOriginZ());
    }
}
