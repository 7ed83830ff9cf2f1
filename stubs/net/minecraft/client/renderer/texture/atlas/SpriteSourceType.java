// Stand-in for the host type net.minecraft.client.renderer.texture.atlas.SpriteSourceType: holds only the members the mod calls.
package net.minecraft.client.renderer.texture.atlas;

public class SpriteSourceType {
}
