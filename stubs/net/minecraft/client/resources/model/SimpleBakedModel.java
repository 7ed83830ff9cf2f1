// Stand-in for the host type net.minecraft.client.resources.model.SimpleBakedModel: holds only the members the mod calls.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.RenderTypeGroup;
import net.neoforged.neoforge.client.model.data.ModelData;

/** A model of fixed quads: unculled ones plus culled ones per face, with optional render types. */
public class SimpleBakedModel implements BakedModel {
    private final List<BakedQuad> unculledFaces;
    private final Map<Direction, List<BakedQuad>> culledFaces;
    private final boolean hasAmbientOcclusion;
    private final boolean usesBlockLight;
    private final boolean isGui3d;
    private final TextureAtlasSprite particleIcon;
    private final ItemTransforms transforms;
    private final ItemOverrides overrides;
    @Nullable
    private final RenderTypeGroup renderTypes;

    public SimpleBakedModel(List<BakedQuad> unculledFaces, Map<Direction, List<BakedQuad>> culledFaces,
            boolean hasAmbientOcclusion, boolean usesBlockLight, boolean isGui3d, TextureAtlasSprite particleIcon,
            ItemTransforms transforms, ItemOverrides overrides, @Nullable RenderTypeGroup renderTypes) {
        this.unculledFaces = List.copyOf(unculledFaces);
        this.culledFaces = culledFaces;
        this.hasAmbientOcclusion = hasAmbientOcclusion;
        this.usesBlockLight = usesBlockLight;
        this.isGui3d = isGui3d;
        this.particleIcon = particleIcon;
        this.transforms = transforms;
        this.overrides = overrides;
        this.renderTypes = renderTypes;
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
        return side == null ? unculledFaces : culledFaces.getOrDefault(side, List.of());
    }

    @Override
    public boolean useAmbientOcclusion() {
        return hasAmbientOcclusion;
    }

    @Override
    public boolean isGui3d() {
        return isGui3d;
    }

    @Override
    public boolean usesBlockLight() {
        return usesBlockLight;
    }

    @Override
    public boolean isCustomRenderer() {
        return false;
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return particleIcon;
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData data) {
        // Only a null group falls back to the default here; NeoForge's SimpleBakedModel also falls
        // back when the group is empty.
        return renderTypes != null ? ChunkRenderTypeSet.of(renderTypes.block())
                : BakedModel.super.getRenderTypes(state, random, data);
    }

    @Override
    public List<RenderType> getRenderTypes(ItemStack itemStack, boolean fabulous) {
        // The fabulous flag is ignored, so the plain entity type is given either way; NeoForge's
        // model answers the fabulous entity type when the flag is set, and treats an empty group
        // as absent.
        return renderTypes != null ? List.of(renderTypes.entity()) : BakedModel.super.getRenderTypes(itemStack, fabulous);
    }

    /** Collects quads and settings, then builds the model. */
    public static class Builder {
        private final List<BakedQuad> unculledFaces = new ArrayList<>();
        /**
         * Nothing ever adds to this map, as this builder has no way to add culled quads, so build
         * always gives a model whose culled lists are all empty.
         */
        private final Map<Direction, List<BakedQuad>> culledFaces = new EnumMap<>(Direction.class);
        private final boolean hasAmbientOcclusion;
        private final boolean usesBlockLight;
        private final boolean isGui3d;
        private final ItemTransforms transforms;
        private final ItemOverrides overrides;
        @Nullable
        private TextureAtlasSprite particleIcon;

        public Builder(boolean hasAmbientOcclusion, boolean usesBlockLight, boolean isGui3d, ItemTransforms transforms,
                ItemOverrides overrides) {
            this.hasAmbientOcclusion = hasAmbientOcclusion;
            this.usesBlockLight = usesBlockLight;
            this.isGui3d = isGui3d;
            this.transforms = transforms;
            this.overrides = overrides;
        }

        public Builder addUnculledFace(BakedQuad quad) {
            unculledFaces.add(quad);
            return this;
        }

        public Builder particle(TextureAtlasSprite sprite) {
            this.particleIcon = sprite;
            return this;
        }

        public BakedModel build(@Nullable RenderTypeGroup renderTypes) {
            if (particleIcon == null) {
                throw new RuntimeException("Missing particle!");
            }
            Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
            culledFaces.forEach((side, quads) -> culled.put(side, List.copyOf(quads)));
            return new SimpleBakedModel(unculledFaces, culled, hasAmbientOcclusion, usesBlockLight, isGui3d,
                    particleIcon, transforms, overrides, renderTypes);
        }
    }
}
