// Stand-in for the host type net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider: holds only the members the mod calls.
package net.minecraft.client.renderer.blockentity;

public interface BlockEntityRendererProvider<T extends BlockEntity> {
}
