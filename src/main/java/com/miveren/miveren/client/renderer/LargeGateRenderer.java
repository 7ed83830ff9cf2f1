/*
 * Draws a large gate as a standalone baked model chosen from the gate part of the current block
 * state. It moves the model by the block entity's interpolated movement offset, then turns it
 * about the block centre to match FACING. The state comes from the level when one is present, so
 * changes show on the next frame. Nothing is drawn when the state is not a large gate or the model
 * named by the part has not been loaded.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.block.LargeGateBlock;
import com.miveren.miveren.block.entity.LargeGateBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * 大型ゲート BlockEntityRenderer
 *
 * - GatePartプロパティ（LEFT/CENTER/RIGHT）に応じてモデルを選択
 * - FACINGプロパティに応じて回転
 * - 移動オフセットに従ってゲートを動かして描画
 */
public class LargeGateRenderer implements BlockEntityRenderer<LargeGateBlockEntity> {
    /**
     * Culling uses the box the block entity computes instead of the single-cell default.
     */
    @Override
    public AABB getRenderBoundingBox(LargeGateBlockEntity blockEntity) {
        return blockEntity.getRenderBoundingBox();
    }

    public LargeGateRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(LargeGateBlockEntity gate, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight, int packedOverlay) {
        // Prefers the level's live state at this position and falls back to the block entity's
        // stored state.
        BlockState state = gate.getLevel() == null ? gate.getBlockState() : gate.getLevel().getBlockState(gate.getBlockPos());
        if (!(state.getBlock() instanceof LargeGateBlock)) return;

        // PART プロパティからモデルを選択
        LargeGateBlock.GatePart firstPart = LargeGateBlock.getModelPart(state.getValue(LargeGateBlock.PART));

        // Maps the part given by getModelPart to a standalone model name; the switch covers LEFT,
        // RIGHT and CENTER.
        String modelName = switch (firstPart) {
            case LEFT -> "big_gate_left";
            case RIGHT -> "big_gate_right";
            case CENTER -> "big_gate";
        };

        ResourceLocation modelLocation = ResourceLocation.fromNamespaceAndPath("miveren", "block/" + modelName);

        // ModelManager経由でBakedModelを取得
        BakedModel bakedModel =
            Minecraft.getInstance().getModelManager().getModel(
                ModelResourceLocation.standalone(modelLocation)
            );
        // A name the model manager does not know returns its missing model, and in that case the
        // gate is not drawn.
        if (bakedModel == Minecraft.getInstance().getModelManager().getMissingModel()) return;

        // The offset is interpolated by partialTick, so motion stays smooth between ticks.
        Vec3 movementOffset = gate.getMovementOffset(partialTick);

        // FACING プロパティに応じて回転角度を決定
        Direction facing = state.getValue(LargeGateBlock.FACING);
        // NORTH is the unrotated base; EAST turns 270 degrees and WEST 90. UP and DOWN fall to 0.
        float rotationAngle = switch (facing) {
            case NORTH -> 0f;
            case EAST -> 270f;
            case SOUTH -> 180f;
            case WEST -> 90f;
            default -> 0f;
        };

        poseStack.pushPose();
        // Applied before the rotation, so the offset is in world axes, not in the gate's facing
        // frame.
        poseStack.translate(movementOffset.x, movementOffset.y, movementOffset.z);
        // FACING = NORTH を基準に中央で回転
        poseStack.translate(0.5, 0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotationAngle));
        poseStack.translate(-0.5, 0, -0.5);

        RenderType renderType = RenderType.cutout();
        ModelBlockRenderer renderer =
            Minecraft.getInstance().getBlockRenderer().getModelRenderer();
        // Passes the block state for the render call but uses the standalone model loaded above in
        // place of the state's own model.
        renderer.renderModel(poseStack.last(), bufferSource.getBuffer(renderType), state, bakedModel,
                1.0f, 1.0f, 1.0f, packedLight, packedOverlay, ModelData.EMPTY, renderType);

        poseStack.popPose();
    }
}
