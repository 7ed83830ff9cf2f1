// Stand-in for the host type net.minecraft.client.renderer.entity.EntityRendererProvider: holds only the members the mod calls.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider<T extends Entity> {
}
