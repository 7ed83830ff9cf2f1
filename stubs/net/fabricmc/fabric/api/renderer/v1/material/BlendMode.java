// Stand-in for the host type net.fabricmc.fabric.api.renderer.v1.material.BlendMode: holds only the members the mod calls.
package net.fabricmc.fabric.api.renderer.v1.material;

/** The layer a material blends in. */
public enum BlendMode {
    TRANSLUCENT
}
