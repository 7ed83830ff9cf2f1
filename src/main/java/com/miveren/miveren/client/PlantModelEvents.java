/*
 * Wraps the baked models of this mod's blocks in surface-aware models while models are baked. Each
 * model's location id is looked up as a block id, and the block's class picks the wrapper: Kuzu
 * surface blocks, plant and directional deco blocks, or carport pillars. Any other model is left
 * as is.
 */
package com.miveren.miveren.client;

import com.miveren.miveren.block.CarportPillarBlock;
import com.miveren.miveren.block.KuzuSurfaceBlock;
import com.miveren.miveren.block.SurfaceAwareDirectionalDecoBlock;
import com.miveren.miveren.block.MiveRenPlantBlock;
import com.miveren.miveren.client.model.KuzuSurfaceBakedModel;
import com.miveren.miveren.client.model.SlabAwarePlantBakedModel;
import com.miveren.miveren.client.model.SurfaceAwareCarportPillarBakedModel;

import java.util.ArrayList;
import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

@EventBusSubscriber(modid = "miveren", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PlantModelEvents {
    private PlantModelEvents() {}


    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        Map<ModelResourceLocation, BakedModel> modelRegistry = event.getModels();

        // The loop walks a snapshot of the entries, so put calls made while looping do not affect
        // the iteration.
        for (Map.Entry<ModelResourceLocation, BakedModel> entry : new ArrayList<>(modelRegistry.entrySet())) {
            ModelResourceLocation key = entry.getKey();
            if (!key.id().getNamespace().equals("miveren")) continue;

            // A location with no matching registered block yields null, and its model stays
            // unwrapped.
            Block block = BuiltInRegistries.BLOCK.getOptional(ResourceLocation.fromNamespaceAndPath(key.id().getNamespace(), key.id().getPath())).orElse(null);
            BakedModel original = entry.getValue();
            // Each instanceof check on the original model prevents double wrapping if the model is
            // already wrapped. The first matching branch wins.
            if (block instanceof KuzuSurfaceBlock && !(original instanceof KuzuSurfaceBakedModel)) {
                modelRegistry.put(key, new KuzuSurfaceBakedModel(original));
            } else if (block instanceof MiveRenPlantBlock && !(original instanceof SlabAwarePlantBakedModel)) {
                modelRegistry.put(key, new SlabAwarePlantBakedModel(original));
            } else if (block instanceof SurfaceAwareDirectionalDecoBlock && !(original instanceof SlabAwarePlantBakedModel)) {
                modelRegistry.put(key, new SlabAwarePlantBakedModel(original));
            } else if (block instanceof CarportPillarBlock && !(original instanceof SurfaceAwareCarportPillarBakedModel)) {
                modelRegistry.put(key, new SurfaceAwareCarportPillarBakedModel(original));
            }
        }
    }
}
