// Stand-in for the host type net.minecraft.client.model.geom.builders.LayerDefinition: holds only the members the mod calls.
package net.minecraft.client.model.geom.builders;

public class LayerDefinition {
}
