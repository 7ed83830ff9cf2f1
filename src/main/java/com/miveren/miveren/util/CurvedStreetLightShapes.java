/*
 * Builds collision shapes for curved street lights. There are head shapes with one arm or two
 * opposite arms, and pole shapes that reach down by a gap in sixteenths. Both are built for 16
 * rotation steps of 22.5 degrees. Shapes for whole steps come from tables built once. Other angles
 * are built fresh on each call with the same builders. Each rotated bar is stood in for by the
 * axis-aligned box that covers it, made by radialBox.
 */
package com.miveren.miveren.util;

import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class CurvedStreetLightShapes {
    /**
     * HEADS is indexed [double arm ? 1 : 0][step], and POLES is indexed [step][gap].
     */
    private static final VoxelShape[][] HEADS = createHeads();
    private static final VoxelShape[][] POLES = createPoles();

    private CurvedStreetLightShapes() {
    }

    public static VoxelShape head(boolean doubleArm, int step) {
        // Masking with & 15 wraps the step, so 16 becomes 0 and -1 becomes 15.
        return HEADS[doubleArm ? 1 : 0][step & 15];
    }

    public static VoxelShape pole(int step, int gap) {
        // gap is clamped to 0 through 15 to stay inside the table.
        return POLES[step & 15][Math.max(0, Math.min(15, gap))];
    }

    public static VoxelShape headDegrees(boolean doubleArm, float degrees) {
        float step = degrees / 22.5F;
        // Whole-step angles use the table: 45 gives step 2.0, and 360 gives 16, which masks to 0.
        // An angle such as 50 (2.22 steps) builds a new shape on each call.
        if (step == (int) step) return head(doubleArm, (int) step);
        return createHead(doubleArm, Math.toRadians(degrees));
    }

    public static VoxelShape poleDegrees(float degrees, int gap) {
        float step = degrees / 22.5F;
        if (step == (int) step) return pole((int) step, gap);
        return createPole(Math.toRadians(degrees), Math.max(0, Math.min(15, gap)));
    }

    private static VoxelShape[][] createHeads() {
        VoxelShape[][] shapes = new VoxelShape[2][16];
        for (int step = 0; step < 16; step++) {
            double angle = step * Math.PI / 8.0;
            shapes[0][step] = createHead(false, angle);
            shapes[1][step] = createHead(true, angle);
        }
        return shapes;
    }

    private static VoxelShape createHead(boolean doubleArm, double angle) {
        // The central hub is a square 4.5/32 out from the centre on each side, from y = 0 to y =
        // 0.25.
        VoxelShape shape = radialBox(angle, -4.5 / 32.0, 4.5 / 32.0, 0.0, 0.25, 4.5 / 32.0);
        shape = addArm(shape, angle);
        // The second arm points the opposite way, at the angle plus pi.
        if (doubleArm) shape = addArm(shape, angle + Math.PI);
        return shape.optimize();
    }

    private static VoxelShape addArm(VoxelShape shape, double angle) {
        // Each arm is three boxes, each reaching further out and higher up. The last box reaches
        // 54/16 blocks from the block centre, at y = 1 to 1.25, well outside the block itself.
        shape = union(shape, radialBox(angle, -0.125, 0.5, 2.0 / 16.0, 15.0 / 16.0, 2.0 / 16.0));
        shape = union(shape, radialBox(angle, 0.375, 25.0 / 16.0, 11.0 / 16.0, 20.0 / 16.0, 2.0 / 16.0));
        return union(shape, radialBox(angle, 23.0 / 16.0, 54.0 / 16.0, 1.0, 1.25, 3.2 / 16.0));
    }

    private static VoxelShape union(VoxelShape first, VoxelShape second) {
        // Joins without optimizing, and createHead optimizes once after all the boxes are added.
        return Shapes.joinUnoptimized(first, second, BooleanOp.OR);
    }

    /**
     * At angle 0 the bar points toward +z, and at pi/2 it points toward -x. The box covers the
     * segment from near to far, widened on each axis by halfThickness times the other axis
     * component. For example, angle 0, near 0, far 0.5 and half 2/16 give x from 0.375 to 0.625
     * and z from 0.5 to 1.0.
     */
    private static VoxelShape radialBox(double angle, double near, double far, double minY, double maxY, double halfThickness) {
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        double x0 = -near * sin;
        double x1 = -far * sin;
        double z0 = near * cos;
        double z1 = far * cos;
        double offsetX = Math.abs(cos) * halfThickness;
        double offsetZ = Math.abs(sin) * halfThickness;
        return Shapes.box(0.5 + Math.min(x0, x1) - offsetX, minY, 0.5 + Math.min(z0, z1) - offsetZ,
                0.5 + Math.max(x0, x1) + offsetX, maxY, 0.5 + Math.max(z0, z1) + offsetZ);
    }

    private static VoxelShape[][] createPoles() {
        VoxelShape[][] shapes = new VoxelShape[16][16];
        for (int step = 0; step < 16; step++) {
            double angle = step * Math.PI / 8.0;
            for (int gap = 0; gap < 16; gap++) shapes[step][gap] = createPole(angle, gap);
        }
        return shapes;
    }

    private static VoxelShape createPole(double angle, int gap) {
        // The half-width is that of the box covering a 4/16-wide square turned by the angle: 0.125
        // at step 0 and about 0.177 at 45 degrees. The bottom drops gap/16 below the block.
        double half = 2.0 / 16.0 * (Math.abs(Math.cos(angle)) + Math.abs(Math.sin(angle)));
        return Shapes.box(0.5 - half, -gap / 16.0, 0.5 - half,
                0.5 + half, 1.0, 0.5 + half);
    }
}
