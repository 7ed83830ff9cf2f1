/*
 * Defines LIGHT_CONE, a render type for position-colour triangles that uses the lightning shader
 * and lightning transparency, writes colour only, and draws back faces.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * Extending RenderStateShard lets the class use the protected shard constants; the constructor
 * just passes through to the parent.
 */
public class ModRenderTypes extends RenderStateShard {
    public ModRenderTypes(String name, Runnable setupState, Runnable clearState) { super(name, setupState, clearState); }

    /**
     * The arguments after the mode are a buffer size of 256, no crumbling overlay and sorting on
     * upload, and the composite state is created without an outline.
     */
    public static final RenderType LIGHT_CONE = RenderType.create(
        "miveren_light_cone",
        DefaultVertexFormat.POSITION_COLOR,
        VertexFormat.Mode.TRIANGLES,
        256,
        false, true,
        RenderType.CompositeState.builder()
            .setShaderState(RENDERTYPE_LIGHTNING_SHADER)
            .setTransparencyState(LIGHTNING_TRANSPARENCY)
            .setWriteMaskState(COLOR_WRITE)
            .setCullState(NO_CULL)
            .createCompositeState(false)
    );
}
