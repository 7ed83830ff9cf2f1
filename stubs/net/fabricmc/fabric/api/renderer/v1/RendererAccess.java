// Stand-in for the host type net.fabricmc.fabric.api.renderer.v1.RendererAccess: holds only the members the mod calls.
package net.fabricmc.fabric.api.renderer.v1;

/** Holds the one registered renderer; null until a rendering implementation registers. */
public final class RendererAccess {
    public static final RendererAccess INSTANCE = new RendererAccess();

    private volatile Renderer renderer;

    private RendererAccess() {
    }

    public Renderer getRenderer() {
        return renderer;
    }
}
