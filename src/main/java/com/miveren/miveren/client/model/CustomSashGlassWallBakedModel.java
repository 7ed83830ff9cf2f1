/*
 * Wraps a block model and re-skins its frame. Any quad drawn with the frame marker sprite is
 * re-pointed at the particle sprite of the block named by the block entity's sash material string.
 * If no usable block is named, a default sprite is used. getQuads looks up or builds the result in
 * a HashMap keyed by state, side, render type and material. The map is guarded by its own lock and
 * entries are never removed. retextureQuad keeps each vertex's relative position inside the sprite
 * while moving it to the new sprite's atlas region.
 */
package com.miveren.miveren.client.model;

import com.miveren.miveren.block.entity.CustomSashGlassWallBlockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

public class CustomSashGlassWallBakedModel extends BakedModelWrapper<BakedModel> {
    /**
     * Sprite name that marks a quad as part of the frame to be re-skinned.
     */
    private static final ResourceLocation FRAME_MARKER = ResourceLocation.fromNamespaceAndPath("miveren", "block/gray_sash");
    /**
     * Fallback sprite used when the material names no registered block, or names air.
     */
    private static final ResourceLocation DEFAULT_SASH = ResourceLocation.fromNamespaceAndPath("miveren", "block/mimicry");
    /**
     * The key leaves out random and any other model data, so the first result built for a key is
     * reused for every later call with that key.
     */
    private final Map<CacheKey, List<BakedQuad>> quadCache = new HashMap<>();

    public CustomSashGlassWallBakedModel(BakedModel originalModel) {
        super(originalModel);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random, ModelData modelData, @Nullable RenderType renderType) {
        String material = modelData.get(CustomSashGlassWallBlockEntity.SASH_MATERIAL_PROPERTY);
        // A missing property is treated as the empty string, so all such calls share one cache
        // entry.
        if (material == null) {
            material = "";
        }
        List<BakedQuad> originalQuads = super.getQuads(state, side, random, modelData, renderType);
        // Sides with no quads return at once and never enter the cache.
        if (originalQuads.isEmpty()) {
            return originalQuads;
        }
        CacheKey key = new CacheKey(state, side, renderType, material);
        // quadCache is a plain HashMap, so every read and write goes through this lock; building
        // the quads and resolving the sprite also happen while it is held.
        synchronized (quadCache) {
            // The lambda needs an effectively final copy, because material may have been
            // reassigned above.
            String selectedMaterial = material;
            return quadCache.computeIfAbsent(key, ignored -> replaceFrameSprites(originalQuads, resolveSashSprite(selectedMaterial)));
        }
    }

    private List<BakedQuad> replaceFrameSprites(List<BakedQuad> originalQuads, TextureAtlasSprite sashSprite) {
        List<BakedQuad> result = new ArrayList<>(originalQuads.size());
        for (BakedQuad quad : originalQuads) {
            if (FRAME_MARKER.equals(quad.getSprite().contents().name())) {
                result.add(retextureQuad(quad, sashSprite));
            } else {
                result.add(quad);
            }
        }
        return List.copyOf(result);
    }

    private TextureAtlasSprite resolveSashSprite(String material) {
        // tryParse yields null for a string that is not a valid resource location, which falls
        // through to the default sprite.
        ResourceLocation blockId = ResourceLocation.tryParse(material);
        Block block = blockId == null ? null : BuiltInRegistries.BLOCK.getOptional(blockId).orElse(null);
        if (block == null || block == Blocks.AIR) {
            return Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(DEFAULT_SASH);
        }
        // Only the particle sprite of the block's default state is used, so every frame quad gets
        // that one sprite whatever faces the block has.
        BakedModel blockModel = Minecraft.getInstance().getBlockRenderer().getBlockModel(block.defaultBlockState());
        return blockModel.getParticleIcon(ModelData.EMPTY);
    }

    // Maps each vertex UV from the old sprite's atlas region into the new sprite's region
    private BakedQuad retextureQuad(BakedQuad original, TextureAtlasSprite newSprite) {
        // Works on a clone, so the original quad's vertex data stays unchanged.
        int[] vertexData = original.getVertices().clone();
        TextureAtlasSprite oldSprite = original.getSprite();
        int vertexSize = vertexData.length / 4;
        for (int vertex = 0; vertex < 4; vertex++) {
            int uvOffset = vertex * vertexSize + 4;
            float oldU = Float.intBitsToFloat(vertexData[uvOffset]);
            float oldV = Float.intBitsToFloat(vertexData[uvOffset + 1]);
            // Fraction of the way across the old sprite: with u0 = 0.5, u1 = 0.6 and oldU = 0.55
            // this is 0.5, which becomes 0.25 in a new sprite spanning 0.2 to 0.3; a zero-width
            // sprite maps to 0.
            float localU = oldSprite.getU1() == oldSprite.getU0()
                ? 0.0F
                : (oldU - oldSprite.getU0()) / (oldSprite.getU1() - oldSprite.getU0());
            float localV = oldSprite.getV1() == oldSprite.getV0()
                ? 0.0F
                : (oldV - oldSprite.getV0()) / (oldSprite.getV1() - oldSprite.getV0());
            vertexData[uvOffset] = Float.floatToRawIntBits(newSprite.getU0() + localU * (newSprite.getU1() - newSprite.getU0()));
            vertexData[uvOffset + 1] = Float.floatToRawIntBits(newSprite.getV0() + localV * (newSprite.getV1() - newSprite.getV0()));
        }
        return new BakedQuad(vertexData, original.getTintIndex(), original.getDirection(), newSprite, original.isShade(), original.hasAmbientOcclusion());
    }

    /**
     * Cache key; record equality compares all four parts, with null allowed for state, side and
     * render type.
     */
    private record CacheKey(@Nullable BlockState state, @Nullable Direction side, @Nullable RenderType renderType, String material) {
    }
}
