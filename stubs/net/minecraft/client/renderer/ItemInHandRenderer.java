// Stand-in for the host type net.minecraft.client.renderer.ItemInHandRenderer: holds only the members the mod calls.
package net.minecraft.client.renderer;

/** Draws held items; the mod only passes it on to its layers. */
public class ItemInHandRenderer {
}
