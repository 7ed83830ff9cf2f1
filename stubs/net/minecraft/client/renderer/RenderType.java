// Stand-in for the host type net.minecraft.client.renderer.RenderType: holds only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

/**
 * A named render type with its vertex format and mode. The block layers are single named
 * objects; the entity types are made once per texture, so asking twice gives the same object.
 */
public abstract class RenderType extends RenderStateShard {
    /**
     * Each type made here carries a single state piece: a texture for the block layers and entity
     * types, and cull for the debug quads. The game's versions also set shader, lightmap and other
     * state.
     */
    private static final RenderType SOLID = blockLayer("solid", CompositeState.builder()
            .setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, true)).createCompositeState(true));
    private static final RenderType CUTOUT_MIPPED = blockLayer("cutout_mipped", CompositeState.builder()
            .setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, true)).createCompositeState(true));
    private static final RenderType CUTOUT = blockLayer("cutout", CompositeState.builder()
            .setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, false)).createCompositeState(true));
    private static final RenderType TRANSLUCENT = blockLayer("translucent", CompositeState.builder()
            .setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, true)).createCompositeState(true));
    private static final RenderType DEBUG_QUADS = create("debug_quads", DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.QUADS, 1536, false, true, CompositeState.builder().setCullState(NO_CULL).createCompositeState(false));
    private static final Function<ResourceLocation, RenderType> ENTITY_SOLID = entityType("entity_solid");
    private static final Function<ResourceLocation, RenderType> ENTITY_CUTOUT = entityType("entity_cutout");
    private static final Function<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = entityType("entity_cutout_no_cull");
    private static final Function<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL_Z_OFFSET =
            entityType("entity_cutout_no_cull_z_offset");
    private static final Function<ResourceLocation, RenderType> ENTITY_TRANSLUCENT = entityType("entity_translucent");

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    public static RenderType solid() {
        return SOLID;
    }

    public static RenderType cutoutMipped() {
        return CUTOUT_MIPPED;
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    public static RenderType translucent() {
        return TRANSLUCENT;
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    /** The block layers chunks are drawn in, in order. */
    public static List<RenderType> chunkBufferLayers() {
        // The game also lists tripwire as the last chunk layer; this stub stops at translucent.
        return List.of(SOLID, CUTOUT_MIPPED, CUTOUT, TRANSLUCENT);
    }

    public static RenderType entitySolid(ResourceLocation texture) {
        return ENTITY_SOLID.apply(texture);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return ENTITY_CUTOUT.apply(texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return ENTITY_CUTOUT_NO_CULL.apply(texture);
    }

    public static RenderType entityCutoutNoCullZOffset(ResourceLocation texture) {
        return ENTITY_CUTOUT_NO_CULL_Z_OFFSET.apply(texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT.apply(texture);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    private static RenderType blockLayer(String name, CompositeState state) {
        return create(name, DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 4194304, true, name.equals("translucent"), state);
    }

    private static Function<ResourceLocation, RenderType> entityType(String name) {
        Map<ResourceLocation, RenderType> made = new ConcurrentHashMap<>();
        return texture -> made.computeIfAbsent(texture, t -> create(name, DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS, 1536, true, name.equals("entity_translucent"),
                CompositeState.builder().setTextureState(new TextureStateShard(t, false, false)).createCompositeState(true)));
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    /** The render state pieces a composite render type is made of; unset pieces stay null. */
    public static final class CompositeState {
        final List<RenderStateShard> states;
        final boolean outline;

        private CompositeState(List<RenderStateShard> states, boolean outline) {
            this.states = List.copyOf(states);
            this.outline = outline;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> states = new ArrayList<>();

            /**
             * Each setter appends to the list, so setting the same kind of state twice keeps both.
             * In the game's builder a later call replaces the earlier one, and kinds never set
             * take default shards.
             */
            private CompositeStateBuilder set(RenderStateShard state) {
                states.add(state);
                return this;
            }

            public CompositeStateBuilder setShaderState(ShaderStateShard state) { return set(state); }
            public CompositeStateBuilder setTextureState(TextureStateShard state) { return set(state); }
            public CompositeStateBuilder setTransparencyState(TransparencyStateShard state) { return set(state); }
            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard state) { return set(state); }
            public CompositeStateBuilder setCullState(CullStateShard state) { return set(state); }
            public CompositeStateBuilder setLightmapState(LightmapStateShard state) { return set(state); }
            public CompositeStateBuilder setOverlayState(OverlayStateShard state) { return set(state); }
            public CompositeStateBuilder setDepthTestState(DepthTestStateShard state) { return set(state); }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(states, outline);
            }
        }
    }

    private static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            // Setup and clear are empty, so drawing with this type never runs its shards. In the
            // game, the composite's setup and clear run each shard's setup and clear in turn.
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> { }, () -> { });
            this.state = state;
        }

        @Override
        public String toString() {
            return "RenderType[" + name + ":" + state.states + "]";
        }
    }
}
