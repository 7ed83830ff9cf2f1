// Stand-in for the host type net.minecraft.world.entity.player.Inventory: holds only the members the mod calls.
package net.minecraft.world.entity.player;

public class Inventory {
}
