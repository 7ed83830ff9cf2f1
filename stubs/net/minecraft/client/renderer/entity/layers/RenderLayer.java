// Stand-in for the host type net.minecraft.client.renderer.entity.layers.RenderLayer: holds only the members the mod calls.
package net.minecraft.client.renderer.entity.layers;

public class RenderLayer<T extends Entity, M extends EntityModel<T>> {
}
