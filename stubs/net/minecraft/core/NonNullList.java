// Stand-in for the host type net.minecraft.core.NonNullList: holds only the members the mod calls.
package net.minecraft.core;

public class NonNullList {
}
