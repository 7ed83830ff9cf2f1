// Stand-in for the host type net.minecraft.world.level.block.state.properties.StairsShape: holds only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum StairsShape {
}
