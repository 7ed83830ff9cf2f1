// Stand-in for the host type net.minecraft.client.model.geom.ModelLayerLocation: holds only the members the mod calls.
package net.minecraft.client.model.geom;

public class ModelLayerLocation {
}
