/*
 * Draws a street light's bulb as a block-entity overlay while the light's LIT property is true. It
 * takes the bulb block's default state, turns it to the street light's FACING, and renders that
 * state's block model with the cutout entity render type on the block atlas.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.miveren.miveren.block.StreetLightBlock;
import com.miveren.miveren.block.entity.StreetLightBlockEntity;
import com.miveren.miveren.init.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.client.model.data.ModelData;

public class StreetLightRenderer implements BlockEntityRenderer<StreetLightBlockEntity> {

    public StreetLightRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(StreetLightBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.getBlockState();
        // Returns without drawing when the state is not a StreetLightBlock, since the LIT and
        // FACING properties read below would not be present.
        if (!(state.getBlock() instanceof StreetLightBlock)) return;

        boolean isLit = state.getValue(StreetLightBlock.LIT);
        if (!isLit) return;

        poseStack.pushPose();

        BlockState bulbState = ModBlocks.STREET_LIGHT_BULB.get().defaultBlockState()
            .setValue(BlockStateProperties.HORIZONTAL_FACING, state.getValue(StreetLightBlock.FACING));
        RenderType renderType = RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS);
        VertexConsumer vertexConsumer = bufferSource.getBuffer(renderType);
        // Passes 15728880 instead of packedLight, the packed value with block and sky light both
        // at 15, so the bulb renders fully bright whatever the surrounding light. The 1.0 colour
        // factors leave the model untinted.
        Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(
                poseStack.last(),
                vertexConsumer,
                bulbState,
                Minecraft.getInstance().getBlockRenderer().getBlockModel(bulbState),
                1.0f,
                1.0f,
                1.0f,
                15728880,
                packedOverlay,
                ModelData.EMPTY,
                renderType
        );

        poseStack.popPose();
    }
}
