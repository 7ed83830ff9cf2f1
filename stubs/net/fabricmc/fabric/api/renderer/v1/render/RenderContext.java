// Stand-in for the host type net.fabricmc.fabric.api.renderer.v1.render.RenderContext: holds only the members the mod calls.
package net.fabricmc.fabric.api.renderer.v1.render;

public interface RenderContext {
}
