// Stand-in for the host type net.minecraft.client.renderer.texture.TextureManager: holds only the members the mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Textures by id. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void register(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture previous = textures.put(id, texture);
        if (previous != null && previous != texture) {
            previous.close();
        }
    }
}
