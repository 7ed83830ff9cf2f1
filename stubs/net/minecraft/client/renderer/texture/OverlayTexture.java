// Stand-in for the host type net.minecraft.client.renderer.texture.OverlayTexture: holds only the members the mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
