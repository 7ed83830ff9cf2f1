// Stand-in for the host type net.minecraft.client.model.geom.builders.CubeDeformation: holds only the members the mod calls.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
}
