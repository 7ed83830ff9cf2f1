// Stand-in for the host type net.minecraft.world.phys.shapes.VoxelShape: holds only the members the mod calls.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
