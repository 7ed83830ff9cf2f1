// Stand-in for the host type net.minecraft.world.level.EmptyBlockGetter: holds only the members the mod calls.
package net.minecraft.world.level;

public class EmptyBlockGetter {
}
