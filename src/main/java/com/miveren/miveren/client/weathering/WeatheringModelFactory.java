/*
 * Picks the model wrapper once, when the class loads. If the Fabric renderer API class can be
 * found, FabricWeatheringBakedModel.wrap is used; otherwise a plain WeatheringBakedModel is used.
 */
package com.miveren.miveren.client.weathering;

import net.minecraft.client.resources.model.BakedModel;

final class WeatheringModelFactory {
    private static final boolean FABRIC_RENDERER_AVAILABLE = hasFabricRenderer();

    private WeatheringModelFactory() {
    }

    static BakedModel wrap(BakedModel model) {
        return FABRIC_RENDERER_AVAILABLE
                ? FabricWeatheringBakedModel.wrap(model)
                : new WeatheringBakedModel(model);
    }

    private static boolean hasFabricRenderer() {
        try {
            // Passing false for initialize only tests whether the class exists, without running
            // its static initializers.
            Class.forName(
                    "net.fabricmc.fabric.api.renderer.v1.model.FabricBakedModel",
                    false,
                    WeatheringModelFactory.class.getClassLoader()
            );
            return true;
        } catch (ClassNotFoundException absent) {
            return false;
        }
    }
}
