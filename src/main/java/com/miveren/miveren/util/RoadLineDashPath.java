/*
 * Splits a polyline into alternating visible and hidden runs for dashed road lines. Distance is
 * measured only in the horizontal X/Z plane, while Y is interpolated along each segment. split
 * walks each consecutive pair of points and carries the dash phase across joins, so one dash can
 * bend around a corner. It hands each piece to append, which merges the piece into the previous
 * Section when visibility matches. Undashed input comes back as one visible Section holding a copy
 * of the points.
 */
package com.miveren.miveren.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class RoadLineDashPath {
    private static final double EPSILON = 1.0E-7D;

    private RoadLineDashPath() {
    }

    public static List<Section> split(List<Vec3> points, boolean dashed, double dashLength,
            double dashSpace) {
        // A single point or an empty list has no segment to measure, so no sections are produced.
        if (points.size() < 2) {
            return Collections.emptyList();
        }
        if (!dashed) {
            return List.of(new Section(true, new ArrayList<>(points)));
        }

        // Clamping both lengths to at least EPSILON keeps cycleLength positive, so a zero or
        // negative dash or gap cannot stall the inner loop.
        final double visibleLength = Math.max(EPSILON, dashLength);
        final double hiddenLength = Math.max(EPSILON, dashSpace);
        final double cycleLength = visibleLength + hiddenLength;
        // phase is the distance into the current dash-plus-gap cycle: below visibleLength is dash,
        // the rest up to cycleLength is gap. It is deliberately not reset per segment.
        double phase = 0.0D;
        List<Section> sections = new ArrayList<>();

        for (int index = 0; index < points.size() - 1; index++) {
            Vec3 start = points.get(index);
            Vec3 end = points.get(index + 1);
            double deltaX = end.x - start.x;
            double deltaZ = end.z - start.z;
            double length = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
            // Segments with no horizontal extent, including purely vertical steps, emit nothing
            // and leave the phase untouched.
            if (length < EPSILON) {
                continue;
            }

            double traversed = 0.0D;
            while (traversed < length - EPSILON) {
                if (phase >= cycleLength - EPSILON) {
                    phase = 0.0D;
                }
                boolean visible = phase < visibleLength - EPSILON;
                // Example with dash 2, space 1 and a segment of length 5: visible [0,2], then
                // hidden [2,3] (phase wraps to 0), then visible [3,5]. Phase 2 carries into the
                // next segment, which therefore starts hidden.
                double phaseEnd = visible ? visibleLength : cycleLength;
                double subLength = Math.min(length - traversed, phaseEnd - phase);
                // A near-zero piece means the phase already sits on a boundary, so it is snapped
                // to the next state instead of emitting a degenerate piece.
                if (subLength < EPSILON) {
                    phase = visible ? visibleLength : 0.0D;
                    continue;
                }

                // The ratio of horizontal distances is applied to all three axes, so Y changes
                // linearly with horizontal travel.
                Vec3 subStart = interpolate(start, end, traversed / length);
                traversed += subLength;
                Vec3 subEnd = interpolate(start, end, traversed / length);
                append(sections, visible, subStart, subEnd);

                phase += subLength;
                if (phase >= cycleLength - EPSILON) {
                    phase = 0.0D;
                } else if (visible && phase >= visibleLength - EPSILON) {
                    phase = visibleLength;
                }
            }
        }
        return sections;
    }

    private static Vec3 interpolate(Vec3 from, Vec3 to, double progress) {
        return new Vec3(
                from.x + (to.x - from.x) * progress,
                from.y + (to.y - from.y) * progress,
                from.z + (to.z - from.z) * progress);
    }

    /**
     * A new Section starts with the piece's own start point, which is the previous section's last
     * point, so adjacent sections share their boundary point. A piece that continues a section
     * only adds points that are not coincident with its tail.
     */
    private static void append(List<Section> sections, boolean visible, Vec3 from, Vec3 to) {
        Section section = sections.isEmpty() ? null : sections.get(sections.size() - 1);
        if (section == null || section.visible != visible) {
            section = new Section(visible, new ArrayList<>());
            section.points.add(from);
            sections.add(section);
        } else if (!samePoint(section.points.get(section.points.size() - 1), from)) {
            section.points.add(from);
        }
        if (!samePoint(section.points.get(section.points.size() - 1), to)) {
            section.points.add(to);
        }
    }

    /**
     * Points closer than EPSILON count as equal, which drops duplicate joints between consecutive
     * pieces.
     */
    private static boolean samePoint(Vec3 first, Vec3 second) {
        return first.distanceToSqr(second) < EPSILON * EPSILON;
    }

    /**
     * One run of points with a single visibility. getPoints hands out the list append built, not a
     * copy.
     */
    public static final class Section {
        private final boolean visible;
        private final List<Vec3> points;

        private Section(boolean visible, List<Vec3> points) {
            this.visible = visible;
            this.points = points;
        }

        public boolean isVisible() {
            return visible;
        }

        public List<Vec3> getPoints() {
            return points;
        }
    }
}
