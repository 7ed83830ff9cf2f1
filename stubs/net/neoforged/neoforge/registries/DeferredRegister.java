// Stand-in for the host type net.neoforged.neoforge.registries.DeferredRegister: holds only the members the mod calls.
package net.neoforged.neoforge.registries;

public class DeferredRegister<T> {
}
