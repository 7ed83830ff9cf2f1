// Stand-in for the host type net.minecraft.world.item.UseAnim: holds only the members the mod calls.
package net.minecraft.world.item;

public enum UseAnim {
    NONE
}
