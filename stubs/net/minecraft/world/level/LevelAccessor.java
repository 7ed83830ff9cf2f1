// Stand-in for the host type net.minecraft.world.level.LevelAccessor: holds only the members the mod calls.
package net.minecraft.world.level;

public interface LevelAccessor {
}
