/*
 * Overlays a night-time model on certain vending machines while their LIT state is true. render
 * bails out unless the block supports LIT and has it set. It then maps the block to its night
 * variant through getNightBlock, copies the facing onto that variant's default state, and draws
 * the variant's baked model at full brightness into the cutout buffer. The culling bounds come
 * from the block entity itself.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.miveren.miveren.block.TallVendingMachineBlock;
import com.miveren.miveren.block.entity.TallVendingMachineBlockEntity;
import com.miveren.miveren.init.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class TallVendingMachineRenderer implements BlockEntityRenderer<TallVendingMachineBlockEntity> {
    @Override
    public net.minecraft.world.phys.AABB getRenderBoundingBox(TallVendingMachineBlockEntity entity) {
        // Culling bounds are taken from the block entity, so whatever extent it reports decides
        // when this renderer is skipped.
        return entity.getRenderBoundingBox();
    }

    public TallVendingMachineRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(TallVendingMachineBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.getBlockState();
        if (!(state.getBlock() instanceof TallVendingMachineBlock tb)) return;
        // hasLit is checked first because reading LIT from a state that lacks the property throws.
        if (!tb.hasLit()) return;

        boolean lit = state.getValue(TallVendingMachineBlock.LIT);
        if (!lit) return;

        Block block = state.getBlock();
        Block nightBlock = getNightBlock(block);
        // Blocks with no night variant in getNightBlock get no overlay.
        if (nightBlock == null) return;

        // 点灯時は夜用モデルを同じ向きで重ねて描く
        BlockState nightState = nightBlock.defaultBlockState()
                .setValue(TallVendingMachineBlock.FACING, state.getValue(TallVendingMachineBlock.FACING))
                .setValue(TallVendingMachineBlock.LIT, true);

        Minecraft mc = Minecraft.getInstance();
        BakedModel nightModel = mc.getBlockRenderer().getBlockModel(nightState);
        RenderType renderType = RenderType.cutout();
        VertexConsumer vertexConsumer = buffer.getBuffer(renderType);

        poseStack.pushPose();
        // 0xF000F0 packs maximum block and sky light, so the overlay ignores packedLight and looks
        // self-lit. The 1f colour factors leave the model untinted, and no transform is applied,
        // so the model sits exactly on the block.
        mc.getBlockRenderer().getModelRenderer().renderModel(
                poseStack.last(),
                vertexConsumer,
                nightState,
                nightModel,
                1f, 1f, 1f,
                0xF000F0,
                packedOverlay,
                ModelData.EMPTY,
                renderType
        );
        poseStack.popPose();
    }

    /**
     * A fixed mapping from each day block to its night block, compared by identity against the
     * registered instances; any other block returns null.
     */
    private Block getNightBlock(Block block) {
        if (block == ModBlocks.BIN_VENDING_MACHINE.get()) return ModBlocks.BIN_VENDING_MACHINE_NIGHT.get();
        if (block == ModBlocks.TOAST_VENDING_MACHINE.get()) return ModBlocks.TOAST_VENDING_MACHINE_NIGHT.get();
        if (block == ModBlocks.HAMBURGER_VENDING_MACHINE.get()) return ModBlocks.HAMBURGER_VENDING_MACHINE_NIGHT.get();
        if (block == ModBlocks.MISOSIRU_VENDING_MACHINE.get()) return ModBlocks.MISOSIRU_VENDING_MACHINE_NIGHT.get();
        return null;
    }
}
