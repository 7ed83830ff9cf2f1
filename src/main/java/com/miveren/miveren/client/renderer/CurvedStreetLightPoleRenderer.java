/*
 * Renders a curved street-light pole as a stem model, plus a base model on bottom poles, rotated
 * about the vertical axis through the block centre. On a bottom pole the gap measured by
 * RoadLayerBlock.getGapHeight is filled by shifting the pole down and stretching only the stem.
 * The static renderPole overloads let other code draw a pole from a block state alone; the shorter
 * one turns the ROTATION_16 property into degrees. Model lookup, drawing and the finish name come
 * from CurvedStreetLightRenderer.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.CurvedStreetLightPoleBlock;
import com.miveren.miveren.block.RoadLayerBlock;
import com.miveren.miveren.block.entity.CurvedStreetLightPoleBlockEntity;
import com.miveren.miveren.client.CurvedStreetLightRotationEditor;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class CurvedStreetLightPoleRenderer implements BlockEntityRenderer<CurvedStreetLightPoleBlockEntity> {
    public CurvedStreetLightPoleRenderer(BlockEntityRendererProvider.Context ignored) {
    }

    @Override
    public void render(CurvedStreetLightPoleBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
            int packedLight, int packedOverlay) {
        BlockState state = blockEntity.getBlockState();
        if (!(state.getBlock() instanceof CurvedStreetLightPoleBlock)) return;
        // A gap is measured only for bottom poles that have a level; every other pole uses 0.
        float gap = Boolean.TRUE.equals(state.getValue(CurvedStreetLightPoleBlock.BOTTOM)) && blockEntity.getLevel() != null
                ? RoadLayerBlock.getGapHeight(blockEntity.getLevel(), blockEntity.getBlockPos()) : 0.0F;
        // The angle comes from CurvedStreetLightRotationEditor, given this position and the block
        // entity's stored rotation.
        float degrees = CurvedStreetLightRotationEditor.getRenderDegrees(blockEntity.getBlockPos(), blockEntity.getRotationDegrees());
        renderPole(state, gap, degrees, poseStack, bufferSource, packedLight, packedOverlay);
    }

    public static void renderPole(BlockState state, float gapHeight, PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay) {
        // Each ROTATION_16 step is 22.5 degrees, so value 4 gives 90 and value 15 gives 337.5.
        renderPole(state, gapHeight, state.getValue(CurvedStreetLightPoleBlock.ROTATION_16) * 22.5F,
                poseStack, bufferSource, light, overlay);
    }

    public static void renderPole(BlockState state, float gapHeight, float degrees, PoseStack poseStack,
            MultiBufferSource bufferSource, int light, int overlay) {
        boolean bottom = state.getValue(CurvedStreetLightPoleBlock.BOTTOM);
        // The gap is clamped to 0..1 and ignored unless the pole is a bottom piece.
        float gap = bottom ? Math.max(0.0F, Math.min(1.0F, gapHeight)) : 0.0F;
        String finish = CurvedStreetLightRenderer.finish(state);
        VertexConsumer vertices = bufferSource.getBuffer(RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS));
        poseStack.pushPose();
        poseStack.translate(0.5, 0.0, 0.5);
        // Rotation by the negative angle happens about the block centre, between the two
        // translations.
        poseStack.mulPose(Axis.YP.rotationDegrees(-degrees));
        // Moves the model down by the gap so it begins below the block.
        poseStack.translate(-0.5, -gap, -0.5);
        poseStack.pushPose();
        // Combined with the shift, a model point at height y lands at (1+gap)*y - gap. With gap
        // 0.25, height 0 maps to -0.25 and height 1 stays at 1, so the stem fills the gap while
        // its top stays put.
        poseStack.scale(1.0F, 1.0F + gap, 1.0F);
        CurvedStreetLightRenderer.draw(modelLocation(finish, "stem"), poseStack, vertices, light, overlay);
        // Popping here keeps the base unstretched, though it is still shifted down by the gap.
        poseStack.popPose();
        if (bottom) {
            CurvedStreetLightRenderer.draw(modelLocation(finish, "base"), poseStack, vertices, light, overlay);
        }
        poseStack.popPose();
    }

    public static ResourceLocation modelLocation(String finish, String part) {
        // For example, finish "gray" and part "stem" give
        // miveren:block/curved_street_light_pole_gray_stem.
        return ResourceLocation.fromNamespaceAndPath("miveren", "block/curved_street_light_pole_" + finish + "_" + part);
    }

    @Override
    public AABB getRenderBoundingBox(CurvedStreetLightPoleBlockEntity blockEntity) {
        return blockEntity.getRenderBoundingBox();
    }

    @Override
    public int getViewDistance() {
        // Keeps the pole drawn out to 256 blocks.
        return 256;
    }
}
