/*
 * Lets a player outline a polygon on the ground by clicking blocks as vertices, then paves it as a
 * zebra zone of road-line blocks. Vertices, optional curve control points for each edge and the
 * stripe direction are all kept in the stack's custom tag, so they persist between clicks. A
 * sneak-click on a block parks a pending control point, which is attached to whichever edge the
 * next vertex or the closing click completes. Clicking the first vertex again once there are three
 * or more vertices builds the zone: each edge is sampled into points, cut into one segment per
 * block column and stamped as road lines. Parallel stripes at ±45° to the first edge are then
 * clipped to the polygon and stamped the same way. The tag is only changed, and the world only
 * edited, when not on the client side.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.RoadLineBlock;
import com.miveren.miveren.block.entity.RoadLineBlockEntity;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.miverenBlocks;
import com.miveren.miveren.util.LineColumnWalk;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

public class ZebraPaverItem extends Item {

    /**
     * Key for the number of stored vertices. Vertex i is kept under the vertex prefix plus i and
     * an axis letter; for example, a second vertex at (10, 64, -3) sits in ZVertex1X=10,
     * ZVertex1Y=64 and ZVertex1Z=-3.
     */
    private static final String NBT_VERTEX_COUNT = "ZVertexCount";
    private static final String NBT_VERTEX_PREFIX = "ZVertex";
    /**
     * The control point for edge i (vertex i to vertex i+1, wrapping to vertex 0 for the last
     * edge) uses this prefix plus i and an axis letter. It only counts when the matching
     * has-control flag for i is true.
     */
    private static final String NBT_CONTROL_PREFIX = "ZControl";
    private static final String NBT_HAS_CONTROL_PREFIX = "ZHasControl";
    /**
     * Holds a control point picked by a sneak-click that is not yet tied to an edge. The
     * has-pending flag says whether it is live, and the next vertex or closing click copies it
     * onto the edge that click completes.
     */
    private static final String NBT_PENDING_CONTROL = "ZPendingControl";
    private static final String NBT_HAS_PENDING = "ZHasPendingControl";
    /**
     * Stripe direction flag: false means +45° and true means -45°, relative to the first edge.
     * clearAll does not touch it, so it survives a reset.
     */
    public static final String NBT_STRIPE_REVERSED = "ZStripeReversed";

    public ZebraPaverItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A sneak-use in the air wipes the outline and the pending control point through clearAll.
        // A plain use instead flips the stripe direction.
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                ItemData.update(stack, this::clearAll);
                player.displayClientMessage(Component.translatable("msg.miveren.zebra_paver.reset"), true);
            }
            return InteractionResultHolder.success(stack);
        }
        if (!level.isClientSide) {
            try (ItemData.Edit ed = ItemData.edit(stack)) {
                CompoundTag tag = ed.tag();
                // A missing flag reads as false, so the first toggle on a fresh stack switches to
                // -45°.
                boolean reversed = !tag.getBoolean(NBT_STRIPE_REVERSED);
                tag.putBoolean(NBT_STRIPE_REVERSED, reversed);
                player.displayClientMessage(
                        Component.translatable("msg.miveren.zebra_paver.direction",
                                reversed ? "-45°" : "+45°"), true);
            }
        }
        return InteractionResultHolder.success(stack);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();

        // Without a player there is no sneak state and nowhere to send messages, so the click is
        // passed on untouched.
        if (player == null) return InteractionResult.PASS;

        BlockPos clickedPos = context.getClickedPos();

        try (ItemData.Edit ed = ItemData.edit(stack)) {
            CompoundTag tag = ed.tag();

            // Sneaking on a block records it as the pending control point, overwriting any earlier
            // pending one. At least one vertex must exist, because the point belongs to the edge
            // leading away from the last vertex.
            if (player.isShiftKeyDown()) {
                if (!level.isClientSide) {
                    int count = tag.getInt(NBT_VERTEX_COUNT);
                    if (count < 1) {
                        player.displayClientMessage(
                                Component.translatable("msg.miveren.zebra_paver.need_vertex"), true);
                        return InteractionResult.FAIL;
                    }
                    tag.putInt(NBT_PENDING_CONTROL + "X", clickedPos.getX());
                    tag.putInt(NBT_PENDING_CONTROL + "Y", clickedPos.getY());
                    tag.putInt(NBT_PENDING_CONTROL + "Z", clickedPos.getZ());
                    tag.putBoolean(NBT_HAS_PENDING, true);
                    player.displayClientMessage(
                            Component.translatable("msg.miveren.zebra_paver.control_point",
                                    clickedPos.toShortString()), true);
                }
                return InteractionResult.SUCCESS;
            }

            if (!level.isClientSide) {
                List<BlockPos> vertices = loadVertices(tag);

                // Clicking the first vertex again closes the polygon. This check runs before the
                // duplicate check, so the first vertex is not rejected as a repeat.
                if (!vertices.isEmpty() && vertices.get(0).equals(clickedPos)) {
                    if (vertices.size() < 3) {
                        player.displayClientMessage(
                                Component.translatable("msg.miveren.zebra_paver.need_3_vertices"), true);
                        return InteractionResult.FAIL;
                    }
                    // A pending control point applies to the closing edge from the last vertex to
                    // the first.
                    if (tag.getBoolean(NBT_HAS_PENDING)) {
                        int ci = vertices.size() - 1;
                        tag.putInt(NBT_CONTROL_PREFIX + ci + "X", tag.getInt(NBT_PENDING_CONTROL + "X"));
                        tag.putInt(NBT_CONTROL_PREFIX + ci + "Y", tag.getInt(NBT_PENDING_CONTROL + "Y"));
                        tag.putInt(NBT_CONTROL_PREFIX + ci + "Z", tag.getInt(NBT_PENDING_CONTROL + "Z"));
                        tag.putBoolean(NBT_HAS_CONTROL_PREFIX + ci, true);
                    }
                    // The closing edge's control is written to the tag before building, because
                    // buildZebraZone reads every edge's control back through loadControl.
                    buildZebraZone(level, player, tag, vertices);
                    // The outline is wiped after a build so the next click starts a new polygon;
                    // the stripe direction is kept.
                    clearAll(tag);
                    return InteractionResult.SUCCESS;
                }

                // Reaching this point means the click is not on the first vertex, so any match is
                // a repeat of a later vertex and is refused.
                if (vertices.contains(clickedPos)) {
                    player.displayClientMessage(
                            Component.translatable("msg.miveren.zebra_paver.duplicate_vertex"), true);
                    return InteractionResult.FAIL;
                }

                // The new vertex's index equals the current size, so the edge it completes is size
                // - 1. For example, with vertices 0 and 1 stored, a third click finishes edge 1
                // and takes the pending control point.
                int edgeIndex = vertices.size();
                if (edgeIndex > 0 && tag.getBoolean(NBT_HAS_PENDING)) {
                    int ci = edgeIndex - 1;
                    tag.putInt(NBT_CONTROL_PREFIX + ci + "X", tag.getInt(NBT_PENDING_CONTROL + "X"));
                    tag.putInt(NBT_CONTROL_PREFIX + ci + "Y", tag.getInt(NBT_PENDING_CONTROL + "Y"));
                    tag.putInt(NBT_CONTROL_PREFIX + ci + "Z", tag.getInt(NBT_PENDING_CONTROL + "Z"));
                    tag.putBoolean(NBT_HAS_CONTROL_PREFIX + ci, true);
                }
                // The pending point is consumed here so it cannot carry over onto a later edge.
                tag.putBoolean(NBT_HAS_PENDING, false);

                vertices.add(clickedPos);
                saveVertices(tag, vertices);

                // From three vertices on, the message tells the player the outline can be closed.
                if (vertices.size() >= 3) {
                    player.displayClientMessage(
                            Component.translatable("msg.miveren.zebra_paver.vertex_set_closable",
                                    vertices.size(), clickedPos.toShortString()), true);
                } else {
                    player.displayClientMessage(
                            Component.translatable("msg.miveren.zebra_paver.vertex_set",
                                    vertices.size(), clickedPos.toShortString()), true);
                }
            }
            return InteractionResult.SUCCESS;
        }
    }

    /**
     * Paves the closed outline in two passes over the same edges. First, each edge, including the
     * closing edge from the last vertex back to vertex 0, is drawn as a road line. Then the edges
     * are resampled into one polygon for the stripe fill.
     */
    private void buildZebraZone(Level level, Player player, CompoundTag tag, List<BlockPos> vertices) {
        int n = vertices.size();

        for (int i = 0; i < n; i++) {
            BlockPos from = vertices.get(i);
            BlockPos to = vertices.get((i + 1) % n);
            BlockPos control = loadControl(tag, i);
            drawEdgeLine(level, from, to, control);
        }

        List<Vec3> polygonPoints = new ArrayList<>();
        List<Vec3> firstEdgePoints = null;

        // Each edge's last sample lands on the next vertex's block centre, where the next edge
        // starts, so it is dropped to avoid doubled polygon points. The closing edge's last sample
        // is vertex 0, which is already present at the start.
        for (int i = 0; i < n; i++) {
            BlockPos from = vertices.get(i);
            BlockPos to = vertices.get((i + 1) % n);
            BlockPos control = loadControl(tag, i);
            List<Vec3> edgePoints = sampleEdge(from, to, control);
            // The first edge's samples are kept apart because its starting direction sets the
            // stripe angle.
            if (i == 0) {
                firstEdgePoints = edgePoints;
            }
            if (i < n - 1) {
                polygonPoints.addAll(edgePoints.subList(0, edgePoints.size() - 1));
            } else {
                polygonPoints.addAll(edgePoints.subList(0, edgePoints.size() - 1));
            }
        }

        // 从 NBT 读取条纹方向
        boolean reversed = tag.getBoolean(NBT_STRIPE_REVERSED);
        fillInterior(level, polygonPoints, vertices, firstEdgePoints, reversed);
        // The count in the message is the number of vertices, which equals the number of edges of
        // the closed outline.
        player.displayClientMessage(
                Component.translatable("msg.miveren.zebra_paver.built", n), true);
    }

    /**
     * Samples an edge in the horizontal plane between the centres of its two blocks, leaving Y at
     * 0 because heights are found later for each column. A straight edge gets about four samples
     * per block of length; a curved one follows a quadratic Bézier through the control block's
     * centre.
     */
    private List<Vec3> sampleEdge(BlockPos from, BlockPos to, @Nullable BlockPos control) {
        List<Vec3> points = new ArrayList<>();
        double sx = from.getX() + 0.5;
        double sz = from.getZ() + 0.5;
        double ex = to.getX() + 0.5;
        double ez = to.getZ() + 0.5;

        if (control == null) {
            double dist = Math.sqrt((ex - sx) * (ex - sx) + (ez - sz) * (ez - sz));
            // At least two steps are taken. For example, from (0,_,0) to (3,_,4) the length is 5,
            // giving 20 steps and 21 points a quarter block apart.
            int steps = Math.max(2, (int) (dist * 4.0));
            for (int i = 0; i <= steps; i++) {
                double t = (double) i / steps;
                points.add(new Vec3(sx + (ex - sx) * t, 0, sz + (ez - sz) * t));
            }
        } else {
            double cx = control.getX() + 0.5;
            double cz = control.getZ() + 0.5;
            double dist = Math.sqrt((ex - sx) * (ex - sx) + (ez - sz) * (ez - sz));
            // Curves use at least 20 steps, scaled by the straight distance between the ends
            // rather than by the curve length, so a strongly bent curve gets wider gaps between
            // samples.
            int steps = Math.max(20, (int) (dist * 4.0));
            for (int i = 0; i <= steps; i++) {
                double t = (double) i / steps;
                double mt = 1.0 - t;
                // At t = 0.5 the point is a quarter of each end plus half the control. For
                // example, ends at x 0.5 and 4.5 with a control at 10.5 give x 6.5.
                double x = mt * mt * sx + 2 * mt * t * cx + t * t * ex;
                double z = mt * mt * sz + 2 * mt * t * cz + t * t * ez;
                points.add(new Vec3(x, 0, z));
            }
        }
        return points;
    }

    /**
     * Stamps one edge as road lines. The ground search in each column uses only this edge's two
     * end heights, whereas stripes use the height range of the whole outline.
     */
    private void drawEdgeLine(Level level, BlockPos from, BlockPos to, @Nullable BlockPos control) {
        List<Vec3> points = sampleEdge(from, to, control);
        List<LineSegment> segments = calculateSegments(points);

        for (LineSegment seg : segments) {
            // 边线不受条纹方向影响
            int surfaceY = findSurfaceY(level, seg.blockX, seg.blockZ, from.getY(), to.getY());
            BlockPos linePos = new BlockPos(seg.blockX, surfaceY + 1, seg.blockZ);
            placeLineBlock(level, linePos, seg.entryX, seg.entryZ, seg.exitX, seg.exitZ, 0, 0);
        }
    }

    // ==================== 内部填充（条纹）====================

    private void fillInterior(Level level, List<Vec3> polygonPoints, List<BlockPos> vertices,
                              @Nullable List<Vec3> firstEdgePoints, boolean reversed) {
        // Fills the polygon with a scanline sweep: lines along the stripe direction are spaced 1.5
        // blocks apart across the shape, each is intersected with every polygon edge, and the
        // hits, sorted along the line, are paired into inside spans. Fewer than three polygon
        // points cannot enclose an area, and without two first-edge samples there is no reference
        // direction.
        if (vertices.size() < 2 || polygonPoints.size() < 3) return;
        if (firstEdgePoints == null || firstEdgePoints.size() < 2) return;

        // The vertex height range bounds the ground search for every stripe column, since interior
        // cells have no height of their own.
        int refYMin = Integer.MAX_VALUE;
        int refYMax = Integer.MIN_VALUE;
        for (BlockPos v : vertices) {
            refYMin = Math.min(refYMin, v.getY());
            refYMax = Math.max(refYMax, v.getY());
        }

        // The reference direction runs from the first sample to the first later sample at least
        // 0.001 away (1e-6 squared). For a curved first edge this approximates its tangent at
        // vertex 0.
        Vec3 edgeStart = firstEdgePoints.get(0);
        Vec3 edgeNext = null;
        for (int i = 1; i < firstEdgePoints.size(); i++) {
            Vec3 candidate = firstEdgePoints.get(i);
            double dx = candidate.x - edgeStart.x;
            double dz = candidate.z - edgeStart.z;
            if (dx * dx + dz * dz >= 1e-6) {
                edgeNext = candidate;
                break;
            }
        }
        if (edgeNext == null) return;

        double edgeDx = edgeNext.x - edgeStart.x;
        double edgeDz = edgeNext.z - edgeStart.z;
        double edgeLen = Math.sqrt(edgeDx * edgeDx + edgeDz * edgeDz);
        if (edgeLen < 0.001) return;
        edgeDx /= edgeLen;
        edgeDz /= edgeLen;

        // This rotates the unit edge direction by ±45°. An edge along +X, (1, 0), gives stripes
        // along (0.707, 0.707) at +45° or (0.707, -0.707) at -45°.
        double stripeAngle = Math.toRadians(reversed ? -45.0 : 45.0);
        double cos45 = Math.cos(stripeAngle);
        double sin45 = Math.sin(stripeAngle);

        double stripeDx = edgeDx * cos45 - edgeDz * sin45;
        double stripeDz = edgeDx * sin45 + edgeDz * cos45;

        // Rotation keeps unit length, so this renormalization only absorbs rounding.
        double stripeLen = Math.sqrt(stripeDx * stripeDx + stripeDz * stripeDz);
        if (stripeLen < 0.001) return;
        stripeDx /= stripeLen;
        stripeDz /= stripeLen;

        // The normal is the stripe direction turned 90°, e.g. (0.707, 0.707) gives (-0.707,
        // 0.707). Projecting onto it gives each point's offset across the stripes, and the range
        // of those offsets spans the whole shape.
        double normalDx = -stripeDz;
        double normalDz = stripeDx;

        double minProj = Double.MAX_VALUE;
        double maxProj = -Double.MAX_VALUE;
        for (Vec3 p : polygonPoints) {
            double proj = p.x * normalDx + p.z * normalDz;
            minProj = Math.min(minProj, proj);
            maxProj = Math.max(maxProj, proj);
        }

        double spacing = 1.5;
        int polyN = polygonPoints.size();

        // Offsets start half a spacing above the lowest projection and advance by 1.5. For
        // example, a range of 0 to 5 gives lines at 0.75, 2.25 and 3.75, keeping the first line
        // off the extreme point, where it would only touch the outline.
        for (double d = minProj + spacing * 0.5; d <= maxProj; d += spacing) {
            List<double[]> intersections = new ArrayList<>();
            for (int i = 0; i < polyN; i++) {
                Vec3 p1 = polygonPoints.get(i);
                Vec3 p2 = polygonPoints.get((i + 1) % polyN);
                double proj1 = p1.x * normalDx + p1.z * normalDz;
                double proj2 = p2.x * normalDx + p2.z * normalDz;
                // An edge is hit when its ends lie on opposite sides of the line or one lies on it
                // (a product of zero or less). Edges parallel to the line are skipped, since they
                // have no single crossing.
                if ((proj1 - d) * (proj2 - d) <= 0) {
                    if (Math.abs(proj1 - proj2) > 1e-10) {
                        // t is the fraction along the edge where its projection equals d. For
                        // example, projections 1 and 3 with d = 2.25 give t = 0.625.
                        double t = (d - proj1) / (proj2 - proj1);
                        double ix = p1.x + t * (p2.x - p1.x);
                        double iz = p1.z + t * (p2.z - p1.z);
                        // Each hit also stores its position along the stripe, which is used only
                        // to order the hits.
                        double stripProj = ix * stripeDx + iz * stripeDz;
                        intersections.add(new double[]{ix, iz, stripProj});
                    }
                }
            }
            if (intersections.size() < 2) continue;
            // Sorted along the stripe, the hits are taken as alternately entering and leaving the
            // shape, so pairs (0,1), (2,3) and so on become inside spans. A trailing odd hit is
            // left unpaired.
            intersections.sort((a, b) -> Double.compare(a[2], b[2]));
            for (int i = 0; i + 1 < intersections.size(); i += 2) {
                double[] sp = intersections.get(i);
                double[] ep = intersections.get(i + 1);
                drawStripe(level, sp[0], sp[1], ep[0], ep[1], refYMin, refYMax);
            }
        }
    }

    /**
     * Stamps one straight stripe span as road lines, sampling it at about four points per block
     * like a straight edge. Spans shorter than 0.01 are skipped, and each column searches for
     * ground within the whole outline's vertex height range.
     */
    private void drawStripe(Level level, double startX, double startZ, double endX, double endZ,
                            int refYMin, int refYMax) {
        double dx = endX - startX;
        double dz = endZ - startZ;
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.01) return;

        int steps = Math.max(2, (int) (dist * 4.0));
        List<Vec3> points = new ArrayList<>();
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            points.add(new Vec3(startX + dx * t, 0, startZ + dz * t));
        }

        List<LineSegment> segments = calculateSegments(points);
        for (LineSegment seg : segments) {
            int surfaceY = findSurfaceY(level, seg.blockX, seg.blockZ, refYMin, refYMax);
            BlockPos linePos = new BlockPos(seg.blockX, surfaceY + 1, seg.blockZ);
            placeLineBlock(level, linePos, seg.entryX, seg.entryZ, seg.exitX, seg.exitZ, 0, 0);
        }
    }

    // ==================== 共用工具 ====================

    private List<LineSegment> calculateSegments(List<Vec3> points) {
        // Turns an ordered run of samples into one segment per block column crossed, each holding
        // where the path enters and leaves that column in block-local coordinates from 0 to 1.
        // Consecutive samples in the same column merge, so a column's segment runs from its entry
        // to its exit. Fewer than two points give no segments.
        List<LineSegment> segments = new ArrayList<>();
        if (points.size() < 2) return segments;

        // Integer.MIN_VALUE marks that no column has been entered yet, which is how the first
        // sample is told apart.
        int currentBlockX = Integer.MIN_VALUE;
        int currentBlockZ = Integer.MIN_VALUE;
        float currentEntryX = 0;
        float currentEntryZ = 0;
        float lastLocalX = 0;
        float lastLocalZ = 0;

        for (int i = 0; i < points.size(); i++) {
            Vec3 point = points.get(i);
            int blockX = (int) Math.floor(point.x);
            int blockZ = (int) Math.floor(point.z);
            float localX = (float) (point.x - blockX);
            float localZ = (float) (point.z - blockZ);

            if (blockX != currentBlockX || blockZ != currentBlockZ) {
                if (currentBlockX != Integer.MIN_VALUE && i > 0) {
                    Vec3 prev = points.get(i - 1);
                    // The exit point is local to the block being left, and the same crossing
                    // becomes the entry point local to the new block. A step that changes both X
                    // and Z can pass through a corner block in between, so blocks are walked one
                    // boundary at a time until the point's block.
                    while (blockX != currentBlockX || blockZ != currentBlockZ) {
                        float[] crossing = findBoundaryCrossing(prev, point, currentBlockX, currentBlockZ);
                        // For example, leaving column 4 at x = 5.0 gives an exit local x of 1.0,
                        // and the same crossing gives an entry local x of 0.0 in column 5.
                        float exitLocalX = crossing[0] - currentBlockX;
                        float exitLocalZ = crossing[1] - currentBlockZ;
                        segments.add(new LineSegment(currentBlockX, currentBlockZ,
                                currentEntryX, currentEntryZ, exitLocalX, exitLocalZ));
                        int[] next = LineColumnWalk.nextColumn(prev, point, currentBlockX, currentBlockZ, blockX, blockZ);
                        currentBlockX = next[0];
                        currentBlockZ = next[1];
                        currentEntryX = crossing[0] - currentBlockX;
                        currentEntryZ = crossing[1] - currentBlockZ;
                    }
                } else {
                    // For the first sample the path starts inside this column, so its own local
                    // position is the entry.
                    currentEntryX = localX;
                    currentEntryZ = localZ;
                }
                // After the walk these already match; for the first sample they set the starting
                // column.
                currentBlockX = blockX;
                currentBlockZ = blockZ;
            }

            // The last local position is kept so the final column's segment can end at the last
            // sample rather than at a boundary.
            lastLocalX = localX;
            lastLocalZ = localZ;
        }

        // The column still open at the end gets its segment here, since only column changes emit
        // segments inside the loop.
        if (currentBlockX != Integer.MIN_VALUE) {
            segments.add(new LineSegment(currentBlockX, currentBlockZ,
                    currentEntryX, currentEntryZ, lastLocalX, lastLocalZ));
        }
        return segments;
    }

    /**
     * Finds where the step from prev to curr first leaves the given column. It tests the column's
     * X face and Z face on the sides facing curr's column and keeps the smaller fraction t in [0,
     * 1]; if neither face is hit, it returns curr itself. For example, with prev (4.8, 2.3), curr
     * (5.05, 2.4) and column (4, 2), the X face at 5 is reached at t = 0.8, giving (5.0, 2.38).
     */
    private float[] findBoundaryCrossing(Vec3 prev, Vec3 curr, int prevBlockX, int prevBlockZ) {
        int currBlockX = (int) Math.floor(curr.x);
        int currBlockZ = (int) Math.floor(curr.z);
        double dx = curr.x - prev.x;
        double dz = curr.z - prev.z;
        double tBest = 1.0;

        if (currBlockX != prevBlockX && Math.abs(dx) > 1e-10) {
            double boundaryX = (currBlockX > prevBlockX) ? (prevBlockX + 1.0) : prevBlockX;
            double tX = (boundaryX - prev.x) / dx;
            if (tX >= 0.0 && tX <= 1.0 && tX < tBest) tBest = tX;
        }
        if (currBlockZ != prevBlockZ && Math.abs(dz) > 1e-10) {
            double boundaryZ = (currBlockZ > prevBlockZ) ? (prevBlockZ + 1.0) : prevBlockZ;
            double tZ = (boundaryZ - prev.z) / dz;
            if (tZ >= 0.0 && tZ <= 1.0 && tZ < tBest) tBest = tZ;
        }
        return new float[]{(float) (prev.x + dx * tBest), (float) (prev.z + dz * tBest)};
    }

    /**
     * Ensures a road-line block stands at pos and appends one segment to its block entity. An
     * existing road line is kept, so overlapping edges and stripes add segments to the same block;
     * any other block at pos is replaced.
     */
    private void placeLineBlock(Level level, BlockPos pos, float entryX, float entryZ, float exitX, float exitZ, int lineColor, int lineType) {
        BlockState existing = level.getBlockState(pos);
        if (!(existing.getBlock() instanceof RoadLineBlock)) {
            BlockState newState = miverenBlocks.ROAD_LINE_BLOCK.get().defaultBlockState();
            FluidState fluid = level.getFluidState(pos);
            // Only still water matches Fluids.WATER (flowing water is a separate fluid type), so
            // only a source block makes the new line waterlogged.
            if (fluid.getType() == Fluids.WATER) {
                newState = newState.setValue(RoadLineBlock.WATERLOGGED, true);
            }
            level.setBlock(pos, newState, Block.UPDATE_ALL);
        }
        BlockEntity be = level.getBlockEntity(pos);
        // The block entity is looked up after placing, and a segment is only added if it is a
        // road-line entity.
        if (be instanceof RoadLineBlockEntity lineBE) {
            lineBE.addSegment(entryX, entryZ, exitX, exitZ, lineColor, lineType);
        }
    }

    /**
     * Scans down from one above the higher reference (raised while that block is ground) to 10
     * below the lower one. It returns the first block that is neither air nor a road line. For
     * references 64 and 66 it checks Y 67 down to 54, and falls back to 64.
     */
    private int findSurfaceY(Level level, int x, int z, int refY1, int refY2) {
        int refY = Math.max(refY1, refY2);
        int minY = Math.min(refY1, refY2) - 10;
        int startY = LineColumnWalk.scanStartAboveGround(level, x, z, refY + 1, top -> top.getBlock() instanceof RoadLineBlock);
        for (int y = startY; y >= minY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.getBlockState(pos);
            // Road lines are passed over like air, so lines stamped earlier do not raise the
            // surface that later lines sit on.
            if (!state.isAir() && !(state.getBlock() instanceof RoadLineBlock)) {
                return y;
            }
        }
        return Math.min(refY1, refY2);
    }

    /**
     * Rebuilds the vertex list from the tag in index order. An index whose X key is missing is
     * skipped, so the list can be shorter than the stored count; a missing count reads as 0 and
     * gives an empty list.
     */
    private List<BlockPos> loadVertices(CompoundTag tag) {
        List<BlockPos> vertices = new ArrayList<>();
        int count = tag.getInt(NBT_VERTEX_COUNT);
        for (int i = 0; i < count; i++) {
            String prefix = NBT_VERTEX_PREFIX + i;
            if (tag.contains(prefix + "X")) {
                vertices.add(new BlockPos(
                        tag.getInt(prefix + "X"),
                        tag.getInt(prefix + "Y"),
                        tag.getInt(prefix + "Z")
                ));
            }
        }
        return vertices;
    }

    /**
     * Writes the count and every vertex back under its index. Entries are only added or
     * overwritten here; removal is left to clearAll.
     */
    private void saveVertices(CompoundTag tag, List<BlockPos> vertices) {
        tag.putInt(NBT_VERTEX_COUNT, vertices.size());
        for (int i = 0; i < vertices.size(); i++) {
            String prefix = NBT_VERTEX_PREFIX + i;
            BlockPos p = vertices.get(i);
            tag.putInt(prefix + "X", p.getX());
            tag.putInt(prefix + "Y", p.getY());
            tag.putInt(prefix + "Z", p.getZ());
        }
    }

    /**
     * Returns the control point of edge edgeIndex, or null when its flag is unset, which makes
     * sampleEdge draw that edge straight.
     */
    @Nullable
    private BlockPos loadControl(CompoundTag tag, int edgeIndex) {
        if (tag.getBoolean(NBT_HAS_CONTROL_PREFIX + edgeIndex)) {
            String prefix = NBT_CONTROL_PREFIX + edgeIndex;
            return new BlockPos(
                    tag.getInt(prefix + "X"),
                    tag.getInt(prefix + "Y"),
                    tag.getInt(prefix + "Z")
            );
        }
        return null;
    }

    /**
     * Removes vertex and control keys for every index below the stored count, drops the pending
     * point, then sets the count to 0. Control indices run to count - 1, which matches the closing
     * edge. The stripe direction key is left as it is.
     */
    private void clearAll(CompoundTag tag) {
        int old = tag.getInt(NBT_VERTEX_COUNT);
        for (int i = 0; i < old; i++) {
            String vp = NBT_VERTEX_PREFIX + i;
            tag.remove(vp + "X");
            tag.remove(vp + "Y");
            tag.remove(vp + "Z");
            String cp = NBT_CONTROL_PREFIX + i;
            tag.remove(cp + "X");
            tag.remove(cp + "Y");
            tag.remove(cp + "Z");
            tag.remove(NBT_HAS_CONTROL_PREFIX + i);
        }
        tag.putInt(NBT_VERTEX_COUNT, 0);
        tag.remove(NBT_PENDING_CONTROL + "X");
        tag.remove(NBT_PENDING_CONTROL + "Y");
        tag.remove(NBT_PENDING_CONTROL + "Z");
        tag.putBoolean(NBT_HAS_PENDING, false);
    }

    /**
     * Reads a copy of the stack's tag to show the vertex count, or a hint about adding vertices
     * when there are none, followed by the current stripe direction and usage hints.
     */
    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context,
                                 List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = ItemData.copy(stack);
        int vertexCount = tag.getInt(NBT_VERTEX_COUNT);
        if (vertexCount > 0) {
            tooltip.add(Component.translatable("tooltip.miveren.zebra_paver.vertex_count", vertexCount));
        } else {
            tooltip.add(Component.translatable("tooltip.miveren.zebra_paver.hint_add"));
        }
        tooltip.add(Component.translatable("tooltip.miveren.zebra_paver.direction",
                tag.getBoolean(NBT_STRIPE_REVERSED) ? "-45°" : "+45°"));
        tooltip.add(Component.translatable("tooltip.miveren.zebra_paver.hint_direction"));
        tooltip.add(Component.translatable("tooltip.miveren.zebra_paver.hint_control"));
        tooltip.add(Component.translatable("tooltip.miveren.zebra_paver.hint_reset"));
    }

    /**
     * One block column's piece of a line: the column's X and Z, plus entry and exit points local
     * to that column, normally between 0 and 1, which placeLineBlock hands to the road-line block
     * entity.
     */
    private static class LineSegment {
        final int blockX, blockZ;
        final float entryX, entryZ, exitX, exitZ;

        LineSegment(int blockX, int blockZ, float entryX, float entryZ, float exitX, float exitZ) {
            this.blockX = blockX;
            this.blockZ = blockZ;
            this.entryX = entryX;
            this.entryZ = entryZ;
            this.exitX = exitX;
            this.exitZ = exitZ;
        }
    }
}
