// Stand-in for the host type net.minecraft.world.level.material.Fluids: holds only the members the mod calls.
package net.minecraft.world.level.material;

public class Fluids {
}
