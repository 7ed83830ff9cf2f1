// Stand-in for the host type net.minecraft.world.level.block.EndRodBlock: holds only the members the mod calls.
package net.minecraft.world.level.block;

public class EndRodBlock {
}
