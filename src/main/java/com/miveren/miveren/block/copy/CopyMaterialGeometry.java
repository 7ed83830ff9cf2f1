/*
 * Builds a local frame for each block from an attachment face and a quarter-turn rotation, and
 * uses that frame to turn shapes drawn in local space into world-space shapes. The attachment is
 * the reverse of the clicked face, and outward points back away from it. Forward starts from a
 * fixed default for the outward axis and is turned about outward once per rotation step, using an
 * integer cross product. orient then combines right, outward and forward to remap every box of a
 * canonical shape.
 */
package com.miveren.miveren.block.copy;

import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Maps each copy-material attachment/rotation pair to one consistent
 * right-handed local frame (right, outward, forward).
 */
public final class CopyMaterialGeometry {
    private CopyMaterialGeometry() {
    }

    /**
     * The attachment points from the new block back toward the block it was clicked against, so it
     * is the reverse of the clicked face.
     */
    public static Direction attachmentFromClickedFace(Direction clickedFace) {
        return clickedFace.getOpposite();
    }

    public static Direction outward(Direction attachment) {
        return attachment.getOpposite();
    }

    /**
     * Floor and ceiling blocks start with forward SOUTH or NORTH, and wall blocks with UP; each
     * step turns forward a quarter turn about outward. Example: attachment DOWN gives outward UP
     * and forward SOUTH, and one step gives UP × SOUTH = EAST. floorMod keeps negative rotations
     * in 0–3, so -1 acts as 3.
     */
    public static Direction forward(Direction attachment, int rotation) {
        Direction outward = outward(attachment);
        Direction forward = switch (outward) {
            case UP -> Direction.SOUTH;
            case DOWN -> Direction.NORTH;
            default -> Direction.UP;
        };
        for (int i = 0; i < Math.floorMod(rotation, 4); i++) {
            forward = cross(outward, forward);
        }
        return forward;
    }

    /**
     * Tries rotations 0 to 3 in order and returns the first whose forward matches. A wanted
     * forward parallel to outward never matches, so it yields 0.
     */
    public static int rotationFor(Direction attachment, Direction wantedForward) {
        for (int rotation = 0; rotation < 4; rotation++) {
            if (forward(attachment, rotation) == wantedForward) {
                return rotation;
            }
        }
        return 0;
    }

    /**
     * Local X maps to right, local Y to outward and local Z to forward, all about the block centre
     * 0.5. Example: attachment DOWN with rotation 0 gives right EAST, outward UP and forward
     * SOUTH, which is the identity, so the canonical shape comes back unchanged.
     */
    public static VoxelShape orient(VoxelShape canonical, Direction attachment, int rotation) {
        Direction outward = outward(attachment);
        Direction forward = forward(attachment, rotation);
        Direction right = cross(outward, forward);
        Vec3i r = right.getNormal();
        Vec3i u = outward.getNormal();
        Vec3i f = forward.getNormal();
        // One-element array so the lambda below can replace the accumulated union.
        VoxelShape[] result = {Shapes.empty()};

        canonical.forAllBoxes((minX, minY, minZ, maxX, maxY, maxZ) -> {
            double outMinX = Double.POSITIVE_INFINITY;
            double outMinY = Double.POSITIVE_INFINITY;
            double outMinZ = Double.POSITIVE_INFINITY;
            double outMaxX = Double.NEGATIVE_INFINITY;
            double outMaxY = Double.NEGATIVE_INFINITY;
            double outMaxZ = Double.NEGATIVE_INFINITY;
            // Transforming all eight corners and taking their bounds gives the rotated box,
            // because the frame only permutes and negates axes.
            for (double x : new double[] {minX, maxX}) {
                for (double y : new double[] {minY, maxY}) {
                    for (double z : new double[] {minZ, maxZ}) {
                        double localX = x - 0.5D;
                        double localY = y - 0.5D;
                        double localZ = z - 0.5D;
                        double nextX = 0.5D + r.getX() * localX + u.getX() * localY + f.getX() * localZ;
                        double nextY = 0.5D + r.getY() * localX + u.getY() * localY + f.getY() * localZ;
                        double nextZ = 0.5D + r.getZ() * localX + u.getZ() * localY + f.getZ() * localZ;
                        outMinX = Math.min(outMinX, nextX);
                        outMinY = Math.min(outMinY, nextY);
                        outMinZ = Math.min(outMinZ, nextZ);
                        outMaxX = Math.max(outMaxX, nextX);
                        outMaxY = Math.max(outMaxY, nextY);
                        outMaxZ = Math.max(outMaxZ, nextZ);
                    }
                }
            }
            result[0] = Shapes.or(result[0], Shapes.box(
                    clean(outMinX), clean(outMinY), clean(outMinZ),
                    clean(outMaxX), clean(outMaxY), clean(outMaxZ)));
        });
        return result[0].optimize();
    }

    /**
     * Snaps values within 1e-9 of 0 or 1 to exactly the block edge, so transformed boxes line up
     * with the block bounds.
     */
    private static double clean(double value) {
        if (Math.abs(value) < 1.0e-9D) {
            return 0.0D;
        }
        if (Math.abs(value - 1.0D) < 1.0e-9D) {
            return 1.0D;
        }
        return value;
    }

    /**
     * Integer cross product of two unit normals, looked up as a Direction. Parallel or equal
     * inputs give a zero vector, which matches no Direction and throws.
     */
    private static Direction cross(Direction a, Direction b) {
        Vec3i v1 = a.getNormal();
        Vec3i v2 = b.getNormal();
        int x = v1.getY() * v2.getZ() - v1.getZ() * v2.getY();
        int y = v1.getZ() * v2.getX() - v1.getX() * v2.getZ();
        int z = v1.getX() * v2.getY() - v1.getY() * v2.getX();
        for (Direction direction : Direction.values()) {
            Vec3i normal = direction.getNormal();
            if (normal.getX() == x && normal.getY() == y && normal.getZ() == z) {
                return direction;
            }
        }
        throw new IllegalArgumentException("Directions are not perpendicular: " + a + ", " + b);
    }
}
