// Stand-in for the host type net.minecraft.core.HolderGetter: holds only the members the mod calls.
package net.minecraft.core;

public interface HolderGetter<T> {
}
