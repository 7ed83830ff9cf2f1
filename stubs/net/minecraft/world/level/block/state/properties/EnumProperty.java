// Stand-in for the host type net.minecraft.world.level.block.state.properties.EnumProperty: holds only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<T extends Enum<T> & StringRepresentable> {
}
