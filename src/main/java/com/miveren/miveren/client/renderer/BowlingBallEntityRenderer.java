package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.BowlingBallEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Draws a free-rolling bowling ball with the same ball model the lane and the return rack use,
 * shrunk to the entity's 0.4-block size and rolled forward about its centre as it travels.
 */
public class BowlingBallEntityRenderer extends EntityRenderer<BowlingBallEntity> {
    private static final ResourceLocation BALL_MODEL_LOC =
            ResourceLocation.fromNamespaceAndPath("miveren", "block/bowling/bowling_ball");
    /** The entity's width and height; the model fills its block, so this is the ball's diameter. */
    private static final float BALL_SIZE = 0.4F;

    public BowlingBallEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = BALL_SIZE / 2.0F;
    }

    @Override
    public void render(BowlingBallEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        Minecraft minecraft = Minecraft.getInstance();
        BakedModel model = minecraft.getModelManager().getModel(ModelResourceLocation.standalone(BALL_MODEL_LOC));
        if (model != minecraft.getModelManager().getMissingModel()) {
            poseStack.pushPose();
            // The ball's yaw follows its path, so after this turn local +Z is the way it rolls.
            poseStack.mulPose(Axis.YP.rotationDegrees(-entityYaw));
            poseStack.scale(BALL_SIZE, BALL_SIZE, BALL_SIZE);
            // Raise to the model's centre so the roll spins the ball in place, then recentre all
            // three axes, as BowlingLaneRenderer does.
            poseStack.translate(0.0D, 0.5D, 0.0D);
            poseStack.mulPose(Axis.XP.rotation(rollAngle(entity, partialTicks)));
            poseStack.translate(-0.5D, -0.5D, -0.5D);
            minecraft.getBlockRenderer().getModelRenderer().renderModel(
                    poseStack.last(), buffer.getBuffer(RenderType.cutout()), null, model,
                    1.0f, 1.0f, 1.0f, packedLight, OverlayTexture.NO_OVERLAY);
            poseStack.popPose();
        }
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * A thrown ball moves the same distance every tick, so the distance rolled so far is the last
     * tick's step times the ticks lived. Rolling without slipping turns it by distance / radius
     * radians. A ball at rest has no step and does not turn.
     */
    private static float rollAngle(BowlingBallEntity entity, float partialTicks) {
        double stepX = entity.getX() - entity.xo;
        double stepZ = entity.getZ() - entity.zo;
        double step = Math.sqrt(stepX * stepX + stepZ * stepZ);
        return (float) (step * (entity.tickCount + partialTicks) / (BALL_SIZE / 2.0F));
    }

    @Override
    public ResourceLocation getTextureLocation(BowlingBallEntity entity) {
        return InventoryMenu.BLOCK_ATLAS;
    }
}
