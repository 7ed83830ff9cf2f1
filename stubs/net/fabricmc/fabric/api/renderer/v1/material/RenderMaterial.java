// Stand-in for the host type net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial: holds only the members the mod calls.
package net.fabricmc.fabric.api.renderer.v1.material;

public interface RenderMaterial {
}
