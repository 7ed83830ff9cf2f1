// Stand-in for the host type net.minecraft.world.level.block.state.properties.Property: holds only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public class Property<T extends Comparable<T>> {
}
