// Stand-in for the host type net.minecraft.world.Container: holds only the members the mod calls.
package net.minecraft.world;

public interface Container {
}
