// Stand-in for the host type net.minecraft.core.Holder: holds only the members the mod calls.
package net.minecraft.core;

public interface Holder<T> {
}
