// Stand-in for the host type net.minecraft.client.renderer.texture.atlas.SpriteResourceLoader: holds only the members the mod calls.
package net.minecraft.client.renderer.texture.atlas;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/** Turns a texture resource into sprite contents; null when it cannot be loaded. */
@FunctionalInterface
public interface SpriteResourceLoader {
    SpriteContents loadSprite(ResourceLocation id, Resource resource);
}
