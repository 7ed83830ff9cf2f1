/*
 * Re-skins the quads of a wrapped shape model with the textures of another block named in the
 * model data. getQuads resolves that source block and its baked model, then asks
 * CopyMaterialFaceResolver which materials each face should carry in the current render pass. For
 * each material it emits one remapped copy of the shape quad; when no material is found, it emits
 * a copy textured with the source's particle sprite. When a source resolves, the particle sprite
 * and the chunk render types also come from it. Transformed quads are shared across calls through
 * a size-limited concurrent cache.
 */
package com.miveren.miveren.client.model;

import com.miveren.miveren.block.CoordinatePatternBlock;
import com.miveren.miveren.block.CopyMaterialBlock;
import com.miveren.miveren.block.MimicryEavesBlock;
import com.miveren.miveren.block.entity.MimicryEavesBlockEntity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

public class MimicryBakedModel extends BakedModelWrapper<BakedModel> {
    /**
     * Soft limit on cached transformed quads. Once the cache reaches it, new results are returned
     * without being stored, and no entry is ever evicted.
     */
    private static final int MAX_TRANSFORM_CACHE_ENTRIES = 4_096;

    /**
     * A concurrent map, so lookups and inserts from transform need no external lock.
     */
    private final Map<TransformCacheKey, BakedQuad> transformedQuadCache = new ConcurrentHashMap<>();

    public MimicryBakedModel(BakedModel originalModel) {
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
        // If no source block resolves, or this side and pass have no quads, the wrapped model's
        // quads are returned untouched and the block renders as its plain shape.
        List<BakedQuad> shapeQuads = super.getQuads(state, side, random, extraData, renderType);
        ResolvedSource source = resolveSource(extraData);
        if (source == null || shapeQuads.isEmpty()) {
            return shapeQuads;
        }

        // Queried once per call and shared by every face, so all faces agree on which pass is
        // primary.
        List<RenderType> advertisedTypes = advertisedRenderTypes(source);
        // Per-face decisions are memoised for this call only, because every quad on the same face
        // gets the same materials.
        Map<Direction, FacePass> passesByFace = new EnumMap<>(Direction.class);
        List<BakedQuad> result = new ArrayList<>(shapeQuads.size());
        for (BakedQuad shapeQuad : shapeQuads) {
            Direction face = shapeQuad.getDirection();
            FacePass pass = passesByFace.computeIfAbsent(
                    face,
                    ignored -> resolveFacePass(source, face, renderType, advertisedTypes)
            );
            // A face gets one output quad per material, so several materials yield stacked quads.
            // A face whose pass is neither materials nor particle adds nothing, so its shape quad
            // is dropped from this pass.
            if (!pass.materials().isEmpty()) {
                for (CopyMaterialFaceResolver.FaceMaterial material : pass.materials()) {
                    result.add(transform(shapeQuad, material));
                }
            } else if (pass.useLegacyParticle()) {
                result.add(retextureWithParticle(shapeQuad, source.particle()));
            }
        }
        return List.copyOf(result);
    }

    /**
     * Decides what a face draws in the requested pass. It first uses materials resolved for this
     * exact render type. With no render type, it uses the union over all advertised types, or else
     * the particle fallback. With a render type, it draws nothing if another advertised type owns
     * the face; otherwise it tries materials resolved without a type, then the particle fallback,
     * and these last two apply only on the primary pass so they are not drawn once per layer.
     * Example: the source advertises solid then cutout, and the face resolves only for cutout; the
     * solid pass returns EMPTY and the cutout pass returns the direct materials.
     */
    private FacePass resolveFacePass(
            ResolvedSource source,
            Direction face,
            @Nullable RenderType renderType,
            List<RenderType> advertisedTypes
    ) {
        List<CopyMaterialFaceResolver.FaceMaterial> direct = resolveFace(source, face, renderType);
        if (!direct.isEmpty()) {
            return new FacePass(direct, false);
        }

        // A null render type asks for every layer at once, so materials from all advertised layers
        // are merged without duplicates.
        if (renderType == null) {
            List<CopyMaterialFaceResolver.FaceMaterial> combined = new ArrayList<>();
            for (RenderType advertisedType : advertisedTypes) {
                addUnique(combined, resolveFace(source, face, advertisedType));
            }
            if (!combined.isEmpty()) {
                return new FacePass(List.copyOf(combined), false);
            }
            return new FacePass(List.of(), true);
        }

        // Another layer already resolves materials for this face, and drawing them here as well
        // would show the face twice.
        for (RenderType advertisedType : advertisedTypes) {
            if (!resolveFace(source, face, advertisedType).isEmpty()) {
                return FacePass.EMPTY;
            }
        }

        List<CopyMaterialFaceResolver.FaceMaterial> unspecific = resolveFace(source, face, null);
        if (!unspecific.isEmpty()) {
            return isPrimaryPass(renderType, advertisedTypes)
                    ? new FacePass(unspecific, false)
                    : FacePass.EMPTY;
        }
        return isPrimaryPass(renderType, advertisedTypes)
                ? new FacePass(List.of(), true)
                : FacePass.EMPTY;
    }

    /**
     * Appends in order and skips any material already present by equals, so the first occurrence
     * keeps its place.
     */
    private static void addUnique(
            List<CopyMaterialFaceResolver.FaceMaterial> target,
            List<CopyMaterialFaceResolver.FaceMaterial> additions
    ) {
        for (CopyMaterialFaceResolver.FaceMaterial material : additions) {
            if (!target.contains(material)) {
                target.add(material);
            }
        }
    }

    /**
     * With no advertised types every pass counts as primary; otherwise only the first advertised
     * type does.
     */
    private static boolean isPrimaryPass(RenderType renderType, List<RenderType> advertisedTypes) {
        return advertisedTypes.isEmpty() || advertisedTypes.get(0).equals(renderType);
    }

    /**
     * Uses the same seed as getRenderTypes, so both see the same random variant. A failing model
     * yields an empty list, which makes every pass primary.
     */
    private List<RenderType> advertisedRenderTypes(ResolvedSource source) {
        try {
            return source.model()
                    .getRenderTypes(source.state(), RandomSource.create(source.seed()), ModelData.EMPTY)
                    .asList();
        } catch (RuntimeException exception) {
            return List.of();
        }
    }

    /**
     * Any runtime failure in the resolver counts as no materials, which sends the face down the
     * fallback paths.
     */
    private List<CopyMaterialFaceResolver.FaceMaterial> resolveFace(
            ResolvedSource source,
            Direction face,
            @Nullable RenderType renderType
    ) {
        try {
            return CopyMaterialFaceResolver.resolve(
                    source.model(),
                    source.state(),
                    source.targetPos(),
                    face,
                    renderType
            );
        } catch (RuntimeException exception) {
            return List.of();
        }
    }

    /**
     * Rebuilt from model data on every call; null means the shape renders as is. It rejects
     * missing or unparsable ids, air, and blocks that are themselves mimicry eaves or
     * copy-material blocks, so a mimicking block never copies another one.
     */
    @Nullable
    private ResolvedSource resolveSource(ModelData extraData) {
        String blockId = extraData.get(MimicryEavesBlockEntity.MIMICKED_BLOCK_PROPERTY);
        if (blockId == null || blockId.isEmpty()) {
            return null;
        }

        Block block;
        try {
            block = BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(blockId)).orElse(null);
        } catch (RuntimeException exception) {
            return null;
        }
        if (block == null || block == Blocks.AIR || block instanceof MimicryEavesBlock || block instanceof CopyMaterialBlock) {
            return null;
        }

        BlockPos targetPos = extraData.get(MimicryEavesBlockEntity.TARGET_POS_PROPERTY);
        BlockState sourceState = block.defaultBlockState();
        // Patterned blocks choose their state by position, so without a target position there is
        // no state to use.
        if (block instanceof CoordinatePatternBlock patterned) {
            if (targetPos == null) {
                return null;
            }
            try {
                sourceState = patterned.patternStateAt(sourceState, targetPos);
            } catch (RuntimeException exception) {
                return null;
            }
        }
        // Only states rendered through a baked model have quads and sprites to copy.
        if (sourceState.isAir() || sourceState.getRenderShape() != RenderShape.MODEL) {
            return null;
        }

        // Without a target position the seed falls back to the origin, so random model variants
        // still resolve the same way each time.
        BlockPos seedPos = targetPos != null ? targetPos : BlockPos.ZERO;
        try {
            Minecraft minecraft = Minecraft.getInstance();
            BakedModel sourceModel = minecraft.getBlockRenderer().getBlockModel(sourceState);
            // Painting the shape with the missing model's texture is avoided by keeping the plain
            // shape instead.
            if (sourceModel == minecraft.getModelManager().getMissingModel()) {
                return null;
            }
            TextureAtlasSprite particle = sourceModel.getParticleIcon(ModelData.EMPTY);
            return new ResolvedSource(sourceState, sourceModel, seedPos, sourceState.getSeed(seedPos), particle);
        } catch (RuntimeException exception) {
            return null;
        }
    }

    /**
     * Returns the cached quad when this shape quad and material were transformed before. If two
     * threads race, putIfAbsent keeps the first result, so both callers share one instance.
     */
    private BakedQuad transform(
            BakedQuad shapeQuad,
            CopyMaterialFaceResolver.FaceMaterial material
    ) {
        TransformCacheKey key = new TransformCacheKey(shapeQuad, material);
        BakedQuad cached = transformedQuadCache.get(key);
        if (cached != null) {
            return cached;
        }

        BakedQuad transformed = transformUncached(shapeQuad, material);
        if (transformedQuadCache.size() < MAX_TRANSFORM_CACHE_ENTRIES) {
            BakedQuad previous = transformedQuadCache.putIfAbsent(key, transformed);
            return previous != null ? previous : transformed;
        }
        return transformed;
    }

    /**
     * Works on a copy of the vertex data and rewrites only the UV pair at ints 4 and 5 of each of
     * the four vertices, leaving the other ints as they were. Quads whose data is not four whole
     * vertices of at least six ints each are returned unchanged.
     */
    private static BakedQuad transformUncached(
            BakedQuad shapeQuad,
            CopyMaterialFaceResolver.FaceMaterial material
    ) {
        int[] vertices = shapeQuad.getVertices().clone();
        if (vertices.length == 0 || vertices.length % 4 != 0) {
            return shapeQuad;
        }
        int stride = vertices.length / 4;
        if (stride < 6) {
            return shapeQuad;
        }

        TextureAtlasSprite marker = shapeQuad.getSprite();
        TextureAtlasSprite source = material.sprite();
        for (int vertex = 0; vertex < 4; vertex++) {
            int offset = vertex * stride;
            // The atlas UV is turned into an offset within the marker sprite, passed through the
            // material's UV mapping, and then placed inside the source sprite. This way the marker
            // texture's layout decides which part of the source texture shows.
            float markerAtlasU = Float.intBitsToFloat(vertices[offset + 4]);
            float markerAtlasV = Float.intBitsToFloat(vertices[offset + 5]);

            float materialU = marker.getUOffset(markerAtlasU) * 16.0F / 16.0F;
            float materialV = marker.getVOffset(markerAtlasV) * 16.0F / 16.0F;
            float sourceLocalU = material.uv().u(materialU, materialV);
            float sourceLocalV = material.uv().v(materialU, materialV);

            vertices[offset + 4] = Float.floatToRawIntBits(source.getU(sourceLocalU * 16.0F / 16.0F));
            vertices[offset + 5] = Float.floatToRawIntBits(source.getV(sourceLocalV * 16.0F / 16.0F));
        }
        // Tint, shading and ambient occlusion come from the material rather than the shape quad,
        // and the sprite becomes the source sprite.
        return new BakedQuad(
                vertices,
                material.tintIndex(),
                shapeQuad.getDirection(),
                source,
                material.shade(),
                material.ambientOcclusion()
        );
    }

    /**
     * Works like transformUncached but with no UV mapping: the same relative position inside the
     * marker sprite is moved into the particle sprite. Tint, shading and ambient occlusion are
     * kept from the shape quad.
     */
    private static BakedQuad retextureWithParticle(BakedQuad shapeQuad, TextureAtlasSprite source) {
        int[] vertices = shapeQuad.getVertices().clone();
        if (vertices.length == 0 || vertices.length % 4 != 0) {
            return shapeQuad;
        }
        int stride = vertices.length / 4;
        if (stride < 6) {
            return shapeQuad;
        }

        TextureAtlasSprite marker = shapeQuad.getSprite();
        for (int vertex = 0; vertex < 4; vertex++) {
            int offset = vertex * stride;
            float markerAtlasU = Float.intBitsToFloat(vertices[offset + 4]);
            float markerAtlasV = Float.intBitsToFloat(vertices[offset + 5]);
            float localU = marker.getUOffset(markerAtlasU) * 16.0F;
            float localV = marker.getVOffset(markerAtlasV) * 16.0F;
            vertices[offset + 4] = Float.floatToRawIntBits(source.getU(localU / 16.0F));
            vertices[offset + 5] = Float.floatToRawIntBits(source.getV(localV / 16.0F));
        }
        return new BakedQuad(
                vertices,
                shapeQuad.getTintIndex(),
                shapeQuad.getDirection(),
                source,
                shapeQuad.isShade(),
                shapeQuad.hasAmbientOcclusion()
        );
    }

    /**
     * Whenever a source resolves, its particle sprite is returned; otherwise the wrapped model's
     * particle sprite is used.
     */
    @Override
    public TextureAtlasSprite getParticleIcon(ModelData extraData) {
        ResolvedSource source = resolveSource(extraData);
        return source != null ? source.particle() : super.getParticleIcon(extraData);
    }

    /**
     * Layers follow the source model so that the source's render layers are used for this block.
     * An empty or failing query keeps the wrapped model's layers.
     */
    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData data) {
        ResolvedSource source = resolveSource(data);
        if (source != null) {
            try {
                ChunkRenderTypeSet sourceTypes = source.model()
                        .getRenderTypes(source.state(), RandomSource.create(source.seed()), ModelData.EMPTY);
                if (!sourceTypes.asList().isEmpty()) {
                    return sourceTypes;
                }
            } catch (RuntimeException ignored) {
                // Keep the shape model's declared layers if the source model cannot be queried safely.
            }
        }
        return super.getRenderTypes(state, random, data);
    }

    /**
     * targetPos here is the seed position, which is the origin when the model data had no target.
     */
    private record ResolvedSource(
            BlockState state,
            BakedModel model,
            BlockPos targetPos,
            long seed,
            TextureAtlasSprite particle
    ) {
    }

    /**
     * Holds either materials to apply, or the particle flag, or neither; EMPTY means the face
     * draws nothing in this pass.
     */
    private record FacePass(List<CopyMaterialFaceResolver.FaceMaterial> materials, boolean useLegacyParticle) {
        private static final FacePass EMPTY = new FacePass(List.of(), false);
    }

    private record TransformCacheKey(
            BakedQuad shapeQuad,
            CopyMaterialFaceResolver.FaceMaterial material
    ) {
    }
}
