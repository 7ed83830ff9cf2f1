// Stand-in for the host type net.minecraft.world.level.block.state.properties.BlockStateProperties: holds only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
}
