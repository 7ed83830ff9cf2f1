// Stand-in for the host type net.fabricmc.fabric.api.renderer.v1.Renderer: holds only the members the mod calls.
package net.fabricmc.fabric.api.renderer.v1;

import net.fabricmc.fabric.api.renderer.v1.material.MaterialFinder;

/** The active Fabric rendering implementation. */
public interface Renderer {
    MaterialFinder materialFinder();
}
