// Stand-in for the host type net.minecraft.world.item.TooltipFlag: holds only the members the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
}
