// Stand-in for the host type net.minecraft.world.level.block.state.BlockState: holds only the members the mod calls.
package net.minecraft.world.level.block.state;

public class BlockState {
}
