// Stand-in for the host type net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial: holds only the members the mod calls.
package net.fabricmc.fabric.api.renderer.v1.material;

/** How a quad is drawn (blend mode, colour index...), as made by a material finder. */
public interface RenderMaterial {
}
