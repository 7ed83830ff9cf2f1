// Stand-in for the host type net.minecraft.client.renderer.texture.atlas.sources.LazyLoadedImage: holds only the members the mod calls.
package net.minecraft.client.renderer.texture.atlas.sources;

public class LazyLoadedImage {
}
