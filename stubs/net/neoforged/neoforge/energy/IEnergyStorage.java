// Stand-in for the host type net.neoforged.neoforge.energy.IEnergyStorage: holds only the members the mod calls.
package net.neoforged.neoforge.energy;

/** A block's energy storage capability (the mod only checks whether a block has one). */
public interface IEnergyStorage {
}
