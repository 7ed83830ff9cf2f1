/*
 * Builds a Y-shaped road branch between two block positions by laying the lateral profile of a
 * RoadBranchGeometry.YSection along the horizontal start-to-end axis. The build method scans a box
 * around the section, projects each column centre onto the axis to get a parameter t and a lateral
 * offset, and picks road, foundation or white marking material for that column. All changes go
 * into a map first. They are written only inside the owner scope and change recorder, after the
 * overlays at those positions are captured, and the finished history is then saved for the player.
 * When the line tool is chosen, addMarkings traces lane lines and diagonal gap hatching after the
 * blocks exist.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.init.ModBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class YBranchBuildLogic {
    public static void build(ServerLevel level, BlockPos start, BlockPos end, int laneCount, int laneWidth, int shoulderWidth, int leftBranchWidth, int rightBranchWidth, int leftZebraWidth, int rightZebraWidth, boolean elevated, int thickness, ItemStack sideBlockStack, int splitMode, ServerPlayer player, boolean useLineTool, int roadStyle) {
        Vec3 a = RoadBranchGeometry.point(start);
        Vec3 b = RoadBranchGeometry.point(end);
        Vec3 axis = b.subtract(a);
        double length = Math.sqrt(axis.x * axis.x + axis.z * axis.z);
        if (length < 0.1) return;
        // Horizontal unit normal to the axis, which is the axis turned on the XZ plane. For
        // example, an axis of (0, _, 10) gives right = (1, 0, 0), and every lateral offset below
        // is measured along it.
        Vec3 right = new Vec3(axis.z / length, 0.0, -axis.x / length);
        // A null or empty stack means no side block. In that case the foundation falls back to the
        // road block, and dedicatedSide is true only if the road is elevated.
        Block side = sideBlockStack == null || sideBlockStack.isEmpty() ? Blocks.AIR : Block.byItem(sideBlockStack.getItem());
        Block road = RoadBuildLogic.getRoadBlockForStyle(roadStyle);
        Block foundation = side == Blocks.AIR ? road : side;
        boolean dedicatedSide = side != Blocks.AIR || elevated;
        var layout = new RoadBranchGeometry.YSection(laneCount, laneWidth, shoulderWidth, leftBranchWidth, rightBranchWidth, leftZebraWidth, rightZebraWidth, splitMode, dedicatedSide);
        Map<BlockPos, BlockState> changes = new HashMap<>();
        double minX = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        // The scan box comes only from the four corner points: the section's min and max lateral
        // bounds at t = 0 and t = 1. The loop below widens it by one block on every side.
        for (double t : new double[]{0.0, 1.0}) for (double lat : new double[]{layout.min(t), layout.max(t)}) {
            Vec3 point = a.add(axis.scale(t)).add(right.scale(lat));
            minX = Math.min(minX, point.x); maxX = Math.max(maxX, point.x);
            minZ = Math.min(minZ, point.z); maxZ = Math.max(maxZ, point.z);
        }
        for (int x = (int) Math.floor(minX) - 1; x <= (int) Math.ceil(maxX) + 1; x++) for (int z = (int) Math.floor(minZ) - 1; z <= (int) Math.ceil(maxZ) + 1; z++) {
            double rx = x + 0.5 - a.x, rz = z + 0.5 - a.z;
            // Projects the column centre onto the horizontal axis, normalised by squared length so
            // that t runs 0 to 1. For example, an axis of length 10 along +Z with rz = 5 gives t =
            // 0.5.
            double t = (rx * axis.x + rz * axis.z) / (length * length);
            // The tiny tolerance keeps columns lying exactly on the end planes; the next line
            // clamps them into 0..1.
            if (t < -0.0000001 || t > 1.0000001) continue;
            t = Math.max(0.0, Math.min(1.0, t));
            double lateral = rx * right.x + rz * right.z;
            // The half-open range [min, max) stops a column on the boundary from being counted on
            // both sides.
            if (lateral < layout.min(t) || lateral >= layout.max(t)) continue;
            // Surface height is interpolated linearly along the axis, then split into a block Y
            // and a layer count.
            RoadSurfaceQuantizer.SurfacePlacement placement = RoadSurfaceQuantizer.quantize(a.y + axis.y * t);
            BlockPos pos = new BlockPos(x, placement.blockY(), z);
            boolean skirt = layout.isWall(t, lateral);
            // With roadStyle 2, only wall (skirt) columns get a surface block. The foundation
            // below is placed for every column in the section either way.
            if (roadStyle != 2 || skirt) {
                Block mat = skirt ? foundation : road;
                if (!useLineTool && !skirt && roadStyle != 2) {
                    if (layout.isGap(t, lateral)) {
                        double center = (layout.leftInner(t) + layout.rightInner(t)) * 0.5;
                        // Paints 2 of every 5 blocks of the gap white, in stripes that slant with
                        // the distance from the gap centre. For example, 12 along the axis plus
                        // 0.6 from the centre gives 12.6 % 5 = 2.6, so that block stays road.
                        if ((length * t + Math.abs(lateral - center)) % 5.0 < 2.0) mat = ModBlocks.WHITE_ROAD_BLOCK.get();
                    }
                    // Each lane line paints a one-block-wide band centred on its lateral value. It
                    // overrides any gap stripe.
                    for (double marking : layout.lines(t))
                        if (lateral >= marking - 0.5 && lateral < marking + 0.5) { mat = ModBlocks.WHITE_ROAD_BLOCK.get(); break; }
                }
                // Skirt blocks always use the full 8 layers, while the road surface uses the
                // quantized layer count.
                RoadBuildLogic.place(changes, pos, RoadBranchBuildLogic.state(mat, skirt ? 8 : placement.layers()));
            }
            RoadBranchBuildLogic.placeFoundation(level, changes, pos, foundation, thickness);
        }
        // The owner key is built from "y" plus the two endpoints. Both resources close at the end
        // of this block, after the history is saved.
        try (RoadBuildContext.OwnerScope ignored = RoadBuildContext.withOwner(RoadBuildContext.stableGeometryOwner("y", start, end));
             var history = new RoadChangeRecorder(level)) {
            // Overlays are captured before any block is applied, so the history still sees them as
            // they were.
            RoadBuildContext.captureOverlays(level, history, changes.keySet());
            RoadBranchBuildLogic.applyBlocks(level, history, changes);
            try (RoadBuildContext context = RoadBuildContext.open(level, history, changes)) {
                // Line-tool markings are traced inside the opened context, after the road blocks
                // are in place.
                if (useLineTool && roadStyle != 2) addMarkings(level, history, a, axis, right, length, layout);
            }
            RoadHistoryManager.saveBuildHistory(player, history.finish());
        }
    }

    private static void addMarkings(ServerLevel level, RoadChangeRecorder history, Vec3 a, Vec3 axis, Vec3 right, double len, RoadBranchGeometry.YSection layout) {
        // Samples about four points per block of length, and at least 2 steps. For example, len 10
        // gives 40 steps and 41 samples.
        int steps = Math.max(2, (int) Math.ceil(len * 4.0));
        List<List<Vec3>> lines = new ArrayList<>();
        for (int step = 0; step <= steps; step++) {
            double t = step / (double) steps;
            List<Double> values = layout.lines(t);
            // The i-th line value at each sample joins the i-th polyline. If the number of lines
            // grows along t, the extra polylines start partway along the axis.
            for (int i = 0; i < values.size(); i++) { if (i == lines.size()) lines.add(new ArrayList<>()); lines.get(i).add(at(a, axis, right, t, values.get(i))); }
        }
        for (List<Vec3> line : lines) RoadBranchBuildLogic.tracePolyline(level, history, line, false, 5, 3);
        // Diagonal hatching across the gap between the two branches, converging on its centre
        for (double d = 0; d < len; d += 2.0) {
            double t = d / len, leftEdge = layout.leftInner(t), rightEdge = layout.rightInner(t);
            // Gaps narrower than 2 blocks get no hatching.
            if (rightEdge - leftEdge < 2.0) continue;
            // The meeting point lies ahead by half the gap width, capped at the end. For example,
            // d = 4, a gap of 6 and len 20 give join = 7 / 20 = 0.35. Both strokes start 0.3
            // inside the gap edges and meet at the gap centre there.
            double join = Math.min(1.0, (d + (rightEdge - leftEdge) * 0.5) / len);
            Vec3 post = at(a, axis, right, join, (layout.leftInner(join) + layout.rightInner(join)) * 0.5);
            RoadBuildLogic.traceAndPlaceLine(level, history, at(a, axis, right, t, leftEdge + 0.3), post, 0, false, 5, 3);
            RoadBuildLogic.traceAndPlaceLine(level, history, at(a, axis, right, t, rightEdge - 0.3), post, 0, false, 5, 3);
        }
    }

    /**
     * World point for axis parameter t and lateral offset, used by both the polylines and the
     * hatching.
     */
    private static Vec3 at(Vec3 a, Vec3 axis, Vec3 right, double t, double lateral) {
        return a.add(axis.scale(t)).add(right.scale(lateral));
    }
}
