/*
 * Hooks the mod's client side into NeoForge's mod event bus with one static handler per
 * registration event, and keeps no fields, so the platform's event order is the only link between
 * handlers. The registration handlers hand renderers, extensions and providers to their events
 * either by type or by scanning the block and item registries. Models that only code refers to are
 * requested as standalone in onRegisterAdditionalModels so the platform bakes them.
 * onModifyBakingResult then walks the baked map and swaps chosen "miveren" entries for wrapper
 * models, matched by exact path or by path plus a "#" suffix. Client setup defers one item
 * property to the main thread.
 */
package com.miveren.miveren.client;

import com.miveren.miveren.block.CurvedStreetLightBlock;
import com.miveren.miveren.block.CurvedStreetLightPoleBlock;
import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.client.model.ChangeableSlidingDoorBakedModel;
import com.miveren.miveren.client.model.CopyMaterialBakedModel;
import com.miveren.miveren.client.model.CopyMaterialBlockColor;
import com.miveren.miveren.client.model.CustomSashGlassWallBakedModel;
import com.miveren.miveren.client.model.FireEscapeHandrailPatternBakedModel;
import com.miveren.miveren.client.model.MimicryBakedModel;
import com.miveren.miveren.client.model.SlabAwareDirectionalBakedModel;
import com.miveren.miveren.client.particle.CigaretteExhaledSmokeParticle;
import com.miveren.miveren.client.particle.CurvedStreetLightParticleExtensions;
import com.miveren.miveren.client.renderer.BowlingLaneRenderer;
import com.miveren.miveren.client.renderer.BowlingMonitorRenderer;
import com.miveren.miveren.client.renderer.BusStopEntityRenderer;
import com.miveren.miveren.client.renderer.CameraDecorationRenderer;
import com.miveren.miveren.client.renderer.CigaretteMouthLayer;
import com.miveren.miveren.client.renderer.CoinParkingMachineRenderer;
import com.miveren.miveren.client.renderer.CoinParkingTicketingMachineRenderer;
import com.miveren.miveren.client.renderer.ConcreteWallLineRenderer;
import com.miveren.miveren.client.renderer.ConcreteWallPreviewRenderer;
import com.miveren.miveren.client.renderer.ConcreteWallRenderer;
import com.miveren.miveren.client.renderer.ContainerBlockRenderer;
import com.miveren.miveren.client.renderer.ConvertedBlockEntityRenderer;
import com.miveren.miveren.client.renderer.CrosswalkPreviewRenderer;
import com.miveren.miveren.client.renderer.CurvedStreetLightPoleRenderer;
import com.miveren.miveren.client.renderer.CurvedStreetLightRenderer;
import com.miveren.miveren.client.renderer.EditableLinePreviewRenderer;
import com.miveren.miveren.client.renderer.GuardPipeRenderer;
import com.miveren.miveren.client.renderer.GuardRailRenderer;
import com.miveren.miveren.client.renderer.LargeGateRenderer;
import com.miveren.miveren.client.renderer.LargeWaveBlockRenderer;
import com.miveren.miveren.client.renderer.ManholeRenderer;
import com.miveren.miveren.client.renderer.OmniTrussRenderer;
import com.miveren.miveren.client.renderer.ParkingBarMachineRenderer;
import com.miveren.miveren.client.renderer.PinSetterRenderer;
import com.miveren.miveren.client.renderer.RSWireRenderer;
import com.miveren.miveren.client.renderer.RailRenderer;
import com.miveren.miveren.client.renderer.RailroadCrossingAlarmRenderer;
import com.miveren.miveren.client.renderer.RailroadCrossingBarrierRenderer;
import com.miveren.miveren.client.renderer.RailroadCrossingPlacementPreviewRenderer;
import com.miveren.miveren.client.renderer.RailroadCrossingPoleRenderer;
import com.miveren.miveren.client.renderer.ReturnRackRenderer;
import com.miveren.miveren.client.renderer.RoadConstructionSignalPoleRenderer;
import com.miveren.miveren.client.renderer.RoadConstructionSignalRenderer;
import com.miveren.miveren.client.renderer.RoadLinePreviewRenderer;
import com.miveren.miveren.client.renderer.RoadLineRenderer;
import com.miveren.miveren.client.renderer.RoadMarkingPreviewRenderer;
import com.miveren.miveren.client.renderer.RoadMarkingRenderer;
import com.miveren.miveren.client.renderer.RubberPoleRenderer;
import com.miveren.miveren.client.renderer.SearchLightRenderer;
import com.miveren.miveren.client.renderer.SignPoleRenderer;
import com.miveren.miveren.client.renderer.SignageRenderer;
import com.miveren.miveren.client.renderer.SignalPillarRenderer;
import com.miveren.miveren.client.renderer.SignalPillarSideRenderer;
import com.miveren.miveren.client.renderer.SirenLightRenderer;
import com.miveren.miveren.client.renderer.SlidingDoorRenderer;
import com.miveren.miveren.client.renderer.StreetLightRenderer;
import com.miveren.miveren.client.renderer.TallVendingMachineRenderer;
import com.miveren.miveren.client.renderer.TextDisplayRenderer;
import com.miveren.miveren.client.renderer.TextureLinePreviewRenderer;
import com.miveren.miveren.client.renderer.TextureLineRenderer;
import com.miveren.miveren.client.renderer.TextureWallLineRenderer;
import com.miveren.miveren.client.renderer.TextureWallPreviewRenderer;
import com.miveren.miveren.client.renderer.TransBoxRenderer;
import com.miveren.miveren.client.renderer.TrussBasisRenderer;
import com.miveren.miveren.client.renderer.TrussCurvePointRenderer;
import com.miveren.miveren.client.renderer.TrussRenderer;
import com.miveren.miveren.client.renderer.VendingMachineRenderer;
import com.miveren.miveren.client.renderer.rail.RailModelRegistry;
import com.miveren.miveren.compat.ClientBlockExtensionProvider;
import com.miveren.miveren.entity.HoloSignEntity;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModParticles;
import com.miveren.miveren.init.NewJapaneseDoorCatalog;
import com.miveren.miveren.item.CameraDecorationItem;
import com.miveren.miveren.item.CigaretteItem;
import com.miveren.miveren.item.RoadSignItem;
import com.miveren.miveren.miverenItems;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * value = Dist.CLIENT restricts this subscriber to the physical client, so the renderer and model
 * classes it names are never loaded on a dedicated server. bus = MOD means its handlers receive
 * loading and registration events, not in-game ones.
 */
@EventBusSubscriber(modid = "miveren", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {
    /**
     * Walks the whole block registry rather than only this mod's entries, so any block in any
     * namespace whose class matches gets an extension.
     */
    @SubscribeEvent
    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        for (Block block : BuiltInRegistries.BLOCK) {
            // The continue means a curved street light or its pole is never asked for its own
            // extension, even if its class also implements ClientBlockExtensionProvider.
            if (block instanceof CurvedStreetLightBlock || block instanceof CurvedStreetLightPoleBlock) {
                // One shared INSTANCE serves both block classes and every block of those classes.
                event.registerBlock(CurvedStreetLightParticleExtensions.INSTANCE, block);
                continue;
            }
            // The provider receives a callback instead of returning a value, so it may register
            // zero, one or several extensions. Each call binds the given extension to this same
            // block.
            if (block instanceof ClientBlockExtensionProvider p) {
                p.registerClientExtension(ext -> event.registerBlock(ext, block));
            }
        }

        // Item-side client extensions.
        for (Item item : BuiltInRegistries.ITEM) {
            // Each matching item gets a new extension instance. Because of the else-if order, an
            // item that is both a CameraDecorationItem and a CigaretteItem receives only the
            // camera extension. An item of neither type gets nothing here.
            if (item instanceof CameraDecorationItem) {
                event.registerItem(new CameraClientExtensions(), item);
            } else if (item instanceof CigaretteItem) {
                event.registerItem(new CigaretteClientExtensions(), item);
            }
        }
    }

    @SubscribeEvent
    public static void onRegisterCopyMaterialBlockColors(RegisterColorHandlersEvent.Block event) {
        // All copy-material blocks share one block colour handler.
        Block[] tintable = ModBlocks.COPY_MATERIAL_BLOCKS.stream()
                .map(DeferredHolder::get)
                .toArray(Block[]::new);
        // DeferredHolder::get needs each holder to be bound already, which holds once block
        // registration has finished. The same COPY_MATERIAL_BLOCKS list also picks the models
        // wrapped in onModifyBakingResult, so a block added to it gets both this tint and the
        // CopyMaterialBakedModel. An empty list registers the handler for no blocks.
        event.register(CopyMaterialBlockColor.INSTANCE, tintable);
    }

    @SubscribeEvent
    public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
        // registerSpriteSet gives the provider constructor the particle's sprite set, so the
        // particle's textures come from that set rather than from code.
        event.registerSpriteSet(ModParticles.CIGARETTE_EXHALED_SMOKE.get(), CigaretteExhaledSmokeParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Each player model kind has its own PlayerRenderer, so the layer must go on every one of
        // them, or players using the other arm model would not show it.
        for (PlayerSkin.Model playerModel : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(playerModel);
            // A kind that has no renderer comes back null and is skipped.
            if (renderer != null) {
                // Every renderer gets its own CigaretteMouthLayer, built around that renderer and
                // the item-in-hand renderer taken from the event context.
                renderer.addLayer(new CigaretteMouthLayer(renderer, event.getContext().getItemInHandRenderer()));
            }
        }
    }

    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // As a reload listener, RailModelRegistry runs again on each resource reload, so rail
        // model data follows resource pack changes instead of being read once at startup.
        event.registerReloadListener(RailModelRegistry.INSTANCE);
    }

    /**
     * Standalone registration tells the model loader to load and bake models that no blockstate or
     * item names. Each baked result is stored under its standalone ModelResourceLocation. Nothing
     * here checks that a model file exists at the path. Every id is in the "miveren" namespace and
     * its path includes the model folder, such as "block/", unlike blockstate keys, whose path is
     * the block id.
     */
    @SubscribeEvent
    public static void onRegisterAdditionalModels(ModelEvent.RegisterAdditional event) {
        String[] curvedLightFinishes = {"white", "brown", "gray"};
        String[] curvedLightTypes = {"single", "double"};
        String[] curvedPoleParts = {"stem", "base"};
        // The nested loops build 3 finishes × 2 types = 6 body models, plus 3 finishes × 2 parts =
        // 6 pole models. Body paths put the type before the finish, while pole paths put the
        // finish before the part. For finish "brown" this gives
        // curved_street_light_single_brown_body, curved_street_light_double_brown_body,
        // curved_street_light_pole_brown_stem and curved_street_light_pole_brown_base.
        for (String finish : curvedLightFinishes) {
            for (String typeName : curvedLightTypes) {
                event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/curved_street_light_" + typeName + "_" + finish + "_body")));
            }
            for (String part : curvedPoleParts) {
                event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/curved_street_light_pole_" + finish + "_" + part)));
            }
        }
        // Diffusers vary by light type and lamp state but not by finish, giving 2 × 2 = 4 models,
        // for example curved_street_light_double_diffuser_on.
        for (String typeName : curvedLightTypes) {
            for (String state : new String[]{"off", "on"}) {
                event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/curved_street_light_" + typeName + "_diffuser_" + state)));
            }
        }

        // Bus stop layout models, one per style.
        for (int s = 0; s < 4; s++) {
            // The location comes from the bus stop renderer's own layout table, so the two agree
            // on paths. Only styles 0 to 3 are registered. A style above 3 gets no baked model
            // unless this bound grows with it.
            event.register(ModelResourceLocation.standalone(BusStopEntityRenderer.layoutForStyle(s).model()));
        }

        // Truss beam core variants, one per beam size in pixels.
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/truss_beam_core_1")));
        // The five core sizes, 1, 4, 8, 12 and 15 pixels, line up with the beam_size item property
        // in onClientSetup. There, 1, 4, 8 and 12 map to 0.2 through 0.8, and any other size, 15
        // included, maps to 1.0.
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/truss_beam_core_4")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/truss_beam_core_8")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/truss_beam_core_12")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/truss_beam_core_15")));

        // A lone standalone model, baked even though no blockstate names it. Renaming the model
        // file means editing this path as well.
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                "miveren", "block/connection_concrete_wall")));

        // Further truss shapes (wood beam, wall beam and wood deck fence), baked under fixed paths
        // in the same way.
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/truss_beam_wood")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/truss_beam_wall")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/truss_wood_deck_fence")));

        // Bowling set models.
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/bowling/bowling_pin")));
        // The bowling parts sit under block/bowling/. The pin setter, return rack, lane and
        // monitor block entities get their renderers in onRegisterRenderers.
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/bowling/bowling_ball")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/bowling/pin_setter")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/bowling/return_rack")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/bowling/score_monitor")));

        // Sliding door halves.
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                        "block/sliding_door/aluminum_auto_door_center_bottom")));
        // Each of the two aluminum finishes has four halves, centre and edge crossed with bottom
        // and top, so eight fixed paths come before the generated pair.
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                        "block/sliding_door/aluminum_auto_door_center_top")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                        "block/sliding_door/aluminum_auto_door_edge_bottom")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                        "block/sliding_door/aluminum_auto_door_edge_top")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                        "block/sliding_door/brown_aluminum_auto_door_center_bottom")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                        "block/sliding_door/brown_aluminum_auto_door_center_top")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                        "block/sliding_door/brown_aluminum_auto_door_edge_bottom")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                        "block/sliding_door/brown_aluminum_auto_door_edge_top")));
        // These two live under block/generated/ rather than block/sliding_door/, and their paths
        // are written out in full rather than built from the catalog.
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                        "block/generated/old_nihon_slide_door_left")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                        "block/generated/old_nihon_slide_door_right")));
        // Each sliding catalog entry adds two models, its prefix plus _bottom and plus _top.
        // "block/" is put before the prefix, so the prefix must already hold any subfolder and
        // must not repeat "block/". An empty SLIDING_ENTRIES adds nothing.
        for (NewJapaneseDoorCatalog.Entry e : NewJapaneseDoorCatalog.SLIDING_ENTRIES) {
            event.register(ModelResourceLocation.standalone(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                            "block/" + e.modelPrefix() + "_bottom")));
            event.register(ModelResourceLocation.standalone(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                            "block/" + e.modelPrefix() + "_top")));
        }
        // onModifyBakingResult matches these two exact paths again and wraps their baked models in
        // ChangeableSlidingDoorBakedModel. Renaming them in one place but not the other leaves the
        // model unwrapped.
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                        "block/sliding_door/change_auto_door_glasswall_bottom")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                        "block/sliding_door/change_auto_door_glasswall_top")));

        // Large gate: whole, left and right parts.
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                        "block/big_gate")));
        // The whole gate and its left and right parts are baked as separate models, so each can be
        // looked up on its own.
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                        "block/big_gate_left")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren",
                        "block/big_gate_right")));

        // Traffic signal parts and their lit variants.
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pillar")));
        // Each lamp state is its own model rather than a texture change within one model. The
        // names follow no single pattern, so each path is written out.
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pillar_bottom")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pillar_side")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pillar_side_connection")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_default")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pedestrian")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_default_redlight")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_default_yellowlight")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_default_bluelight")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pedestrian_redlight")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pedestrian_bluelight")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_arrow1")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_arrow3")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_arrow_rightlight")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_arrow_light")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_arrow_leftlight")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_street_lights")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_streetlights_on")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_streetlights_off")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_control")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_box")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pedestrian_button")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_camera")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_n_system")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/orvis")));
        // Brown signal variants.
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/brown_signal_pillar")));
        // The brown set covers the pillar parts, the default and pedestrian heads, the two arrow
        // heads and the street lights. It registers no lit variants of its own.
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/brown_signal_pillar_bottom")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/brown_signal_pillar_side")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/brown_signal_pillar_side_connection")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/brown_signal_default")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/brown_signal_pedestrian")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/brown_signal_arrow1")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/brown_signal_arrow3")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/brown_signal_street_lights")));
        // Road signs and display boards.
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/road_sign/local_display_board")));
        // Two fixed display boards come before the variant-driven road signs.
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/road_sign/local_display_board2")));
        // Each name in RoadSignItem.VARIANTS becomes block/road_sign/<name>, so a new variant
        // needs only a matching model file and no change here.
        for (String variant : RoadSignItem.VARIANTS) {
            event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/road_sign/" + variant)));
        }
        // The remaining road sign shapes use fixed paths outside the variant list.
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/road_sign/road_signs_3way")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/road_sign/road_signs_left")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/road_sign/road_signs_right")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/road_sign/road_signs_km")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/road_sign/road_signs")));

        // Holo sign variants.
        for (String variant : HoloSignEntity.VARIANTS) {
            // Each entry of HoloSignEntity.VARIANTS maps to block/holo/<entry>, so the entity's
            // variant list and the model files must agree.
            event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/holo/" + variant)));
        }
        // Camera decorations.
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/kaden/camera")));
        // The camera, cinema camera and tripod paths correspond by name to the three entity types
        // that share CameraDecorationRenderer in onRegisterRenderers.
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/kaden/cinema_camera")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/kagu/cinema_tripod")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/block_display_board")));
        // The coin parking and parking bar machines come with their extra parts (ticket, short bar
        // and long bar), each baked as a separate model.
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/coin_parking_ticketingmachine")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/coin_parking_machine")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/parking_ticket")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/parking_bar_machine")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/parking_bar")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/parking_bar_long")));
        // The road construction signal is split into a machine body, two lamp states and a pole,
        // each its own model.
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/construction/road_construction_signal_machine")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/construction/road_construction_signal_red")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/construction/road_construction_signal_blue_and_go")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/construction/road_construction_signal_pole")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/construction/color_cone_bar")));
        // Construction site decorations.
        for (String c : new String[]{
                "construction_sign", "construction_sign_arrow",
                "construction_sign_arrow_red", "construction_sign_arrow_yellow", "construction_sign_arrow_blue",
                "sandbag", "construction_sign_alternating", "construction_sign_stopline", "construction_sign_left",
                "construction_sign_gokyouryoku", "construction_a_type_barricade", "construction_a_type_barricade_wood",
                "tobidashi_kozou", "tarou",
                "tarou_auto", "tarou_auto_core", "taro_auto_hand", "taro_auto_hand_base", "taro_auto_hand_red"}) {
            // Nineteen decoration names, each registered verbatim under block/construction/. The
            // array is rebuilt on every call, and its order has no effect.
            event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/construction/" + c)));
        }
        // The single bag and the cluster are separate standalone models under
        // block/garbage_station/.
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/garbage_station/garbage_bag_single")));
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/garbage_station/garbage_bag_cluster")));
        // Road construction signal digits 0-9, left and right.
        for (int n = 0; n <= 9; n++) {
            // n runs from 0 to 9 inclusive, giving 20 models, a left and a right one for each
            // digit. For example, n = 7 yields road_construction_signal_7_l and
            // road_construction_signal_7_r.
            event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/construction/road_construction_signal_" + n + "_l")));
            event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/construction/road_construction_signal_" + n + "_r")));
        }
        // Railroad crossing: alarm, pole and barrier parts.
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/railroad_crossing")));
        // The alarm machine has a left and a right red lamp model and two arrow models, followed
        // by the pole and barrier parts.
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/railroad_crossing_alarm_machine_red_right")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/railroad_crossing_alarm_machine_red_left")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/railroad_crossing_alarm_arrow_r")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/railroad_crossing_alarm_arrow_l")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/railroad_crossing_pole")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/railroad_crossing_pole_bottom")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/railroad_crossing_barrier_machine")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/railroad_crossing_barrier_machine_core")));
        event.register(ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "block/railroad_crossing_barrier_bar")));
        // Registered standalone like the rest. Its path is under texture_refs, apart from the
        // handrail block models that onModifyBakingResult wraps.
        event.register(ModelResourceLocation.standalone(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "miveren", "block/fire_escape/texture_refs/heavily_rusted_handrail_patterns")));
    }

    /**
     * Entity renderer factories are keyed by entity type and block entity renderer factories by
     * block entity type. Each factory is called with a context when renderers are built, not here.
     * Every get() needs its registry holder bound, which holds once registration has finished.
     */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntityTypes.CONVERTED_BLOCK.get(), ConvertedBlockEntityRenderer::new);
        // Three entity types share CameraDecorationRenderer, each registered with the same
        // constructor reference.
        event.registerEntityRenderer(ModEntityTypes.CAMERA.get(), CameraDecorationRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CINEMA_CAMERA.get(), CameraDecorationRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CINEMA_TRIPOD.get(), CameraDecorationRenderer::new);

        event.registerBlockEntityRenderer(ModBlockEntities.TRUSS_ANCHOR_BLOCK_ENTITY.get(), TrussRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CONCRETE_ANCHOR_BLOCK_ENTITY.get(), ConcreteWallRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.STREET_LIGHT_BE.get(), StreetLightRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CURVED_STREET_LIGHT_BE.get(), CurvedStreetLightRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CURVED_STREET_LIGHT_POLE_BE.get(), CurvedStreetLightPoleRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SEARCH_LIGHT_BE.get(), SearchLightRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SIREN_LIGHT_BE.get(), SirenLightRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.BOWLING_LANE_BE.get(), BowlingLaneRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.PIN_SETTER_BE.get(), PinSetterRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.BOWLING_MONITOR_BE.get(), BowlingMonitorRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RETURN_RACK_BE.get(), ReturnRackRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.OMNI_TRUSS_BE.get(), OmniTrussRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.TRUSS_BASIS_BE.get(), TrussBasisRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.TRUSS_CURVE_POINT_BE.get(), TrussCurvePointRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SLIDING_DOOR_BE.get(), SlidingDoorRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.LARGE_GATE_BE.get(), LargeGateRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CONTAINER_BLOCK_BE.get(), ContainerBlockRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.LARGE_WAVE_BLOCK_BE.get(), LargeWaveBlockRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RAIL_SUPPORT_BE.get(), RailRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SIGNAL_PILLAR_BE.get(), SignalPillarRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SIGNAL_PILLAR_SIDE_BE.get(), SignalPillarSideRenderer::new);
        // Both receiver block entity types draw through RSWireRenderer.
        event.registerBlockEntityRenderer(ModBlockEntities.RS_RECEIVER_CONSOLE_BE.get(), RSWireRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RS_RECEIVER_BOX_BE.get(), RSWireRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.COIN_PARKING_TICKETING_MACHINE_BE.get(), CoinParkingTicketingMachineRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.COIN_PARKING_MACHINE_BE.get(), CoinParkingMachineRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.PARKING_BAR_MACHINE_BE.get(), ParkingBarMachineRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ROAD_LINE_BE.get(), RoadLineRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.TEXTURE_LINE_BE.get(), TextureLineRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ROAD_MARKING_BE.get(), RoadMarkingRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RUBBER_POLE_BE.get(), RubberPoleRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.GUARD_PIPE_BE.get(), GuardPipeRenderer::new);
        // GuardRailRenderer takes a flag beside the context: false for GUARD_RAIL_BE and true for
        // BROWN_GUARD_RAIL_BE. That flag is the only difference between the two registrations.
        event.registerBlockEntityRenderer(ModBlockEntities.GUARD_RAIL_BE.get(),
                ctx -> new GuardRailRenderer(ctx, false));
        event.registerBlockEntityRenderer(ModBlockEntities.BROWN_GUARD_RAIL_BE.get(),
                ctx -> new GuardRailRenderer(ctx, true));
        // These lambdas behave like a constructor reference, building a new renderer from the
        // context on each call.
        event.registerBlockEntityRenderer(ModBlockEntities.CONCRETE_WALL_LINE_BE.get(), context -> new ConcreteWallLineRenderer(context));
        event.registerBlockEntityRenderer(ModBlockEntities.TEXTURE_WALL_LINE_BE.get(), context -> new TextureWallLineRenderer(context));
        event.registerBlockEntityRenderer(ModBlockEntities.SIGN_POLE_BE.get(), SignPoleRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.VENDING_MACHINE_BE.get(), VendingMachineRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.TALL_VENDING_MACHINE_BE.get(), TallVendingMachineRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.TRANS_BOX_BE.get(), TransBoxRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.TEXT_DISPLAY_BE.get(), TextDisplayRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SIGNAGE_BE.get(), SignageRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.MANHOLE_BE.get(), ManholeRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ROAD_CONSTRUCTION_SIGNAL_BE.get(), RoadConstructionSignalRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ROAD_CONSTRUCTION_SIGNAL_POLE_BE.get(),
                RoadConstructionSignalPoleRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RAILROAD_CROSSING_ALARM_BE.get(),
                RailroadCrossingAlarmRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RAILROAD_CROSSING_POLE_BE.get(),
                RailroadCrossingPoleRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RAILROAD_CROSSING_BARRIER_BE.get(),
                RailroadCrossingBarrierRenderer::new);
    }

    /**
     * Client setup runs in parallel with other mods' setup. ItemProperties.register writes to a
     * shared vanilla map, so enqueueWork defers it to run later on the main thread. The game-bus
     * registrations below run directly on the calling thread.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // Maps the stored beam size in pixels to the "beam_size" item model predicate.
            ItemProperties.register(
                    miverenItems.TRUSS_CONNECTION_TOOL.get(),
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "beam_size"),
                    (stack, level, entity, seed) -> {
                        // A stack without custom data yields CustomData.EMPTY, so the lookup never
                        // sees null. getInt then returns 0 for an absent beam_size_px key.
                        CustomData cd = stack.getOrDefault(
                                DataComponents.CUSTOM_DATA,
                                CustomData.EMPTY);
                        int px = cd.copyTag().getInt("beam_size_px");
                        // Known sizes map to evenly spaced predicate values: 1 → 0.2, 4 → 0.4, 8 →
                        // 0.6 and 12 → 0.8. Any other value falls through to 1.0, so 15, an absent
                        // key (0) and an unlisted size such as 6 all select the same model.
                        return px == 1 ? 0.2f : px == 4 ? 0.4f : px == 8 ? 0.6f : px == 12 ? 0.8f : 1.0f;
                    }
            );
        });
        // Passing a Class registers the class's static @SubscribeEvent methods on the game bus
        // rather than the mod bus, so these preview renderers receive in-game events.
        NeoForge.EVENT_BUS.register(RoadLinePreviewRenderer.class);
        NeoForge.EVENT_BUS.register(CrosswalkPreviewRenderer.class);
        NeoForge.EVENT_BUS.register(TextureLinePreviewRenderer.class);
        NeoForge.EVENT_BUS.register(EditableLinePreviewRenderer.class);
        NeoForge.EVENT_BUS.register(ConcreteWallPreviewRenderer.class);
        NeoForge.EVENT_BUS.register(TextureWallPreviewRenderer.class);
        NeoForge.EVENT_BUS.register(RoadMarkingPreviewRenderer.class);
        NeoForge.EVENT_BUS.register(RailroadCrossingPlacementPreviewRenderer.class);
    }

    /**
     * Runs once models are baked and edits the map in place. Each of six passes scans a snapshot
     * of the entries and replaces matching values with a wrapper that holds the original. A pass
     * checks only whether the current value is already its own wrapper type, so a key matched by
     * two passes ends up with the later wrapper around the earlier one. Only "miveren" ids are
     * touched.
     */
    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // Six mimicry ids: the half-block and the full block, each in centre, up and bottom forms.
        String[] mimicry = {"mimicry_halfblock_center", "mimicry_halfblock_up", "mimicry_halfblock_bottom",
                "mimicry_block_center", "mimicry_block_up", "mimicry_block_bottom"};
        // The event's map is written with put, so replacing a value here changes which baked model
        // is used for that key.
        Map<ModelResourceLocation, net.minecraft.client.resources.model.BakedModel> models = event.getModels();
        // The set holds registry paths without a namespace. The namespace check in the loop
        // supplies the "miveren" half.
        Set<String> copyMaterialPaths = ModBlocks.COPY_MATERIAL_BLOCKS.stream()
                .map(block -> block.getId().getPath())
                .collect(Collectors.toUnmodifiableSet());
        // Keys are compared by id only, so every variant key of a listed block is wrapped whatever
        // its variant string. For example, a listed block "miveren:foo" has both its facing=north
        // and facing=south keys wrapped. Iterating a copied list keeps the loop apart from the
        // puts made on the live map.
        for (Map.Entry<ModelResourceLocation, BakedModel> entry : new ArrayList<>(models.entrySet())) {
            ModelResourceLocation key = entry.getKey();
            if (!key.id().getNamespace().equals("miveren") || !copyMaterialPaths.contains(key.id().getPath())) continue;
            BakedModel original = entry.getValue();
            // Skips a value that is already a CopyMaterialBakedModel, so an already wrapped entry
            // is not wrapped a second time.
            if (original instanceof CopyMaterialBakedModel) continue;
            models.put(key, new CopyMaterialBakedModel(original));
        }
        for (Map.Entry<ModelResourceLocation, net.minecraft.client.resources.model.BakedModel> entry : new ArrayList<>(models.entrySet())) {
            ModelResourceLocation key = entry.getKey();
            if (!key.id().getNamespace().equals("miveren")) continue;
            String path = key.id().getPath();
            for (String prefix : mimicry) {
                // A key matches when its path equals a name or starts with the name plus "#". A
                // longer path such as mimicry_block_upper does not match mimicry_block_up, because
                // neither test passes.
                if (!path.equals(prefix) && !path.startsWith(prefix + "#")) continue;
                BakedModel original = entry.getValue();
                // Breaking after the first matching name stops a key from being handled once per
                // name, whether it was just wrapped or found already wrapped.
                if (original instanceof MimicryBakedModel) break;
                models.put(key, new MimicryBakedModel(original));
                break;
            }
        }
        // Heavily-rusted handrail models get wrapped with their pattern style.
        Map<String, String> patternedHandrails = Map.of(
                "heavily_rusted_white_fire_escape_handrail", "heavily_rusted_white",
                "heavily_rusted_gray_fire_escape_handrail", "heavily_rusted_gray",
                "heavily_rusted_blue_fire_escape_handrail", "heavily_rusted_blue",
                "heavily_rusted_green_fire_escape_handrail", "heavily_rusted_green",
                "heavily_rusted_red_fire_escape_handrail", "heavily_rusted_red"
        );
        // The lookup uses the exact path, and any path not in the table gives null and is skipped.
        // The value found is the style id passed to the wrapper, for example
        // heavily_rusted_blue_fire_escape_handrail → heavily_rusted_blue. Map.of throws on a
        // duplicate key, so a repeated entry in the table fails as soon as this event runs.
        for (Map.Entry<ModelResourceLocation, BakedModel> entry : new ArrayList<>(models.entrySet())) {
            ModelResourceLocation key = entry.getKey();
            if (!key.id().getNamespace().equals("miveren")) continue;
            String baseId = patternedHandrails.get(key.id().getPath());
            if (baseId == null) continue;
            BakedModel original = entry.getValue();
            if (original instanceof FireEscapeHandrailPatternBakedModel) continue;
            models.put(key, new FireEscapeHandrailPatternBakedModel(original, baseId));
        }
        // Changeable auto-door glass wall halves.
        String[] changeableDoorModels = {
                "block/sliding_door/change_auto_door_glasswall_bottom",
                "block/sliding_door/change_auto_door_glasswall_top",
        };
        // Unlike the passes that use block ids, these targets keep the block/sliding_door/ folder
        // in the path, because they are the standalone models from onRegisterAdditionalModels,
        // whose ids carry the model file path.
        for (Map.Entry<ModelResourceLocation, BakedModel> entry : new java.util.ArrayList<>(models.entrySet())) {
            ModelResourceLocation key = entry.getKey();
            if (!key.id().getNamespace().equals("miveren")) continue;
            for (String target : changeableDoorModels) {
                if (!key.id().getPath().equals(target)) continue;
                BakedModel original = entry.getValue();
                if (original instanceof ChangeableSlidingDoorBakedModel) break;
                models.put(key, new ChangeableSlidingDoorBakedModel(original));
                break;
            }
        }
        // Custom sash glass walls.
        String[] customSashModels = {
                "light_blue_glass_wall_custom_sash_1",
                "light_blue_glass_wall_custom_sash_2",
                "light_blue_glass_wall_custom_sash_3",
                "gray_glass_wall_custom_sash_1",
                "gray_glass_wall_custom_sash_2",
                "gray_glass_wall_custom_sash_3",
        };
        // Uses the same equal-or-"#" rule as the mimicry pass. light_blue_glass_wall_custom_sash_2
        // matches only its own entry, and the _sash_1 entry never matches a path ending in
        // _sash_12, because the character after the name must be "#".
        for (Map.Entry<ModelResourceLocation, BakedModel> entry : new java.util.ArrayList<>(models.entrySet())) {
            ModelResourceLocation key = entry.getKey();
            if (!key.id().getNamespace().equals("miveren")) continue;
            String path = key.id().getPath();
            for (String prefix : customSashModels) {
                if (!path.equals(prefix) && !path.startsWith(prefix + "#")) continue;
                BakedModel original = entry.getValue();
                if (original instanceof CustomSashGlassWallBakedModel) break;
                models.put(key, new CustomSashGlassWallBakedModel(original));
                break;
            }
        }
        // Decorations wrapped with the slab-aware directional model.
        String[] slabAwareDecorations = {
                "dagashi_wood_box01",
                "dagashi_wood_box02",
                "dagashi_wood_box03",
                "dagashi_wood_box04",
        };
        // Exact path match with no "#" form. Variant keys of a listed block still match, because
        // the variant string is not part of the path.
        for (Map.Entry<ModelResourceLocation, BakedModel> entry : new java.util.ArrayList<>(models.entrySet())) {
            ModelResourceLocation key = entry.getKey();
            if (!key.id().getNamespace().equals("miveren")) continue;
            String path = key.id().getPath();
            for (String target : slabAwareDecorations) {
                if (!path.equals(target)) continue;
                BakedModel original = entry.getValue();
                if (original instanceof SlabAwareDirectionalBakedModel) break;
                // As the last pass, this wrapper ends up outermost on any key that an earlier pass
                // also wrapped.
                models.put(key, new SlabAwareDirectionalBakedModel(original));
                break;
            }
        }
    }

}
