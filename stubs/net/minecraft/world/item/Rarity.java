// Stand-in for the host type net.minecraft.world.item.Rarity: holds only the members the mod calls.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
