/*
 * Draws a block entity's block-state model every frame through the game's block renderer, with one
 * pass per render type the baked model reports, each into that type's buffer. No state is kept
 * between frames.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Draws a block's own model from its block entity. The block entity holds no data, so the model is
 * drawn as the block state gives it, in each render type the model asks for.
 */
public class BlockStateModelRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {

    public BlockStateModelRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(T entity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = entity.getLevel();
        // A block entity that is not yet in a level has no level, and its random source is needed
        // below to choose render types, so nothing is drawn.
        if (level == null) {
            return;
        }
        BlockState state = entity.getBlockState();
        BlockRenderDispatcher blockRenderer = Minecraft.getInstance().getBlockRenderer();
        BakedModel model = blockRenderer.getBlockModel(state);
        // No per-instance model data is passed, so the render types come only from the state and
        // the level's random source.
        for (RenderType renderType : model.getRenderTypes(state, level.random, ModelData.EMPTY)) {
            // Each pass uses the same pose, light and overlay, and a white tint so the model keeps
            // its own colours. Only the buffer and the render type change, so a model with cutout
            // and translucent parts gets two passes.
            blockRenderer.getModelRenderer().renderModel(
                    poseStack.last(),
                    bufferSource.getBuffer(renderType),
                    state,
                    model,
                    1.0f, 1.0f, 1.0f,
                    packedLight,
                    packedOverlay,
                    ModelData.EMPTY,
                    renderType
            );
        }
    }
}
