// Stand-in for the host type net.minecraft.client.renderer.MultiBufferSource: holds only the members the mod calls.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
