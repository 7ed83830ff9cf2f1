/*
 * Draws a road construction signal by stacking several standalone models under one pose. The
 * housing is always drawn. On top of it comes either the red lamp with a two-digit countdown or
 * the blue go lamp, chosen from the block entity's phase at the current game time. The whole stack
 * is rotated about the block's vertical centre line by the entity's rotation. Lamps and digits use
 * full brightness, while the housing uses the passed light. A model that resolves to the missing
 * model is skipped, so an absent asset draws nothing.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.entity.RoadConstructionSignalBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * 工事用信号機の筐体と、赤/青ランプおよび残り秒数の2桁表示を描画する。
 */
public final class RoadConstructionSignalRenderer implements BlockEntityRenderer<RoadConstructionSignalBlockEntity> {

    @Override
    public AABB getRenderBoundingBox(RoadConstructionSignalBlockEntity be) {
        // The culling box is supplied by the block entity rather than the default one-block box.
        return be.getRenderBoundingBox();
    }

    private static final ResourceLocation MACHINE = model("road_construction_signal_machine");
    private static final ResourceLocation RED = model("road_construction_signal_red");
    private static final ResourceLocation GO = model("road_construction_signal_blue_and_go");
    /**
     * Both digit arrays are indexed by the digit 0-9: the "l" models show the tens digit and the
     * "r" models show the ones digit.
     */
    private static final ResourceLocation[] LEFT_DIGITS = digitModels("l");
    private static final ResourceLocation[] RIGHT_DIGITS = digitModels("r");

    public RoadConstructionSignalRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(RoadConstructionSignalBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = be.getLevel();
        if (level == null) {
            return;
        }

        RenderType renderType = RenderType.cutout();
        VertexConsumer consumer = bufferSource.getBuffer(renderType);
        ModelManager models = Minecraft.getInstance().getModelManager();

        poseStack.pushPose();
        // Moving to the block centre, rotating, and moving back turns the models about the
        // vertical axis through the middle of the block instead of about its corner.
        poseStack.translate(0.5D, 0.0D, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(-be.getRotationDeg()));
        poseStack.translate(-0.5D, 0.0D, -0.5D);

        renderModel(models, MACHINE, be, poseStack, consumer, packedLight, packedOverlay, renderType);
        // One game-time value is passed to both isRedPhase and getRemainingSeconds, so the phase
        // and the countdown agree within a frame.
        long gameTime = level.getGameTime();
        if (be.isRedPhase(gameTime)) {
            // 0xF000F0 is the packed full-brightness light, so the lamps look lit even in the
            // dark.
            renderModel(models, RED, be, poseStack, consumer, 0xF000F0, packedOverlay, renderType);
            // Clamping to 0..99 keeps both indexes inside the arrays. For example, 7 shows left
            // digit 0 and right digit 7, 120 shows 99, and a negative value shows 00.
            int seconds = Math.max(0, Math.min(99, be.getRemainingSeconds(gameTime)));
            renderModel(models, LEFT_DIGITS[seconds / 10], be, poseStack, consumer, 0xF000F0, packedOverlay, renderType);
            renderModel(models, RIGHT_DIGITS[seconds % 10], be, poseStack, consumer, 0xF000F0, packedOverlay, renderType);
        } else {
            renderModel(models, GO, be, poseStack, consumer, 0xF000F0, packedOverlay, renderType);
        }

        poseStack.popPose();
    }

    private static void renderModel(ModelManager models, ResourceLocation location,
                                    RoadConstructionSignalBlockEntity be, PoseStack poseStack, VertexConsumer consumer,
                                    int packedLight, int packedOverlay, RenderType renderType) {
        BakedModel model = models.getModel(ModelResourceLocation.standalone(location));
        // Comparing against the manager's missing model skips unregistered locations instead of
        // drawing the placeholder.
        if (model == models.getMissingModel()) {
            return;
        }
        // Unlike the other renderers, this one passes the entity's real block state along with
        // ModelData.EMPTY.
        Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(
                poseStack.last(), consumer, be.getBlockState(), model,
                1f, 1f, 1f, packedLight, packedOverlay, ModelData.EMPTY, renderType);
    }

    /**
     * Every location lives in the "miveren" namespace under block/construction/.
     */
    private static ResourceLocation model(String name) {
        return ResourceLocation.fromNamespaceAndPath("miveren", "block/construction/" + name);
    }

    /**
     * Builds ten locations named road_construction_signal_<i>_<side>; for example, i=3 with side
     * "r" gives road_construction_signal_3_r.
     */
    private static ResourceLocation[] digitModels(String side) {
        ResourceLocation[] models = new ResourceLocation[10];
        for (int i = 0; i < models.length; i++) {
            models[i] = model("road_construction_signal_" + i + "_" + side);
        }
        return models;
    }
}
