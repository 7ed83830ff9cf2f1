// Stand-in for the host type net.minecraft.world.level.ColorResolver: holds only the members the mod calls.
// The stand-in world has no biomes, so the resolver carries no method the stand-in could call.
package net.minecraft.world.level;

public interface ColorResolver {
}
