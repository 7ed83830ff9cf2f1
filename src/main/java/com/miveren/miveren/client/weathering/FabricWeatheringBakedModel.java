/*
 * Wraps a Fabric-renderer model so its own quad emission is kept and weathering decals are added
 * on top. wrap picks this subclass only when the delegate implements FabricBakedModel, and the
 * plain wrapper otherwise. For block quads, the delegate emits its base geometry in the layers it
 * belongs to. In the translucent pass, or in a pass with no layer, the decal quads are then
 * emitted with a shared translucent material.
 */
package com.miveren.miveren.client.weathering;

import java.util.Map;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.Renderer;
import net.fabricmc.fabric.api.renderer.v1.RendererAccess;
import net.fabricmc.fabric.api.renderer.v1.material.BlendMode;
import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.renderer.v1.model.FabricBakedModel;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Preserves Fabric mesh extensions while appending weathering decals.
 */
final class FabricWeatheringBakedModel extends WeatheringBakedModel implements FabricBakedModel {
    /**
     * Holds the decal material together with the renderer that built it; it is volatile so a
     * rebuilt pair becomes visible to other render threads.
     */
    private static volatile MaterialCache materialCache;

    private final FabricBakedModel fabricDelegate;

    private FabricWeatheringBakedModel(
            final BakedModel delegate,
            final FabricBakedModel fabricDelegate) {
        super(delegate);
        this.fabricDelegate = fabricDelegate;
    }

    static BakedModel wrap(final BakedModel delegate) {
        return delegate instanceof FabricBakedModel fabric
                ? new FabricWeatheringBakedModel(delegate, fabric)
                : new WeatheringBakedModel(delegate);
    }

    @Override
    public boolean isVanillaAdapter() {
        // Reports whatever the delegate reports, so the wrapper never changes the render path the
        // delegate chooses.
        return fabricDelegate.isVanillaAdapter();
    }

    @Override
    public void emitBlockQuads(
            final BlockAndTintGetter level,
            final BlockState state,
            final BlockPos pos,
            final Supplier<RandomSource> randomSupplier,
            final RenderContext context) {
        final RenderType layer = context.getRenderType();
        final WeatheringBakedModel.DrawData data = drawData(context.getModelData());
        // Base quads are emitted when there is no draw data, when the context gives no layer, or
        // when the current layer is one of the delegate's base layers.
        if (data == null || layer == null || data.baseTypes().contains(layer)) {
            fabricDelegate.emitBlockQuads(level, state, pos, randomSupplier, context);
        }

        // Decals belong only to the translucent layer; a context with no layer also gets them,
        // since it has no per-layer passes.
        if (layer != null && layer != RenderType.translucent()) {
            return;
        }

        // Without model data, the decals are looked up from the level directly.
        final Map<Direction, BakedQuad> decals = data == null ? decalsAt(level, pos, state) : data.decals();
        if (decals.isEmpty()) {
            return;
        }
        // When unculled is true the cull face is null, so a decal is drawn even when its face
        // touches a neighbouring block; otherwise it is culled with the face it lies on.
        final boolean unculled = data == null ? usesUnculledDecals(state) : data.unculled();
        final RenderMaterial material = decalMaterial();
        final QuadEmitter emitter = context.getEmitter();
        decals.forEach((face, quad) -> emitter
                .fromVanilla(quad, material, unculled ? null : face)
                .emit());
    }

    @Override
    public void emitItemQuads(
            final ItemStack stack,
            final Supplier<RandomSource> randomSupplier,
            final RenderContext context) {
        fabricDelegate.emitItemQuads(stack, randomSupplier, context);
    }

    /**
     * The material is rebuilt only when the active renderer instance changes. It uses translucent
     * blending, and its colour index is disabled so block tinting does not recolour the decals.
     */
    private static RenderMaterial decalMaterial() {
        final Renderer renderer = RendererAccess.INSTANCE.getRenderer();
        MaterialCache cached = materialCache;
        if (cached == null || cached.renderer() != renderer) {
            cached = new MaterialCache(renderer, renderer.materialFinder()
                    .blendMode(BlendMode.TRANSLUCENT)
                    .disableColorIndex(true)
                    .find());
            materialCache = cached;
        }
        return cached.material();
    }

    private record MaterialCache(Renderer renderer, RenderMaterial material) {
    }
}
