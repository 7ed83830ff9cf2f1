/*
 * Evaluates the chain of cubic Bézier segments defined by truss nodes and turns it into world
 * geometry. point and tangent evaluate one segment. sample walks all segments densely, builds a
 * cumulative arc-length table and resamples it at even distances. collectOccupiedBlocks uses those
 * samples to find every block that the line's cross-section touches. insertNode splits a segment
 * without changing its shape, and initialNormal and transportNormal give a frame normal that is
 * carried from sample to sample.
 */
package com.miveren.miveren.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class OmniTrussSpline {
    /**
     * Squared-length threshold below which vectors and lengths count as zero.
     */
    private static final double EPSILON = 1.0E-8D;

    private OmniTrussSpline() {
    }

    /**
     * A resampled point with its unit tangent and its arc length from the start of the line.
     */
    public record Sample(Vec3 position, Vec3 tangent, double distance) {}

    /**
     * Cubic Bernstein form over the segment's start position, that node's out-handle, the next
     * node's in-handle and the next position. t = 0 gives the first position and t = 1 the second,
     * and segment must lie in 0 to nodes.size()-2.
     */
    public static Vec3 point(List<OmniTrussSplineNode> nodes, int segment, double t) {
        OmniTrussSplineNode first = nodes.get(segment);
        OmniTrussSplineNode second = nodes.get(segment + 1);
        double inverse = 1.0D - t;
        return first.position().scale(inverse * inverse * inverse)
                .add(first.handleOut().scale(3.0D * inverse * inverse * t))
                .add(second.handleIn().scale(3.0D * inverse * t * t))
                .add(second.position().scale(t * t * t));
    }

    /**
     * Computes the derivative of that cubic, normalized.
     */
    public static Vec3 tangent(List<OmniTrussSplineNode> nodes, int segment, double t) {
        OmniTrussSplineNode first = nodes.get(segment);
        OmniTrussSplineNode second = nodes.get(segment + 1);
        double inverse = 1.0D - t;
        Vec3 value = first.handleOut().subtract(first.position()).scale(3.0D * inverse * inverse)
                .add(second.handleIn().subtract(first.handleOut()).scale(6.0D * inverse * t))
                .add(second.position().subtract(second.handleIn()).scale(3.0D * t * t));
        // The derivative is zero where a handle coincides with its node at that end, so the chord
        // direction is used instead.
        if (value.lengthSqr() < EPSILON) {
            value = second.position().subtract(first.position());
        }
        // If the chord is also zero, +X is returned, so the result is always a unit vector.
        return value.lengthSqr() < EPSILON ? new Vec3(1.0D, 0.0D, 0.0D) : value.normalize();
    }

    /**
     * Returns evenly spaced samples, or an empty list for fewer than two nodes or a total length
     * under EPSILON.
     */
    public static List<Sample> sample(List<OmniTrussSplineNode> nodes, double spacing) {
        if (nodes.size() < 2) {
            return List.of();
        }

        List<Vec3> dense = new ArrayList<>();
        List<Vec3> denseTangents = new ArrayList<>();
        dense.add(nodes.get(0).position());
        denseTangents.add(tangent(nodes, 0, 0.0D));
        for (int segment = 0; segment < nodes.size() - 1; segment++) {
            OmniTrussSplineNode first = nodes.get(segment);
            OmniTrussSplineNode second = nodes.get(segment + 1);
            // The control-polygon length is never less than the segment's arc length and sets the
            // dense step count at 16 per block, clamped to 8 to 1024; for example, a straight
            // 3-block segment has polygon length 3 and gets 48 steps.
            double controlLength = first.position().distanceTo(first.handleOut())
                    + first.handleOut().distanceTo(second.handleIn())
                    + second.handleIn().distanceTo(second.position());
            int steps = Math.max(8, Math.min(1024, (int) Math.ceil(controlLength * 16.0D)));
            // Starting at index 1 avoids adding the shared node twice, since it was already added
            // as the end of the previous segment.
            for (int index = 1; index <= steps; index++) {
                double t = (double) index / (double) steps;
                dense.add(point(nodes, segment, t));
                denseTangents.add(tangent(nodes, segment, t));
            }
        }

        // distances[i] is the polyline length up to dense point i; distances[0] stays 0.
        double[] distances = new double[dense.size()];
        for (int index = 1; index < dense.size(); index++) {
            distances[index] = distances[index - 1] + dense.get(index - 1).distanceTo(dense.get(index));
        }
        double totalLength = distances[distances.length - 1];
        if (totalLength < EPSILON) {
            return List.of();
        }

        // Spacing is floored at 1/64 block, and the last sample is forced to the exact end; for
        // example, length 1.0 with spacing 0.125 gives 9 samples at 0, 0.125, ... 1.0.
        double step = Math.max(1.0D / 64.0D, spacing);
        int count = Math.max(2, (int) Math.ceil(totalLength / step) + 1);
        List<Sample> result = new ArrayList<>(count);
        int denseIndex = 1;
        for (int index = 0; index < count; index++) {
            double target = index == count - 1 ? totalLength : Math.min(totalLength, index * step);
            // Targets only rise, so denseIndex only moves forward and the whole scan is linear; it
            // stops at the first point whose distance reaches the target.
            while (denseIndex < distances.length - 1 && distances[denseIndex] < target) {
                denseIndex++;
            }
            int low = Math.max(0, denseIndex - 1);
            double sectionLength = distances[denseIndex] - distances[low];
            // Interpolates within the dense section that brackets the target; a zero-length
            // section uses its start point.
            double fraction = sectionLength < EPSILON ? 0.0D : (target - distances[low]) / sectionLength;
            Vec3 position = dense.get(low).lerp(dense.get(denseIndex), fraction);
            Vec3 tangent = denseTangents.get(low).lerp(denseTangents.get(denseIndex), fraction);
            // Blending two opposite tangents can cancel them out, so the section's own direction
            // is used instead.
            if (tangent.lengthSqr() < EPSILON) {
                tangent = dense.get(denseIndex).subtract(dense.get(low));
            }
            result.add(new Sample(position, tangent.normalize(), target));
        }
        return result;
    }

    public static List<BlockPos> collectOccupiedBlocks(OmniTrussLineData line) {
        // Half the larger dimension in blocks (pixels / 16 / 2) plus a 1/32 margin; for example,
        // size 8 and thickness 4 give 8/32 + 1/32 = 0.28125.
        double radius = Math.max(line.getSizePx(), line.getThicknessPx()) / 32.0D + 1.0D / 32.0D;
        Set<BlockPos> positions = new LinkedHashSet<>();
        // Samples every 1/8 block and adds each cell overlapped by the axis-aligned cube of that
        // radius around the sample. The linked set keeps first-touch order, so the first position,
        // which placement makes the head, lies at the line's start.
        for (Sample sample : sample(line.getNodes(), 0.125D)) {
            int minX = (int) Math.floor(sample.position().x - radius);
            int minY = (int) Math.floor(sample.position().y - radius);
            int minZ = (int) Math.floor(sample.position().z - radius);
            int maxX = (int) Math.floor(sample.position().x + radius);
            int maxY = (int) Math.floor(sample.position().y + radius);
            int maxZ = (int) Math.floor(sample.position().z + radius);
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        positions.add(new BlockPos(x, y, z));
                    }
                }
            }
        }
        return new ArrayList<>(positions);
    }

    /**
     * Splits a segment at t by de Casteljau subdivision, so the curve keeps its shape: the
     * neighbours' handles shrink to a and c, and the new node at the curve point gets handles d
     * and e. It needs at least two nodes. segment is clamped and t is kept within 0.001 to 0.999
     * so that neither half collapses, and the input list is left unchanged.
     */
    public static List<OmniTrussSplineNode> insertNode(List<OmniTrussSplineNode> nodes, int segment, double t) {
        int safeSegment = Math.max(0, Math.min(nodes.size() - 2, segment));
        double safeT = Math.max(0.001D, Math.min(0.999D, t));
        OmniTrussSplineNode first = nodes.get(safeSegment);
        OmniTrussSplineNode second = nodes.get(safeSegment + 1);
        Vec3 a = first.position().lerp(first.handleOut(), safeT);
        Vec3 b = first.handleOut().lerp(second.handleIn(), safeT);
        Vec3 c = second.handleIn().lerp(second.position(), safeT);
        Vec3 d = a.lerp(b, safeT);
        Vec3 e = b.lerp(c, safeT);
        Vec3 point = d.lerp(e, safeT);

        List<OmniTrussSplineNode> result = new ArrayList<>(nodes);
        result.set(safeSegment, first.withHandleOut(a));
        result.set(safeSegment + 1, second.withHandleIn(c));
        result.add(safeSegment + 1, new OmniTrussSplineNode(point, d, e));
        return result;
    }

    /**
     * Removes the tangent component from the preferred depth axis. If nothing is left because the
     * axis is parallel to the tangent, world up is used instead, or +Z when the tangent is nearly
     * vertical. The result is depth × tangent, which is perpendicular to both, and it expects a
     * unit tangent.
     */
    public static Vec3 initialNormal(Vec3 tangent, Vec3 preferredDepthAxis) {
        Vec3 depth = preferredDepthAxis.subtract(tangent.scale(preferredDepthAxis.dot(tangent)));
        if (depth.lengthSqr() < EPSILON) {
            depth = Math.abs(tangent.y) < 0.98D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(0.0D, 0.0D, 1.0D);
            depth = depth.subtract(tangent.scale(depth.dot(tangent)));
        }
        Vec3 normal = depth.normalize().cross(tangent);
        if (normal.lengthSqr() < EPSILON) {
            normal = new Vec3(1.0D, 0.0D, 0.0D);
        }
        return normal.normalize();
    }

    /**
     * Carries a normal along the curve by projecting the previous normal onto the plane across the
     * new tangent, which limits twist between samples. It restarts from initialNormal when there
     * is no previous normal or when that normal lines up with the tangent.
     */
    public static Vec3 transportNormal(Vec3 previousNormal, Vec3 tangent, Vec3 preferredDepthAxis) {
        if (previousNormal == null) {
            return initialNormal(tangent, preferredDepthAxis);
        }
        Vec3 projected = previousNormal.subtract(tangent.scale(previousNormal.dot(tangent)));
        if (projected.lengthSqr() < EPSILON) {
            return initialNormal(tangent, preferredDepthAxis);
        }
        return projected.normalize();
    }
}
