// Stand-in for the host type net.minecraft.tags.FluidTags: holds only the members the mod calls.
package net.minecraft.tags;

public class FluidTags {
}
