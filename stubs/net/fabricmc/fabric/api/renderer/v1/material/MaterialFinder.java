// Stand-in for the host type net.fabricmc.fabric.api.renderer.v1.material.MaterialFinder: holds only the members the mod calls.
package net.fabricmc.fabric.api.renderer.v1.material;

/** Collects material settings and finds the matching material. */
public interface MaterialFinder {
    MaterialFinder blendMode(BlendMode blendMode);

    MaterialFinder disableColorIndex(boolean disable);

    RenderMaterial find();
}
