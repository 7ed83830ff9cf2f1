// Stand-in for the host type net.minecraft.world.entity.player.Player: holds only the members the mod calls.
package net.minecraft.world.entity.player;

public class Player {
}
