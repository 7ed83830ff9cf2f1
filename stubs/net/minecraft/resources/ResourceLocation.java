// Stand-in for the host type net.minecraft.resources.ResourceLocation: holds only the members the mod calls.
package net.minecraft.resources;

public class ResourceLocation {
}
