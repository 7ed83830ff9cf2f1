/*
 * Builds the height field and collision shapes of roof blocks from shape names such as slope,
 * ridge or outer_left. Each name maps a block-local point (x, z in 0..1, canonical north-facing
 * frame) to a fraction of the rise via fraction, and height adds a small profile bump. World
 * points are mapped into that frame by local, and shapes are rotated back by turns. build samples
 * the height over a grid into boxes, cached per entry fields, shape and facing. attached unions
 * the owner's surface, edge fascia strips and attachment shapes for one block snapshot, while
 * accessory boxes come from a JSON resource read once when the class loads.
 */
package com.miveren.miveren.roof;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miveren.miveren.block.VoxelShapeRotation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class RoofShape {
    /**
     * Default rise per block, tan(22.5°) ≈ 0.4142; the overloads that take no catalog entry use
     * it.
     */
    public static final double K = Math.tan(Math.PI / 8.0);
    public static final double THICKNESS = 0.04;
    /**
     * About 0.0858; equals courseOverlap for an entry whose rise is K.
     */
    public static final double COURSE_OVERLAP = 0.5 - K;
    /**
     * Outward push applied to exposed block edges so edge geometry reaches just past the block
     * face.
     */
    public static final double CLEARANCE = 0.00625;
    /**
     * 0.50625; matches fasciaDepth for any entry whose rise is at most 0.5.
     */
    public static final double AUTO_FASCIA_DEPTH = 0.5 + CLEARANCE;

    public static final List<String> SURFACES = List.of(
        "slope", "outer_left", "outer_right", "inner_left", "inner_right",
        "ridge", "ridge_end", "apex", "slope_ridge");
    /**
     * Keys are kind/profile/pitch/shape/facing, plus a clearance suffix for expanded surfaces;
     * ConcurrentHashMap.computeIfAbsent builds each key's shape at most once even under concurrent
     * calls.
     */
    private static final Map<String, VoxelShape> CACHE = new ConcurrentHashMap<>();
    /**
     * Filled during class initialisation, so a missing or malformed resource makes the class fail
     * to initialise.
     */
    private static final Map<String, double[]> ACCESSORY_BOUNDS = loadAccessoryBounds();

    private RoofShape() {
    }

    /**
     * Reads the bounds object of the JSON resource: each key maps to an array whose first six
     * numbers are minX, minY, minZ, maxX, maxY, maxZ in block units, in the order build passes
     * them to Shapes.box. Extra elements are ignored, fewer than six throw, and the returned map
     * is an immutable copy.
     */
    private static Map<String, double[]> loadAccessoryBounds() {
        String path = "/assets/miveren/roof22/accessory_bounds.json";
        try (InputStream input = RoofShape.class.getResourceAsStream(path)) {
            if (input == null) {
                throw new IllegalStateException("Missing " + path);
            }
            JsonObject bounds = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8))
                .getAsJsonObject()
                .getAsJsonObject("bounds");
            Map<String, double[]> result = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : bounds.entrySet()) {
                JsonArray value = entry.getValue().getAsJsonArray();
                double[] box = new double[6];
                for (int i = 0; i < box.length; i++) {
                    box[i] = value.get(i).getAsDouble();
                }
                result.put(entry.getKey(), box);
            }
            return Map.copyOf(result);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot load roof accessory bounds", e);
        }
    }

    /**
     * ROOF and PEAK split the surface names between them and both allow slope_ridge, EAVE allows
     * all nine, and an ACCESSORY is fixed to its default shape.
     */
    public static List<String> choices(RoofCatalog.Entry entry) {
        return switch (entry.kind()) {
            case ROOF -> List.of("slope", "outer_left", "outer_right", "inner_left", "inner_right", "slope_ridge");
            case PEAK -> List.of("ridge", "ridge_end", "apex", "slope_ridge");
            case EAVE -> SURFACES;
            case FASCIA -> List.of("fascia_left", "fascia_right", "fascia_ridge");
            case GABLE -> List.of("slope_left", "slope_right", "ridge");
            case ACCESSORY -> List.of(entry.defaultShape());
        };
    }

    public static boolean isSurface(RoofCatalog.Entry entry) {
        return entry.kind() == RoofCatalog.Kind.ROOF || entry.kind() == RoofCatalog.Kind.PEAK || entry.kind() == RoofCatalog.Kind.EAVE;
    }

    /**
     * Clockwise quarter turns from NORTH. The same number rotates shapes and is the bit index of a
     * direction in exposure masks (NORTH 1, EAST 2, SOUTH 4, WEST 8); vertical directions count as
     * zero.
     */
    public static int turns(Direction facing) {
        return switch (facing) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
    }

    /**
     * Undoes the facing's rotation to bring a world-frame point into the canonical frame; e.g.
     * facing EAST, world (1.0, 0.3) becomes local (0.3, 0.0), on the local north edge.
     */
    public static Vec2 local(double x, double z, Direction facing) {
        return switch (facing) {
            case NORTH -> new Vec2((float) x, (float) z);
            case EAST -> new Vec2((float) z, (float) (1.0 - x));
            case SOUTH -> new Vec2((float) (1.0 - x), (float) (1.0 - z));
            case WEST -> new Vec2((float) (1.0 - z), (float) x);
            default -> new Vec2((float) x, (float) z);
        };
    }

    /**
     * Gives 0 at the eave line and 1 at the far edge for plain slopes, and at most 0.5 for ridge,
     * ridge_end, apex and fascia_ridge, which peak on the z = 0.5 line. Names not listed,
     * including slope, slope_left, slope_ridge and fascia_left, rise with z.
     */
    public static double fraction(String shape, double x, double z) {
        return switch (shape) {
            case "ridge", "ridge_end", "apex", "fascia_ridge" -> switch (shape) {
                case "ridge", "fascia_ridge" -> Math.min(z, 1.0 - z);
                case "ridge_end" -> Math.min(x, Math.min(z, 1.0 - z));
                default -> Math.min(Math.min(x, 1.0 - x), Math.min(z, 1.0 - z));
            };
            // Outer corners take the lower of their two slopes and inner corners the higher; e.g.
            // at (0.3, 0.6) outer_left gives 0.3 and inner_left gives 0.6.
            case "outer_left" -> Math.min(x, z);
            case "outer_right" -> Math.min(1.0 - x, z);
            case "inner_left" -> Math.max(x, z);
            case "inner_right" -> Math.max(1.0 - x, z);
            default -> switch (shape) {
                case "slope_right", "fascia_right" -> 1.0 - z;
                default -> z;
            };
        };
    }

    /**
     * Returns the coordinate running along the contour of whichever face a point lies on, which
     * the ripple profiles in height use. For corners it is the coordinate fraction did not pick;
     * e.g. outer_left at (0.3, 0.6) has fraction x, so u = z = 0.6.
     */
    private static double transverse(String shape, double x, double z) {
        return switch (shape) {
            case "outer_left" -> x < z ? z : x;
            case "outer_right" -> (1.0 - x) < z ? (1.0 - z) : x;
            case "inner_left" -> x > z ? z : x;
            case "inner_right" -> (1.0 - x) > z ? (1.0 - z) : x;
            // End faces are found by comparing fraction with x, or with 1 - x on an apex, within
            // 1e-9, and use z or 1 - z. The two long faces use x on the z ≤ 0.5 side and 1 - x
            // beyond it.
            case "ridge", "ridge_end", "apex" -> {
                double fraction = fraction(shape, x, z);
                if (shape.equals("apex") && Math.abs(fraction - (1.0 - x)) < 1.0e-9) {
                    yield 1.0 - z;
                }
                if (!shape.equals("ridge") && Math.abs(fraction - x) < 1.0e-9) {
                    yield z;
                }
                yield z <= 0.5 ? x : 1.0 - x;
            }
            default -> x;
        };
    }

    public static double height(String shape, String profile, double x, double z) {
        return height(shape, profile, x, z, K);
    }

    public static double height(RoofCatalog.Entry entry, String shape, double x, double z) {
        return height(shape, entry.profile(), x, z, entry.rise());
    }

    /**
     * Depth by which build lowers each surface column: 0.0858 for rise K, and zero once the rise
     * reaches 0.5.
     */
    public static double courseOverlap(RoofCatalog.Entry entry) {
        return Math.max(0.0, 0.5 - entry.rise());
    }

    /**
     * At least 0.5, or the rise if larger, plus CLEARANCE.
     */
    public static double fasciaDepth(RoofCatalog.Entry entry) {
        return Math.max(0.5, entry.rise()) + CLEARANCE;
    }

    /**
     * Base height is rise times fraction. Each ripple profile's bump peaks at the fixed allowance
     * used by build and fasciaTop (0.018, 0.014, 0.008), while curved_eave's lift is kept in the
     * heights those methods sample.
     */
    private static double height(String shape, String profile, double x, double z, double rise) {
        double fraction = fraction(shape, x, z);
        double u = transverse(shape, x, z);
        double extra = switch (profile) {
            // Lift of 0.16 at fraction 0, decaying to zero at fraction 0.75 (0.375 on ridge
            // pieces); e.g. a slope at fraction 0.375 gives 0.16 * 0.5^4 = 0.01.
            case "curved_eave" -> {
                double tail = shape.equals("ridge") || shape.equals("ridge_end") || shape.equals("apex")
                    ? 0.5 : 1.0;
                yield 0.16 * Math.pow(Math.max(0.0, 1.0 - fraction / (tail * 0.75)), 4.0);
            }
            // Seams at u = 0.25 and 0.75 rise a full 0.018 within 0.004 of a seam and fade
            // linearly to zero at 0.014; e.g. 0.009 away gives cap 0.5 and a bump of 0.009.
            case "standing_seam" -> {
                double nearest = Math.min(Math.abs(u - 0.25), Math.abs(u - 0.75));
                double cap = Math.max(0.0, Math.min(1.0, (0.014 - nearest) / 0.010));
                yield 0.018 * cap;
            }
            // Four waves across the block, peaking at 0.014 at u = 0.125, 0.375 and so on;
            // corrugated has eight waves peaking at 0.008.
            case "kawara" -> 0.007 * (1.0 - Math.cos(u * Math.PI * 8.0));
            case "corrugated" -> 0.004 * (1.0 - Math.cos(u * Math.PI * 16.0));
            default -> 0.0;
        };
        return rise * fraction + extra;
    }

    /**
     * Takes world-frame x and z and rotates them through local, so callers need not.
     */
    public static double worldHeight(String shape, String profile, Direction facing, double x, double z) {
        Vec2 p = local(x, z, facing);
        return height(shape, profile, p.x, p.y);
    }

    public static double worldHeight(RoofCatalog.Entry entry, String shape, Direction facing, double x, double z) {
        Vec2 p = local(x, z, facing);
        return height(entry, shape, p.x, p.y);
    }

    public static double[] expandedVertex(
        String shape,
        String profile,
        Direction facing,
        int exposed,
        double x,
        double y,
        double z
    ) {
        return expandedVertex(shape, profile, facing, exposed, x, y, z, K);
    }

    public static double[] expandedVertex(
        RoofCatalog.Entry entry,
        String shape,
        Direction facing,
        int exposed,
        double x,
        double y,
        double z
    ) {
        return expandedVertex(shape, entry.profile(), facing, exposed, x, y, z, entry.rise());
    }

    /**
     * A local vertex lying exactly on an exposed block edge moves outward by CLEARANCE, and its y
     * shifts by the change in base surface height so it stays on the extended surface. Vertices
     * off the edges, or on unexposed ones, come back unchanged in a new array. Ripple profiles are
     * evaluated as flat for the shift and only curved_eave is kept.
     */
    private static double[] expandedVertex(
        String shape,
        String profile,
        Direction facing,
        int exposed,
        double x,
        double y,
        double z,
        double rise
    ) {
        // Canonical bits: 8 is west (x = 0), 2 east (x = 1), 1 north (z = 0) and 4 south (z = 1).
        int edges = canonicalExposure(facing, exposed);
        double nx = x;
        double nz = z;
        if (Math.abs(x) < 1.0e-9 && (edges & 8) != 0) {
            nx -= CLEARANCE;
        }
        if (Math.abs(x - 1.0) < 1.0e-9 && (edges & 2) != 0) {
            nx += CLEARANCE;
        }
        if (Math.abs(z) < 1.0e-9 && (edges & 1) != 0) {
            nz -= CLEARANCE;
        }
        if (Math.abs(z - 1.0) < 1.0e-9 && (edges & 4) != 0) {
            nz += CLEARANCE;
        }
        if (nx == x && nz == z) {
            return new double[]{x, y, z};
        }
        String baseProfile = profile.equals("curved_eave") ? "curved_eave" : "flat";
        return new double[]{
            nx,
            y + height(shape, baseProfile, nx, nz, rise) - height(shape, baseProfile, x, z, rise),
            nz
        };
    }

    /**
     * Rotates each local edge clockwise turns(facing) times to find its world side and copies that
     * side's bit; e.g. facing EAST, local NORTH faces world EAST, so world bit 2 sets local bit 1.
     */
    private static int canonicalExposure(Direction facing, int exposed) {
        int result = 0;
        for (Direction edge : Direction.Plane.HORIZONTAL) {
            Direction world = edge;
            for (int i = 0; i < turns(facing); i++) {
                world = world.getClockWise();
            }
            if ((exposed & (1 << turns(world))) != 0) {
                result |= 1 << turns(edge);
            }
        }
        return result;
    }

    /**
     * Unexpanded shape, built in the canonical frame and then rotated to the facing. Exposure is
     * not in the key, so every block with the same kind, profile, pitch, shape and facing shares
     * one instance.
     */
    public static VoxelShape shape(RoofCatalog.Entry entry, String shape, Direction facing) {
        String key = entry.kind() + "/" + entry.profile() + "/" + entry.pitch() + "/" + shape + "/" + facing;
        return CACHE.computeIfAbsent(key, ignored -> VoxelShapeRotation.rotateQuarterTurns(build(entry, shape, 0), turns(facing)));
    }

    /**
     * Like shape but with exposed edges pushed out by CLEARANCE. The mask is made canonical first
     * so equivalent exposures share a cache entry, and an empty mask reuses the plain shape.
     */
    private static VoxelShape expandedSurface(RoofCatalog.Entry entry, String shape, Direction facing, int exposed) {
        int edges = canonicalExposure(facing, exposed);
        if (edges == 0) {
            return shape(entry, shape, facing);
        }
        String key = entry.kind() + "/" + entry.profile() + "/" + entry.pitch() + "/" + shape + "/" + facing
            + "/clearance/" + edges;
        return CACHE.computeIfAbsent(key, ignored -> VoxelShapeRotation.rotateQuarterTurns(build(entry, shape, edges), turns(facing)));
    }

    /**
     * Surface entries become 16 × 16 columns, gable and fascia entries 32 slices along z, and
     * accessories one box from the JSON bounds; only surfaces read exposedCanonical. An exception
     * thrown here propagates out of computeIfAbsent and leaves no cache entry.
     */
    private static VoxelShape build(RoofCatalog.Entry entry, String shape, int exposedCanonical) {
        VoxelShape result = Shapes.empty();
        if (isSurface(entry)) {
            // Fixed allowance equal to each ripple profile's peak, because the sampled heights
            // below treat those profiles as flat.
            double extra = switch (entry.profile()) {
                case "standing_seam" -> 0.018;
                case "kawara" -> 0.014;
                case "corrugated" -> 0.008;
                default -> 0.0;
            };
            for (int ix = 0; ix < 16; ix++) {
                for (int iz = 0; iz < 16; iz++) {
                    double x = ix / 16.0;
                    double z = iz / 16.0;
                    double nx = (ix + 1) / 16.0;
                    double nz = (iz + 1) / 16.0;
                    // Only the outermost column or row on an exposed edge widens by CLEARANCE,
                    // matching what expandedVertex does to vertices.
                    if (ix == 0 && (exposedCanonical & 8) != 0) {
                        x -= CLEARANCE;
                    }
                    if (ix == 15 && (exposedCanonical & 2) != 0) {
                        nx += CLEARANCE;
                    }
                    if (iz == 0 && (exposedCanonical & 1) != 0) {
                        z -= CLEARANCE;
                    }
                    if (iz == 15 && (exposedCanonical & 4) != 0) {
                        nz += CLEARANCE;
                    }
                    double lo = Double.POSITIVE_INFINITY;
                    double hi = Double.NEGATIVE_INFINITY;
                    // Samples the column's corners and midpoints, 3 × 3 points, to bound the
                    // sloped surface. E.g. with no exposed edges, iz = 0 on a flat slope with rise
                    // K spans heights 0 to 0.0259, giving a box from -0.0858 to 0.0659.
                    for (double sx : new double[]{x, (x + nx) / 2.0, nx}) {
                        for (double sz : new double[]{z, (z + nz) / 2.0, nz}) {
                            double h = height(shape, entry.profile().equals("curved_eave") ? "curved_eave" : "flat", sx, sz, entry.rise());
                            lo = Math.min(lo, h);
                            hi = Math.max(hi, h);
                        }
                    }
                    lo -= courseOverlap(entry);
                    result = Shapes.or(result, Shapes.box(x, lo, z, nx, hi + THICKNESS + extra, nz));
                }
            }
        } else if (entry.kind() == RoofCatalog.Kind.GABLE || entry.kind() == RoofCatalog.Kind.FASCIA) {
            boolean fascia = entry.kind() == RoofCatalog.Kind.FASCIA;
            // Heights come from the x = 0 edge only, so each slice depends only on z. Fascia is a
            // 0.07-thick strip starting CLEARANCE in from x = 0 and reaching 0.15 below the
            // surface line, while gable is a 0.2-thick wall from y = -0.5.
            for (int iz = 0; iz < 32; iz++) {
                double z = iz / 32.0;
                double nz = (iz + 1) / 32.0;
                // Bounds the slice's two end heights; e.g. slope_left at iz = 16 spans rise * 0.5
                // to rise * 0.53125.
                double low = entry.rise() * Math.min(fraction(shape, 0.0, z), fraction(shape, 0.0, nz));
                double high = entry.rise() * Math.max(fraction(shape, 0.0, z), fraction(shape, 0.0, nz));
                result = Shapes.or(result, Shapes.box(
                    fascia ? CLEARANCE : 0.0,
                    fascia ? low - 0.15 : -0.5,
                    z,
                    fascia ? 0.07625 : 0.2,
                    high + CLEARANCE + (fascia ? THICKNESS : 0.0),
                    nz
                ));
            }
        } else {
            // For accessories the shape name is the entry's default shape, as choices lists it.
            double[] bounds = ACCESSORY_BOUNDS.get(shape);
            if (bounds == null) {
                throw new IllegalArgumentException("Missing accessory bounds " + shape);
            }
            result = Shapes.box(bounds[0], bounds[1], bounds[2], bounds[3], bounds[4], bounds[5]);
        }
        return result.optimize();
    }

    /**
     * Ridge pieces get the two-sided ridge profile, and all other surfaces get the left-handed
     * slope, which attached mirrors for attachment keys ending in right.
     */
    public static String finishShape(String surface, boolean fascia) {
        return surface.equals("ridge") || surface.equals("ridge_end") || surface.equals("apex")
            ? (fascia ? "fascia_ridge" : "ridge")
            : (fascia ? "fascia_left" : "slope_left");
    }

    /**
     * True for any horizontal edge whatever the shape, so automaticFascia considers all four sides
     * of a surface.
     */
    public static boolean fasciaEdge(String shape, Direction edge) {
        return edge.getAxis().isHorizontal();
    }

    /**
     * Surface height at rise K minus AUTO_FASCIA_DEPTH.
     */
    public static double fasciaBottom(String shape, double x, double z) {
        return K * fraction(shape, x, z) - AUTO_FASCIA_DEPTH;
    }

    /**
     * For rise K this equals the overload above, since fasciaDepth gives max(0.5, 0.4142) +
     * 0.00625 = AUTO_FASCIA_DEPTH.
     */
    public static double fasciaBottom(RoofCatalog.Entry entry, String shape, double x, double z) {
        return entry.rise() * fraction(shape, x, z) - fasciaDepth(entry);
    }

    /**
     * Top of the surface box build makes (base surface plus THICKNESS and the profile allowance)
     * plus CLEARANCE.
     */
    public static double fasciaTop(String shape, String profile, double x, double z) {
        double extra = switch (profile) {
            case "standing_seam" -> 0.018;
            case "kawara" -> 0.014;
            case "corrugated" -> 0.008;
            default -> 0.0;
        };
        return height(shape, profile.equals("curved_eave") ? "curved_eave" : "flat", x, z)
            + THICKNESS + extra + CLEARANCE;
    }

    public static double fasciaTop(RoofCatalog.Entry entry, String shape, double x, double z) {
        double extra = switch (entry.profile()) {
            case "standing_seam" -> 0.018;
            case "kawara" -> 0.014;
            case "corrugated" -> 0.008;
            default -> 0.0;
        };
        return height(shape, entry.profile().equals("curved_eave") ? "curved_eave" : "flat", x, z, entry.rise())
            + THICKNESS + extra + CLEARANCE;
    }

    /**
     * Works in the canonical frame and rotates at the end. Each exposed side is cut into 16
     * segments. Each segment is a box 0.0825 deep at the edge, from -CLEARANCE to 0.07625 on west
     * and from 0.92375 to 1 + CLEARANCE on east, and its height spans fasciaBottom and fasciaTop
     * sampled at nine points.
     */
    private static VoxelShape automaticFascia(RoofCatalog.Entry entry, PrecisionRoofBlockEntity.Snapshot snapshot, Direction facing) {
        if (!isSurface(entry)) {
            return Shapes.empty();
        }
        VoxelShape result = Shapes.empty();
        for (Direction edge : Direction.Plane.HORIZONTAL) {
            // Same rotation as canonicalExposure: the world side this local edge faces, checked
            // against the snapshot's exposure.
            Direction worldEdge = edge;
            for (int i = 0; i < turns(facing); i++) {
                worldEdge = worldEdge.getClockWise();
            }
            if (!snapshot.exposed(worldEdge) || !fasciaEdge(snapshot.shape(), edge)) {
                continue;
            }
            for (int i = 0; i < 16; i++) {
                double t = i / 16.0;
                double n = (i + 1) / 16.0;
                double x0 = edge == Direction.WEST ? -CLEARANCE : edge == Direction.EAST ? 0.92375 : t;
                double x1 = edge == Direction.WEST ? 0.07625 : edge == Direction.EAST ? 1.0 + CLEARANCE : n;
                double z0 = edge == Direction.NORTH ? -CLEARANCE : edge == Direction.SOUTH ? 0.92375 : t;
                double z1 = edge == Direction.NORTH ? 0.07625 : edge == Direction.SOUTH ? 1.0 + CLEARANCE : n;
                // Segment ends at exactly 0 or 1 along the edge move out by CLEARANCE when the
                // crossing edge is also exposed, lining corner segments up with the expanded
                // surface; only x and z of the result are used.
                double[] first = expandedVertex(entry, snapshot.shape(), facing, snapshot.exposedEdges(), x0, 0.0, z0);
                double[] last = expandedVertex(entry, snapshot.shape(), facing, snapshot.exposedEdges(), x1, 0.0, z1);
                x0 = first[0];
                z0 = first[2];
                x1 = last[0];
                z1 = last[2];
                double low = Double.POSITIVE_INFINITY;
                double high = Double.NEGATIVE_INFINITY;
                for (double x : new double[]{x0, (x0 + x1) * 0.5, x1}) {
                    for (double z : new double[]{z0, (z0 + z1) * 0.5, z1}) {
                        low = Math.min(low, fasciaBottom(entry, snapshot.shape(), x, z));
                        high = Math.max(high, fasciaTop(entry, snapshot.shape(), x, z));
                    }
                }
                result = Shapes.or(result, Shapes.box(x0, low, z0, x1, high, z1));
            }
        }
        return VoxelShapeRotation.rotateQuarterTurns(result, turns(facing));
    }

    /**
     * Owner surface (expanded on exposed sides) or plain part, plus automatic fascia, then every
     * attachment in the snapshot, all raised at the end by the snapshot's vertical offset.
     * Attachment values are catalog ids, and ids the catalog rejects with IllegalArgumentException
     * are skipped.
     */
    public static VoxelShape attached(RoofCatalog.Entry owner, PrecisionRoofBlockEntity.Snapshot snapshot, Direction facing) {
        VoxelShape result = isSurface(owner)
            ? expandedSurface(owner, snapshot.shape(), facing, snapshot.exposedEdges())
            : shape(owner, snapshot.shape(), facing);
        result = Shapes.or(result, automaticFascia(owner, snapshot, facing));
        for (Map.Entry<String, String> attachment : snapshot.attachments().entrySet()) {
            RoofCatalog.Entry part;
            try {
                part = RoofCatalog.entry(attachment.getValue());
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            // FASCIA attachments add no shape here; the edges of surfaces get their fascia from
            // automaticFascia above.
            if (part.kind() == RoofCatalog.Kind.FASCIA) {
                continue;
            }
            VoxelShape addition;
            if (part.kind() == RoofCatalog.Kind.FASCIA || part.kind() == RoofCatalog.Kind.GABLE) {
                addition = shape(
                    part,
                    finishShape(snapshot.shape(), part.kind() == RoofCatalog.Kind.FASCIA),
                    Direction.NORTH
                );
                // Keys ending in right reflect the left-hand shape across x = 0.5 before rotation,
                // so a box spanning x 0 to 0.2 becomes 0.8 to 1.0.
                if (attachment.getKey().endsWith("right")) {
                    VoxelShape mirrored = Shapes.empty();
                    for (AABB box : addition.toAabbs()) {
                        mirrored = Shapes.or(
                            mirrored,
                            Shapes.box(1.0 - box.maxX, box.minY, box.minZ, 1.0 - box.minX, box.maxY, box.maxZ)
                        );
                    }
                    addition = mirrored;
                }
                addition = VoxelShapeRotation.rotateQuarterTurns(addition, turns(facing));
            } else {
                addition = shape(part, part.defaultShape(), Direction.NORTH);
                // On slope_ridge, ridge caps move half a block south in the canonical frame.
                // Elsewhere they drop by half the owner's rise (0.207 for rise K), which is the
                // peak height of a ridge piece.
                if (part.defaultShape().endsWith("ridge_cap")) {
                    addition = snapshot.shape().equals("slope_ridge")
                        ? addition.move(0.0, 0.0, 0.5)
                        : addition.move(0.0, -owner.rise() * 0.5, 0.0);
                }
                // Hip caps and valley flashing use the same x reflection when the owner's shape
                // name ends in right.
                if ((part.defaultShape().equals("hip_cap") || part.defaultShape().equals("valley_flashing"))
                    && snapshot.shape().endsWith("right")) {
                    VoxelShape mirrored = Shapes.empty();
                    for (AABB box : addition.toAabbs()) {
                        mirrored = Shapes.or(
                            mirrored,
                            Shapes.box(1.0 - box.maxX, box.minY, box.minZ, 1.0 - box.minX, box.maxY, box.maxZ)
                        );
                    }
                    addition = mirrored;
                }
                addition = VoxelShapeRotation.rotateQuarterTurns(addition, turns(facing));
            }
            result = Shapes.or(result, addition);
        }
        // Applied after all rotations, so the offset shifts every part by the same amount.
        return result.move(0.0, snapshot.offset(), 0.0);
    }

}
