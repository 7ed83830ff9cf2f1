/*
 * Draws a railroad crossing pole block entity through RailroadCrossingRenderHelper, turned by the
 * entity's rotation. When the block state's BOTTOM property is true and the entity reports a
 * positive road gap, the normal pole model is drawn in place and the bottom model is drawn again
 * below it, shifted down and stretched to fill the gap. A bottom block with no gap just draws the
 * bottom model in place. The renderer keeps drawing when the block is off screen and reports a
 * view distance of 192.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miveren.miveren.block.RailroadCrossingPoleBlock;
import com.miveren.miveren.block.entity.RailroadCrossingPoleBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * 鉄道踏切ポールを描画する。最下段では道路との隙間分だけ下端部を引き伸ばして描く。
 */
public final class RailroadCrossingPoleRenderer implements BlockEntityRenderer<RailroadCrossingPoleBlockEntity> {

    public RailroadCrossingPoleRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public AABB getRenderBoundingBox(RailroadCrossingPoleBlockEntity be) {
        // The culling box comes from the block entity instead of the default one-block box, so the
        // entity decides how far the drawn pole reaches.
        return be.getRenderBoundingBox();
    }

    @Override
    public void render(RailroadCrossingPoleBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        var level = be.getLevel();
        if (level == null) {
            return;
        }
        BlockState state = be.getBlockState();
        // Checking hasProperty first treats a state without BOTTOM as not bottom, instead of
        // letting getValue throw.
        boolean bottom = state.hasProperty(RailroadCrossingPoleBlock.BOTTOM)
                && state.getValue(RailroadCrossingPoleBlock.BOTTOM);
        // Only the bottom section reads the gap, so upper sections are never stretched.
        float gap = bottom ? be.getRoadGapHeight() : 0f;

        pose.pushPose();
        RailroadCrossingRenderHelper.applyYaw(pose, be.getRotationDeg());
        // A bottom block with gap <= 0 draws POLE_BOTTOM in place. Every other case, including a
        // bottom block with a gap, draws POLE here.
        RailroadCrossingRenderHelper.renderModel(
                bottom && gap <= 0f ? RailroadCrossingRenderHelper.POLE_BOTTOM : RailroadCrossingRenderHelper.POLE,
                pose, buffers, state, packedLight, packedOverlay);
        if (bottom && gap > 0f) {
            pose.pushPose();
            // The translate comes before the scale, so the shift is not scaled. A model y in 0..1
            // becomes -gap + gap*y. For gap 0.25 the bottom model spans y -0.25..0, right under
            // the block.
            pose.translate(0, -gap, 0);
            pose.scale(1f, gap, 1f);
            RailroadCrossingRenderHelper.renderModel(
                    RailroadCrossingRenderHelper.POLE_BOTTOM, pose, buffers, state,
                    packedLight, packedOverlay);
            pose.popPose();
        }
        pose.popPose();
    }

    @Override
    public boolean shouldRenderOffScreen(RailroadCrossingPoleBlockEntity be) {
        return true;
    }

    @Override
    public int getViewDistance() {
        return 192;
    }
}
