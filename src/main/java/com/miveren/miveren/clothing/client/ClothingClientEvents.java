/*
 * Registers the client-side rendering hooks on the mod event bus. It defines two inflated player
 * meshes, one with classic arms and one with slim arms, and bakes each into a clothing layer that
 * is added to the matching player renderer. It also binds the hanger rack block entity to its
 * renderer. For each catalog id it registers a standalone hanging-garment model, so that model is
 * baked and can be looked up by id at render time. AddLayers bakes the meshes by the same
 * locations that RegisterLayerDefinitions defined, so the two sets of keys must stay in step.
 */
package com.miveren.miveren.clothing.client;

import com.miveren.miveren.clothing.ClothingCatalog;
import com.miveren.miveren.clothing.ClothingRegistry;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

@EventBusSubscriber(modid = "miveren", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClothingClientEvents {
    /**
     * Classic and slim meshes are kept under separate layer keys because the arm cubes differ in
     * width; each key is both registered and baked below.
     */
    private static final ModelLayerLocation CLOTHING_CLASSIC = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("miveren", "clothing_classic"), "main");
    private static final ModelLayerLocation CLOTHING_SLIM = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("miveren", "clothing_slim"), "main");

    private ClothingClientEvents() {
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The 0.01 cube inflation pushes every clothing face just outside the skin so the two do
        // not z-fight; both meshes use a 64x64 texture.
        event.registerLayerDefinition(CLOTHING_CLASSIC, () -> LayerDefinition.create(
                PlayerModel.createMesh(new CubeDeformation(0.01F), false), 64, 64));
        event.registerLayerDefinition(CLOTHING_SLIM, () -> LayerDefinition.create(
                PlayerModel.createMesh(new CubeDeformation(0.01F), true), 64, 64));
    }

    @SubscribeEvent
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void addPlayerLayers(EntityRenderersEvent.AddLayers event) {
        // getSkin can return null for a skin type with no renderer, and such a type is skipped.
        for (PlayerSkin.Model skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            if (renderer == null) continue;
            // One flag picks both the baked mesh and the texture variant, e.g. SLIM gives the
            // CLOTHING_SLIM mesh and slim=true in the layer.
            boolean slim = skin == PlayerSkin.Model.SLIM;
            ModelLayerLocation layer = slim ? CLOTHING_SLIM : CLOTHING_CLASSIC;
            // The raw cast matches the renderer to the layer's player-model parent type, which is
            // why the warnings are suppressed.
            renderer.addLayer(new ClothingLayer((RenderLayerParent) renderer,
                    new PlayerModel(event.getEntityModels().bakeLayer(layer), slim), slim));
        }
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ClothingRegistry.HANGER_RACK_BLOCK_ENTITY.get(), HangerRackRenderer::new);
    }

    @SubscribeEvent
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Each id becomes miveren:block/hanging_garment/<id>; an id missing from the catalog has
        // no baked model for the rack renderer to fetch.
        for (var id : ClothingCatalog.IDS)
            event.register(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(
                    "miveren", "block/hanging_garment/" + id)));
    }
}
