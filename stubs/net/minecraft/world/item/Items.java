// Stand-in for the host type net.minecraft.world.item.Items: holds only the members the mod calls.
package net.minecraft.world.item;

public class Items {
}
