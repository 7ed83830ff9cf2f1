// Stand-in for the host type net.minecraft.world.item.ItemDisplayContext: holds only the members the mod calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE,
    HEAD,
    GROUND
}
