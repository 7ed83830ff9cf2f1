package com.miveren.miveren.client;

import com.miveren.miveren.client.model.RoadLineTerrainGeometry;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only mod-bus subscriber. Model files using the "road_line_terrain" loader in the miveren
 * namespace reach the geometry below.
 */
@Mod.EventBusSubscriber(modid = "miveren", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RoadLineTerrainModelEvents {
    private RoadLineTerrainModelEvents() {}

    @SubscribeEvent
    public static void register(ModelEvent.RegisterGeometryLoaders event) {
        event.register("road_line_terrain", new RoadLineTerrainGeometry.Loader());
    }
}
