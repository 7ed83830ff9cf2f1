// Stand-in for the host type com.mojang.math.Transformation: holds only the members the mod calls.
package com.mojang.math;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** An affine transform held as a 4x4 matrix, with the matching normal matrix. */
public final class Transformation {
    private static final Transformation IDENTITY = new Transformation(new Matrix4f());

    private final Matrix4f matrix;
    private final Matrix3f normalMatrix;

    public Transformation(Matrix4f matrix) {
        this.matrix = new Matrix4f(matrix);
        this.normalMatrix = new Matrix3f(matrix).invert().transpose();
    }

    public static Transformation identity() {
        return IDENTITY;
    }

    /** This transform applied after the other one: this * other. */
    public Transformation compose(Transformation other) {
        return new Transformation(new Matrix4f(matrix).mul(other.matrix));
    }

    /** The same transform with its pivot moved from the block centre (0.5, 0.5, 0.5) to the corner origin. */
    public Transformation blockCenterToCorner() {
        if (matrix.equals(IDENTITY.matrix)) {
            return this;
        }
        return new Transformation(new Matrix4f().translation(0.5F, 0.5F, 0.5F).mul(matrix).translate(-0.5F, -0.5F, -0.5F));
    }

    public void transformPosition(Vector4f position) {
        matrix.transform(position);
    }

    public void transformNormal(Vector3f normal) {
        normalMatrix.transform(normal).normalize();
    }
}
