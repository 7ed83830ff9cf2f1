/*
 * Draws a wave-block item model at the block entity's position, shifted down by the size's minY
 * and turned by the rotation both derived from the block state. One item stack is cached per size
 * and reused across frames. The model is drawn through the item renderer with no display context
 * and no overlay.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.block.LargeWaveBlockBlock;
import com.miveren.miveren.block.entity.LargeWaveBlockBlockEntity;
import com.miveren.miveren.init.ModItems;

import java.util.EnumMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * BlockStateから決まるサイズと回転に合わせて、共通アイテムモデルを描画する。
 */
public final class LargeWaveBlockRenderer implements BlockEntityRenderer<LargeWaveBlockBlockEntity> {
    @Override
    public AABB getRenderBoundingBox(LargeWaveBlockBlockEntity blockEntity) {
        return blockEntity.getRenderBoundingBox();
    }

    private final ItemRenderer itemRenderer;
    /**
     * Filled on first use of each size; every stack is created from the same item.
     */
    private final EnumMap<LargeWaveBlockBlock.Size, ItemStack> modelStacks = new EnumMap<>(LargeWaveBlockBlock.Size.class);

    public LargeWaveBlockRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(LargeWaveBlockBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.getBlockState();
        // Skips the frame when the state is not a large wave block.
        if (!(state.getBlock() instanceof LargeWaveBlockBlock)) return;

        LargeWaveBlockBlock.Size size = LargeWaveBlockBlock.sizeOf(state);
        ItemStack modelStack = modelStacks.computeIfAbsent(size, s -> new ItemStack(ModItems.FOUR_LEG_WAVE_BLOCK_5T.get()));

        poseStack.pushPose();
        // Centres the model horizontally and drops it by minY, e.g. minY 1 draws it one block
        // lower; the rotation then turns about the column's centre.
        poseStack.translate(0.5, -size.minY(), 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(LargeWaveBlockBlock.rotationDegrees(state)));
        // Lifts the model half a block after rotating; this shift is applied in the rotated frame.
        poseStack.translate(0.0, 0.5, 0.0);
        // The block position packed to a long and truncated to int is the seed passed to the item
        // renderer.
        itemRenderer.renderStatic(modelStack, ItemDisplayContext.NONE, packedLight, OverlayTexture.NO_OVERLAY,
                poseStack, buffer, blockEntity.getLevel(), (int) blockEntity.getBlockPos().asLong());
        poseStack.popPose();
    }

    /**
     * Draws up to 256 blocks away instead of the default distance.
     */
    public int getViewDistance() {
        return 256;
    }
}
