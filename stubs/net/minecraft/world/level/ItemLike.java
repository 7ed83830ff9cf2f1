// Stand-in for the host type net.minecraft.world.level.ItemLike: holds only the members the mod calls.
package net.minecraft.world.level;

public interface ItemLike {
}
