// Stand-in for the host type net.minecraft.client.resources.metadata.animation.AnimationMetadataSection: holds only the members the mod calls.
package net.minecraft.client.resources.metadata.animation;

public class AnimationMetadataSection {
}
