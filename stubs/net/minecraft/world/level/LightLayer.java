// Stand-in for the host type net.minecraft.world.level.LightLayer: holds only the members the mod calls.
package net.minecraft.world.level;

public class LightLayer {
}
