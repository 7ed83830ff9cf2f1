// Stand-in for the host type net.minecraft.nbt.CompoundTag: holds only the members the mod calls.
package net.minecraft.nbt;

public class CompoundTag {
}
