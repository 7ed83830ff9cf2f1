/*
 * Builds the road-line terrain model from the "white" and "orange" textures named by its model
 * file, and wraps an empty delegate in the quad-producing baked model.
 */
package com.miveren.miveren.client.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import java.util.function.Function;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraftforge.client.RenderTypeGroup;
import net.minecraftforge.client.model.geometry.IGeometryBakingContext;
import net.minecraftforge.client.model.geometry.IGeometryLoader;
import net.minecraftforge.client.model.geometry.IUnbakedGeometry;

public final class RoadLineTerrainGeometry implements IUnbakedGeometry<RoadLineTerrainGeometry> {
    @Override
    public BakedModel bake(IGeometryBakingContext context, ModelBaker baker,
                           Function<Material, TextureAtlasSprite> spriteGetter, ModelState transform,
                           ItemOverrides overrides, ResourceLocation name) {
        TextureAtlasSprite white = spriteGetter.apply(context.getMaterial("white"));
        TextureAtlasSprite orange = spriteGetter.apply(context.getMaterial("orange"));
        // The delegate holds no quads; it is built with the white sprite, the model's transforms,
        // its overrides and a render-type group, and it serves the calls the wrapper passes
        // through.
        BakedModel empty = new SimpleBakedModel.Builder(false, true, false, context.getTransforms(), overrides)
                .m_119528_(white)
                .build(new RenderTypeGroup(RenderType.m_110463_(), RenderType.m_110458_(InventoryMenu.f_39692_)));
        return new RoadLineTerrainBakedModel(empty, white, orange);
    }

    /**
     * Reader for the loader name registered on the client; each model file gets a fresh, stateless
     * geometry.
     */
    public static final class Loader implements IGeometryLoader<RoadLineTerrainGeometry> {
        @Override
        public RoadLineTerrainGeometry read(JsonObject json, JsonDeserializationContext context) {
            // The JSON body is not read; the textures come from the baking context at bake time.
            return new RoadLineTerrainGeometry();
        }
    }
}
