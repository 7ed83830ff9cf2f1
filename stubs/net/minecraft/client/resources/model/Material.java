// Stand-in for the host type net.minecraft.client.resources.model.Material: holds only the members the mod calls.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** A texture named by its atlas and its sprite id. */
public record Material(ResourceLocation atlasLocation, ResourceLocation texture) {
}
