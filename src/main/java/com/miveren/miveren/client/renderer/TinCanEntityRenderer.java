package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.TinCanEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the tin can as the item it was placed from. There is no upside-down can item, so an
 * upside-down can is the same model turned over within its own height.
 */
public class TinCanEntityRenderer extends DecorationItemRenderer<TinCanEntity> {
    /** The can's height: 7 model pixels, the step TinCanEntity stacks cans by. */
    private static final double CAN_HEIGHT = 7.0D / 16.0D;

    public TinCanEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected ItemStack getDisplayStack(TinCanEntity entity) {
        return entity.getItem();
    }

    @Override
    protected void positionModel(TinCanEntity entity, PoseStack poseStack) {
        if (entity.isUpsideDown()) {
            // A half turn about X through the can's middle keeps it within the same 0..7 pixels,
            // so a flipped can still stands on the one below it.
            poseStack.translate(0.0D, CAN_HEIGHT / 2.0D, 0.0D);
            poseStack.mulPose(Axis.XP.rotationDegrees(180.0F));
            poseStack.translate(0.0D, -CAN_HEIGHT / 2.0D, 0.0D);
        }
        super.positionModel(entity, poseStack);
    }
}
