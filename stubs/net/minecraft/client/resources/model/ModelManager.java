// Stand-in for the host type net.minecraft.client.resources.model.ModelManager: holds only the members the mod calls.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

/**
 * The baked models by id and the texture atlases of the last resource reload. Unknown ids give
 * the missing model, an empty model with the missing-texture sprite.
 */
public class ModelManager {
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private final Map<ModelResourceLocation, BakedModel> bakedRegistry = new HashMap<>();
    private final BakedModel missingModel;

    public ModelManager() {
        TextureAtlas blocks = new TextureAtlas(TextureAtlas.LOCATION_BLOCKS);
        atlases.put(blocks.location(), blocks);
        missingModel = new SimpleBakedModel(List.of(), Map.of(), false, true, false,
                blocks.getSprite(net.minecraft.client.renderer.texture.MissingTextureAtlasSprite.getLocation()),
                ItemTransforms.NO_TRANSFORMS, ItemOverrides.EMPTY, null);
    }

    /**
     * The host's last step of a reload, before it posts ModelEvent.BakingCompleted: the baked models, as the
     * ModifyBakingResult listeners left them, become the ones looked up.
     */
    public void apply(Map<ModelResourceLocation, BakedModel> models) {
        bakedRegistry.clear();
        bakedRegistry.putAll(models);
    }

    public BakedModel getModel(ModelResourceLocation id) {
        return bakedRegistry.getOrDefault(id, missingModel);
    }

    public BakedModel getMissingModel() {
        return missingModel;
    }

    public TextureAtlas getAtlas(ResourceLocation location) {
        TextureAtlas atlas = atlases.get(location);
        if (atlas == null) {
            throw new IllegalArgumentException("No atlas " + location);
        }
        return atlas;
    }
}
