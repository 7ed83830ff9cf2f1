package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.HoloSignEntity;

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
 * Draws the holo sign's variant model (block/holo/&lt;variant&gt;, registered in ClientModEvents)
 * with the sign's yaw, pitch, roll and scale. The model is shifted by HoloSignEntity's
 * MODEL_OFFSET, the same offset its plate boxes are built with, so the drawn plate and the hit box
 * agree.
 */
public class HoloSignEntityRenderer extends EntityRenderer<HoloSignEntity> {

    public HoloSignEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(HoloSignEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        Minecraft minecraft = Minecraft.getInstance();
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("miveren", "block/holo/" + entity.getVariant());
        BakedModel model = minecraft.getModelManager().getModel(ModelResourceLocation.standalone(location));
        poseStack.pushPose();
        // Yaw, pitch, roll and scale in the order the entity turns its plate box, then the model
        // offset, which is therefore scaled and turned with the sign.
        poseStack.mulPose(Axis.YP.rotationDegrees(-entityYaw));
        DecorationRenderTransforms.applyPitchAndScale(entity, partialTicks, poseStack);
        poseStack.translate(HoloSignEntity.MODEL_OFFSET_X, HoloSignEntity.MODEL_OFFSET_Y, HoloSignEntity.MODEL_OFFSET_Z);
        // A variant with no baked model draws nothing, as in HoloSignScreen's preview.
        if (model != minecraft.getModelManager().getMissingModel()) {
            minecraft.getBlockRenderer().getModelRenderer().renderModel(
                    poseStack.last(), buffer.getBuffer(RenderType.cutout()), null, model,
                    1.0f, 1.0f, 1.0f, packedLight, OverlayTexture.NO_OVERLAY);
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(HoloSignEntity entity) {
        return InventoryMenu.BLOCK_ATLAS;
    }
}
