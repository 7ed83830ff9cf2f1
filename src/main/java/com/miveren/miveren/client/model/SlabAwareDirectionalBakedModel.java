/*
 * Passes the wrapped model's quads through unchanged unless the block state has LOWERED set to
 * true, in which case a half-block-lower copy is returned.
 */
package com.miveren.miveren.client.model;

import com.miveren.miveren.block.SlabAwareDirectionalDecoBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Wraps a baked model so that, when the block state is lowered, the geometry is translated
 * down by half a block. Translated quads are cached per state, side and render type.
 */
public class SlabAwareDirectionalBakedModel extends BakedModelWrapper<BakedModel> {
    /**
     * Unbounded and guarded by synchronizing on itself. The key leaves out random and model data,
     * so the first list built for a given state, side and render type is reused for every later
     * call with that key.
     */
    private final Map<CacheKey, List<BakedQuad>> quadCache = new HashMap<>();

    public SlabAwareDirectionalBakedModel(BakedModel originalModel) {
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
        // The raw Property casts let LOWERED be queried without naming its generic type. States
        // without the property, unlowered states and empty lists never touch the cache.
        if (state == null || !state.hasProperty((Property) SlabAwareDirectionalDecoBlock.LOWERED)
                || !(Boolean) state.getValue((Property) SlabAwareDirectionalDecoBlock.LOWERED)
                || originalQuads.isEmpty()) {
            return originalQuads;
        }

        CacheKey key = new CacheKey(state, side, renderType);
        synchronized (quadCache) {
            // computeIfAbsent runs under the lock, so each key's list is built once even when
            // several threads request it.
            return quadCache.computeIfAbsent(key, ignored -> translateDown(originalQuads));
        }
    }

    /**
     * Copies each quad's vertex data and subtracts 0.5 from the Y float, the second int of each of
     * the four vertices. A top edge at 1.0 ends at 0.5, and a bottom edge at 0.0 ends at -0.5,
     * inside the block below. Face, sprite, tint and lighting flags are kept.
     */
    private List<BakedQuad> translateDown(List<BakedQuad> originalQuads) {
        List<BakedQuad> translated = new ArrayList<>(originalQuads.size());
        for (BakedQuad quad : originalQuads) {
            int[] vertices = quad.getVertices().clone();
            int vertexSize = vertices.length / 4;
            for (int vertex = 0; vertex < 4; vertex++) {
                int yOffset = vertex * vertexSize + 1;
                float y = Float.intBitsToFloat(vertices[yOffset]);
                vertices[yOffset] = Float.floatToRawIntBits(y - 0.5F);
            }
            translated.add(new BakedQuad(
                    vertices,
                    quad.getTintIndex(),
                    quad.getDirection(),
                    quad.getSprite(),
                    quad.isShade(),
                    quad.hasAmbientOcclusion()
            ));
        }
        return List.copyOf(translated);
    }

    private record CacheKey(BlockState state, @Nullable Direction side, @Nullable RenderType renderType) {
    }
}
