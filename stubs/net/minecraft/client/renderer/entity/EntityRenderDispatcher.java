// Stand-in for the host type net.minecraft.client.renderer.entity.EntityRenderDispatcher: holds only the members the mod calls.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

/** Knows the camera orientation entity renderers face things towards. */
public class EntityRenderDispatcher {
    private Quaternionf cameraOrientation = new Quaternionf();

    public Quaternionf cameraOrientation() {
        return cameraOrientation;
    }
}
