// Stand-in for the host type net.minecraft.world.level.block.Blocks: holds only the members the mod calls.
package net.minecraft.world.level.block;

public class Blocks {
}
