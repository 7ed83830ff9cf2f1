// Stand-in for the host type net.neoforged.neoforge.registries.DeferredBlock: holds only the members the mod calls.
package net.neoforged.neoforge.registries;

public class DeferredBlock<T extends Block> {
}
