/*
 * Draws vending machine block entities on the client in two passes. For shiftable machines it
 * renders the block's own baked model, moved sideways by the entity's shift direction. When the
 * LIT property is true it overlays another block's model at full brightness. render reads the
 * state and shift direction, applyShiftOffset turns that direction into a horizontal translation,
 * and getNightBlock picks the overlay block for each machine and half. Each pass pushes and pops
 * its own pose, so its offset does not leak into later rendering.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.miveren.miveren.block.VendingMachineBlock;
import com.miveren.miveren.block.entity.VendingMachineBlockEntity;
import com.miveren.miveren.init.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

public class VendingMachineRenderer implements BlockEntityRenderer<VendingMachineBlockEntity> {

    /**
     * The context is unused and the renderer keeps no fields, so one instance can serve every
     * vending machine entity.
     */
    public VendingMachineRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public AABB getRenderBoundingBox(VendingMachineBlockEntity entity) {
        // Culling uses whatever box the entity reports instead of the default single-block box.
        return entity.getRenderBoundingBox();
    }

    @Override
    public void render(VendingMachineBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.getBlockState();
        // Returns early when the state's block is not a VendingMachineBlock, and binds vmBlock for
        // the shiftable checks below.
        if (!(state.getBlock() instanceof VendingMachineBlock vmBlock)) return;

        int shiftDir = blockEntity.getShiftDirection();
        // A shift direction of 0 means no offset, and a nonzero value moves the model only when
        // the block is shiftable.
        boolean isShifted = vmBlock.isShiftable() && shiftDir != 0;
        boolean isShiftable = vmBlock.isShiftable();

        // 通常モデルを描画
        if (isShiftable) {
            // Only shiftable blocks get this base pass; for other blocks this renderer draws
            // nothing but the night overlay.
            Minecraft mc = Minecraft.getInstance();
            BakedModel baseModel = mc.getBlockRenderer().getBlockModel(state);
            RenderType renderType = RenderType.cutout();
            VertexConsumer vc = buffer.getBuffer(renderType);

            // The push/pop pair keeps the translation local to this model, so the night pass
            // starts again from the unshifted pose and applies its own offset.
            poseStack.pushPose();
            if (isShifted) {
                applyShiftOffset(poseStack, state.getValue(VendingMachineBlock.FACING), shiftDir);
            }

            // The world's packedLight lights the base model like its surroundings, and the 1.0
            // tint leaves its colours unchanged.
            mc.getBlockRenderer().getModelRenderer().renderModel(
                poseStack.last(), vc, state, baseModel,
                1.0f, 1.0f, 1.0f, packedLight, packedOverlay,
                ModelData.EMPTY, renderType);

            poseStack.popPose();
        }

        // ライト点灯時に夜間モデルもオーバーレイ
        boolean lit = state.getValue(VendingMachineBlock.LIT);
        // Unlit machines stop after the base pass.
        if (!lit) return;

        Block block = state.getBlock();
        DoubleBlockHalf half = state.getValue(VendingMachineBlock.HALF);

        Block nightBlock = getNightBlock(block, half);
        // Null means this block and half have no overlay, for example the lower half of a big
        // machine.
        if (nightBlock == null) return;

        // Facing, half and lit are copied onto the night block's default state, so its model turns
        // and picks the same half as the block it covers.
        BlockState nightState = nightBlock.defaultBlockState()
            .setValue(VendingMachineBlock.FACING, state.getValue(VendingMachineBlock.FACING))
            .setValue(VendingMachineBlock.HALF, half)
            .setValue(VendingMachineBlock.LIT, true);

        Minecraft mc = Minecraft.getInstance();
        BakedModel nightModel = mc.getBlockRenderer().getBlockModel(nightState);
        RenderType renderType = RenderType.cutout();
        VertexConsumer vertexConsumer = buffer.getBuffer(renderType);

        poseStack.pushPose();

        if (isShifted) {
            applyShiftOffset(poseStack, state.getValue(VendingMachineBlock.FACING), shiftDir);
        }

        // FULL_BRIGHT draws the overlay at full light whatever the world light is, and the same
        // shift keeps it lined up with the base model.
        mc.getBlockRenderer().getModelRenderer().renderModel(
            poseStack.last(), vertexConsumer, nightState, nightModel,
            1.0f, 1.0f, 1.0f, LightTexture.FULL_BRIGHT, packedOverlay,
            ModelData.EMPTY, renderType);

        poseStack.popPose();
    }

    private void applyShiftOffset(PoseStack poseStack, Direction facing, int shiftDir) {
        // A shiftDir of 1 moves toward the counter-clockwise side of facing, and any other nonzero
        // value moves clockwise. For example, facing NORTH with shiftDir 1 gives WEST and a
        // translation of (-0.375, 0, 0), while shiftDir -1 gives EAST and (+0.375, 0, 0).
        Direction offsetDir = (shiftDir == 1) ? facing.getCounterClockWise() : facing.getClockWise();
        // 0.375 of a block is 6 of its 16 pixels.
        double offset = 0.375;
        poseStack.translate(
            offsetDir.getStepX() * offset,
            0.0,
            offsetDir.getStepZ() * offset
        );
    }

    /**
     * Maps each known vending machine block and half to its night overlay block, and returns null
     * for any other block.
     */
    private Block getNightBlock(Block block, DoubleBlockHalf half) {
        // 上下それぞれに夜間モデル
        if (block == ModBlocks.RED_VENDING_MACHINE.get()) {
            // The regular red and blue machines have a night block for each half, so both halves
            // get an overlay.
            return half == DoubleBlockHalf.LOWER ? ModBlocks.RED_VENDING_MACHINE_BOTTOM_NIGHT.get() : ModBlocks.RED_VENDING_MACHINE_TOP_NIGHT.get();
        }
        if (block == ModBlocks.BLUE_VENDING_MACHINE.get()) {
            return half == DoubleBlockHalf.LOWER ? ModBlocks.BLUE_VENDING_MACHINE_BOTTOM_NIGHT.get() : ModBlocks.BLUE_VENDING_MACHINE_TOP_NIGHT.get();
        }

        // 上半分のみ夜間モデル
        if (block == ModBlocks.RED_BIG_VENDING_MACHINE.get()) {
            // Big machines overlay only their upper half, and the null for the lower half makes
            // render skip the overlay there.
            return half == DoubleBlockHalf.UPPER ? ModBlocks.RED_BIG_VENDING_MACHINE_NIGHT.get() : null;
        }
        if (block == ModBlocks.REDUUC_BIG_VENDING_MACHINE.get()) {
            return half == DoubleBlockHalf.UPPER ? ModBlocks.REDUUC_BIG_VENDING_MACHINE_NIGHT.get() : null;
        }
        if (block == ModBlocks.BLUE_BIG_VENDING_MACHINE.get()) {
            return half == DoubleBlockHalf.UPPER ? ModBlocks.BLUE_BIG_VENDING_MACHINE_NIGHT.get() : null;
        }
        if (block == ModBlocks.BLACK_BIG_VENDING_MACHINE.get()) {
            return half == DoubleBlockHalf.UPPER ? ModBlocks.BLACK_BIG_VENDING_MACHINE_NIGHT.get() : null;
        }
        if (block == ModBlocks.WHITE_BIG_VENDING_MACHINE.get()) {
            return half == DoubleBlockHalf.UPPER ? ModBlocks.WHITE_BIG_VENDING_MACHINE_NIGHT.get() : null;
        }
        if (block == ModBlocks.SOBAUDON_VENDING_MACHINE.get()) {
            return half == DoubleBlockHalf.UPPER ? ModBlocks.SOBAUDON_VENDING_MACHINE_NIGHT.get() : null;
        }
        if (block == ModBlocks.KITUNEUDON_VENDING_MACHINE.get()) {
            return half == DoubleBlockHalf.UPPER ? ModBlocks.KITUNEUDON_VENDING_MACHINE_NIGHT.get() : null;
        }
        if (block == ModBlocks.ICE_VENDING_MACHINE.get()) {
            return half == DoubleBlockHalf.UPPER ? ModBlocks.ICE_VENDING_MACHINE_NIGHT.get() : null;
        }
        if (block == ModBlocks.COFFEE_VENDING_MACHINE.get()) {
            return half == DoubleBlockHalf.UPPER ? ModBlocks.COFFEE_VENDING_MACHINE_NIGHT.get() : null;
        }

        return null;
    }
}
