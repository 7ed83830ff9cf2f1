// Stand-in for the host type net.minecraft.client.resources.model.ModelBaker: holds only the members the mod calls.
package net.minecraft.client.resources.model;

/** Bakes models during model loading; the mod only passes it through. */
public interface ModelBaker {
}
