// Stand-in for the host type net.minecraft.client.renderer.entity.player.PlayerRenderer: holds only the members the mod calls.
package net.minecraft.client.renderer.entity.player;

public class PlayerRenderer {
}
