// Stand-in for the host type net.minecraft.world.entity.projectile.Snowball: holds only the members the mod calls.
package net.minecraft.world.entity.projectile;

public class Snowball {
}
