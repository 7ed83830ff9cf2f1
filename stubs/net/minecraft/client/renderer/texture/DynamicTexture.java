// Stand-in for the host type net.minecraft.client.renderer.texture.DynamicTexture: holds only the members the mod calls.
package net.minecraft.client.renderer.texture;

public class DynamicTexture {
}
