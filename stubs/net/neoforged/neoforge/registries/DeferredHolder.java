// Stand-in for the host type net.neoforged.neoforge.registries.DeferredHolder: holds only the members the mod calls.
package net.neoforged.neoforge.registries;

public class DeferredHolder<R, T extends R> {
}
