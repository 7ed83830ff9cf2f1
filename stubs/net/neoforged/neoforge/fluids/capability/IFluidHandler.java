// Stand-in for the host type net.neoforged.neoforge.fluids.capability.IFluidHandler: holds only the members the mod calls.
package net.neoforged.neoforge.fluids.capability;

/** A block's fluid tank capability (the mod only checks whether a block has one). */
public interface IFluidHandler {
}
