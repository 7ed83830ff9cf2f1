// Stand-in for the host type net.minecraft.client.Camera: holds only the members the mod calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** The render camera: where it is in the world. */
public class Camera {
    private Vec3 position = Vec3.ZERO;

    public Vec3 getPosition() {
        return position;
    }
}
