/*
 * Drops cached client weathering data on game-bus events. One chunk's data goes when that chunk
 * unloads from the level the client is showing. The whole cache is cleared when any client-side
 * level unloads or the player logs out.
 */
package com.miveren.miveren.client.weathering;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = "miveren", value = Dist.CLIENT)
public final class WeatheringClientLifecycleEvents {
    private WeatheringClientLifecycleEvents() {
    }

    @SubscribeEvent
    public static void unloadChunk(ChunkEvent.Unload event) {
        // Unloads from any level other than the one the client is showing leave the cache
        // untouched.
        if (event.getLevel() == Minecraft.getInstance().level) {
            ClientWeatheringCache.clearChunk(event.getChunk().getPos());
        }
    }

    @SubscribeEvent
    public static void unloadLevel(LevelEvent.Unload event) {
        if (event.getLevel().isClientSide()) {
            ClientWeatheringCache.clear();
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientWeatheringCache.clear();
    }
}
