// Stand-in for the host type net.minecraft.client.resources.model.ModelBakery: holds only the members the mod calls.
package net.minecraft.client.resources.model;

/** The model loader of one resource reload; the mod uses it only as an identity key. */
public class ModelBakery {
}
