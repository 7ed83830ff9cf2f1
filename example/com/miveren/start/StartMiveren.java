/*
 * Drives a mod's startup the way the client loader would. load() constructs the mod's main class
 * on a new mod bus and registers its client-side annotated subscriber classes. It then posts
 * events in a fixed order: one registry event per entry of REGISTRIES, then setup and payload
 * events, then the client renderer, layer, key, menu, particle, colour, extension, model and
 * reload-listener events. Renderers are built from the providers those events collect plus the
 * vanilla tables, and each player renderer gets the mod's extra layers. Finally every registered
 * creative tab is built, and counts of what was registered and collected go into log, which main
 * prints.
 */
package com.miveren.start;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.miveren.miveren.miveren;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Does the host's part of loading the mod, as NeoForge does on a client, and no more: makes the mod bus,
 * constructs the {@code @Mod} class, subscribes the {@code @EventBusSubscriber} classes, posts the registry,
 * setup and client registration events (with a player renderer per skin model for the mod's layers), builds the
 * creative tabs, and prints what was registered.
 */
public final class StartMiveren {
    /** The registries in the order the host fills them. */
    static final List<Registry<?>> REGISTRIES = List.of(BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.BLOCK,
            BuiltInRegistries.PARTICLE_TYPE, BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.ITEM,
            BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.MENU, BuiltInRegistries.CREATIVE_MODE_TAB);

    /**
     * The mod bus is handed to the mod constructor in load, and every event below is posted on it,
     * so all subscribers must be on it before the first post.
     */
    public final IEventBus modBus = BusBuilder.builder().build();
    /**
     * Maps each tab id to its number of display items, in registry iteration order; the linked map
     * keeps that order for the log lines.
     */
    public final Map<String, Integer> tabItems = new LinkedHashMap<>();
    public final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new LinkedHashMap<>();
    public final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new LinkedHashMap<>();
    /** The player renderer for each skin model, as the host's entity render dispatcher keeps them. */
    public final Map<PlayerSkin.Model, PlayerRenderer> playerRenderers = new EnumMap<>(PlayerSkin.Model.class);
    /**
     * Lines printed by main, in the order load adds them.
     */
    public final List<String> log = new ArrayList<>();
    /**
     * Kept as fields so the collected screens and key mappings stay reachable after load returns.
     */
    public RegisterMenuScreensEvent menuScreens;
    public RegisterKeyMappingsEvent keyMappings;

    public static void main(String[] args) throws Exception {
        StartMiveren start = new StartMiveren();
        start.load();
        start.log.forEach(System.out::println);
    }

    public void load() throws IOException, URISyntaxException, ClassNotFoundException {
        // The constructor receives the bus, so the mod's own listeners are attached before any
        // event is posted.
        new miveren(modBus);
        // Annotated subscribers must be registered before the registry loop, or they would miss
        // the RegisterEvent posts.
        subscribeAnnotatedClasses();
        for (Registry<?> registry : REGISTRIES) {
            // One RegisterEvent per registry, in list order, so blocks are posted before items,
            // which can refer to them.
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterPayloadHandlersEvent());

        Minecraft minecraft = Minecraft.getInstance();
        // post hands back the event after the listeners ran, so the providers they registered can
        // be read from it.
        EntityRenderersEvent.RegisterRenderers renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        // One context is shared by every entity renderer created below.
        EntityRendererProvider.Context entityContext = new EntityRendererProvider.Context(new EntityRenderDispatcher(),
                minecraft.getBlockRenderer(), new ItemInHandRenderer());
        BlockEntityRendererProvider.Context blockEntityContext = new BlockEntityRendererProvider.Context(
                minecraft.getBlockEntityRenderDispatcher(), minecraft.getBlockRenderer(), minecraft.getItemRenderer(),
                minecraft.font);
        // Each provider registered by the mod is created once with that context.
        renderers.getEntityRenderers().forEach((type, provider) -> entityRenderers.put(type, provider.create(entityContext)));
        // putAll replaces existing keys, so for an entity type mapped both by the mod and by the
        // vanilla table, the vanilla renderer is the one kept.
        entityRenderers.putAll(EntityRenderers.createEntityRenderers(entityContext));
        renderers.getBlockEntityRenderers().forEach(
                (type, provider) -> blockEntityRenderers.put(type, provider.create(blockEntityContext)));
        // Block entities are merged the same way, with the vanilla renderers put last.
        blockEntityRenderers.putAll(BlockEntityRenderers.createEntityRenderers(blockEntityContext));
        EntityRenderersEvent.RegisterLayerDefinitions layers = modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        // Each supplier is called once here, and the model set passed to AddLayers is made from
        // these roots.
        layers.getLayerDefinitions().forEach((location, definition) -> roots.put(location, definition.get()));
        for (PlayerSkin.Model model : PlayerSkin.Model.values()) {
            // One renderer per skin model; the flag is true only for SLIM, which gives the
            // slim-arm variant.
            playerRenderers.put(model, new PlayerRenderer(entityContext, model == PlayerSkin.Model.SLIM));
        }
        // Listeners add their layers to these renderer instances in place, and layers() counts
        // them later.
        modBus.post(new EntityRenderersEvent.AddLayers(playerRenderers, new EntityModelSet(roots), entityContext));
        keyMappings = modBus.post(new RegisterKeyMappingsEvent());
        menuScreens = modBus.post(new RegisterMenuScreensEvent());
        RegisterParticleProvidersEvent particles = modBus.post(new RegisterParticleProvidersEvent());
        RegisterColorHandlersEvent.Block colors = modBus.post(new RegisterColorHandlersEvent.Block());
        RegisterClientExtensionsEvent extensions = modBus.post(new RegisterClientExtensionsEvent());
        ModelEvent.RegisterGeometryLoaders loaders = modBus.post(new ModelEvent.RegisterGeometryLoaders());
        ModelEvent.RegisterAdditional additional = modBus.post(new ModelEvent.RegisterAdditional());
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
        // The models map starts empty, so baking listeners see only the models they add
        // themselves.
        modBus.post(new ModelEvent.ModifyBakingResult(models, new ModelBakery()));
        modBus.post(new ModelEvent.BakingCompleted(minecraft.getModelManager(), models, new ModelBakery()));
        RegisterClientReloadListenersEvent reload = modBus.post(new RegisterClientReloadListenersEvent());

        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            // Contents are built against a registry access made from the built-in registry of
            // registries.
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true,
                    RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY)));
            // For example, a tab showing 12 items is logged as "tab <id>: 12 items".
            tabItems.put(BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab).toString(), tab.getDisplayItems().size());
        }

        for (Registry<?> registry : REGISTRIES) {
            // Gives lines such as "block: 40" when forty block ids use the mod's namespace.
            log.add(registry.key().location().getPath() + ": " + count(registry));
        }
        // This count covers every registered payload, not only the mod's namespace.
        log.add("payloads: " + NetworkRegistry.getPayloads().size());
        tabItems.forEach((tab, items) -> log.add("tab " + tab + ": " + items + " items"));
        log.add("entity renderers: " + entityRenderers.size() + ", block-entity renderers: " + blockEntityRenderers.size());
        // Layers are summed over every skin model's renderer, so one layer added to each of the
        // two renderers counts twice.
        log.add("player layers: " + playerRenderers.values().stream().mapToInt(renderer -> layers(renderer).size()).sum());
        // The client-extension figure adds block and item extensions together.
        log.add("layer definitions: " + layers.getLayerDefinitions().size() + ", key mappings: " + keyMappings.getKeyMappings().size() + ", menu screens: "
                + menuScreens.getScreens().size() + ", particle providers: " + particles.getSpriteSets().size()
                + ", block colours: " + colors.getBlockColors().size() + ", client extensions: "
                + (extensions.getBlockExtensions().size() + extensions.getItemExtensions().size())
                + ", geometry loaders: " + loaders.getLoaders().size() + ", extra models: "
                + additional.getModels().size() + ", reload listeners: " + reload.getListeners().size());
    }

    /** Entries that the mod registered (its own namespace). */
    public static long count(Registry<?> registry) {
        // Only ids whose namespace equals MOD_ID are counted, so vanilla entries in the same
        // registry are left out.
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(miveren.MOD_ID)).count();
    }

    /** The render layers added to a renderer (the host keeps them in a protected field). */
    public static List<?> layers(LivingEntityRenderer<?, ?> renderer) {
        try {
            // getDeclaredField looks on LivingEntityRenderer itself, so the field is found
            // whatever subclass the renderer is.
            Field field = LivingEntityRenderer.class.getDeclaredField("layers");
            field.setAccessible(true);
            return (List<?>) field.get(renderer);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure is rethrown unchecked, which stops load at the log line that
            // asked for it.
            throw new IllegalStateException(e);
        }
    }

    /** Subscribes each {@code @EventBusSubscriber} class of the mod to its bus, as the loader's scan does. */
    private void subscribeAnnotatedClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        // The classpath location of the mod's main class becomes a path, so the mod's package
        // folder under it can be walked.
        Path root = Path.of(miveren.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> names;
        try (Stream<Path> files = Files.walk(root.resolve("com/miveren/miveren"))) {
            // For example, a file at com/miveren/miveren/block/X.class relative to the root loses
            // its six-character ".class" suffix and has '/' turned into '.', giving
            // com.miveren.miveren.block.X. Sorting fixes the order in which classes are
            // registered.
            names = files.map(root::relativize).map(Path::toString).filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.')).sorted().toList();
        }
        for (String name : names) {
            // Passing false loads the class without running its static initializers; only its
            // annotation is read.
            Class<?> type = Class.forName(name, false, miveren.class.getClassLoader());
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // Classes without the annotation, or whose value does not include CLIENT, are skipped.
            if (subscriber == null || !List.of(subscriber.value()).contains(Dist.CLIENT)) {
                continue;
            }
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
        }
    }
}
