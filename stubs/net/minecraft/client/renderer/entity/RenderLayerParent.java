// Stand-in for the host type net.minecraft.client.renderer.entity.RenderLayerParent: holds only the members the mod calls.
package net.minecraft.client.renderer.entity;

public class RenderLayerParent<T extends Entity, M extends EntityModel<T>> {
}
