// Stand-in for the host type net.minecraft.world.phys.Vec3: holds only the members the mod calls.
package net.minecraft.world.phys;

public class Vec3 {
}
