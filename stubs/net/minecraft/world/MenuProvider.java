// Stand-in for the host type net.minecraft.world.MenuProvider: holds only the members the mod calls.
package net.minecraft.world;

public interface MenuProvider {
}
