// Stand-in for the host type net.minecraft.world.level.lighting.LevelLightEngine: holds only the members the mod calls.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
}
