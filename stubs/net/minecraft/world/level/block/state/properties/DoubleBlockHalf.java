// Stand-in for the host type net.minecraft.world.level.block.state.properties.DoubleBlockHalf: holds only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
}
