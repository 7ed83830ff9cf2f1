/*
 * Shifts a wrapped plant model's quads vertically according to the surface height beneath it.
 * getModelData stores the support surface height resolved for the block's position. getQuads turns
 * that height, or the block state when no height is stored, into an offset through
 * MiveRenPlantBlock and moves every vertex by it. Nothing is cached, so each call builds new
 * quads.
 */
package com.miveren.miveren.client.model;

import com.miveren.miveren.block.MiveRenPlantBlock;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

public class SlabAwarePlantBakedModel extends BakedModelWrapper<BakedModel> {
    /**
     * Accepts only heights from 1 to 16; getModelData fills it in for each position.
     */
    public static final ModelProperty<Integer> SURFACE_HEIGHT_DATA =
            new ModelProperty<>(height -> height != null && height >= 1 && height <= 16);

    public SlabAwarePlantBakedModel(BakedModel originalModel) {
        super(originalModel);
    }

    @Override
    public List<BakedQuad> getQuads(
            @Nullable BlockState state,
            @Nullable Direction side,
            RandomSource random,
            ModelData extraData,
            @Nullable RenderType renderType
    ) {
        List<BakedQuad> originalQuads = super.getQuads(state, side, random, extraData, renderType);
        if (state == null || originalQuads.isEmpty()) {
            return originalQuads;
        }

        Integer modelHeight = extraData.get(SURFACE_HEIGHT_DATA);
        // The stored height takes precedence; the state-based offset is used when the model data
        // carries no height.
        float verticalOffset = modelHeight != null
                ? MiveRenPlantBlock.getVerticalOffset(modelHeight)
                : MiveRenPlantBlock.getVerticalOffset(state);
        // A zero offset returns the original list, so plants that need no shift allocate nothing.
        if (verticalOffset == 0) {
            return originalQuads;
        }

        return translate(originalQuads, 0, verticalOffset, 0);
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
        ModelData originalData = super.getModelData(level, pos, state, modelData);
        // Derives from the wrapped model's data so its properties are kept alongside the height.
        return originalData.derive()
                .with(SURFACE_HEIGHT_DATA, MiveRenPlantBlock.resolveSurfaceHeight(level, pos))
                .build();
    }

    /**
     * Package-private helpers that add the same x, y and z to every vertex position and return an
     * immutable list.
     */
    static List<BakedQuad> translate(List<BakedQuad> originalQuads, float x, float y, float z) {
        List<BakedQuad> translated = new ArrayList<>(originalQuads.size());
        for (BakedQuad quad : originalQuads) {
            translated.add(translate(quad, x, y, z));
        }
        return List.copyOf(translated);
    }

    /**
     * Position floats are the first three ints of each vertex, and the stride is the array length
     * divided by four. Example with y = -0.25: a vertex at y 0.5 moves to 0.25. All other vertex
     * ints and quad attributes are copied unchanged.
     */
    static BakedQuad translate(BakedQuad quad, float x, float y, float z) {
        int[] vertices = quad.getVertices().clone();
        int vertexSize = vertices.length / 4;
        for (int vertex = 0; vertex < 4; vertex++) {
            int positionOffset = vertex * vertexSize;
            vertices[positionOffset] = Float.floatToRawIntBits(Float.intBitsToFloat(vertices[positionOffset]) + x);
            vertices[positionOffset + 1] = Float.floatToRawIntBits(Float.intBitsToFloat(vertices[positionOffset + 1]) + y);
            vertices[positionOffset + 2] = Float.floatToRawIntBits(Float.intBitsToFloat(vertices[positionOffset + 2]) + z);
        }
        return new BakedQuad(
                vertices,
                quad.getTintIndex(),
                quad.getDirection(),
                quad.getSprite(),
                quad.isShade(),
                quad.hasAmbientOcclusion());
    }
}
