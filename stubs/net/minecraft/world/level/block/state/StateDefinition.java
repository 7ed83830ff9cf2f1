// Stand-in for the host type net.minecraft.world.level.block.state.StateDefinition: holds only the members the mod calls.
package net.minecraft.world.level.block.state;

public class StateDefinition<O, S> {
}
