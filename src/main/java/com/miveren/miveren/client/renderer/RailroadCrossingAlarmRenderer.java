/*
 * Draws a crossing alarm: its base model is turned by the block entity's yaw. While the alarm is
 * active, full-bright parts are added on top: one red light chosen by game time, and direction
 * arrows chosen by the input mask. After the pose is popped it draws the alarm's wires through
 * RSWireRenderer.renderConnections, in the unrotated block frame. Each draw also reports the block
 * entity to RailroadCrossingSoundManager.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miveren.miveren.block.IRSWireAnchorProvider;
import com.miveren.miveren.block.entity.RailroadCrossingAlarmBlockEntity;
import com.miveren.miveren.client.sound.RailroadCrossingSoundManager;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class RailroadCrossingAlarmRenderer implements BlockEntityRenderer<RailroadCrossingAlarmBlockEntity> {
    /**
     * Culling uses the block entity's own bounding box rather than the default single-block box.
     */
    @Override
    public AABB getRenderBoundingBox(RailroadCrossingAlarmBlockEntity be) {
        return be.getRenderBoundingBox();
    }

    public RailroadCrossingAlarmRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(RailroadCrossingAlarmBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = be.getLevel();
        if (level == null) return;
        // The sound manager is given the block entity on each frame it is drawn with a level
        // present.
        RailroadCrossingSoundManager.observe(be);

        poseStack.pushPose();
        // The yaw applies only between push and pop, so the models rotate but the wire anchors
        // below stay in block space.
        RailroadCrossingRenderHelper.applyYaw(poseStack, be.getRotationDeg());
        RailroadCrossingRenderHelper.renderModel(
                RailroadCrossingRenderHelper.ALARM,
                poseStack,
                bufferSource,
                be.getBlockState(),
                packedLight,
                packedOverlay
        );

        if (be.isActive()) {
            long gameTime = level.getGameTime();
            // 15728880 is the packed full-brightness light value, so lit parts glow regardless of
            // surrounding light; only one of the two red lights is drawn in any frame.
            RailroadCrossingRenderHelper.renderModel(be.isRightWarningLightOn(gameTime)
                            ? RailroadCrossingRenderHelper.ALARM_RED_RIGHT
                            : RailroadCrossingRenderHelper.ALARM_RED_LEFT,
                    poseStack, bufferSource, be.getBlockState(), 15728880, packedOverlay);
            int inputMask = be.getInputMask();
            // Bit 1 shows the right arrow and bit 2 the left; a mask of 3 shows both and 0 shows
            // neither.
            if ((inputMask & 1) != 0) {
                RailroadCrossingRenderHelper.renderModel(RailroadCrossingRenderHelper.ALARM_ARROW_RIGHT,
                        poseStack, bufferSource, be.getBlockState(), 15728880, packedOverlay);
            }
            if ((inputMask & 2) != 0) {
                RailroadCrossingRenderHelper.renderModel(RailroadCrossingRenderHelper.ALARM_ARROW_LEFT,
                        poseStack, bufferSource, be.getBlockState(), 15728880, packedOverlay);
            }
        }
        poseStack.popPose();

        // The default anchor sits a quarter block below the block's floor, replaced only by a
        // non-null provider anchor.
        Vec3 anchor = new Vec3(0.5, -0.25, 0.5);
        if (be.getBlockState().getBlock() instanceof IRSWireAnchorProvider provider) {
            Vec3 resolved = provider.getRSWireAnchorOffset(level, be.getBlockPos(), be.getBlockState());
            if (resolved != null) {
                anchor = resolved;
            }
        }
        RSWireRenderer.renderConnections(be.getConnections(), be.getBlockPos(), be.getBlockState(),
                anchor, level, poseStack, bufferSource);
    }

    /**
     * Kept drawing off screen so its wires, which extend past the block, are not culled with it.
     */
    @Override
    public boolean shouldRenderOffScreen(RailroadCrossingAlarmBlockEntity be) {
        return true;
    }

    public int getViewDistance() {
        return 192;
    }
}
