/*
 * Hooks client mod-bus events for weathering rendering. After baking, every model except inventory
 * and standalone variants is wrapped once through WeatheringModelFactory, and then CTM
 * compatibility captures its delegates. Baking completion is forwarded to the same compatibility
 * class. The quad cache reloads whenever the block atlas is stitched.
 */
package com.miveren.miveren.client.weathering;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.TextureAtlasStitchedEvent;

@EventBusSubscriber(modid = "miveren", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class WeatheringClientEvents {
    private WeatheringClientEvents() {
    }

    /**
     * LOWEST priority lets this run after other listeners, so the models they put in place are the
     * ones that get wrapped.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void wrapBlockModels(ModelEvent.ModifyBakingResult event) {
        event.getModels().replaceAll((id, model) -> switch (id.getVariant()) {
            // Inventory and standalone models are left unwrapped.
            case "inventory", "standalone" -> model;
            // Models that are already wrapped are kept as they are, so no model gets a second
            // decal layer.
            default -> model instanceof WeatheringBakedModel
                    ? model
                    : WeatheringModelFactory.wrap(model);
        });
        CtmWeatheringCompatibility.captureDelegates(event);
    }

    @SubscribeEvent
    public static void completeBaking(ModelEvent.BakingCompleted event) {
        CtmWeatheringCompatibility.completeBaking(event);
    }

    @SubscribeEvent
    public static void loadSprites(TextureAtlasStitchedEvent event) {
        // Only the block atlas supplies weathering sprites, so other atlases are ignored.
        if (!TextureAtlas.LOCATION_BLOCKS.equals(event.getAtlas().location())) {
            return;
        }
        WeatheringQuadCache.reload(event.getAtlas());
    }
}
