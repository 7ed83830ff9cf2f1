// Stand-in for the host type net.neoforged.neoforge.items.IItemHandler: holds only the members the mod calls.
package net.neoforged.neoforge.items;

/** A block's item inventory capability (the mod only checks whether a block has one). */
public interface IItemHandler {
}
