// Stand-in for the host type net.minecraft.client.resources.model.Material: holds only the members the mod calls.
package net.minecraft.client.resources.model;

public class Material {
}
