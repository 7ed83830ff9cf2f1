// Stand-in for the host type net.minecraft.client.renderer.block.ModelBlockRenderer: holds only the members the mod calls.
package net.minecraft.client.renderer.block;

public class ModelBlockRenderer {
}
