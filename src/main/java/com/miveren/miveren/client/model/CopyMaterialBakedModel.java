/*
 * Wraps a shape model so that quads textured with the marker sprite take on the textures of a
 * copied source block, while every other quad passes through. getModelData adds the source's
 * effective state while the level is at hand. getQuads, getParticleIcon and getRenderTypes then
 * resolve the source from the model data, switching to stone when the source is invalid or is
 * itself a copy block. Each marker quad looks up the source's face for its direction, and a
 * render-type fallback chain chooses between that face and stone. Each resulting face material
 * yields one remapped quad, memoized in a size-limited table shared by all calls.
 */
package com.miveren.miveren.client.model;

import com.miveren.miveren.block.CopyMaterialBlock;
import com.miveren.miveren.block.copy.AbstractAttachedCopyMaterialBlock;
import com.miveren.miveren.block.copy.CopyMaterialGentleSlopeBlock;
import com.miveren.miveren.block.copy.CopyMaterialSlope45Block;
import com.miveren.miveren.block.entity.CopyMaterialBlockEntity;
import com.miveren.miveren.block.material.CopiedMaterial;
import com.miveren.miveren.block.material.CopyMaterialSupport;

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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

public final class CopyMaterialBakedModel extends BakedModelWrapper<BakedModel> {
    public static final String MARKER_PATH = "block/mimicry";
    private static final ResourceLocation MARKER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("miveren", MARKER_PATH);
    /**
     * Upper bound on memoized quad transforms; once the table is full, further
     * transforms are computed without being cached.
     */
    private static final int MAX_TRANSFORM_CACHE_ENTRIES = 4096;

    /**
     * Concurrent because lookups can come from more than one thread; entries are never removed, so
     * the size check in transform is what limits its growth.
     */
    private final Map<TransformCacheKey, BakedQuad> transformedQuadCache = new ConcurrentHashMap<>();

    public CopyMaterialBakedModel(BakedModel originalModel) {
        super(originalModel);
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
        ModelData originalData = super.getModelData(level, pos, state, modelData);
        Boolean configured = originalData.get(CopyMaterialBlockEntity.CONFIGURED_PROPERTY);
        CopiedMaterial material = originalData.get(CopyMaterialBlockEntity.MATERIAL_PROPERTY);
        // Unconfigured data, or a configured flag without a material, is returned untouched, and
        // resolveSource later treats such data as having no source.
        if (!Boolean.TRUE.equals(configured) || material == null) {
            return originalData;
        }
        // Resolve the effective source state while the level is available.
        return originalData.derive()
                .with(CopyMaterialBlockEntity.EFFECTIVE_STATE_PROPERTY,
                        CopyMaterialSupport.effectiveState(material, level, pos))
                .build();
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random,
            ModelData modelData, @Nullable RenderType renderType) {
        List<BakedQuad> shapeQuads = super.getQuads(state, side, random, modelData, renderType);
        ResolvedSource source = resolveSource(modelData);
        if (source == null || shapeQuads.isEmpty()) {
            return shapeQuads;
        }

        List<BakedQuad> result = new ArrayList<>(shapeQuads.size());
        // Holds resolved faces per direction for this call only, so several marker quads facing
        // the same way trigger a single resolution.
        Map<Direction, List<CopyMaterialFaceResolver.FaceMaterial>> materialsByFace = new EnumMap<>(Direction.class);
        for (BakedQuad shapeQuad : shapeQuads) {
            if (!isMarker(shapeQuad.getSprite())) {
                // Quads without the marker texture are kept unchanged.
                result.add(shapeQuad);
                continue;
            }
            Direction face = sourceFace(state, shapeQuad);
            List<CopyMaterialFaceResolver.FaceMaterial> materials = materialsByFace.computeIfAbsent(face,
                    ignored -> resolveFaceWithFallback(source, face, renderType));
            if (materials.isEmpty()) {
                // No material face for this render pass: drop the marker quad.
                continue;
            }
            // A source face can resolve to several materials, and each one yields its own copy of
            // the marker quad, added in list order.
            for (CopyMaterialFaceResolver.FaceMaterial material : materials) {
                result.add(transform(shapeQuad, material));
            }
        }
        return List.copyOf(result);
    }

    private List<CopyMaterialFaceResolver.FaceMaterial> resolveFaceWithFallback(ResolvedSource source, Direction face,
            @Nullable RenderType renderType) {
        List<CopyMaterialFaceResolver.FaceMaterial> materials = resolveFace(source, face, renderType);
        // A direct hit ends the search, and so does a source that is already the stone substitute,
        // so stone never falls back to itself.
        if (!materials.isEmpty() || source.fallback()) {
            return materials;
        }

        List<RenderType> advertisedTypes = advertisedRenderTypes(source);
        // A null render type asks for every pass at once, so the faces the source draws in each
        // advertised type are merged, skipping materials already collected.
        if (renderType == null) {
            List<CopyMaterialFaceResolver.FaceMaterial> combined = new ArrayList<>();
            for (RenderType advertisedType : advertisedTypes) {
                for (CopyMaterialFaceResolver.FaceMaterial material : resolveFace(source, face, advertisedType)) {
                    if (!combined.contains(material)) {
                        combined.add(material);
                    }
                }
            }
            if (!combined.isEmpty()) {
                return List.copyOf(combined);
            }
        } else {
            // For a specific pass, stone is added only when no pass draws the face and this pass
            // is the first advertised type or none are advertised, so the stone face appears in a
            // single pass. Example: advertised [solid, cutout] with no face anywhere gives stone
            // in solid and nothing in cutout.
            for (RenderType advertisedType : advertisedTypes) {
                if (!resolveFace(source, face, advertisedType).isEmpty()) {
                    // Another render type draws this face; don't add a stone
                    // fallback to this one.
                    return List.of();
                }
            }
            if (!resolveFace(source, face, null).isEmpty()) {
                return List.of();
            }
            if (!advertisedTypes.isEmpty() && !advertisedTypes.get(0).equals(renderType)) {
                return List.of();
            }
        }

        // Stone is queried first for the same pass and then with a null type, so the fallback face
        // is still found when the pass differs from stone's own render type.
        ResolvedSource stone = resolveStone(source.targetPos());
        List<CopyMaterialFaceResolver.FaceMaterial> fallback = resolveFace(stone, face, renderType);
        return fallback.isEmpty() ? resolveFace(stone, face, null) : fallback;
    }

    private List<RenderType> advertisedRenderTypes(ResolvedSource source) {
        // Using the seed derived from the target position keeps these types consistent with
        // getRenderTypes; any runtime failure in the source model counts as advertising none.
        try {
            return source.model().getRenderTypes(source.state(), RandomSource.create(source.seed()), ModelData.EMPTY)
                    .asList();
        } catch (RuntimeException exception) {
            return List.of();
        }
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData modelData) {
        ResolvedSource source = resolveSource(modelData);
        return source == null
                ? super.getParticleIcon(modelData)
                : source.model().getParticleIcon(ModelData.EMPTY);
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData modelData) {
        ResolvedSource source = resolveSource(modelData);
        if (source == null) {
            return super.getRenderTypes(state, random, modelData);
        }
        try {
            // Reporting the source's types makes the caller request quads in the passes the source
            // needs; a failing source reports stone's types so the stone faces still get drawn.
            return source.model().getRenderTypes(source.state(), RandomSource.create(source.seed()), ModelData.EMPTY);
        } catch (RuntimeException exception) {
            ResolvedSource stone = resolveStone(source.targetPos());
            return stone.model().getRenderTypes(stone.state(), RandomSource.create(stone.seed()), ModelData.EMPTY);
        }
    }

    private List<CopyMaterialFaceResolver.FaceMaterial> resolveFace(ResolvedSource source, Direction face,
            @Nullable RenderType renderType) {
        // Failures from CopyMaterialFaceResolver become an empty list, which callers treat like a
        // missing face that stone may replace.
        try {
            return CopyMaterialFaceResolver.resolve(source.model(), source.state(), source.targetPos(), face,
                    renderType);
        } catch (RuntimeException exception) {
            return List.of();
        }
    }

    @Nullable
    private ResolvedSource resolveSource(ModelData modelData) {
        Boolean configured = modelData.get(CopyMaterialBlockEntity.CONFIGURED_PROPERTY);
        if (!Boolean.TRUE.equals(configured)) {
            return null;
        }
        CopiedMaterial material = modelData.get(CopyMaterialBlockEntity.MATERIAL_PROPERTY);
        BlockPos targetPos = modelData.get(CopyMaterialBlockEntity.TARGET_POS_PROPERTY);
        if (material == null || targetPos == null) {
            return null;
        }
        // Present when getModelData ran with a level; otherwise the state is derived from the
        // material and position alone.
        BlockState effectiveState = modelData.get(CopyMaterialBlockEntity.EFFECTIVE_STATE_PROPERTY);
        if (effectiveState == null) {
            effectiveState = CopyMaterialSupport.effectiveState(material, targetPos);
        }
        // A source that is invalid or is another copy-material block is replaced by stone, so a
        // copy block never takes its looks from another copy block.
        if (!CopyMaterialSupport.isValidSourceState(effectiveState) || effectiveState.getBlock() instanceof CopyMaterialBlock) {
            return resolveStone(targetPos);
        }
        BakedModel sourceModel = Minecraft.getInstance().getBlockRenderer().getBlockModel(effectiveState);
        // Seeding with the source state at the target position makes models with random variants
        // pick the variant the source would show there; fallback is false for a real source.
        return new ResolvedSource(effectiveState, sourceModel, targetPos, effectiveState.getSeed(targetPos), false);
    }

    private ResolvedSource resolveStone(BlockPos targetPos) {
        BlockState stone = Blocks.STONE.defaultBlockState();
        BakedModel stoneModel = Minecraft.getInstance().getBlockRenderer().getBlockModel(stone);
        return new ResolvedSource(stone, stoneModel, targetPos, stone.getSeed(targetPos), true);
    }

    private BakedQuad transform(final BakedQuad shapeQuad,
            final CopyMaterialFaceResolver.FaceMaterial material) {
        final TransformCacheKey key = new TransformCacheKey(shapeQuad, material);
        final BakedQuad cached = transformedQuadCache.get(key);
        if (cached != null) {
            return cached;
        }

        final BakedQuad transformed = transformUncached(shapeQuad, material);
        // Past the limit the result is still returned, just not stored. putIfAbsent keeps the
        // first quad stored when two threads compute the same key, so callers share one instance.
        if (transformedQuadCache.size() < MAX_TRANSFORM_CACHE_ENTRIES) {
            final BakedQuad previous = transformedQuadCache.putIfAbsent(key, transformed);
            return previous != null ? previous : transformed;
        }
        return transformed;
    }

    private static BakedQuad transformUncached(final BakedQuad shapeQuad,
            final CopyMaterialFaceResolver.FaceMaterial material) {
        // The clone leaves the shape model's quad unchanged, which matters because that quad is
        // also part of the cache key.
        int[] vertices = shapeQuad.getVertices().clone();
        int stride = vertices.length / 4;
        TextureAtlasSprite marker = shapeQuad.getSprite();
        TextureAtlasSprite source = material.sprite();
        for (int vertex = 0; vertex < 4; vertex++) {
            int offset = vertex * stride;
            // The marker sprite's offset turns the atlas coordinate into a position within the
            // marker; the material's uv mapping moves it to a position within the source sprite,
            // and getU/getV place that back in the atlas.
            float markerAtlasU = Float.intBitsToFloat(vertices[offset + 4]);
            float markerAtlasV = Float.intBitsToFloat(vertices[offset + 5]);
            float materialU = marker.getUOffset(markerAtlasU) * 16.0F / 16.0F;
            float materialV = marker.getVOffset(markerAtlasV) * 16.0F / 16.0F;
            float sourceLocalU = material.uv().u(materialU, materialV);
            float sourceLocalV = material.uv().v(materialU, materialV);
            vertices[offset + 4] = Float.floatToRawIntBits(source.getU(sourceLocalU * 16.0F / 16.0F));
            vertices[offset + 5] = Float.floatToRawIntBits(source.getV(sourceLocalV * 16.0F / 16.0F));
        }
        // Tint index, shading and ambient occlusion come from the source face, so
        // CopyMaterialBlockColor receives the source's tint index; only the direction is kept from
        // the shape quad.
        return new BakedQuad(vertices, material.tintIndex(), shapeQuad.getDirection(), source, material.shade(),
                material.ambientOcclusion());
    }

    private static boolean isMarker(TextureAtlasSprite sprite) {
        return MARKER_TEXTURE.equals(sprite.contents().name());
    }

    private static Direction sourceFace(@Nullable BlockState state, BakedQuad quad) {
        // Sloped (non-axis-aligned) quads of slope blocks take the material face
        // opposite the attachment side; all other quads use their own direction.
        if (state != null && (state.getBlock() instanceof CopyMaterialSlope45Block
                || state.getBlock() instanceof CopyMaterialGentleSlopeBlock) && !isAxisAligned(quad)) {
            // Example: a slope attached on NORTH textures its sloped surface with the source's
            // SOUTH face.
            return state.getValue(AbstractAttachedCopyMaterialBlock.ATTACHMENT).getOpposite();
        }
        return quad.getDirection();
    }

    private static boolean isAxisAligned(BakedQuad quad) {
        int[] vertices = quad.getVertices();
        // Vertex data that is empty or not split into four vertices counts as axis-aligned, so
        // such a quad keeps its own direction.
        if (vertices.length == 0 || vertices.length % 4 != 0) {
            return true;
        }
        int stride = vertices.length / 4;
        float[] min = {Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY};
        float[] max = {Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY};
        for (int vertex = 0; vertex < 4; vertex++) {
            int offset = vertex * stride;
            for (int axis = 0; axis < 3; axis++) {
                // Ints 0 to 2 of each vertex hold its x, y and z position.
                float value = Float.intBitsToFloat(vertices[offset + axis]);
                min[axis] = Math.min(min[axis], value);
                max[axis] = Math.max(max[axis], value);
            }
        }
        // A quad counts as axis-aligned when all four vertices share one coordinate within 1e-5;
        // vertices all at x=1.0 lie in one plane, while a slope's ramp varies along all three
        // axes.
        return max[0] - min[0] < 1.0E-5F
                || max[1] - min[1] < 1.0E-5F
                || max[2] - min[2] < 1.0E-5F;
    }

    /**
     * fallback marks the stone substitute, letting resolveFaceWithFallback stop instead of trying
     * stone again.
     */
    private record ResolvedSource(BlockState state, BakedModel model, BlockPos targetPos, long seed, boolean fallback) {
    }

    /**
     * The same shape quad and face material always produce the same remapped quad, which is why
     * transform can reuse a stored result.
     */
    private record TransformCacheKey(BakedQuad shapeQuad,
                                     CopyMaterialFaceResolver.FaceMaterial material) {
    }
}
