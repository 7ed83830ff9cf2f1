/*
 * Reloads the precision roof model data from the client resource manager, then replaces each model
 * of this mod whose id path matches a roof catalog entry id. The original model and the entry are
 * wrapped in a PrecisionRoofBakedModel.
 */
package com.miveren.miveren.client;

import com.miveren.miveren.client.model.PrecisionRoofBakedModel;
import com.miveren.miveren.roof.RoofCatalog;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

@EventBusSubscriber(modid = "miveren", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PrecisionRoofModelEvents {
    @SubscribeEvent
    public static void bake(ModelEvent.ModifyBakingResult event) {
        PrecisionRoofBakedModel.reload(Minecraft.getInstance().getResourceManager());
        // The entries are indexed by id for lookup; if two entries share an id, the later one
        // wins.
        Map<String, RoofCatalog.Entry> entries = new HashMap<>();
        RoofCatalog.entries().forEach(e -> entries.put(e.id(), e));
        // Every variant location sharing a matching path is replaced, and all other models are
        // returned unchanged.
        event.getModels().replaceAll((key, original) -> {
            RoofCatalog.Entry entry = key.id().getNamespace().equals("miveren") ? entries.get(key.id().getPath()) : null;
            return entry == null ? original : new PrecisionRoofBakedModel(original, entry);
        });
    }
}
