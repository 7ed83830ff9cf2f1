// Stand-in for the host type net.minecraft.world.level.block.StairBlock: holds only the members the mod calls.
package net.minecraft.world.level.block;

public class StairBlock {
}
