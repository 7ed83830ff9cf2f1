// Stand-in for the host type net.minecraft.client.player.AbstractClientPlayer: holds only the members the mod calls.
package net.minecraft.client.player;

public class AbstractClientPlayer {
}
