/*
 * Registers the headwear geometry loader, so item model JSON that names it is parsed and baked by
 * HeadwearGeometry.
 */
package com.miveren.miveren.clothing.client;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

@EventBusSubscriber(modid = "miveren", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class HeadwearClientEvents {
    private HeadwearClientEvents() {}

    /**
     * Runs on the client mod bus during model loading, before any headwear model JSON is read.
     */
    @SubscribeEvent
    public static void registerGeometryLoaders(ModelEvent.RegisterGeometryLoaders event) {
        // Model JSON selects this loader by the id "miveren:headwear", so the two must match.
        event.register(ResourceLocation.fromNamespaceAndPath("miveren", "headwear"),
                new HeadwearGeometry.Loader());
    }
}
