// Stand-in for the host type net.minecraft.client.renderer.texture.TextureAtlas: holds only the members the mod calls.
package net.minecraft.client.renderer.texture;

public class TextureAtlas {
}
