package com.miveren.miveren.shitamachi;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miveren.miveren.client.renderer.DecorationItemRenderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws a Shitamachi decoration as the item model of its catalog entry. No standalone models are
 * registered for the set, and the entry's item carries the entry's model.
 */
public class ShitamachiDecorationRenderer extends DecorationItemRenderer<ShitamachiDecorationEntity> {

    public ShitamachiDecorationRenderer(EntityRendererProvider.Context context) {
        super(context, entity -> ShitamachiRegistry.item(entity.getEntry().id()));
    }

    @Override
    protected void positionModel(ShitamachiDecorationEntity entity, PoseStack poseStack) {
        // The entity's box is the entry's bounds minus its origin, so the model is moved the same
        // way: renderStatic puts model point m at m - 0.5, and this shift takes it on to m - origin.
        double[] origin = entity.getEntry().origin();
        poseStack.translate(0.5D - origin[0], 0.5D - origin[1], 0.5D - origin[2]);
    }
}
