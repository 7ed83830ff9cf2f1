/*
 * Picks and drags a three-axis move gizmo around a world point, using the player's view ray.
 * findHoveredAxis samples points along both halves of each axis and returns the axis whose sample
 * lies nearest the view ray, within a radius that grows with distance. beginDrag stores the axis,
 * the origin, a plane that contains the axis and faces the camera, and where the ray first hits
 * that plane along the axis. Each updateDrag call then intersects the current ray with that plane
 * and returns the origin moved along the axis by the change in that hit, snapped to the grid.
 * updateDrag returns null until beginDrag succeeds, and endDrag clears the drag state.
 */
package com.miveren.miveren.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

public final class AxisGizmo3D {
    /**
     * Picking ignores sample points more than this far along the view direction, and drag-plane
     * hits are accepted up to twice this distance (256).
     */
    private static final double MAX_PICK_DISTANCE = 128.0;
    /**
     * Each half-axis is sampled at t = 4/24 through 24/24, so the sixth nearest the origin is
     * never pickable and each half gets 21 samples.
     */
    private static final int PICK_SAMPLES = 24;

    public enum Axis {
        X(new Vec3(1.0, 0.0, 0.0)),
        Y(new Vec3(0.0, 1.0, 0.0)),
        Z(new Vec3(0.0, 0.0, 1.0));

        private final Vec3 direction;

        Axis(Vec3 direction) {
            this.direction = direction;
        }

        public Vec3 direction() {
            return this.direction;
        }
    }

    /**
     * A non-null activeAxis is what isDragging reports, so every drag field is set together in
     * beginDrag and cleared together in endDrag.
     */
    private Axis activeAxis;
    private Vec3 dragOrigin;
    private Vec3 dragPlaneNormal;
    /**
     * Axis coordinate of the first plane hit, relative to the origin; subtracting it keeps the
     * grab offset so the gizmo does not jump to the cursor.
     */
    private double dragStartProjection;

    public Axis findHoveredAxis(Vec3 origin) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || origin == null) {
            return null;
        }

        Vec3 cameraPosition = minecraft.gameRenderer.getMainCamera().getPosition();
        Vec3 viewDirection = minecraft.player.getViewVector(1.0F).normalize();
        double renderScale = renderScale(origin, cameraPosition);
        // The radius follows renderScale, e.g. 0.85 at close range gives 0.153 and the 3.5 cap
        // gives 0.63.
        double hitRadius = Math.max(0.14, renderScale * 0.18);
        Axis bestAxis = null;
        double bestScreenDistanceSq = Double.MAX_VALUE;

        for (Axis axis : Axis.values()) {
            for (int sign : new int[]{-1, 1}) {
                for (int sampleIndex = 4; sampleIndex <= PICK_SAMPLES; sampleIndex++) {
                    double t = (double) sampleIndex / (double) PICK_SAMPLES;
                    Vec3 point = origin.add(axis.direction().scale(renderScale * t * sign));
                    Vec3 toPoint = point.subtract(cameraPosition);
                    // Depth is the distance of the sample along the view direction; samples behind
                    // the camera (negative) or past the limit are skipped.
                    double depth = toPoint.dot(viewDirection);
                    if (depth < 0.0 || depth > MAX_PICK_DISTANCE) {
                        continue;
                    }

                    Vec3 rayPoint = cameraPosition.add(viewDirection.scale(depth));
                    // rayPoint is the foot of the perpendicular from the sample to the view ray,
                    // so this is the squared miss distance of the ray.
                    double screenDistanceSq = rayPoint.distanceToSqr(point);
                    // The strict comparison keeps the earlier axis on an exact tie, in X, Y, Z
                    // order.
                    if (screenDistanceSq <= hitRadius * hitRadius && screenDistanceSq < bestScreenDistanceSq) {
                        bestScreenDistanceSq = screenDistanceSq;
                        bestAxis = axis;
                    }
                }
            }
        }

        return bestAxis;
    }

    public boolean beginDrag(Vec3 origin, Axis axis) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || origin == null || axis == null) {
            return false;
        }

        Vec3 cameraPosition = minecraft.gameRenderer.getMainCamera().getPosition();
        Vec3 toCamera = cameraPosition.subtract(origin);
        Vec3 axisDirection = axis.direction();
        // Removing the axis component from the direction to the camera gives a normal
        // perpendicular to the axis, so the plane contains the axis and faces the camera as
        // squarely as it can.
        Vec3 planeNormal = toCamera.subtract(axisDirection.scale(toCamera.dot(axisDirection)));
        if (planeNormal.lengthSqr() < 0.000001) {
            // The fallback covers a camera lying on the axis line; it uses world up unless the
            // axis is nearly vertical, in which case it uses X.
            Vec3 fallback = Math.abs(axisDirection.y) < 0.9
                    ? new Vec3(0.0, 1.0, 0.0)
                    : new Vec3(1.0, 0.0, 0.0);
            planeNormal = fallback.subtract(axisDirection.scale(fallback.dot(axisDirection)));
        }
        if (planeNormal.lengthSqr() < 0.000001) {
            return false;
        }

        // The fields must be set before intersectDragPlane, which reads dragOrigin and
        // dragPlaneNormal.
        this.activeAxis = axis;
        this.dragOrigin = origin;
        this.dragPlaneNormal = planeNormal.normalize();

        Vec3 intersection = intersectDragPlane();
        if (intersection == null) {
            // On failure the stored fields are cleared, so isDragging stays false.
            endDrag();
            return false;
        }

        this.dragStartProjection = intersection.subtract(origin).dot(axisDirection);
        return true;
    }

    public Vec3 updateDrag(double gridSize) {
        if (this.activeAxis == null || this.dragOrigin == null) {
            return null;
        }

        Vec3 intersection = intersectDragPlane();
        if (intersection == null) {
            return null;
        }

        Vec3 axisDirection = this.activeAxis.direction();
        double projection = intersection.subtract(this.dragOrigin).dot(axisDirection);
        // Example: with the first hit at 0.3 and the current hit at 1.8 along X from origin x =
        // 10, projectedPoint.x is 11.5.
        Vec3 projectedPoint = this.dragOrigin.add(axisDirection.scale(projection - this.dragStartProjection));
        // The floor keeps a zero or negative grid from dividing by zero in snap.
        double resolvedGrid = Math.max(0.000001, gridSize);

        // Only the active coordinate is snapped to absolute grid multiples; the other two come
        // from dragOrigin. Example: origin x = 10.3 with no movement and grid 1 returns x = 10.
        return switch (this.activeAxis) {
            case X -> new Vec3(snap(projectedPoint.x, resolvedGrid), this.dragOrigin.y, this.dragOrigin.z);
            case Y -> new Vec3(this.dragOrigin.x, snap(projectedPoint.y, resolvedGrid), this.dragOrigin.z);
            case Z -> new Vec3(this.dragOrigin.x, this.dragOrigin.y, snap(projectedPoint.z, resolvedGrid));
        };
    }

    public Axis getActiveAxis() {
        return this.activeAxis;
    }

    public boolean isDragging() {
        return this.activeAxis != null;
    }

    public void endDrag() {
        this.activeAxis = null;
        this.dragOrigin = null;
        this.dragPlaneNormal = null;
        this.dragStartProjection = 0.0;
    }

    public static double renderScale(Vec3 origin, Vec3 cameraPosition) {
        // The size is 7% of the camera distance, clamped to 0.85..3.5. Example: 20 blocks gives
        // 1.4, anything under about 12.1 blocks gives 0.85, and anything past 50 gives 3.5.
        return Math.max(0.85, Math.min(3.5, origin.distanceTo(cameraPosition) * 0.07));
    }

    private Vec3 intersectDragPlane() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || this.dragOrigin == null || this.dragPlaneNormal == null) {
            return null;
        }

        Vec3 cameraPosition = minecraft.gameRenderer.getMainCamera().getPosition();
        Vec3 viewDirection = minecraft.player.getViewVector(1.0F).normalize();
        double denominator = viewDirection.dot(this.dragPlaneNormal);
        // A near-zero dot means the view ray runs almost parallel to the plane, so there is no
        // stable hit.
        if (Math.abs(denominator) < 1.0E-4) {
            return null;
        }

        // Standard ray-plane distance along the view ray; a negative value means the plane is
        // behind the camera.
        double distance = this.dragOrigin.subtract(cameraPosition).dot(this.dragPlaneNormal) / denominator;
        if (distance < 0.0 || distance > MAX_PICK_DISTANCE * 2.0) {
            return null;
        }

        return cameraPosition.add(viewDirection.scale(distance));
    }

    private static double snap(double value, double gridSize) {
        // Example: 2.26 on a 0.25 grid gives 9.04, which rounds to 9, giving 2.25; Math.round
        // rounds halves upward.
        return Math.round(value / gridSize) * gridSize;
    }
}
