// Stand-in for the host type net.minecraft.world.ContainerHelper: holds only the members the mod calls.
package net.minecraft.world;

public class ContainerHelper {
}
