/*
 * Gives fire escape handrails a position-based paint pattern. getModelData works out a pattern
 * index from 0 to 5 from the block's x and z and stores it in model data. getQuads reads that
 * index back and swaps every quad drawn with the style's plain painted steel sprite for the
 * matching numbered variant. getParticleIcon uses the same variant, so particles match the drawn
 * pattern.
 */
package com.miveren.miveren.client.model;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

public final class FireEscapeHandrailPatternBakedModel extends BakedModelWrapper<BakedModel> {
    /**
     * Number of numbered pattern textures per style, and the modulus for choosing among them.
     */
    private static final int PATTERN_COUNT = 6;
    /**
     * Model data property whose check accepts only non-null values from 0 to PATTERN_COUNT - 1.
     */
    private static final ModelProperty<Integer> PATTERN = new ModelProperty<>(
        value -> value != null && value >= 0 && value < PATTERN_COUNT
    );

    private final ResourceLocation marker;
    private final ResourceLocation[] patternTextures = new ResourceLocation[PATTERN_COUNT];

    public FireEscapeHandrailPatternBakedModel(BakedModel originalModel, String style) {
        super(originalModel);
        // For a style "x", the marker is block/fire_escape/x_painted_steel and the variants are
        // x_painted_steel_01 through x_painted_steel_06.
        this.marker = texture(style + "_painted_steel");
        for (int index = 0; index < PATTERN_COUNT; index++) {
            this.patternTextures[index] = texture(style + "_painted_steel_" + String.format("%02d", index + 1));
        }
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
        ModelData originalData = super.getModelData(level, pos, state, modelData);
        // floorMod keeps negative coordinates in range: x = -3, z = 1 gives -2, which maps to 4.
        // Blocks with the same x + z share a pattern, so the variants run in diagonal stripes.
        int pattern = Math.floorMod(pos.getX() + pos.getZ(), PATTERN_COUNT);
        return originalData.derive().with(PATTERN, pattern).build();
    }

    @Override
    public List<BakedQuad> getQuads(
        @Nullable BlockState state,
        @Nullable Direction side,
        RandomSource random,
        ModelData modelData,
        @Nullable RenderType renderType
    ) {
        List<BakedQuad> originalQuads = super.getQuads(state, side, random, modelData, renderType);
        if (originalQuads.isEmpty()) {
            return originalQuads;
        }

        Integer suppliedPattern = modelData.get(PATTERN);
        // When no pattern was supplied, pattern 0 (the _01 texture) is used.
        int pattern = suppliedPattern == null ? 0 : suppliedPattern;
        TextureAtlasSprite replacement = resolveSprite(pattern);
        List<BakedQuad> result = new ArrayList<>(originalQuads.size());
        boolean changed = false;
        for (BakedQuad quad : originalQuads) {
            if (marker.equals(quad.getSprite().contents().name())) {
                result.add(retexture(quad, replacement));
                changed = true;
            } else {
                result.add(quad);
            }
        }
        // If no quad carried the marker, the original list is returned as it is instead of a copy.
        return changed ? List.copyOf(result) : originalQuads;
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData modelData) {
        Integer suppliedPattern = modelData.get(PATTERN);
        // Without a pattern in the model data, the wrapped model's particle sprite is kept.
        return suppliedPattern == null ? super.getParticleIcon(modelData) : resolveSprite(suppliedPattern);
    }

    private TextureAtlasSprite resolveSprite(int pattern) {
        // floorMod again folds any index into 0..5 before it picks a texture.
        return Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
            .apply(patternTextures[Math.floorMod(pattern, PATTERN_COUNT)]);
    }

    // Maps each vertex UV from the old sprite's atlas region into the replacement's region
    private static BakedQuad retexture(BakedQuad original, TextureAtlasSprite replacement) {
        // Clones the vertex data so the wrapped model's quad stays unchanged; UV is read from ints
        // 4-5 of each of the four vertex records.
        int[] vertices = original.getVertices().clone();
        TextureAtlasSprite oldSprite = original.getSprite();
        int vertexSize = vertices.length / 4;
        for (int vertex = 0; vertex < 4; vertex++) {
            int uvOffset = vertex * vertexSize + 4;
            float oldU = Float.intBitsToFloat(vertices[uvOffset]);
            float oldV = Float.intBitsToFloat(vertices[uvOffset + 1]);
            // Relative position inside the old sprite, which is reapplied inside the replacement;
            // a zero-width sprite gives 0.
            float localU = oldSprite.getU1() == oldSprite.getU0()
                ? 0.0F
                : (oldU - oldSprite.getU0()) / (oldSprite.getU1() - oldSprite.getU0());
            float localV = oldSprite.getV1() == oldSprite.getV0()
                ? 0.0F
                : (oldV - oldSprite.getV0()) / (oldSprite.getV1() - oldSprite.getV0());
            vertices[uvOffset] = Float.floatToRawIntBits(replacement.getU0() + localU * (replacement.getU1() - replacement.getU0()));
            vertices[uvOffset + 1] = Float.floatToRawIntBits(replacement.getV0() + localV * (replacement.getV1() - replacement.getV0()));
        }
        return new BakedQuad(
            vertices,
            original.getTintIndex(),
            original.getDirection(),
            replacement,
            original.isShade(),
            original.hasAmbientOcclusion()
        );
    }

    /**
     * Builds a location in the miveren namespace under block/fire_escape/.
     */
    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("miveren", "block/fire_escape/" + name);
    }
}
