package com.miveren.miveren.coaster;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Generates smooth 3D curve points using Hermite spline interpolation.
 *
 * Coordinate frame: the initial normal is seeded from the start facing,
 * then transported along the curve to keep the cross-section smooth.
 * An endpoint twist correction and cant are applied on top.
 *
 * Deterministic: same inputs → same outputs.
 */
public class CoasterCurveCalculator {

    /**
     * Sample count is max(approxLen * 4, 8), so a 5-block path gets 20 samples (21 points) and
     * anything under 2 blocks gets 8.
     */
    private static final int SAMPLES_PER_BLOCK = 4;
    private static final int MIN_SAMPLES = 8;

    private static final float DESIGN_SPEED_KMH = 40.0f;
    private static final float GRAVITY = 9.81f;
    private static final float MAX_CANT_DEG = 45.0f;

    public static List<RailPoint> calculatePath(
            BlockPos startPos, Direction startDir,
            BlockPos endPos, Direction endDir,
            BlockPos controlPoint) {
        // Defaults are no height offset, no tangent hints, auto cant, no bank and no lock. With XZ
        // offsets of 0.0 and no control point, no control point is built and the path follows
        // the chord.
        return calculatePath(startPos, startDir, endPos, endDir,
                controlPoint, 0.0f, null, null, 0.0f, 0.0f, true, 0.0f, 0.0f, 0.0f, false);
    }

    public static List<RailPoint> calculatePath(
            BlockPos startPos, Direction startDir,
            BlockPos endPos, Direction endDir,
            BlockPos controlPoint, float controlPointYOffset, Vec3 startTangentHint, Vec3 endTangentHint,
            float startXZOffset, float endXZOffset, boolean isAutoCant, float manualCantDeg,
            float startBankDeg, float endBankDeg, boolean straightLocked) {

        Vec3 start = Vec3.atCenterOf(startPos);
        Vec3 end = Vec3.atCenterOf(endPos);
        // Coincident endpoints give an empty immutable list rather than a degenerate curve.
        if (start.distanceTo(end) < 0.01) return List.of();

        // Straight-locked segments ignore control points and hints
        if (straightLocked) {
            Vec3 straightTangent = end.subtract(start).normalize();
            return buildHermitePath(start, straightTangent, end, straightTangent, startDir, endDir, null,
                    isAutoCant, manualCantDeg, startBankDeg, endBankDeg);
        }

        Vec3 diff = end.subtract(start);
        // The chord turned 90° in the horizontal plane. A purely vertical chord makes it zero, so
        // +X is used instead.
        Vec3 perpXZ = new Vec3(-diff.z, 0, diff.x);
        if (perpXZ.lengthSqr() > 1e-10) {
            perpXZ = perpXZ.normalize();
        } else {
            perpXZ = new Vec3(1, 0, 0);
        }

        Vec3 cp = null;
        if (controlPoint != null) {
            // Only the control block's X/Z is used. Its height always comes from the endpoint
            // midpoint plus controlPointYOffset.
            double midY = (start.y + end.y) / 2.0;
            Vec3 cpCenter = Vec3.atCenterOf(controlPoint);
            float avgXZOffset = (startXZOffset + endXZOffset) / 2.0f;
            cp = new Vec3(cpCenter.x + perpXZ.x * avgXZOffset,
                          midY + controlPointYOffset,
                          cpCenter.z + perpXZ.z * avgXZOffset);
        } else if (Math.abs(startXZOffset) > 0.01f || Math.abs(endXZOffset) > 0.01f) {
            Vec3 mid = start.add(end).scale(0.5);
            float avgXZOffset = (startXZOffset + endXZOffset) / 2.0f;
            cp = new Vec3(mid.x + perpXZ.x * avgXZOffset,
                          mid.y + controlPointYOffset,
                          mid.z + perpXZ.z * avgXZOffset);
        }

        // A non-negligible hint replaces the control-point or chord direction outright. Only its
        // direction is kept; the length comes later.
        Vec3 t0 = computeTangent(start, cp, end, true, startTangentHint);
        Vec3 t1 = computeTangent(start, cp, end, false, endTangentHint);

        return buildHermitePath(start, t0, end, t1, startDir, endDir, cp,
                isAutoCant, manualCantDeg, startBankDeg, endBankDeg);
    }

    private static Vec3 computeTangent(Vec3 start, Vec3 cp, Vec3 end,
                                        boolean atStart, Vec3 hint) {
        Vec3 dir;
        if (cp != null) {
            dir = atStart ? cp.subtract(start) : end.subtract(cp);
        } else {
            dir = end.subtract(start);
        }
        // A control point sitting on an endpoint gives a zero leg, so the chord is used instead.
        if (dir.lengthSqr() < 1e-10) {
            dir = end.subtract(start);
        }
        dir = dir.normalize();

        if (hint != null && hint.lengthSqr() > 1e-6) {
            dir = hint.normalize();
        }
        return dir;
    }

    /**
     * Build the path using a frame seeded from the start facing,
     * transport it along the curve by rotating between consecutive tangents,
     * then apply twist corrections and cant on top.
     */
    private static List<RailPoint> buildHermitePath(
            Vec3 start, Vec3 t0dir, Vec3 end, Vec3 t1dir,
            Direction startDir, Direction endDir,
            Vec3 cp,
            boolean isAutoCant, float manualCantDeg, float startBankDeg, float endBankDeg) {
        // The length is estimated from the control polygon, so a control point far off the chord
        // raises the sample count.
        double approxLen = cp != null ? (start.distanceTo(cp) + cp.distanceTo(end)) : start.distanceTo(end);
        int samples = Math.max((int) (approxLen * SAMPLES_PER_BLOCK), MIN_SAMPLES);

        // Sample positions and tangents along the Hermite curve
        Vec3[] pos = new Vec3[samples + 1];
        Vec3[] tan = new Vec3[samples + 1];
        float[] autoCant = new float[samples + 1];

        double chordLength = start.distanceTo(end);
        // Tangent length is twice the control leg, clamped to [0.1, 4 * chord]. Example: chord 10
        // with a 30-block leg gives 60, clamped to 40.
        double startMagnitude = cp != null ? start.distanceTo(cp) * 2.0 : chordLength;
        double endMagnitude = cp != null ? cp.distanceTo(end) * 2.0 : chordLength;
        double maxMagnitude = Math.max(chordLength, 0.1) * 4.0;
        startMagnitude = Math.max(0.1, Math.min(startMagnitude, maxMagnitude));
        endMagnitude = Math.max(0.1, Math.min(endMagnitude, maxMagnitude));

        Vec3 m0 = t0dir.normalize().scale(startMagnitude);
        Vec3 m1 = t1dir.normalize().scale(endMagnitude);

        for (int i = 0; i <= samples; i++) {
            float t = (float) i / samples;
            float t2 = t * t;
            float t3 = t2 * t;
            float h00 = 2 * t3 - 3 * t2 + 1;
            float h10 = t3 - 2 * t2 + t;
            float h01 = -2 * t3 + 3 * t2;
            float h11 = t3 - t2;

            pos[i] = start.scale(h00).add(m0.scale(h10)).add(end.scale(h01)).add(m1.scale(h11));

            float dh00 = 6 * t2 - 6 * t;
            float dh10 = 3 * t2 - 4 * t + 1;
            float dh01 = -6 * t2 + 6 * t;
            float dh11 = 3 * t2 - 2 * t;
            Vec3 deriv = start.scale(dh00).add(m0.scale(dh10)).add(end.scale(dh01)).add(m1.scale(dh11));
            // A vanishing derivative would normalize to NaN, so the chord direction stands in.
            tan[i] = deriv.lengthSqr() > 1e-10 ? deriv.normalize() : end.subtract(start).normalize();

            float ddh00 = 12 * t - 6;
            float ddh10 = 6 * t - 4;
            float ddh01 = -12 * t + 6;
            float ddh11 = 6 * t - 2;
            Vec3 secondDeriv = start.scale(ddh00).add(m0.scale(ddh10)).add(end.scale(ddh01)).add(m1.scale(ddh11));
            autoCant[i] = computeAutoCant(deriv, secondDeriv);
            // sin(πt) is 0 at both ends, so auto cant is always zero at the endpoints and peaks
            // mid-segment.
            float fade = (float) Math.sin(Math.PI * t);
            autoCant[i] *= fade;
        }

        // ── Step 1: Build the initial reference frame ──
        // Use the facing direction at the START as the initial normal seed.
        Vec3[] nor = new Vec3[samples + 1];
        Vec3[] bin = new Vec3[samples + 1];

        // Initial frame from facing direction at start
        nor[0] = normalFromFacing(startDir, tan[0]);
        // tan × nor, then bin × tan, yields a right-handed orthonormal frame even if the seed was
        // only roughly perpendicular.
        bin[0] = tan[0].cross(nor[0]).normalize();
        // Re-orthogonalize to ensure T ⊥ N ⊥ B
        nor[0] = bin[0].cross(tan[0]).normalize();
        if (Math.abs(startBankDeg) > 0.01f) {
            double bankRad = Math.toRadians(startBankDeg);
            nor[0] = rodrigues(nor[0], tan[0], bankRad);
            bin[0] = rodrigues(bin[0], tan[0], bankRad);
        }

        // ── Step 2: Transport the frame along the curve ──
        // For each step from i-1 to i, rotate the frame by the angle between
        // consecutive tangents around their common perpendicular axis.
        for (int i = 1; i <= samples; i++) {
            // Parallel and antiparallel tangents both give a zero axis, and the frame is then
            // copied unchanged.
            Vec3 axis = tan[i - 1].cross(tan[i]);
            if (axis.lengthSqr() > 1e-10) {
                axis = axis.normalize();
                // Rounding can push the dot product past ±1, and acos would return NaN.
                double dot = Math.max(-1.0, Math.min(1.0, tan[i - 1].dot(tan[i])));
                double angle = Math.acos(dot);
                nor[i] = rodrigues(nor[i - 1], axis, angle);
                bin[i] = rodrigues(bin[i - 1], axis, angle);
            } else {
                nor[i] = nor[i - 1];
                bin[i] = bin[i - 1];
            }
        }

        // ── Step 3: Apply endpoint twist correction ──
        // The frame at the end may not align perfectly with what the spline
        // requires (endDir / endBank). Compute the endpoint twist error and
        // distribute it linearly along the curve as a correction rotation.
        Vec3 desiredEnd = normalFromFacing(endDir, tan[samples]);
        Vec3 dBin = tan[samples].cross(desiredEnd).normalize();
        desiredEnd = dBin.cross(tan[samples]).normalize(); // re-orthogonalize
        // Apply endpoint bank control
        if (Math.abs(endBankDeg) > 0.01f) {
            double bankRad = Math.toRadians(endBankDeg);
            desiredEnd = rodrigues(desiredEnd, tan[samples], bankRad);
        }
        // Compute signed angle between transported normal and desired normal
        // around the tangent axis at the end point
        // Use atan2 on cross-project to get a proper signed angle
        double dotN = nor[samples].dot(desiredEnd);
        double dotB = bin[samples].dot(desiredEnd);
        // atan2 of the projections gives the signed twist in (-π, π], so the correction always
        // takes the shorter way round.
        double twistTotal = Math.atan2(dotB, dotN);

        // The correction ramps from 0 at i=0 to the full value at the end. This keeps the start
        // frame and start bank while landing exactly on the desired end normal.
        for (int i = 0; i <= samples; i++) {
            double tw = twistTotal * i / samples;
            if (Math.abs(tw) > 1e-6) {
                nor[i] = rodrigues(nor[i], tan[i], tw);
                bin[i] = rodrigues(bin[i], tan[i], tw);
            }
        }

        // ── Step 4: Apply cant ──
        for (int i = 0; i <= samples; i++) {
            float cantDeg;
            if (isAutoCant) {
                // Auto cant was already faded during sampling. Manual cant gets the same sin(πt)
                // fade here.
                cantDeg = autoCant[i]; // Drives the 3D mesh rotation
            } else {
                float fade = (float) Math.sin(Math.PI * (float) i / samples);
                cantDeg = manualCantDeg * fade;
            }
            if (Math.abs(cantDeg) > 0.01f) {
                double cantRad = Math.toRadians(cantDeg);
                nor[i] = rodrigues(nor[i], tan[i], cantRad);
                bin[i] = rodrigues(bin[i], tan[i], cantRad);
            }
        }

        // ── Build result ──
        List<RailPoint> points = new ArrayList<>(samples + 1);
        float cumDist = 0;
        for (int i = 0; i <= samples; i++) {
            if (i > 0) cumDist += (float) pos[i].distanceTo(pos[i - 1]);
            // The stored angle is the twist correction plus auto cant only. Manual cant and start
            // bank affect the frame but not this value.
            float cantDeg = (float) Math.toDegrees(twistTotal * i / samples) + autoCant[i];
            points.add(new RailPoint(pos[i], tan[i], nor[i], bin[i], cantDeg, cumDist));
        }
        return points;
    }

    private static float computeAutoCant(Vec3 firstDeriv, Vec3 secondDeriv) {
        Vec3 cross = firstDeriv.cross(secondDeriv);
        double fdLen = firstDeriv.length();
        if (fdLen < 1e-6) return 0;
        // Curvature is |r' × r''| / |r'|³.
        double curvature = cross.length() / (fdLen * fdLen * fdLen);
        if (curvature < 1e-6) return 0;
        double radius = 1.0 / curvature;
        // 40 km/h is about 11.11 m/s, and tan θ = v² / (r·g). A radius of 20 gives about 32.2°; a
        // radius of 10 gives about 51.5°, capped to 45.
        float speedMs = DESIGN_SPEED_KMH / 3.6f;
        float cantDeg = (float) Math.toDegrees(
                Math.atan((double)(speedMs * speedMs) / (radius * GRAVITY))
        );
        cantDeg = Math.min(cantDeg, MAX_CANT_DEG);
        // The sign follows which way the curve turns horizontally. When the cross product has no Y
        // part, signum is 0 and there is no cant.
        return -(float)(Math.signum(cross.y) * cantDeg);
    }

    /**
     * Compute a normal vector that is closest to the facing direction,
     * but perpendicular to the tangent (Gram-Schmidt).
     */
    private static Vec3 normalFromFacing(Direction facing, Vec3 tangent) {
        Vec3 fv = dirToVec(facing);
        // Project facing onto plane perpendicular to tangent
        Vec3 proj = fv.subtract(tangent.scale(fv.dot(tangent)));
        // If facing lies along the tangent, world up is projected instead, and +X is used if up
        // also lies along it.
        if (proj.lengthSqr() < 1e-6) {
            // Facing is parallel to tangent — use world-up
            Vec3 up = new Vec3(0, 1, 0);
            proj = up.subtract(tangent.scale(up.dot(tangent)));
            if (proj.lengthSqr() < 1e-6) {
                proj = new Vec3(1, 0, 0);
            }
        }
        return proj.normalize();
    }

    private static Vec3 rodrigues(Vec3 v, Vec3 k, double theta) {
        double c = Math.cos(theta);
        double s = Math.sin(theta);
        // Rodrigues rotation of v about k by theta. k must be unit length for the result to stay
        // unit length.
        return v.scale(c).add(k.cross(v).scale(s)).add(k.scale(k.dot(v) * (1 - c)));
    }

    public static Vec3 dirToVec(Direction dir) {
        return new Vec3(dir.getStepX(), dir.getStepY(), dir.getStepZ());
    }

    /**
     * Returns an unnormalized vector built from raw block centres. Offsets, hints and height
     * offsets are not included.
     */
    public static Vec3 computeNaturalTangent(RailSegment seg, boolean atStart) {
        Vec3 start = Vec3.atCenterOf(seg.getStartPos());
        Vec3 end = Vec3.atCenterOf(seg.getEndPos());
        if (seg.hasControlPoint()) {
            Vec3 cp = Vec3.atCenterOf(seg.getControlPoint());
            if (atStart) {
                return cp.subtract(start);
            } else {
                return end.subtract(cp);
            }
        } else {
            return end.subtract(start);
        }
    }

    public static Vec3 computeSharedJunctionTangent(RailSegment incoming, RailSegment outgoing) {
        Vec3 incomingTangent = incoming != null ? computeNaturalTangent(incoming, false) : null;
        Vec3 outgoingTangent = outgoing != null ? computeNaturalTangent(outgoing, true) : null;
        if (incomingTangent == null) return outgoingTangent;
        if (outgoingTangent == null) return incomingTangent;

        Vec3 incomingDirection = incomingTangent.normalize();
        Vec3 outgoingDirection = outgoingTangent.normalize();
        Vec3 shared = incomingDirection.add(outgoingDirection);
        // Directions that are exactly opposite cancel out, so the outgoing direction wins.
        if (shared.lengthSqr() < 1e-8) {
            return outgoingDirection;
        }
        return shared.normalize();
    }

    /**
     * A straight lock on the target takes priority, then one on the neighbour. The straight
     * tangent is returned unnormalized.
     */
    public static Vec3 computeJunctionTangent(RailSegment incoming, RailSegment outgoing, RailSegment target) {
        if (target != null && target.isStraightLocked()) {
            return computeStraightTangent(target);
        }

        // Compared by reference. A target that is neither segment makes the incoming segment the
        // neighbour.
        RailSegment neighbor = target == incoming ? outgoing : incoming;
        if (neighbor != null && neighbor.isStraightLocked()) {
            return computeStraightTangent(neighbor);
        }

        return computeSharedJunctionTangent(incoming, outgoing);
    }

    private static Vec3 computeStraightTangent(RailSegment segment) {
        return Vec3.atCenterOf(segment.getEndPos()).subtract(Vec3.atCenterOf(segment.getStartPos()));
    }
}
