/*
 * Draws a handrail block's own baked model shifted one block away from the block entity, opposite
 * to the state's FACING. The model is rendered with an entity cutout type on the block atlas and
 * with full white tint.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miveren.miveren.block.HandrailBlock;
import com.miveren.miveren.block.entity.HandrailBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * 手すり BlockEntityRenderer
 *
 * ブロックのモデルを FACING の逆方向へ1ブロックずらして描画する。
 */
public class HandrailRenderer implements BlockEntityRenderer<HandrailBlockEntity> {

    public HandrailRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(HandrailBlockEntity be, float partialTicks, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = be.getBlockState();
        // Skips the frame when the state is not a handrail block, which also keeps the FACING read
        // below valid.
        if (!(state.getBlock() instanceof HandrailBlock)) return;

        Direction facing = state.getValue(HandrailBlock.FACING);

        poseStack.pushPose();
        // Moves against FACING's step, e.g. NORTH (step z -1) draws the model one block toward +Z,
        // to the south.
        poseStack.translate(-facing.getStepX(), 0.0f, -facing.getStepZ());

        var blockRenderer = Minecraft.getInstance().getBlockRenderer();
        // Entity cutout on the block atlas, not a chunk render type.
        RenderType renderType = RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS);
        var vertexConsumer = bufferSource.getBuffer(renderType);

        var model = blockRenderer.getBlockModel(state);
        blockRenderer.getModelRenderer().renderModel(poseStack.last(), vertexConsumer, state,
                model, 1f, 1f, 1f,
                packedLight, packedOverlay, ModelData.EMPTY, renderType);

        // Pops the shift so later renderers start from the unmoved pose.
        poseStack.popPose();
    }

    /**
     * Draws up to 256 blocks away instead of the default distance.
     */
    public int getViewDistance() {
        return 256;
    }
}
