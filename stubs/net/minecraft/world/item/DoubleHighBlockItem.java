// Stand-in for the host type net.minecraft.world.item.DoubleHighBlockItem: holds only the members the mod calls.
package net.minecraft.world.item;

public class DoubleHighBlockItem {
}
