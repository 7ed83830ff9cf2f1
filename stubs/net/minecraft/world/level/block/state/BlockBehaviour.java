// Stand-in for the host type net.minecraft.world.level.block.state.BlockBehaviour: holds only the members the mod calls.
package net.minecraft.world.level.block.state;

public class BlockBehaviour {
}
