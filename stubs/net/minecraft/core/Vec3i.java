// Stand-in for the host type net.minecraft.core.Vec3i: holds only the members the mod calls.
package net.minecraft.core;

public class Vec3i {
}
