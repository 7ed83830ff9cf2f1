/*
 * Draws a decoration entity as standalone baked block models in the cutout layer, using the block
 * atlas. render applies yaw, pitch, roll and uniform scale, then shifts the 0..1 model by half a
 * block horizontally and by the variant's ground offset. The TAROU_AUTO variant is built from
 * several models: either the whole model, or a core plus a hand turned about a fixed pivot by an
 * angle from the entity. Every other variant draws the one model at its path. renderModel falls
 * back to the sign model for required parts and skips optional parts whose model is missing.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.ConstructionDecorationEntity;
import com.miveren.miveren.entity.ConstructionDecorationVariant;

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
 * Renders construction decorations through the ordinary baked-model path,
 * using the entity's rotation, roll and scale.
 */
public final class ConstructionDecorationEntityRenderer extends EntityRenderer<ConstructionDecorationEntity> {
    /**
     * Sign model drawn in place of any required model that is not registered.
     */
    private static final ResourceLocation FALLBACK_MODEL =
            ResourceLocation.fromNamespaceAndPath("miveren", "block/construction/construction_sign");
    private static final ResourceLocation TAROU_AUTO_MODEL = constructionModel("tarou_auto");
    private static final ResourceLocation TAROU_AUTO_CORE = constructionModel("tarou_auto_core");
    private static final ResourceLocation TAROU_AUTO_HAND_BASE = constructionModel("taro_auto_hand_base");
    private static final ResourceLocation TAROU_AUTO_HAND_RED = constructionModel("taro_auto_hand_red");
    /**
     * Hand pivot in block units: 6.9/32 ≈ 0.216 across, 38.22/32 ≈ 1.194 up, and 0.5, the middle
     * of the depth.
     */
    private static final float TAROU_HAND_PIVOT_X = 6.9f / 32.0f;
    private static final float TAROU_HAND_PIVOT_Y = 38.22f / 32.0f;
    private static final float TAROU_HAND_PIVOT_Z = 0.5f;

    public ConstructionDecorationEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.35f;
        this.shadowStrength = 0.65f;
    }

    @Override
    public void render(ConstructionDecorationEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        // Pose changes act on vertices in reverse order, so the model is offset and scaled first
        // and then rolled, pitched and turned by the negated yaw about the entity origin.
        poseStack.mulPose(Axis.YP.rotationDegrees(-entityYaw));
        poseStack.mulPose(Axis.XP.rotationDegrees(entity.getXRot()));
        poseStack.mulPose(Axis.ZP.rotationDegrees(entity.getTransformRoll()));
        float scale = entity.getTransformScale();
        poseStack.scale(scale, scale, scale);
        // The offset comes after scaling in the code, so it works in unscaled model units; -0.5 on
        // X and Z centres the block-sized model on the entity.
        poseStack.translate(-0.5, entity.getVariant().getGroundOffsetY(), -0.5);
        if (entity.getVariant() == ConstructionDecorationVariant.TAROU_AUTO) {
            renderAutomaticTarou(entity, partialTicks, poseStack, buffer, packedLight);
        } else {
            renderModel(decorationModel(entity.getVariant().getModelPath()), poseStack, buffer, packedLight, true);
        }
        poseStack.popPose();
        // The base renderer runs with the pose stack restored, so what it adds, such as the name
        // tag, is not rotated or scaled.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(ConstructionDecorationEntity entity) {
        // Block models take their textures from the block atlas.
        return InventoryMenu.BLOCK_ATLAS;
    }

    private void renderAutomaticTarou(ConstructionDecorationEntity entity, float partialTicks, PoseStack poseStack,
                                      MultiBufferSource buffer, int packedLight) {
        // Before composition the whole model is drawn, with only the red hand added on top.
        if (!entity.isTarouComposed()) {
            renderModel(TAROU_AUTO_MODEL, poseStack, buffer, packedLight, true);
            // 0xF000F0 is full block and sky light, so the red hand stays bright in the dark.
            renderModel(TAROU_AUTO_HAND_RED, poseStack, buffer, 0xF000F0, false);
            return;
        }
        renderModel(TAROU_AUTO_CORE, poseStack, buffer, packedLight, true);
        poseStack.pushPose();
        // Translate to the pivot, rotate about Z, translate back: the hand swings about the pivot
        // rather than the model corner. The angle is read with partialTicks for smooth motion.
        poseStack.translate(TAROU_HAND_PIVOT_X, TAROU_HAND_PIVOT_Y, TAROU_HAND_PIVOT_Z);
        poseStack.mulPose(Axis.ZP.rotationDegrees(-entity.getTarouHandAngle(partialTicks)));
        poseStack.translate(-TAROU_HAND_PIVOT_X, -TAROU_HAND_PIVOT_Y, -TAROU_HAND_PIVOT_Z);
        // Hand parts pass useFallback false, so a missing hand model leaves a gap instead of a
        // sign at the pivot.
        renderModel(TAROU_AUTO_HAND_BASE, poseStack, buffer, packedLight, false);
        renderModel(TAROU_AUTO_HAND_RED, poseStack, buffer, 0xF000F0, false);
        poseStack.popPose();
    }

    private void renderModel(ResourceLocation location, PoseStack poseStack, MultiBufferSource buffer,
                             int packedLight, boolean useFallback) {
        Minecraft minecraft = Minecraft.getInstance();
        BakedModel model = minecraft.getModelManager().getModel(ModelResourceLocation.standalone(location));
        // Only the missing model triggers the fallback; a fallback that is itself missing is still
        // drawn.
        if (model == minecraft.getModelManager().getMissingModel()) {
            if (!useFallback) return;
            model = minecraft.getModelManager().getModel(ModelResourceLocation.standalone(FALLBACK_MODEL));
        }
        minecraft.getBlockRenderer().getModelRenderer().renderModel(
                poseStack.last(), buffer.getBuffer(RenderType.cutout()), null, model,
                1.0f, 1.0f, 1.0f, packedLight, OverlayTexture.NO_OVERLAY);
    }

    /**
     * "tarou_auto" becomes miveren:block/construction/tarou_auto.
     */
    private static ResourceLocation constructionModel(String name) {
        return decorationModel("construction/" + name);
    }

    private static ResourceLocation decorationModel(String path) {
        return ResourceLocation.fromNamespaceAndPath("miveren", "block/" + path);
    }
}
