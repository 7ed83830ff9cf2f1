/*
 * Draws up to four hanging garments on a hanger rack block entity. For a rack along the Z axis the
 * whole pose is turned first. Each slot that holds a clothing item then gets its own quarter-block
 * shift along X. The garment's standalone model is fetched from the model manager by id on every
 * frame, so that id must have been registered as an additional model.
 */
package com.miveren.miveren.clothing.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.clothing.block.HangerRackBlock;
import com.miveren.miveren.clothing.block.HangerRackBlockEntity;
import com.miveren.miveren.clothing.item.ClothingItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class HangerRackRenderer implements BlockEntityRenderer<HangerRackBlockEntity> {
    /**
     * Taken once from the context; only its model renderer is used.
     */
    private final BlockRenderDispatcher blockRenderer;

    /**
     * Frustum culling uses the entity's own box rather than the default single-block box.
     */
    @Override public AABB getRenderBoundingBox(HangerRackBlockEntity entity) { return entity.getRenderBoundingBox(); }

    public HangerRackRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(HangerRackBlockEntity rack, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight, int packedOverlay) {
        var state = rack.getBlockState();
        // The outer push keeps the rotation local to this rack; it is popped after the loop.
        poseStack.pushPose();
        // Racks along the Z axis are turned around the block centre.
        if (state.hasProperty(HangerRackBlock.HORIZONTAL_AXIS)
                && state.getValue(HangerRackBlock.HORIZONTAL_AXIS) == Direction.Axis.Z) {
            // Translate, rotate, translate back turns the rack 90 degrees about the vertical line
            // through the block centre (0.5, 0.5) instead of the corner.
            poseStack.translate(0.5, 0.0, 0.5);
            poseStack.mulPose(Axis.YN.rotationDegrees(90.0F));
            poseStack.translate(-0.5, 0.0, -0.5);
        }
        // Slots 0 to 3 sit at X offsets 0, 0.25, 0.5 and 0.75 blocks.
        for (int slot = 0; slot < 4; slot++) {
            var stack = rack.getGarment(slot);
            // An empty or non-clothing slot is skipped, but its position stays reserved.
            if (!(stack.getItem() instanceof ClothingItem clothing)) continue;
            BakedModel model = Minecraft.getInstance().getModelManager()
                    .getModel(ModelResourceLocation.standalone(clothing.hangingModel()));
            poseStack.pushPose();
            poseStack.translate(slot * 0.25, 0.0, 0.0);
            // The model is drawn with no block state and a white (1,1,1) colour, so it gets no
            // tint.
            blockRenderer.getModelRenderer().renderModel(poseStack.last(),
                    buffers.getBuffer(RenderType.cutout()), null, model, 1.0F, 1.0F, 1.0F,
                    packedLight, packedOverlay);
            // Popping after each slot keeps the offsets from adding up, e.g. slot 3 stays at 0.75
            // and not 1.5.
            poseStack.popPose();
        }
        poseStack.popPose();
    }
}
