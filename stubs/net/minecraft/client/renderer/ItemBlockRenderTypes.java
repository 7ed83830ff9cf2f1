// Stand-in for the host type net.minecraft.client.renderer.ItemBlockRenderTypes: holds only the members the mod calls.
package net.minecraft.client.renderer;

public class ItemBlockRenderTypes {
}
