/*
 * Wraps a door model and rebuilds each quad drawn with the frame-marker sprite so it shows a
 * sprite taken from the material block id carried in the model data. getQuads reads the material
 * and asks the wrapped model for quads. It then memoizes the rewritten list per state, side,
 * render type and material. resolveFrameSprite picks the replacement sprite, and retextureQuad
 * remaps each marker quad's UVs from the marker's atlas region onto it. Quads with any other
 * sprite pass through as the same objects.
 */
package com.miveren.miveren.client.model;

import com.miveren.miveren.block.entity.SlidingDoorBlockEntity;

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

/**
 * Replaces the frame-marker texture sprites with the particle texture of the block
 * selected as the door's material, scaled to fill the full face UV. Cached
 * per (state, side, renderType, material) so the swap cost is paid at most once.
 */
public class ChangeableSlidingDoorBakedModel extends BakedModelWrapper<BakedModel> {
    /**
     * Quads are matched by the name of their sprite's contents, so only faces textured with
     * exactly this id in the wrapped model are retextured; CopyMaterialBakedModel matches the same
     * id.
     */
    private static final ResourceLocation FRAME_MARKER =
            ResourceLocation.fromNamespaceAndPath("miveren", "block/mimicry");
    /** Frame texture used when no valid material block is selected. */
    private static final ResourceLocation DEFAULT_FRAME =
            ResourceLocation.fromNamespaceAndPath("miveren", "block/door/aluminum_auto_door");

    /**
     * Shared by every caller of this model instance and never cleared; because it is a plain
     * HashMap, all access goes through the synchronized block in getQuads.
     */
    private final Map<CacheKey, List<BakedQuad>> quadCache = new HashMap<>();

    public ChangeableSlidingDoorBakedModel(BakedModel originalModel) {
        super(originalModel);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
            RandomSource random, ModelData modelData, @Nullable RenderType renderType) {
        // A missing material is treated as empty and resolves to the default frame.
        String material = modelData.get(SlidingDoorBlockEntity.TEXTURE_MATERIAL_PROPERTY);
        if (material == null) {
            material = "";
        }

        // An empty list is returned directly and never cached, so side and pass combinations with
        // no geometry add no entries.
        List<BakedQuad> originalQuads = super.getQuads(state, side, random, modelData, renderType);
        if (originalQuads.isEmpty()) {
            return originalQuads;
        }
        CacheKey key = new CacheKey(state, side, renderType, material);
        // The lock guards the HashMap against callers on different threads; the rewrite runs
        // inside the lock, so a cache miss holds up other lookups until it finishes.
        synchronized (quadCache) {
            // material was reassigned above, so it is not effectively final; this copy is what the
            // lambda captures.
            String selectedMaterial = material;
            return quadCache.computeIfAbsent(key, ignored -> replaceFrameSprites(
                    originalQuads, resolveFrameSprite(selectedMaterial)));
        }
    }

    private List<BakedQuad> replaceFrameSprites(List<BakedQuad> originalQuads,
            TextureAtlasSprite frameSprite) {
        List<BakedQuad> result = new ArrayList<>(originalQuads.size());
        for (BakedQuad quad : originalQuads) {
            if (FRAME_MARKER.equals(quad.getSprite().contents().name())) {
                result.add(retextureQuad(quad, frameSprite));
            } else {
                result.add(quad);
            }
        }
        // The unmodifiable copy is what gets cached and returned to every later caller, so no
        // caller can alter the shared list.
        return List.copyOf(result);
    }

    private TextureAtlasSprite resolveFrameSprite(String material) {
        // A string that is not a valid id gives null, and a valid but unregistered id gives an
        // empty Optional; both, like air, fall back to the default frame texture.
        ResourceLocation blockId = ResourceLocation.tryParse(material);
        Block block = blockId == null
                ? null
                : BuiltInRegistries.BLOCK.getOptional(blockId).orElse(null);
        if (block == null || block == Blocks.AIR) {
            return Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                    .apply(DEFAULT_FRAME);
        }
        BakedModel blockModel = Minecraft.getInstance().getBlockRenderer()
                .getBlockModel(block.defaultBlockState());
        // The particle icon of the block's default-state model stands in for the whole block, so a
        // block with different textures per face shows that one sprite on every frame face.
        return blockModel.getParticleIcon(ModelData.EMPTY);
    }

    private BakedQuad retextureQuad(BakedQuad original, TextureAtlasSprite newSprite) {
        // Cloned so the wrapped model's quad, which other callers still receive, keeps its
        // original UVs.
        int[] vertexData = original.getVertices().clone();
        TextureAtlasSprite oldSprite = original.getSprite();
        int vertexSize = vertexData.length / 4;
        for (int vertex = 0; vertex < 4; vertex++) {
            // Each vertex occupies vertexSize ints, with U and V at ints 4 and 5 of that vertex.
            int uvOffset = vertex * vertexSize + 4;
            float oldU = Float.intBitsToFloat(vertexData[uvOffset]);
            float oldV = Float.intBitsToFloat(vertexData[uvOffset + 1]);

            // UV is normalised to 0..1 within the old sprite, and a zero-width sprite maps to 0
            // instead of dividing by zero. Example: old U0=0.25, U1=0.5 and oldU=0.375 give
            // localU=0.5; a new sprite spanning 0.0 to 0.0625 then gets U=0.03125.
            float localU = oldSprite.getU1() == oldSprite.getU0()
                    ? 0.0F
                    : (oldU - oldSprite.getU0()) / (oldSprite.getU1() - oldSprite.getU0());
            float localV = oldSprite.getV1() == oldSprite.getV0()
                    ? 0.0F
                    : (oldV - oldSprite.getV0()) / (oldSprite.getV1() - oldSprite.getV0());

            vertexData[uvOffset] = Float.floatToRawIntBits(newSprite.getU0()
                    + localU * (newSprite.getU1() - newSprite.getU0()));
            vertexData[uvOffset + 1] = Float.floatToRawIntBits(newSprite.getV0()
                    + localV * (newSprite.getV1() - newSprite.getV0()));
        }
        // Tint index, face direction, shading and ambient occlusion come from the original quad;
        // only the UVs and the sprite change.
        return new BakedQuad(vertexData, original.getTintIndex(), original.getDirection(),
                newSprite, original.isShade(), original.hasAmbientOcclusion());
    }

    /**
     * The random source is not part of the key, so the first list computed for a key is reused
     * whatever random is passed later.
     */
    private record CacheKey(
            @Nullable BlockState state,
            @Nullable Direction side,
            @Nullable RenderType renderType,
            String material
    ) {
    }
}
