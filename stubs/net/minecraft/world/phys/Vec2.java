// Stand-in for the host type net.minecraft.world.phys.Vec2: holds only the members the mod calls.
package net.minecraft.world.phys;

public class Vec2 {
}
