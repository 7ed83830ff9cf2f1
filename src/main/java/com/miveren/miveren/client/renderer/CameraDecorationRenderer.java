package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.CameraDecorationEntity;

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
import net.minecraft.world.phys.Vec3;

/**
 * Renders placed cameras, cinema cameras and cinema tripods through their standalone models, using
 * the entity's rotation, roll and scale. A tripod with a mounted camera also draws the cinema
 * camera on top of it, at CAMERA_MOUNT_OFFSET.
 */
public final class CameraDecorationRenderer extends EntityRenderer<CameraDecorationEntity> {
    private static final ResourceLocation CAMERA_MODEL =
            ResourceLocation.fromNamespaceAndPath("miveren", "block/kaden/camera");
    private static final ResourceLocation CINEMA_CAMERA_MODEL =
            ResourceLocation.fromNamespaceAndPath("miveren", "block/kaden/cinema_camera");
    private static final ResourceLocation CINEMA_TRIPOD_MODEL =
            ResourceLocation.fromNamespaceAndPath("miveren", "block/kagu/cinema_tripod");

    public CameraDecorationRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.3f;
        this.shadowStrength = 0.6f;
    }

    @Override
    public void render(CameraDecorationEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        // Same order as the construction decorations: yaw, pitch and roll, then the scale, so the
        // model stays centred on the entity at any scale.
        poseStack.mulPose(Axis.YP.rotationDegrees(-entityYaw));
        poseStack.mulPose(Axis.XP.rotationDegrees(entity.getXRot()));
        poseStack.mulPose(Axis.ZP.rotationDegrees(entity.getTransformRoll()));
        float scale = entity.getTransformScale();
        poseStack.scale(scale, scale, scale);

        if (entity.hasMountedCamera()) {
            // The mount offset is given in the tripod's local frame (the same frame its bounds
            // use), so it is applied after the rotation and scale.
            Vec3 mount = CameraDecorationEntity.CAMERA_MOUNT_OFFSET;
            poseStack.pushPose();
            poseStack.translate(mount.x - 0.5, mount.y, mount.z - 0.5);
            renderModel(CINEMA_CAMERA_MODEL, poseStack, buffer, packedLight);
            poseStack.popPose();
        }

        // Models are authored on a 0..1 block; the entity's bounds are centred on its origin.
        poseStack.translate(-0.5, 0.0, -0.5);
        renderModel(modelFor(entity.getKind()), poseStack, buffer, packedLight);
        poseStack.popPose();
        // Runs after popPose, so the base entity rendering is not rotated or scaled.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(CameraDecorationEntity entity) {
        // Baked models sample the block atlas.
        return InventoryMenu.BLOCK_ATLAS;
    }

    private static ResourceLocation modelFor(CameraDecorationEntity.Kind kind) {
        return switch (kind) {
            case CAMERA -> CAMERA_MODEL;
            case CINEMA_CAMERA -> CINEMA_CAMERA_MODEL;
            case CINEMA_TRIPOD -> CINEMA_TRIPOD_MODEL;
        };
    }

    private static void renderModel(ResourceLocation location, PoseStack poseStack, MultiBufferSource buffer,
                                    int packedLight) {
        Minecraft minecraft = Minecraft.getInstance();
        BakedModel model = minecraft.getModelManager().getModel(ModelResourceLocation.standalone(location));
        // An unregistered or unloaded model is skipped instead of drawing the missing-model cube.
        if (model == minecraft.getModelManager().getMissingModel()) {
            return;
        }
        minecraft.getBlockRenderer().getModelRenderer().renderModel(
                poseStack.last(), buffer.getBuffer(RenderType.cutout()), null, model,
                1.0f, 1.0f, 1.0f, packedLight, OverlayTexture.NO_OVERLAY);
    }
}
