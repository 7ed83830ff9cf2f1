/*
 * Defines the render types used by baked headwear models. It extends RenderType to reach the
 * protected create method and the state shards. ENTITY draws on the block atlas with mipmapping,
 * with the entity cutout no-cull shader, no transparency, lightmap and overlay, and depth testing
 * and writing. GROUP pairs block cutoutMipped with ENTITY, so block rendering and entity rendering
 * each get a matching type.
 */
package com.miveren.miveren.clothing.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.neoforged.neoforge.client.RenderTypeGroup;

public final class HeadwearRenderTypes extends RenderType {
    /**
     * The arguments are a 256-byte buffer, crumbling on and sorting off; the texture shard turns
     * blur off and mipmapping on, and true marks the type as drawing an outline.
     */
    private static final RenderType ENTITY = create("miveren_headwear_cutout_mipped",
            DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 256, true, false,
            CompositeState.builder()
                    .setShaderState(RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER)
                    .setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, true))
                    .setTransparencyState(NO_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setLightmapState(LIGHTMAP)
                    .setOverlayState(OVERLAY)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .setWriteMaskState(COLOR_DEPTH_WRITE)
                    .createCompositeState(true));
    /**
     * The first entry serves block rendering and the second serves entity and item rendering.
     */
    public static final RenderTypeGroup GROUP = new RenderTypeGroup(RenderType.cutoutMipped(), ENTITY);

    private HeadwearRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int size,
            boolean crumbling, boolean sort, Runnable setup, Runnable clear) {
        super(name, format, mode, size, crumbling, sort, setup, clear);
    }
}
