// Stand-in for the host type net.minecraft.world.level.block.SimpleWaterloggedBlock: holds only the members the mod calls.
package net.minecraft.world.level.block;

/** A block that can hold a water source (the mod keeps the WATERLOGGED property itself). */
public interface SimpleWaterloggedBlock {
}
