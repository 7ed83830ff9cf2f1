// Stand-in for the host type net.minecraft.client.renderer.texture.atlas.SpriteSource: holds only the members the mod calls.
package net.minecraft.client.renderer.texture.atlas;

public class SpriteSource {
}
