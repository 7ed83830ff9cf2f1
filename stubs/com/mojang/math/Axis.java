// Stand-in for the host type com.mojang.math.Axis: holds only the members the mod calls.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A rotation axis; turns an angle into a quaternion about that axis. */
@FunctionalInterface
public interface Axis {
    Axis XP = radians -> new Quaternionf().rotationAxis(radians, new Vector3f(1.0F, 0.0F, 0.0F));
    Axis YN = radians -> new Quaternionf().rotationAxis(radians, new Vector3f(0.0F, -1.0F, 0.0F));
    Axis YP = radians -> new Quaternionf().rotationAxis(radians, new Vector3f(0.0F, 1.0F, 0.0F));
    Axis ZP = radians -> new Quaternionf().rotationAxis(radians, new Vector3f(0.0F, 0.0F, 1.0F));

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
