// Stand-in for the host type net.minecraft.client.model.geom.ModelPart: holds only the members the mod calls.
package net.minecraft.client.model.geom;

public class ModelPart {
}
