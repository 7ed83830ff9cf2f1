// Stand-in for the host type net.minecraft.client.renderer.GameRenderer: holds only the members the mod calls.
package net.minecraft.client.renderer;

public class GameRenderer {
}
