/*
 * Wraps a baked block model so that each block position can add weathering decal quads, drawn in
 * the translucent layer, on top of the wrapped model's own quads. getModelData reads the cached
 * marks for the position, turns each face into a quad through WeatheringQuadCache, and stores the
 * quads in a DrawData entry of the model data, together with the wrapped model's layers and those
 * layers plus translucent. getRenderTypes and getQuads read that entry back. Without it they defer
 * entirely to the wrapped model; with it they widen the layers and append decals to the base
 * quads.
 */
package com.miveren.miveren.client.weathering;

import com.miveren.miveren.block.copy.CopyMaterialLayeredPanelBlock;
import com.miveren.miveren.weathering.WeatheringMark;
import com.miveren.miveren.weathering.WeatheringSupport;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

/// Appends weathering decals to the wrapped model's quads.
public class WeatheringBakedModel extends BakedModelWrapper<BakedModel> {
    /**
     * Key for the per-position DrawData; a missing entry means the position has no decals.
     */
    private static final ModelProperty<DrawData> WEATHERING = new ModelProperty<>();
    /**
     * Merged into the base layers so decals get a translucent pass even when the wrapped model
     * draws only in solid or cutout layers.
     */
    private static final ChunkRenderTypeSet TRANSLUCENT = ChunkRenderTypeSet.of(RenderType.translucent());
    /**
     * Decal bounds used for every host except those that use all faces, which are sized to their
     * own shape.
     */
    private static final AABB FULL_BLOCK = new AABB(0, 0, 0, 1, 1, 1);

    public WeatheringBakedModel(BakedModel originalModel) {
        super(originalModel);
    }

    BakedModel delegate() {
        return originalModel;
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
        ModelData originalData = super.getModelData(level, pos, state, modelData);
        Map<Direction, BakedQuad> decals = decalsAt(level, pos, state);
        // With no decals the data is returned unchanged, so getRenderTypes and getQuads behave
        // exactly like the wrapped model.
        if (decals.isEmpty()) {
            return originalData;
        }
        // The random is seeded from the state's seed for this position, so the same position
        // always gets the same base layer set.
        ChunkRenderTypeSet baseTypes = originalModel.getRenderTypes(
                state,
                RandomSource.create(state.getSeed(pos)),
                originalData
        );
        return originalData.derive()
                .with(WEATHERING, new DrawData(
                        decals,
                        baseTypes,
                        ChunkRenderTypeSet.union(baseTypes, TRANSLUCENT),
                        usesUnculledDecals(state)
                ))
                .build();
    }

    /**
     * Returns an immutable face-to-quad map; it is empty when there are no marks, the host is not
     * supported, or an all-faces host has an empty shape.
     */
    final Map<Direction, BakedQuad> decalsAt(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        WeatheringChunkData paint = ClientWeatheringCache.dataAt(pos);
        Map<Direction, WeatheringMark> marks = paint.marksAt(pos);
        if (marks.isEmpty() || !WeatheringSupport.isSupported(level, pos, state)) {
            return Map.of();
        }
        boolean allFacesHost = WeatheringSupport.usesAllFaces(state);

        AABB shapeBounds = FULL_BLOCK;
        // For an all-faces host the decal follows the shape's bounding box; a shape covering only
        // the lower half gives bounds 0,0,0 to 1,0.5,1.
        if (allFacesHost) {
            VoxelShape shape = state.getShape(level, pos);
            if (shape.isEmpty()) {
                return Map.of();
            }
            shapeBounds = shape.bounds();
        }

        Map<Direction, BakedQuad> decals = new EnumMap<>(Direction.class);
        // The lambda needs an effectively final copy of the bounds.
        AABB finalShapeBounds = shapeBounds;
        marks.forEach((face, mark) -> {
            BakedQuad quad = WeatheringQuadCache.quad(
                    pos,
                    face,
                    mark,
                    finalShapeBounds,
                    paint.foundationRowAt(pos, face)
            );
            // Faces whose quad comes back null are left out of the map.
            if (quad != null) {
                decals.put(face, quad);
            }
        });
        return Map.copyOf(decals);
    }

    /**
     * Decals on layered panels are returned all at once under the null side, so face culling never
     * hides them.
     */
    static boolean usesUnculledDecals(BlockState state) {
        return state.getBlock() instanceof CopyMaterialLayeredPanelBlock;
    }

    /**
     * Null when getModelData found no decals for the position.
     */
    @Nullable
    final DrawData drawData(ModelData modelData) {
        return modelData.get(WEATHERING);
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData modelData) {
        DrawData data = modelData.get(WEATHERING);
        return data == null
                ? super.getRenderTypes(state, random, modelData)
                : data.renderTypes();
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random,
                                    ModelData modelData, @Nullable RenderType renderType) {
        DrawData data = modelData.get(WEATHERING);
        if (state == null || data == null) {
            return super.getQuads(state, side, random, modelData, renderType);
        }

        // Base quads come only for an unfiltered request or a layer the wrapped model uses;
        // otherwise the translucent layer added for decals would receive the base geometry a
        // second time.
        List<BakedQuad> base = renderType == null || data.baseTypes().contains(renderType)
                ? super.getQuads(state, side, random, modelData, renderType)
                : List.of();
        // Decals are only added to translucent or unfiltered requests; every other layer gets just
        // the base quads.
        if (renderType != null && renderType != RenderType.translucent()) {
            return base;
        }

        List<BakedQuad> decals;
        // Unculled decals all come with the null side. Other decals come only with their own side,
        // so a NORTH decal is culled together with the north face.
        if (data.unculled()) {
            decals = side == null ? List.copyOf(data.decals().values()) : List.of();
        } else {
            BakedQuad decal = side == null ? null : data.decals().get(side);
            decals = decal == null ? List.of() : List.of(decal);
        }
        // When one list is empty the other is returned directly, with no new list built.
        if (decals.isEmpty()) {
            return base;
        }
        if (base.isEmpty()) {
            return decals;
        }

        List<BakedQuad> combined = new ArrayList<>(base.size() + decals.size());
        combined.addAll(base);
        combined.addAll(decals);
        return List.copyOf(combined);
    }

    /**
     * baseTypes filters which layers receive base quads. renderTypes is what getRenderTypes
     * reports. unculled selects how decals are handed out by side.
     */
    record DrawData(
            Map<Direction, BakedQuad> decals,
            ChunkRenderTypeSet baseTypes,
            ChunkRenderTypeSet renderTypes,
            boolean unculled
    ) {
    }
}
