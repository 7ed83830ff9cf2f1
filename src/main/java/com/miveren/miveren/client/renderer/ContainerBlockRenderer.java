/*
 * Draws a container's master block by rendering its variant's block item with the item renderer
 * instead of a block model. The item stack is built once per variant and cached. The pose is
 * rotated to the FACING value, lowered half a block in the SHIFTED phase, and stretched vertically
 * by the size's render scale from the model's base.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.block.container.ContainerBlockCatalog;
import com.miveren.miveren.block.container.ContainerMasterBlock;
import com.miveren.miveren.block.entity.ContainerBlockEntity;
import com.miveren.miveren.miverenBlocks;

import java.util.EnumMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Renders the single exterior model for a container. */
public final class ContainerBlockRenderer implements BlockEntityRenderer<ContainerBlockEntity> {
    private final ItemRenderer itemRenderer;

    /**
     * Stacks are created on first use and kept for the renderer's lifetime, one per variant.
     */
    private final EnumMap<ContainerBlockCatalog.Variant, ItemStack> modelStacks = new EnumMap<>(ContainerBlockCatalog.Variant.class);

    public ContainerBlockRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(ContainerBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.getBlockState();
        // Block entities whose block is not a master draw nothing.
        if (!(state.getBlock() instanceof ContainerMasterBlock master)) return;

        ContainerBlockCatalog.Variant variant = master.variant();
        ItemStack modelStack = modelStacks.computeIfAbsent(variant,
                key -> new ItemStack(miverenBlocks.CONTAINER_BLOCK_ITEMS.get(key).get()));
        Direction facing = state.getValue(ContainerMasterBlock.FACING);
        // NORTH and any other value give 0; EAST turns 270 degrees about Y.
        float rotation = switch (facing) {
            case EAST -> 270.0f;
            case SOUTH -> 180.0f;
            case WEST -> 90.0f;
            default -> 0.0f;
        };
        // The SHIFTED phase draws the model half a block lower than its block.
        double phaseOffset = state.getValue(ContainerMasterBlock.PHASE) == ContainerMasterBlock.Phase.SHIFTED ? -0.5 : 0.0;

        poseStack.pushPose();
        // Moving to the block's horizontal centre first makes the turn happen about the block's
        // vertical axis.
        poseStack.translate(0.5, phaseOffset, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
        poseStack.scale(1.0f, master.size().renderScaleY(), 1.0f);
        // The item renderer centres the model by moving it -0.5 on every axis; lifting 0.5 here
        // before the Y scale keeps the base on the floor. A scale of 2 gives a model spanning 0 to
        // 2 rather than -0.5 to 1.5.
        poseStack.translate(0.0, 0.5, 0.0);
        // ItemDisplayContext.NONE applies no display transform. The seed is the packed position
        // cut to an int, so each block gets a stable seed.
        itemRenderer.renderStatic(modelStack, ItemDisplayContext.NONE, packedLight,
                OverlayTexture.NO_OVERLAY, poseStack, buffer,
                blockEntity.getLevel(), (int) blockEntity.getBlockPos().asLong());
        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(ContainerBlockEntity blockEntity) {
        return blockEntity.getRenderBoundingBox();
    }
}
