// Stand-in for the host type net.minecraft.client.renderer.blockentity.BlockEntityRenderer: holds only the members the mod calls.
package net.minecraft.client.renderer.blockentity;

public interface BlockEntityRenderer<T extends BlockEntity> {
}
