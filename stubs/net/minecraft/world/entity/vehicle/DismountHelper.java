// Stand-in for the host type net.minecraft.world.entity.vehicle.DismountHelper: holds only the members the mod calls.
package net.minecraft.world.entity.vehicle;

public class DismountHelper {
}
