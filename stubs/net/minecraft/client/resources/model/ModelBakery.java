// Stand-in for the host type net.minecraft.client.resources.model.ModelBakery: holds only the members the mod calls.
package net.minecraft.client.resources.model;

public class ModelBakery {
}
