// Stand-in for the host type net.minecraft.world.level.block.Rotation: holds only the members the mod calls.
package net.minecraft.world.level.block;

public enum Rotation {
}
