// Stand-in for the host type net.minecraft.core.HolderLookup: holds only the members the mod calls.
package net.minecraft.core;

public interface HolderLookup {
}
