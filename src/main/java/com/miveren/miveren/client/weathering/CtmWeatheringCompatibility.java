/*
 * Bridges weathering-wrapped models to CTM, which is optional. When baking results are modified,
 * it records, for each model bakery, the CTM delegates hidden inside weathering wrappers. When
 * baking completes, it passes only those delegates to CTM's bake handler through reflection. The
 * recorded map is removed on completion, so each bakery's delegates are handed over at most once.
 */
package com.miveren.miveren.client.weathering;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * CTM models wrapped by a weathering model are hidden from CTM's own bake
 * handling, so CTM is initialized separately with the unwrapped delegate
 * models.
 */
final class CtmWeatheringCompatibility {
    private static final String CTM_MODEL = "team.chisel.ctm.client.model.AbstractCTMBakedModel";
    private static final String CTM_HANDLER = "team.chisel.ctm.client.util.TextureMetadataHandler";
    /**
     * The weak keys let an entry be dropped once its model bakery is no longer used elsewhere, and
     * the synchronized wrapper serializes access between the two handlers.
     */
    private static final Map<ModelBakery, Map<ModelResourceLocation, BakedModel>> PENDING =
            Collections.synchronizedMap(new WeakHashMap<>());

    private CtmWeatheringCompatibility() {
    }

    /**
     * A bake with no hidden CTM models removes any older entry for the bakery, so completeBaking
     * then does nothing.
     */
    static void captureDelegates(final ModelEvent.ModifyBakingResult event) {
        final Map<ModelResourceLocation, BakedModel> hiddenModels = new HashMap<>();
        event.getModels().forEach((id, model) -> {
            if (model instanceof WeatheringBakedModel weathering && isCtmModel(weathering.delegate())) {
                hiddenModels.put(id, weathering.delegate());
            }
        });
        if (hiddenModels.isEmpty()) {
            PENDING.remove(event.getModelBakery());
        } else {
            PENDING.put(event.getModelBakery(), Map.copyOf(hiddenModels));
        }
    }

    static void completeBaking(final ModelEvent.BakingCompleted event) {
        final Map<ModelResourceLocation, BakedModel> hiddenModels = PENDING.remove(event.getModelBakery());
        if (hiddenModels == null) {
            return;
        }

        // A new completion event carries the same model manager and bakery but only the hidden
        // delegates, so CTM handles just those models.
        final ModelEvent.BakingCompleted delegates = new ModelEvent.BakingCompleted(
                event.getModelManager(), hiddenModels, event.getModelBakery());
        try {
            // CTM is an optional dependency, so its bake handler is invoked reflectively.
            final Class<?> handler = Class.forName(CTM_HANDLER);
            handler.getMethod("onModelBake", ModelEvent.BakingCompleted.class)
                    .invoke(handler.getField("INSTANCE").get(null), delegates);
        } catch (final InvocationTargetException failure) {
            // Reports the exception thrown inside CTM's handler instead of the reflection wrapper.
            throw new IllegalStateException("CTM could not initialize MiveRen weathering delegates", failure.getCause());
        } catch (final ReflectiveOperationException failure) {
            throw new IllegalStateException("Unsupported CTM model initialization API", failure);
        }
    }

    /**
     * Compares class names up the superclass chain, so CTM classes are not needed on the
     * classpath, and any subclass of the CTM base model also matches.
     */
    private static boolean isCtmModel(final BakedModel model) {
        for (Class<?> type = model.getClass(); type != null; type = type.getSuperclass()) {
            if (CTM_MODEL.equals(type.getName())) {
                return true;
            }
        }
        return false;
    }
}
