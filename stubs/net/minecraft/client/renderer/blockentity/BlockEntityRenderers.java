// Stand-in for the host type net.minecraft.client.renderer.blockentity.BlockEntityRenderers: holds only the members the mod calls.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderers {
}
