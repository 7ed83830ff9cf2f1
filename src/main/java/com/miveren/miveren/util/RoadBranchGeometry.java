/*
 * Builds the centreline of a road branch as evenly spaced samples along a straight segment or a
 * quadratic Bezier curve. Each sample carries its parameter t, its position, a horizontal unit
 * vector to one side, and the horizontal distance travelled so far. project snaps an x/z position
 * onto that sampled polyline and interpolates each field between the two nearest samples.
 * branchOuterEdge and YSection turn t into lateral offsets along the side vector. YSection starts
 * from the entering road's cross-section and divides it into left and right branches that move
 * apart as t grows to 1.
 */
package com.miveren.miveren.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class RoadBranchGeometry {
    private RoadBranchGeometry() {}

    /**
     * distance is measured only in x/z, so height change along the path does not add to it.
     */
    public record Sample(double t, Vec3 point, Vec3 left, double distance) {}

    /**
     * Centre of the block's x/z column, one block above its bottom face, so the point sits on top
     * of the given block.
     */
    public static Vec3 point(BlockPos position) {
        return new Vec3(position.getX() + 0.5, position.getY() + 1.0, position.getZ() + 0.5);
    }

    public static List<Sample> sample(BlockPos startPos, BlockPos endPos, BlockPos controlPos, boolean controlLeft) {
        Vec3 start = point(startPos);
        Vec3 end = point(endPos);
        // The control point keeps only the x/z of controlPos. Its height is the average of the
        // endpoint heights. A null controlPos gives a straight line.
        Vec3 control = controlPos == null ? null : new Vec3(controlPos.getX() + 0.5, (start.y + end.y) * 0.5, controlPos.getZ() + 0.5);
        // For a curve this is the start-control-end path length, which is never shorter than the
        // curve itself, so the sampling is never too coarse.
        double length = control == null ? start.distanceTo(end) : start.distanceTo(control) + control.distanceTo(end);
        // About four intervals per block of length, clamped to 2..16384; e.g. length 10 gives 40
        // intervals, 41 samples, and t steps of 0.025.
        int steps = Math.max(2, Math.min(16384, (int)Math.ceil(length * 4.0)));
        List<Sample> samples = new ArrayList<>(steps + 1);
        double travelled = 0.0;
        Vec3 previous = start;
        for (int i = 0; i <= steps; i++) {
            double t = i / (double)steps;
            double inverse = 1.0 - t;
            Vec3 p = control == null
                    ? start.add(end.subtract(start).scale(t))
                    : start.scale(inverse * inverse).add(control.scale(2.0 * inverse * t)).add(end.scale(t * t));
            // Derivative of the Bezier at t, 2(1-t)(C-S) + 2t(E-C); for a line it is the constant
            // chord.
            Vec3 tangent = control == null
                    ? end.subtract(start)
                    : control.subtract(start).scale(2.0 * inverse).add(end.subtract(control).scale(2.0 * t));
            // When the horizontal tangent vanishes, e.g. at t=0 with the control on the start, the
            // chord direction is used so forward can still be normalized.
            if (tangent.x * tangent.x + tangent.z * tangent.z < 1.0E-12) tangent = end.subtract(start);
            Vec3 forward = new Vec3(tangent.x, 0.0, tangent.z).normalize();
            // Quarter turn of forward in the x/z plane: forward (1,0,0) gives (0,0,-1), and the
            // sign is negated when controlLeft is true.
            Vec3 left = new Vec3(forward.z, 0.0, -forward.x).scale(controlLeft ? -1.0 : 1.0);
            // On the first pass p equals start, so the first sample's distance is 0 and the last
            // sample holds the full horizontal length.
            double dx = p.x - previous.x;
            double dz = p.z - previous.z;
            travelled += Math.sqrt(dx * dx + dz * dz);
            samples.add(new Sample(t, p, left, travelled));
            previous = p;
        }
        return samples;
    }

    /**
     * Outer edge offset is the radius plus shoulder cells, one kerb cell, and half a cell. With
     * enteredFrom, the radius grows from 0 at t=0; e.g. t=0.5, startRadius 4, shoulders 1 and
     * kerbs give 2+1+1+0.5=4.5.
     */
    public static double branchOuterEdge(double t, int startRadius, int shoulders, boolean kerbs, boolean enteredFrom) {
        double radius = enteredFrom ? t * startRadius : startRadius;
        return radius + shoulders + (kerbs ? 1 : 0) + 0.5;
    }

    /**
     * Returns null if there are fewer than two samples, if every segment has zero horizontal
     * length, or if the target lies past either end.
     */
    public static Sample project(List<Sample> samples, double targetX, double targetZ, boolean curved) {
        if (samples.size() < 2) return null;
        double bestDistance = Double.MAX_VALUE;
        double bestRaw = 0.0;
        double bestClamped = 0.0;
        int bestStart = -1;
        // A straight road is tested as one segment from the first to the last sample; a curve is
        // tested pair by pair.
        int step = curved ? 1 : samples.size() - 1;
        for (int i = step; i < samples.size(); i += step) {
            Sample a = samples.get(i - step);
            Sample b = samples.get(i);
            double dx = b.point().x - a.point().x;
            double dz = b.point().z - a.point().z;
            double lengthSquared = dx * dx + dz * dz;
            if (lengthSquared < 1.0E-12) continue;
            // Fraction along the segment of the target's perpendicular foot. It is clamped when
            // measuring distance, but the raw value is kept so overshoot at the path ends can be
            // detected. Strict less-than below keeps the earliest segment on ties.
            double raw = ((targetX - a.point().x) * dx + (targetZ - a.point().z) * dz) / lengthSquared;
            double clamped = Math.max(0.0, Math.min(1.0, raw));
            double px = a.point().x + dx * clamped - targetX;
            double pz = a.point().z + dz * clamped - targetZ;
            double distance = px * px + pz * pz;
            if (distance < bestDistance) {
                bestDistance = distance;
                bestStart = i;
                bestRaw = raw;
                bestClamped = clamped;
            }
        }
        if (bestStart < 0) return null;
        // Only overshoot before the first segment or after the last is rejected; interior joints
        // are clamped. E.g. samples from x 0.5 to 10.5: target x 5.5 gives raw 0.5, while target x
        // -1 gives raw -0.15 and null.
        if (bestStart == step && bestRaw < -1.0E-7) return null;
        if (bestStart == samples.size() - 1 && bestRaw > 1.0000001) return null;
        Sample a = samples.get(bestStart - step);
        Sample b = samples.get(bestStart);
        return new Sample(
                a.t() + (b.t() - a.t()) * bestClamped,
                a.point().add(b.point().subtract(a.point()).scale(bestClamped)),
                a.left().scale(1.0 - bestClamped).add(b.left().scale(bestClamped)).normalize(),
                a.distance() + (b.distance() - a.distance()) * bestClamped);
    }

    /** Y인접 분기 갈라짐 — 진입 횡단 단면을 분기 종료부(t=1)에서 좌·우로 분배한다. */
    public static final class YSection {
        /**
         * Cell types across the entering road; the array length is its full width in cells.
         */
        private final int[] entrance;
        /**
         * Centre offset of the outermost cell inside the kerb and shoulder cells; max mirrors it.
         * E.g. a 10-cell entrance with kerb and one shoulder gives -5+1+1+0.5 = -2.5.
         */
        private final double min;
        private final double max;
        /**
         * Offset of the white line nearest the centre, strictly inside min..max, or 0 when there
         * is none.
         */
        private final double split;
        private final int leftWidth;
        private final int rightWidth;
        private final int leftGap;
        private final int rightGap;
        private final int shoulder;
        private final int splitMode; // 0=양쪽, 1=좌측만, 2=우측만
        private final boolean kerb;
        private final boolean hasSplitLine;

        public YSection(int lanes, int laneWidth, int shoulder, int leftWidth, int rightWidth,
                        int leftGap, int rightGap, int splitMode, boolean kerb) {
            this.entrance = RoadBuildLogic.buildRoadLayout(lanes, laneWidth, shoulder,
                    0, 0, false, false, 0, 0, 0, kerb, 0, 0);
            this.leftWidth = leftWidth;
            this.rightWidth = rightWidth;
            this.leftGap = leftGap;
            this.rightGap = rightGap;
            this.shoulder = shoulder;
            this.splitMode = splitMode;
            this.kerb = kerb;
            this.min = -entrance.length / 2.0 + (kerb ? 1 : 0) + shoulder + 0.5;
            this.max = -this.min;
            double best = Double.MAX_VALUE;
            double s = 0.0;
            boolean found = false;
            // On equal distance from the centre, the lower index wins because the test is strict.
            for (int i = 0; i < entrance.length; i++) {
                double o = offset(i);
                if (entrance[i] == RoadBuildLogic.TYPE_WHITE_LINE && o > min + 0.1 && o < max - 0.1 && Math.abs(o) < best) {
                    best = Math.abs(o);
                    s = o;
                    found = true;
                }
            }
            this.split = s;
            this.hasSplitLine = found;
        }

        /**
         * Cell centre relative to the road centre: for length 10, index 0 is -4.5 and index 9 is
         * 4.5.
         */
        private double offset(int index) {
            return index - entrance.length / 2.0 + 0.5;
        }

        /**
         * No shift at t=0. By t=1 the left inner edge has moved leftGap toward negative offsets,
         * or the combined gap in mode 1. In mode 2 it stays on the split.
         */
        private double leftShift(double t) {
            if (splitMode == 2) return 0.0;
            return -t * (splitMode == 1 ? leftGap + rightGap : leftGap);
        }

        /**
         * Mirror of leftShift: in mode 2 it takes the combined gap, and in mode 1 it stays on the
         * split.
         */
        private double rightShift(double t) {
            if (splitMode == 1) return 0.0;
            return t * (splitMode == 2 ? leftGap + rightGap : rightGap);
        }

        public double leftInner(double t) {
            return split + leftShift(t);
        }

        public double rightInner(double t) {
            return split + rightShift(t);
        }

        /**
         * Width blends from split-min at t=0 to leftWidth+1 at t=1; e.g. split 0, min -2.5, t=1,
         * leftGap 2, leftWidth 3, mode 0 gives -2-4 = -6.
         */
        public double leftOuter(double t) {
            double leftLength = split - min;
            return leftInner(t) - (leftLength * (1.0 - t) + (leftWidth + 1) * t);
        }

        public double rightOuter(double t) {
            return rightInner(t) + ((max - split) * (1.0 - t) + (rightWidth + 1) * t);
        }

        /**
         * At t=0 this returns -entrance.length/2, the entering road's own outer edge.
         */
        public double min(double t) {
            return leftOuter(t) - shoulder - (kerb ? 1 : 0) - 0.5;
        }

        public double max(double t) {
            return rightOuter(t) + shoulder + (kerb ? 1 : 0) + 0.5;
        }

        public boolean isWall(double t, double offset) {
            return kerb && (offset < min(t) + 1 || offset >= max(t) - 1);
        }

        /**
         * At t=0 both inner edges sit on the split, so no offset is a gap.
         */
        public boolean isGap(double t, double offset) {
            return offset > leftInner(t) + 0.5 && offset < rightInner(t) - 0.5;
        }

        /** 위치 t에서의 차선 표시선 횡방향 오프셋 목록. */
        public List<Double> lines(double t) {
            List<Double> result = new ArrayList<>();
            for (int i = 0; i < entrance.length; i++) {
                if (entrance[i] != RoadBuildLogic.TYPE_WHITE_LINE) continue;
                double o = offset(i);
                if (Math.abs(o - split) < 0.01) continue;
                if (o < split) {
                    // Keeps the line's relative place on its side. E.g. o=-1.5 with split 0 and
                    // min -2.5 gives ratio 0.6; with inner -2 and outer -6 the line lands at -4.4.
                    double ratio = (split - o) / (split - min);
                    result.add(leftInner(t) + (leftOuter(t) - leftInner(t)) * ratio);
                } else {
                    double ratio = (o - split) / (max - split);
                    result.add(rightInner(t) + (rightOuter(t) - rightInner(t)) * ratio);
                }
            }
            // The skipped split line returns as both inner edges, once the entrance had one or the
            // branches are more than half a cell apart.
            if (hasSplitLine || rightInner(t) - leftInner(t) > 0.5) {
                result.add(leftInner(t));
                result.add(rightInner(t));
            }
            return result;
        }
    }
}
