// Stand-in for the host type net.minecraft.world.level.block.state.properties.BooleanProperty: holds only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty {
}
