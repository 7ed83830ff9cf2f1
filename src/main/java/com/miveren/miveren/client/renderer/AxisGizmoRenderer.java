/*
 * Writes coloured vertices for a three-axis handle into a BufferBuilder supplied by the caller.
 * For each axis it adds a flat shaft ribbon and a flat arrowhead at each end. These are turned
 * sideways to the line from the centre to the camera so their flat side faces the viewer. Every
 * shape adds four vertices, and the arrowheads repeat the tip so a triangle fits the same
 * four-vertex pattern. Size comes from AxisGizmo3D.renderScale, and colour reflects which axis is
 * hovered or being dragged.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.miveren.miveren.client.AxisGizmo3D;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class AxisGizmoRenderer {
    private AxisGizmoRenderer() {}

    public static void append(
            BufferBuilder buffer,
            Matrix4f pose,
            Vec3 center,
            Vec3 cameraPos,
            AxisGizmo3D.Axis hoveredAxis,
            AxisGizmo3D.Axis draggingAxis) {
        // A null centre draws nothing; cameraPos has no such check.
        if (center == null) {
            return;
        }

        double visualLength = AxisGizmo3D.renderScale(center, cameraPos);
        for (AxisGizmo3D.Axis axis : AxisGizmo3D.Axis.values()) {
            float[] color = color(axis, hoveredAxis, draggingAxis);
            Vec3 direction = axis.direction();
            // The side vector is perpendicular to both the axis and the centre-to-camera vector,
            // so the ribbon's width lies across the screen.
            Vec3 side = screenSide(direction, cameraPos.subtract(center));

            // Widths grow with length but have floors. For example, visualLength 2 gives a shaft
            // radius of 0.065, a head radius of 0.2 and a head length of 0.54.
            double shaftRadius = Math.max(0.0325, visualLength * 0.0325);
            double headRadius = Math.max(0.08, visualLength * 0.10);
            double headStart = visualLength * 0.27;
            // The tips sit at ±visualLength from the centre, and the shaft stops headStart short
            // of each tip so the arrowheads fill the last 27%.
            Vec3 negativeTip = center.subtract(direction.scale(visualLength));
            Vec3 positiveTip = center.add(direction.scale(visualLength));
            Vec3 negativeShaftStart = negativeTip.add(direction.scale(headStart));
            Vec3 positiveShaftStart = positiveTip.subtract(direction.scale(headStart));

            addRibbon(buffer, pose, negativeShaftStart, positiveShaftStart, side.scale(shaftRadius), color);
            addArrowHead(buffer, pose, negativeTip, negativeShaftStart, side.scale(headRadius), color);
            addArrowHead(buffer, pose, positiveTip, positiveShaftStart, side.scale(headRadius), color);
        }
    }

    private static float[] color(AxisGizmo3D.Axis axis, AxisGizmo3D.Axis hoveredAxis, AxisGizmo3D.Axis draggingAxis) {
        // The dragged axis is drawn plain white.
        if (axis == draggingAxis) {
            return new float[] {1.0F, 1.0F, 1.0F, 1.0F};
        }

        // The hovered axis is at full brightness. Other axes are at 0.82 while nothing is dragged
        // and dim to 0.32 while a different axis is being dragged.
        float brightness = axis == hoveredAxis ? 1.0F : draggingAxis == null ? 0.82F : 0.32F;
        return switch (axis) {
            case X -> new float[] {brightness, 0.12F, 0.12F, 1.0F};
            case Y -> new float[] {0.15F, brightness, 0.18F, 1.0F};
            case Z -> new float[] {0.15F, 0.35F, brightness, 1.0F};
        };
    }

    private static Vec3 screenSide(Vec3 direction, Vec3 horizontalCameraDir) {
        Vec3 side = direction.cross(horizontalCameraDir);
        // When the axis nearly lines up with the view vector the cross product vanishes. The
        // fallback crosses with world up, or with X for a mostly vertical axis, so normalize gets
        // a non-zero vector.
        if (side.lengthSqr() < 0.000001) {
            Vec3 fallback = Math.abs(direction.y) < 0.9 ? new Vec3(0.0, 1.0, 0.0) : new Vec3(1.0, 0.0, 0.0);
            side = direction.cross(fallback);
        }
        return side.normalize();
    }

    private static void addRibbon(BufferBuilder buffer, Matrix4f pose, Vec3 start, Vec3 end, Vec3 side, float[] color) {
        // The four corners are emitted in order around the rectangle, ±side at each end.
        addVertex(buffer, pose, start.add(side), color);
        addVertex(buffer, pose, start.subtract(side), color);
        addVertex(buffer, pose, end.subtract(side), color);
        addVertex(buffer, pose, end.add(side), color);
    }

    private static void addArrowHead(
            BufferBuilder buffer,
            Matrix4f pose,
            Vec3 tip,
            Vec3 base,
            Vec3 side,
            float[] color) {
        // The tip is emitted twice, so the four-vertex quad collapses into a triangle from the tip
        // to the two base corners.
        addVertex(buffer, pose, tip, color);
        addVertex(buffer, pose, base.add(side), color);
        addVertex(buffer, pose, base.subtract(side), color);
        addVertex(buffer, pose, tip, color);
    }

    private static void addVertex(BufferBuilder buffer, Matrix4f pose, Vec3 position, float[] color) {
        buffer
                .addVertex(pose, (float) position.x, (float) position.y, (float) position.z)
                .setColor(color[0], color[1], color[2], color[3]);
    }
}
