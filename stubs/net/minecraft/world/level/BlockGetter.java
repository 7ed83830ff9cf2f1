// Stand-in for the host type net.minecraft.world.level.BlockGetter: holds only the members the mod calls.
package net.minecraft.world.level;

public interface BlockGetter {
}
