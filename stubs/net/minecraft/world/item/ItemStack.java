// Stand-in for the host type net.minecraft.world.item.ItemStack: holds only the members the mod calls.
package net.minecraft.world.item;

public class ItemStack {
}
