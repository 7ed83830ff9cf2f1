/*
 * Caches the render mesh and bounding box for the road-line segments of one anchor block,
 * rebuilding only when inputs change. Both getBoundingBox and getMesh first compare the level and
 * a private copy of the segment data. getMesh also tracks the block below (its state and surface
 * height) and, at most once per game tick, samples a 3x3 support mask of the blocks one layer
 * down. buildMesh turns each segment into a quad, or hatch stripes for type 2, and clips it
 * against each supported cell via RoadLineClipper. The vertices are grouped into coloured Parts.
 * buildSnapshot runs the same mesh code from a given height and mask without a level.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.RoadLineBlock;
import com.miveren.miveren.block.RoadMarkingBlock;
import com.miveren.miveren.block.entity.RoadLineBlockEntity.LineSegmentData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class RoadLineRenderCache {
    /**
     * Half widths are in block units, measured perpendicular to the line's direction.
     */
    private static final float HALF_WIDTH = 0.140625f;
    private static final float CROSSWALK_HALF_WIDTH = 0.3515625f;
    private static final float STOP_LINE_HALF_WIDTH = 0.28125f;
    /**
     * The distance an endpoint is pushed outward past its cell, and also the band near a cell edge
     * within which an endpoint counts as being on the boundary.
     */
    private static final float LINE_EXTEND = 0.06f;
    private static final double Y_PADDING = 0.0625D;
    /**
     * The vertical extent of the bounds relative to the anchor's Y, reaching almost a full block
     * down.
     */
    private static final double MIN_RENDER_Y = -0.99D;
    private static final double MAX_RENDER_Y = 0.0725D;
    private static final Mesh EMPTY = new Mesh(0.0f, List.of());

    private final BlockPos anchor;
    private final BlockPos below;

    /**
     * Private copies of the last segment data, compared field by field to detect any change.
     */
    private LineSegmentData[] segments;
    private Level cachedLevel;
    private BlockState belowState;
    private float surfaceOffset;
    private int surfaceHeight;
    /**
     * The support mask is resampled at most once per game tick, and the mesh is only dropped when
     * the mask actually differs.
     */
    private boolean supportChecked;
    private long supportTick;
    private int supportMask;

    /**
     * A null value means the item is rebuilt on its next request.
     */
    private Mesh mesh;
    private AABB bounds;

    public RoadLineRenderCache(BlockPos anchor) {
        this.anchor = anchor.immutable();
        this.below = anchor.below();
    }

    /**
     * belowState and surfaceHeight are kept, but with segments null the next request copies the
     * segments again and rebuilds everything.
     */
    public void invalidate() {
        segments = null;
        mesh = null;
        bounds = null;
        supportChecked = false;
    }

    /**
     * The bounds depend only on the segments and the anchor, so the block below and the support
     * mask are not consulted here.
     */
    public AABB getBoundingBox(Level level, List<LineSegmentData> currentSegments) {
        refreshGeometryInputs(level, currentSegments);
        if (bounds == null) {
            bounds = buildBoundingBox();
        }
        return bounds;
    }

    public Mesh getMesh(Level level, List<LineSegmentData> currentSegments) {
        refreshInputs(level, currentSegments);
        // refreshInputs still runs for a null level, recording the no-level defaults before EMPTY
        // is returned.
        if (level == null) {
            return EMPTY;
        }

        long tick = level.getGameTime();
        // The mask is compared before the mesh is discarded, so an unchanged neighbourhood keeps
        // the cached mesh across ticks.
        if (!supportChecked || supportTick != tick) {
            int currentMask = sampleSupport(level);
            if (!supportChecked || supportMask != currentMask) {
                mesh = null;
            }
            supportMask = currentMask;
            supportTick = tick;
            supportChecked = true;
        }
        if (mesh == null) {
            mesh = buildMesh();
        }
        return mesh;
    }

    private void refreshInputs(Level level, List<LineSegmentData> currentSegments) {
        refreshGeometryInputs(level, currentSegments);
        BlockState currentBelow = level == null ? null : level.getBlockState(below);
        // With no level, the height defaults to 16 rather than being resolved from a block.
        int height = currentBelow == null ? 16 : SupportSurfaceHeight.resolve(currentBelow);
        float offset = SupportSurfaceHeight.getVerticalOffset(height);
        // The block state is compared by reference, so any change to the block below, including to
        // its properties, forces a mesh rebuild and a new support sample.
        if (belowState != currentBelow || surfaceHeight != height) {
            belowState = currentBelow;
            surfaceHeight = height;
            surfaceOffset = offset;
            mesh = null;
            supportChecked = false;
        }
    }

    private void refreshGeometryInputs(Level level, List<LineSegmentData> currentSegments) {
        // Switching to another level, or to or from null, discards every cached result.
        if (cachedLevel != level) {
            cachedLevel = level;
            invalidate();
        }
        if (!matchesSegments(currentSegments)) {
            // Own copies are stored so that changes later made to the caller's segment objects
            // still show up as differences in matchesSegments.
            segments = new LineSegmentData[currentSegments.size()];
            for (int i = 0; i < segments.length; i++) {
                LineSegmentData source = currentSegments.get(i);
                segments[i] = new LineSegmentData(source.entryX, source.entryZ, source.exitX,
                        source.exitZ, source.lineColor, source.lineType, null,
                        source.extendStart, source.extendEnd);
            }
            mesh = null;
            bounds = null;
            supportChecked = false;
        }
    }

    private boolean matchesSegments(List<LineSegmentData> current) {
        if (segments == null || segments.length != current.size()) {
            return false;
        }
        for (int i = 0; i < segments.length; i++) {
            LineSegmentData previous = segments[i];
            LineSegmentData incoming = current.get(i);
            // floatToIntBits makes NaN equal to NaN, so non-finite coordinates do not trigger a
            // rebuild on every call. It also treats 0.0 and -0.0 as different.
            if (Float.floatToIntBits(previous.entryX) != Float.floatToIntBits(incoming.entryX)
                    || Float.floatToIntBits(previous.entryZ) != Float.floatToIntBits(incoming.entryZ)
                    || Float.floatToIntBits(previous.exitX) != Float.floatToIntBits(incoming.exitX)
                    || Float.floatToIntBits(previous.exitZ) != Float.floatToIntBits(incoming.exitZ)
                    || previous.lineColor != incoming.lineColor
                    || previous.lineType != incoming.lineType
                    || previous.extendStart != incoming.extendStart
                    || previous.extendEnd != incoming.extendEnd) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bits are set for each of the nine cells one layer below the anchor that can carry a line. A
     * cell is skipped if it is air, another line or marking block, has a different surface height,
     * or has an empty collision shape. The centre cell reuses belowState read in refreshInputs.
     */
    private int sampleSupport(Level level) {
        int mask = 0;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                pos.set(anchor.getX() + x, anchor.getY() - 1, anchor.getZ() + z);
                BlockState state = x == 0 && z == 0 ? belowState : level.getBlockState(pos);
                if (state.isAir()
                        || state.getBlock() instanceof RoadLineBlock
                        || state.getBlock() instanceof RoadMarkingBlock
                        || SupportSurfaceHeight.resolve(state) != surfaceHeight
                        || state.getCollisionShape(level, pos).isEmpty()) {
                    continue;
                }
                mask |= cellBit(x, z);
            }
        }
        return mask;
    }

    /**
     * This maps x and z in -1..1 to bits 0..8. For example, (-1,-1) gives bit 0, the centre (0,0)
     * gives bit 4 (value 16), and (1,1) gives bit 8.
     */
    private static int cellBit(int x, int z) {
        return 1 << ((x + 1) * 3 + (z + 1));
    }

    private boolean hasSurface(int x, int z) {
        return (supportMask & cellBit(x, z)) != 0;
    }

    /**
     * Builds the mesh for the given segments over a support of the given surface height and 3x3
     * support mask (see cellBit), without a level.
     */
    public static Mesh buildSnapshot(List<LineSegmentData> segments, int surfaceHeight, int supportMask) {
        RoadLineRenderCache cache = new RoadLineRenderCache(BlockPos.ZERO);
        cache.refreshGeometryInputs(null, segments);
        cache.surfaceHeight = surfaceHeight;
        cache.surfaceOffset = SupportSurfaceHeight.getVerticalOffset(surfaceHeight);
        cache.supportMask = supportMask;
        return cache.buildMesh();
    }

    private Mesh buildMesh() {
        List<Part> parts = new ArrayList<>();
        // Without support directly below, the mesh has no parts at all, even if neighbouring cells
        // are supported.
        if (hasSurface(0, 0)) {
            for (LineSegmentData segment : segments) {
                // Type 1 produces no geometry in this cache, and type 2 parts are given colour 0
                // instead of the segment's colour.
                if (segment.lineType == 1) {
                    continue;
                }
                List<RoadLineClipper.Vertex> vertices = new ArrayList<>();
                if (segment.lineType == 2) {
                    buildHatching(vertices);
                } else {
                    buildSegment(segment, vertices);
                }
                if (!vertices.isEmpty()) {
                    parts.add(new Part(segment.lineType == 2 ? 0 : segment.lineColor, vertices));
                }
            }
        }
        // The mesh is lifted 0.01 above the support's surface offset.
        return new Mesh(surfaceOffset + 0.01f, parts);
    }

    /**
     * Builds a quad along the segment. u runs 0 to 1 across the width, and v runs 0 to len along
     * the unextended length.
     */
    private void buildSegment(LineSegmentData seg, List<RoadLineClipper.Vertex> vertices) {
        float entryX = seg.entryX;
        float entryZ = seg.entryZ;
        float exitX = seg.exitX;
        float exitZ = seg.exitZ;
        float dx = exitX - entryX;
        float dz = exitZ - entryZ;
        float len = (float) Math.sqrt(dx * dx + dz * dz);
        // Zero-length or non-finite segments produce no quad.
        if (!Float.isFinite(len) || len < 0.001f) {
            return;
        }

        float dirX = dx / len;
        float dirZ = dz / len;
        // Types 3 and 4 are never extended. Other types extend an end only when it lies within
        // LINE_EXTEND of a cell edge and its extend flag is set.
        if (seg.lineType != 3 && seg.lineType != 4) {
            boolean entryOnBoundary = entryX < LINE_EXTEND || entryX > 1 - LINE_EXTEND
                    || entryZ < LINE_EXTEND || entryZ > 1 - LINE_EXTEND;
            boolean exitOnBoundary = exitX < LINE_EXTEND || exitX > 1 - LINE_EXTEND
                    || exitZ < LINE_EXTEND || exitZ > 1 - LINE_EXTEND;
            if (seg.extendStart && entryOnBoundary) {
                float deltaX = -dirX * LINE_EXTEND;
                float deltaZ = -dirZ * LINE_EXTEND;
                // The extension is shortened wherever it would cross into a neighbouring cell that
                // has no support.
                float scale = safeExtensionScale(entryX, entryZ, deltaX, deltaZ);
                entryX += deltaX * scale;
                entryZ += deltaZ * scale;
            }
            if (seg.extendEnd && exitOnBoundary) {
                float deltaX = dirX * LINE_EXTEND;
                float deltaZ = dirZ * LINE_EXTEND;
                float scale = safeExtensionScale(exitX, exitZ, deltaX, deltaZ);
                exitX += deltaX * scale;
                exitZ += deltaZ * scale;
            }
        }

        float width = switch (seg.lineType) {
            case 3 -> CROSSWALK_HALF_WIDTH;
            case 4 -> STOP_LINE_HALF_WIDTH;
            default -> HALF_WIDTH;
        };
        // The perpendicular is the direction rotated 90 degrees, and the corners are listed in
        // order around the quad.
        float perpX = -dirZ;
        float perpZ = dirX;
        clipPolygon(List.of(
                new RoadLineClipper.Vertex(entryX - perpX * width, entryZ - perpZ * width, 0.0f, 0.0f),
                new RoadLineClipper.Vertex(entryX + perpX * width, entryZ + perpZ * width, 1.0f, 0.0f),
                new RoadLineClipper.Vertex(exitX + perpX * width, exitZ + perpZ * width, 1.0f, len),
                new RoadLineClipper.Vertex(exitX - perpX * width, exitZ - perpZ * width, 0.0f, len)),
                false, vertices);
    }

    /**
     * Returns the fraction of the extension to keep. Example: endpoint (0.02, 0.5) with delta
     * (-0.06, 0) gives crossX 1/3 and an infinite crossZ. Without support at (-1,0) it returns
     * 1/3, stopping the end at x = 0; with support it returns 1.
     */
    private float safeExtensionScale(float endpointX, float endpointZ, float deltaX,
            float deltaZ) {
        float crossX = boundaryCrossingScale(endpointX, deltaX);
        float crossZ = boundaryCrossingScale(endpointZ, deltaZ);
        // An extension that stays inside the cell is kept whole.
        if (!Float.isFinite(crossX) && !Float.isFinite(crossZ)) {
            return 1.0f;
        }

        int stepX = deltaX < 0.0f ? -1 : 1;
        int stepZ = deltaZ < 0.0f ? -1 : 1;
        // When both edges are crossed at the same fraction, the extension passes through a corner,
        // so only the diagonal cell decides.
        if (Float.isFinite(crossX) && Float.isFinite(crossZ)
                && Math.abs(crossX - crossZ) <= 0.0001f) {
            return hasSurface(stepX, stepZ) ? 1.0f : clampExtensionScale(Math.min(crossX, crossZ));
        }
        // The edge crossed first decides which side neighbour is checked. If the other edge is
        // crossed later, the diagonal cell is checked too.
        if (crossX < crossZ) {
            if (!hasSurface(stepX, 0)) {
                return clampExtensionScale(crossX);
            }
            if (Float.isFinite(crossZ) && !hasSurface(stepX, stepZ)) {
                return clampExtensionScale(crossZ);
            }
        } else {
            if (!hasSurface(0, stepZ)) {
                return clampExtensionScale(crossZ);
            }
            if (Float.isFinite(crossX) && !hasSurface(stepX, stepZ)) {
                return clampExtensionScale(crossX);
            }
        }
        return 1.0f;
    }

    private static float clampExtensionScale(float scale) {
        return Math.max(0.0f, Math.min(1.0f, scale));
    }

    /**
     * Returns the fraction of delta needed to reach 0 or 1, or infinity if the target stays within
     * the cell. Example: coordinate 0.98 with delta 0.06 targets 1.04, giving 0.02 / 0.06 ≈ 0.333.
     */
    private static float boundaryCrossingScale(float coordinate, float delta) {
        float target = coordinate + delta;
        if (delta < 0.0f && target < 0.0f) {
            return -coordinate / delta;
        }
        if (delta > 0.0f && target > 1.0f) {
            return (1.0f - coordinate) / delta;
        }
        return Float.POSITIVE_INFINITY;
    }

    /**
     * Draws seven diagonal stripes along x - z = c for c from -0.9 to 0.9 in steps of 0.3, each
     * 0.08 wide. Each stripe runs edge to edge of the cell and is clipped only to the centre cell.
     */
    private void buildHatching(List<RoadLineClipper.Vertex> vertices) {
        float stripeW = 0.04f;
        float spacing = 0.30f;
        for (int i = -3; i <= 3; i++) {
            float c = i * spacing;
            float x1;
            float z1;
            float x2;
            float z2;
            // For c = 0.3 the stripe runs from (0.3, 0) to (1, 0.7). For c = -0.3 it runs from (0,
            // 0.3) to (0.7, 1).
            if (c >= 0) {
                x1 = c;
                z1 = 0;
                x2 = 1;
                z2 = 1 - c;
            } else {
                x1 = 0;
                z1 = -c;
                x2 = 1 + c;
                z2 = 1;
            }
            float ldx = x2 - x1;
            float ldz = z2 - z1;
            float length = (float) Math.sqrt(ldx * ldx + ldz * ldz);
            if (length < 0.01f) {
                continue;
            }
            ldx /= length;
            ldz /= length;
            float px = -ldz * stripeW;
            float pz = ldx * stripeW;
            clipPolygon(List.of(
                    new RoadLineClipper.Vertex(x1 + px, z1 + pz, 0.0f, 0.0f),
                    new RoadLineClipper.Vertex(x2 + px, z2 + pz, 1.0f, 0.0f),
                    new RoadLineClipper.Vertex(x2 - px, z2 - pz, 1.0f, 1.0f),
                    new RoadLineClipper.Vertex(x1 - px, z1 - pz, 0.0f, 1.0f)),
                    true, vertices);
        }
    }

    /**
     * When stayInCell is false, the cell range spans the floors of the vertex coordinates. The
     * range starts at 0, so the centre cell is always included, and is clamped to -1..1. A polygon
     * with a non-finite vertex adds nothing. Only supported cells receive clipped geometry.
     */
    private void clipPolygon(List<RoadLineClipper.Vertex> polygon, boolean stayInCell,
            List<RoadLineClipper.Vertex> vertices) {
        int minX = 0;
        int maxX = 0;
        int minZ = 0;
        int maxZ = 0;
        if (!stayInCell) {
            for (RoadLineClipper.Vertex vertex : polygon) {
                if (!Float.isFinite(vertex.x()) || !Float.isFinite(vertex.z())) {
                    return;
                }
                minX = Math.min(minX, (int) Math.floor(vertex.x()));
                maxX = Math.max(maxX, (int) Math.floor(vertex.x()));
                minZ = Math.min(minZ, (int) Math.floor(vertex.z()));
                maxZ = Math.max(maxZ, (int) Math.floor(vertex.z()));
            }
            minX = Math.max(-1, minX);
            maxX = Math.min(1, maxX);
            minZ = Math.max(-1, minZ);
            maxZ = Math.min(1, maxZ);
        }
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                if (hasSurface(x, z)) {
                    RoadLineClipper.appendQuadVertices(
                            RoadLineClipper.clipToCell(polygon, x, z), vertices);
                }
            }
        }
    }

    /**
     * The bounds are in world coordinates. A hatching segment covers its cell plus 0.05. Other
     * segments are padded by their half width, plus 0.06 for types that may be extended.
     */
    private AABB buildBoundingBox() {
        double minX = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        boolean hasRenderedSegment = false;
        for (LineSegmentData segment : segments) {
            if (segment.lineType == 1) {
                continue;
            }
            if (segment.lineType == 2) {
                minX = Math.min(minX, anchor.getX() - 0.05D);
                minZ = Math.min(minZ, anchor.getZ() - 0.05D);
                maxX = Math.max(maxX, anchor.getX() + 1.0D + 0.05D);
                maxZ = Math.max(maxZ, anchor.getZ() + 1.0D + 0.05D);
                hasRenderedSegment = true;
                continue;
            }
            if (!Float.isFinite(segment.entryX) || !Float.isFinite(segment.entryZ)
                    || !Float.isFinite(segment.exitX) || !Float.isFinite(segment.exitZ)) {
                continue;
            }
            double dx = segment.exitX - segment.entryX;
            double dz = segment.exitZ - segment.entryZ;
            if (dx * dx + dz * dz < 1.0E-6D) {
                continue;
            }
            double halfWidth = switch (segment.lineType) {
                case 3 -> CROSSWALK_HALF_WIDTH;
                case 4 -> STOP_LINE_HALF_WIDTH;
                default -> HALF_WIDTH;
            };
            double padding = halfWidth + ((segment.lineType == 3 || segment.lineType == 4)
                    ? 0.0D
                    : 0.06D);
            double entryX = anchor.getX() + segment.entryX;
            double entryZ = anchor.getZ() + segment.entryZ;
            double exitX = anchor.getX() + segment.exitX;
            double exitZ = anchor.getZ() + segment.exitZ;
            minX = Math.min(minX, Math.min(entryX, exitX) - padding);
            minZ = Math.min(minZ, Math.min(entryZ, exitZ) - padding);
            maxX = Math.max(maxX, Math.max(entryX, exitX) + padding);
            maxZ = Math.max(maxZ, Math.max(entryZ, exitZ) + padding);
            hasRenderedSegment = true;
        }
        if (!hasRenderedSegment) {
            // Without any drawable segment the bounds fall back to the anchor's full block.
            return new AABB(anchor);
        }
        return new AABB(minX, anchor.getY() + MIN_RENDER_Y, minZ, maxX, anchor.getY() + MAX_RENDER_Y,
                maxZ);
    }

    /**
     * The record holds its own unmodifiable copy of the vertices.
     */
    public record Part(int color, List<RoadLineClipper.Vertex> vertices) {
        public Part {
            vertices = List.copyOf(vertices);
        }
    }

    /**
     * The record holds its own unmodifiable copy of the parts.
     */
    public record Mesh(float yOffset, List<Part> parts) {
        public Mesh {
            parts = List.copyOf(parts);
        }
    }
}
