// Stand-in for the host type net.minecraft.client.renderer.block.BlockRenderDispatcher: holds only the members the mod calls.
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
}
