/*
 * Draws a crossing barrier: the machine model and its arm are both turned by the block entity's
 * yaw inside one push/pop. The arm's position comes from the block entity's animation progress,
 * sampled with the game time and partial tick, so motion is smoothed between ticks. Culling uses
 * the block entity's own box, and the barrier is still drawn when off screen.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miveren.miveren.block.entity.RailroadCrossingBarrierBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class RailroadCrossingBarrierRenderer implements BlockEntityRenderer<RailroadCrossingBarrierBlockEntity> {
    @Override
    public AABB getRenderBoundingBox(RailroadCrossingBarrierBlockEntity be) {
        return be.getRenderBoundingBox();
    }

    public RailroadCrossingBarrierRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(RailroadCrossingBarrierBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = be.getLevel();
        if (level == null) return;

        poseStack.pushPose();
        RailroadCrossingRenderHelper.applyYaw(poseStack, be.getRotationDeg());
        RailroadCrossingRenderHelper.renderModel(
                RailroadCrossingRenderHelper.BARRIER_MACHINE,
                poseStack,
                bufferSource,
                be.getBlockState(),
                packedLight,
                packedOverlay
        );
        // Passing partialTick lets the arm move smoothly between game ticks instead of stepping
        // once per tick.
        float progress = be.getAnimationProgress(level.getGameTime(), partialTick);
        // The last two arguments are false and 1.0f, where the placement preview passes true and
        // its ghost alpha.
        RailroadCrossingRenderHelper.renderBarrierArm(
                poseStack,
                bufferSource,
                be.getBlockState(),
                packedLight,
                packedOverlay,
                be.getBarLength(),
                progress,
                false,
                1.0f
        );
        poseStack.popPose();
    }

    @Override
    public boolean shouldRenderOffScreen(RailroadCrossingBarrierBlockEntity be) {
        return true;
    }

    public int getViewDistance() {
        return 256;
    }
}
