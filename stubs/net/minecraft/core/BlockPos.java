// Stand-in for the host type net.minecraft.core.BlockPos: holds only the members the mod calls.
package net.minecraft.core;

public class BlockPos {
}
