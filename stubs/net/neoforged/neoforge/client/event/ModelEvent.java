// Stand-in for the host type net.neoforged.neoforge.client.event.ModelEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus events of model loading and baking. */
public abstract class ModelEvent extends Event implements IModBusEvent {
    /** Posted after baking; the baked model map may be changed (e.g. models wrapped). */
    public static class ModifyBakingResult extends ModelEvent {
        private final Map<ModelResourceLocation, BakedModel> models;
        private final ModelBakery modelBakery;

        public ModifyBakingResult(Map<ModelResourceLocation, BakedModel> models, ModelBakery modelBakery) {
            this.models = models;
            this.modelBakery = modelBakery;
        }

        public Map<ModelResourceLocation, BakedModel> getModels() { return models; }

        public ModelBakery getModelBakery() { return modelBakery; }
    }

    /** Posted when baking has finished and the model manager holds the result. */
    public static class BakingCompleted extends ModelEvent {
        private final ModelManager modelManager;
        private final Map<ModelResourceLocation, BakedModel> models;
        private final ModelBakery modelBakery;

        public BakingCompleted(ModelManager modelManager, Map<ModelResourceLocation, BakedModel> models, ModelBakery modelBakery) {
            this.modelManager = modelManager;
            this.models = models;
            this.modelBakery = modelBakery;
        }

        public ModelManager getModelManager() { return modelManager; }

        public ModelBakery getModelBakery() { return modelBakery; }
    }

    /** Records the standalone models the mod wants loaded and baked. */
    public static class RegisterAdditional extends ModelEvent {
        private final Set<ModelResourceLocation> models = new LinkedHashSet<>();

        public void register(ModelResourceLocation model) {
            models.add(model);
        }

        /** What was registered, for the host. */
        public Set<ModelResourceLocation> getModels() { return models; }
    }

    /** Records the custom geometry loaders the mod adds, by loader id. */
    public static class RegisterGeometryLoaders extends ModelEvent {
        private final Map<ResourceLocation, IGeometryLoader<?>> loaders = new LinkedHashMap<>();

        public void register(ResourceLocation key, IGeometryLoader<?> loader) {
            if (loaders.putIfAbsent(key, loader) != null) throw new IllegalStateException("Duplicate geometry loader " + key);
        }

        /** What was registered, for the host. */
        public Map<ResourceLocation, IGeometryLoader<?>> getLoaders() { return loaders; }
    }
}
