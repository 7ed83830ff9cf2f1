package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miveren.miveren.entity.VehicleDecorationEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws a vehicle decoration as the item of its variant. The variant's extents are in model units
 * with X and Z centred on 0.5, and the entity's box stands them on the ground, so the model is
 * centred on the origin and raised by the variant's ground offset.
 */
public class VehicleDecorationEntityRenderer extends DecorationItemRenderer<VehicleDecorationEntity> {

    public VehicleDecorationEntityRenderer(EntityRendererProvider.Context context) {
        super(context, entity -> entity.getVariant().getItem());
    }

    @Override
    protected void positionModel(VehicleDecorationEntity entity, PoseStack poseStack) {
        // Model point (x, minY, z) goes to local (x - 0.5, 0, z - 0.5), as in
        // VehicleDecorationEntity#getUnscaledTransformBounds.
        poseStack.translate(0.0D, 0.5D + entity.getVariant().getGroundOffsetY(), 0.0D);
    }
}
