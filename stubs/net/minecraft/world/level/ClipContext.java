// Stand-in for the host type net.minecraft.world.level.ClipContext: holds only the members the mod calls.
package net.minecraft.world.level;

public class ClipContext {
}
