// Stand-in for the host type net.minecraft.world.level.material.FluidState: holds only the members the mod calls.
package net.minecraft.world.level.material;

public class FluidState {
}
