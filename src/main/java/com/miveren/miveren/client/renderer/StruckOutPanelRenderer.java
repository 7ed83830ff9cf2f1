/*
 * Draws a panel entity as a thin, two-sided square textured with one cell of a 3x3 texture sheet,
 * chosen by the entity's panel number. render turns the pose to the entity's yaw and works out the
 * cell's UV bounds. It then emits a front and a back quad through vertex, which writes one vertex
 * at a time and carries its normal through the pose's normal matrix. The back face is tinted
 * darker, and the base renderer runs after the pose is popped.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.StruckOutPanelEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class StruckOutPanelRenderer extends EntityRenderer<StruckOutPanelEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("miveren", "textures/entity/struckout_panel.png");
    // 正方形 ≒ 半ブロック程度 → 半幅0.25
    private static final float HALF = 0.25f;
    /**
     * Each face sits THICKNESS away from the entity origin along local Z, so the two faces are
     * 0.06 apart.
     */
    private static final float THICKNESS = 0.03f;

    public StruckOutPanelRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A zero shadow radius turns off the ground shadow under the panel.
        this.shadowRadius = 0f;
    }

    @Override
    public ResourceLocation getTextureLocation(StruckOutPanelEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(StruckOutPanelEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        // Negating the yaw turns local +Z toward the entity's facing; everything up to popPose is
        // drawn in this rotated frame.
        poseStack.mulPose(Axis.YP.rotationDegrees(-entityYaw));

        // パネル番号 1〜9 を 3x3 のテクスチャ区画に割り当てる
        int panelNum = entity.getPanelNumber();
        // Clamping into 0..8 means out-of-range numbers still pick a cell: 0 or below gives the
        // top-left cell, and 10 or above gives the bottom-right. For panel 5, idx 4 gives col 1
        // and row 1, so u and v both span 1/3..2/3.
        int idx = Math.max(0, Math.min(8, panelNum - 1));
        int col = idx % 3;
        int row = idx / 3;
        float u0 = col / 3.0f;
        float u1 = (col + 1) / 3.0f;
        float v0 = row / 3.0f;
        float v1 = (row + 1) / 3.0f;

        // entityCutoutNoCull draws both quads even when seen from behind, and it discards
        // transparent texels instead of blending them.
        com.mojang.blaze3d.vertex.VertexConsumer consumer = bufferSource.getBuffer(net.minecraft.client.renderer.RenderType.entityCutoutNoCull(TEXTURE));
        org.joml.Matrix4f mat = poseStack.last().pose();
        org.joml.Matrix3f norm = poseStack.last().normal();
        // NO_OVERLAY を使う（hurt flash の赤被りを受けないように）
        int light = packedLight;
        int overlay = OverlayTexture.NO_OVERLAY;

        // 表面 (+Z)
        vertex(mat, norm, consumer, -HALF, -HALF,  THICKNESS, u0, v1, 0, 0,  1, 255, 255, 255, light, overlay);
        vertex(mat, norm, consumer,  HALF, -HALF,  THICKNESS, u1, v1, 0, 0,  1, 255, 255, 255, light, overlay);
        vertex(mat, norm, consumer,  HALF,  HALF,  THICKNESS, u1, v0, 0, 0,  1, 255, 255, 255, light, overlay);
        vertex(mat, norm, consumer, -HALF,  HALF,  THICKNESS, u0, v0, 0, 0,  1, 255, 255, 255, light, overlay);
        // 裏面 (-Z) — わずかに暗く描く
        vertex(mat, norm, consumer,  HALF, -HALF, -THICKNESS, u0, v1, 0, 0, -1, 160, 160, 160, light, overlay);
        vertex(mat, norm, consumer, -HALF, -HALF, -THICKNESS, u1, v1, 0, 0, -1, 160, 160, 160, light, overlay);
        vertex(mat, norm, consumer, -HALF,  HALF, -THICKNESS, u1, v0, 0, 0, -1, 160, 160, 160, light, overlay);
        vertex(mat, norm, consumer,  HALF,  HALF, -THICKNESS, u0, v0, 0, 0, -1, 160, 160, 160, light, overlay);

        poseStack.popPose();
        // This is called after popPose, so the base renderer's own drawing uses the unrotated
        // pose.
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Emits one fully opaque vertex. The normal is multiplied by the pose normal matrix (each row
     * dotted with n, i.e. M times n), so lighting follows the yaw rotation applied in render.
     */
    private void vertex(org.joml.Matrix4f mat, org.joml.Matrix3f norm, com.mojang.blaze3d.vertex.VertexConsumer consumer,
                        float x, float y, float z, float u, float v,
                        float nx, float ny, float nz, int r, int g, int b, int light, int overlay) {
        consumer
                .addVertex(mat, x, y, z)
                .setColor(r, g, b, 255)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(light)
                .setNormal(
                        norm.m00() * nx + norm.m10() * ny + norm.m20() * nz,
                        norm.m01() * nx + norm.m11() * ny + norm.m21() * nz,
                        norm.m02() * nx + norm.m12() * ny + norm.m22() * nz
                );
    }
}
