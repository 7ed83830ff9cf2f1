package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.HarborDecorationEntity;
import com.miveren.miveren.entity.HarborDecorationVariant;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws a harbor decoration as the item of its variant, placed by the same model-to-local mapping
 * the entity uses for its box and its mooring-rope anchor (HarborDecorationVariant#modelXToLocal
 * and friends): X and Z centred on 0.5 and Y lowered by minY. The fairlead keeps model z 0 as its
 * mounting plane and has X and Z negated, which is a half turn about Y.
 */
public class HarborDecorationEntityRenderer extends DecorationItemRenderer<HarborDecorationEntity> {

    public HarborDecorationEntityRenderer(EntityRendererProvider.Context context) {
        super(context, entity -> entity.getVariant().getItem());
    }

    @Override
    protected void positionModel(HarborDecorationEntity entity, PoseStack poseStack) {
        HarborDecorationVariant variant = entity.getVariant();
        // renderStatic centres the model cube on the pose, so model point m lands at m - 0.5.
        double y = 0.5D + variant.getGroundOffsetY();
        if (variant.usesReversedZeroPlaneMount()) {
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
            poseStack.translate(0.0D, y, 0.5D);
        } else {
            poseStack.translate(0.0D, y, 0.0D);
        }
    }
}
