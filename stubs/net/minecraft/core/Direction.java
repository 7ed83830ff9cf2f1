// Stand-in for the host type net.minecraft.core.Direction: holds only the members the mod calls.
package net.minecraft.core;

public enum Direction {
}
