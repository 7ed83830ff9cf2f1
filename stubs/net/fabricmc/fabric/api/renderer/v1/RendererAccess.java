// Stand-in for the host type net.fabricmc.fabric.api.renderer.v1.RendererAccess: holds only the members the mod calls.
package net.fabricmc.fabric.api.renderer.v1;

/** Holds the one registered renderer; null until a rendering implementation registers. */
public final class RendererAccess {
    public static final RendererAccess INSTANCE = new RendererAccess();

    private volatile Renderer renderer;

    private RendererAccess() {
    }

    public void registerRenderer(Renderer renderer) {
        if (renderer == null) {
            throw new NullPointerException("Attempt to register a NULL rendering plug-in.");
        }
        if (this.renderer != null) {
            throw new UnsupportedOperationException("A second rendering plug-in attempted to register. Multiple rendering plug-ins are not supported.");
        }
        this.renderer = renderer;
    }

    public Renderer getRenderer() {
        return renderer;
    }
}
