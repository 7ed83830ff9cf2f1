// Stand-in for the host type net.minecraft.client.resources.metadata.animation.FrameSize: holds only the members the mod calls.
package net.minecraft.client.resources.metadata.animation;

/** The size of one animation frame in pixels. */
public record FrameSize(int width, int height) {
}
