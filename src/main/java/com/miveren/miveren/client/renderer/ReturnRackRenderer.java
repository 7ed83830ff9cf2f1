/*
 * Draws a bowling ball on a return rack, but only while the block entity reports a ball on the
 * rack; the rack itself is not drawn here. Each frame the standalone ball model is looked up from
 * the model manager. It is then drawn at half size in the cutout layer with the light and overlay
 * that were passed in.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miveren.miveren.block.bowling.ReturnRackBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;

public class ReturnRackRenderer implements BlockEntityRenderer<ReturnRackBlockEntity> {

    private static final ResourceLocation BALL_MODEL_LOC =
            ResourceLocation.fromNamespaceAndPath("miveren", "block/bowling/bowling_ball");

    private final BlockRenderDispatcher blockRenderer;

    public ReturnRackRenderer(BlockEntityRendererProvider.Context context) {
        // The block renderer is taken from the client instance rather than from the provider
        // context, and is stored once per renderer.
        this.blockRenderer = Minecraft.getInstance().getBlockRenderer();
    }

    @Override
    public void render(ReturnRackBlockEntity entity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Without a ball nothing is pushed or drawn, so the pose stack stays untouched.
        if (!entity.isBallOnRack()) return;

        poseStack.pushPose();

        // 棚の上に球を乗せる位置を調整
        // 棚のトレイ部分の上面（Y=0.35付近）に配置
        poseStack.translate(0.25, 0.35, 0.25);
        // The scale is applied after the translate, so the model's unit cube maps to 0.25..0.75 in
        // X and Z (centred on the block) and to 0.35..0.85 in Y.
        poseStack.scale(0.5F, 0.5F, 0.5F);

        BakedModel model = Minecraft.getInstance().getModelManager().getModel(
                ModelResourceLocation.standalone(BALL_MODEL_LOC));

        // Tint 1,1,1 leaves the model's colours unchanged, and a null block state is passed
        // because the model is not tied to the rack's state.
        blockRenderer.getModelRenderer().renderModel(
                poseStack.last(),
                bufferSource.getBuffer(RenderType.cutout()),
                null,
                model,
                1.0f, 1.0f, 1.0f,
                packedLight,
                packedOverlay
        );

        poseStack.popPose();
    }
}
