/*
 * Builds a renderable triangle mesh for one truss line by sweeping a 2D cross-section profile
 * along a sampled spline and closing both ends with ear-clipped caps. Each spline sample becomes a
 * ring framed by its tangent and a normal carried over from the previous sample, and each ring
 * gets one packed light value from open cells just outside its faces. Any chunk section whose
 * light is not yet available is added to a shared set during both the mesh pass and a coarser
 * light-signature pass. That set, the mesh and its allocator are returned together, so the result
 * shows whether the light was complete. Vertex positions are local to the truss block's lower
 * corner.
 */
package com.miveren.miveren.client.renderer.truss;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.miveren.miveren.block.entity.OmniTrussBlockEntity;
import com.miveren.miveren.util.OmniTrussLineData;
import com.miveren.miveren.util.OmniTrussProfile;
import com.miveren.miveren.util.OmniTrussSpline;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class OmniTrussMeshBuilder {
    /**
     * Spacing passed to OmniTrussSpline.sample for the mesh rings; the signature pass uses
     * LIGHT_SIGNATURE_SPACING, so its rings need not match the mesh rings one for one.
     */
    private static final double RING_SPACING = 0.25;
    private static final double LIGHT_SIGNATURE_SPACING = 0.5;
    private static final double EPSILON = 1.0E-8;
    /**
     * Distance in blocks, 1/32, that light probes are pushed outward past a face so they land in
     * the cell in front of it.
     */
    private static final double LIGHT_SAMPLE_OFFSET = 0.03125;
    /**
     * Tolerance for treating a probe coordinate as lying exactly on a block boundary, where both
     * neighbouring cells are sampled.
     */
    private static final double LIGHT_BOUNDARY_EPSILON = 1.0E-5;

    private OmniTrussMeshBuilder() {
    }

    /**
     * Only the first line is built; returns null when the truss has no lines.
     */
    public static BuildResult build(final OmniTrussBlockEntity truss, final TextureAtlasSprite sprite) {
        if (truss.getLines().isEmpty()) {
            return null;
        }
        return build(truss, truss.getLines().get(0), sprite);
    }

    /**
     * Returns null when the level is absent, the spline yields fewer than two samples, or the
     * profile has fewer than three points, so callers must handle null.
     */
    public static BuildResult build(
            final OmniTrussBlockEntity truss,
            final OmniTrussLineData line,
            final TextureAtlasSprite sprite
    ) {
        final Level level = truss.getLevel();
        if (level == null) {
            return null;
        }
        final List<OmniTrussSpline.Sample> samples = OmniTrussSpline.sample(line.getNodes(), RING_SPACING);
        if (samples.size() < 2) {
            return null;
        }

        final List<CrossPoint> profile = createProfile(line.getProfile(), line.getSizePx(), line.getThicknessPx());
        if (profile.size() < 3) {
            return null;
        }
        final List<Ring> rings = new ArrayList<>(samples.size());
        final Set<Long> pendingLightSections = new LinkedHashSet<>();
        // Carries the frame from one sample to the next; null on the first sample, where
        // transportNormal starts from the line's profile normal.
        Vec3 previousNormal = null;
        for (final OmniTrussSpline.Sample sample : samples) {
            final Vec3 tangent = sample.tangent();
            Vec3 normal = OmniTrussSpline.transportNormal(previousNormal, tangent, line.getProfileNormal());
            // Re-orthogonalises the frame: the binormal comes from tangent × normal, and the
            // normal is rebuilt from binormal × tangent, so the three vectors are perpendicular
            // unit vectors even if the transported normal was not exactly perpendicular.
            Vec3 binormal = tangent.cross(normal).normalize();
            normal = binormal.cross(tangent).normalize();
            previousNormal = normal;
            final RingLight light = sampleRingLight(
                    level,
                    line,
                    profile,
                    sample.position(),
                    tangent,
                    normal,
                    binormal,
                    pendingLightSections
            );
            rings.add(new Ring(
                    sample.position(),
                    tangent,
                    normal,
                    binormal,
                    sample.distance(),
                    light.packedLight()
            ));
        }

        // Initial buffer size: one quad per profile edge per gap between rings, six vertices per
        // quad, 32 bytes per vertex; e.g. an octagon over 41 rings gives 8 × 40 = 320 quads, 61440
        // bytes. Cap triangles are not counted.
        final int estimatedQuads = profile.size() * Math.max(1, rings.size() - 1);
        final ByteBufferBuilder allocator = new ByteBufferBuilder(Math.max(256, estimatedQuads * 6 * 32));
        final BufferBuilder builder = new BufferBuilder(allocator, VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.BLOCK);

        final int materialColor = line.getMaterialColor();
        // A negative colour means no tint, so all three channels are 255; otherwise RGB is read
        // from the low 24 bits, e.g. 0x3366CC gives 51, 102, 204.
        final int red = materialColor < 0 ? 255 : (materialColor >> 16) & 255;
        final int green = materialColor < 0 ? 255 : (materialColor >> 8) & 255;
        final int blue = materialColor < 0 ? 255 : materialColor & 255;
        // Subtracted from every vertex so positions are relative to the truss block rather than
        // the world.
        final Vec3 origin = Vec3.atLowerCornerOf(truss.getBlockPos());

        // Running perimeter lengths: entry i is the distance along the outline up to point i, and
        // the last entry includes the closing edge back to point 0. Dividing by the perimeter
        // makes U run 0 to 1 once around the profile.
        final double[] profileDistances = new double[profile.size() + 1];
        for (int i = 0; i < profile.size(); ++i) {
            profileDistances[i + 1] = profileDistances[i] + profile.get(i).distanceTo(profile.get((i + 1) % profile.size()));
        }
        final double perimeter = profileDistances[profile.size()];

        for (int ring = 0; ring < rings.size() - 1; ++ring) {
            final Ring a = rings.get(ring);
            final Ring b = rings.get(ring + 1);
            // V repeats once per block of spline distance. Both rings use ring a's whole-block
            // offset so a quad never wraps mid-face; e.g. distances 2.75 and 3.0 give V fractions
            // 0.75 and 1.0. The 1e-6 stops a distance like 2.9999999 from flooring to 2.
            final double vOffsetA = Math.floor(a.distance() + 1.0E-6);
            final float vA = spriteV(sprite, a.distance() - vOffsetA);
            final float vB = spriteV(sprite, b.distance() - vOffsetA);
            for (int segment = 0; segment < profile.size(); ++segment) {
                final int nextSegment = (segment + 1) % profile.size();
                final CrossPoint p0 = profile.get(segment);
                final CrossPoint p1 = profile.get(nextSegment);
                final double edgeU = p1.x() - p0.x();
                final double edgeV = p1.y() - p0.y();
                // Rotates the profile edge (edgeU, edgeV) by -90° into (edgeV, -edgeU) in the
                // normal/binormal basis. Because all three profiles list their points
                // counter-clockwise, this points away from the section, and each edge gets one
                // flat normal.
                final Vec3 outwardA = a.normal().scale(edgeV).add(a.binormal().scale(-edgeU)).normalize();
                final Vec3 outwardB = b.normal().scale(edgeV).add(b.binormal().scale(-edgeU)).normalize();

                final Vec3 a0 = ringPoint(a, p0).subtract(origin);
                final Vec3 a1 = ringPoint(a, p1).subtract(origin);
                final Vec3 b1 = ringPoint(b, p1).subtract(origin);
                final Vec3 b0 = ringPoint(b, p0).subtract(origin);
                final float u0 = spriteU(sprite, profileDistances[segment] / perimeter);
                final float u1 = spriteU(sprite, profileDistances[segment + 1] / perimeter);

                // Each quad is emitted as two triangles, a0-a1-b1 and a0-b1-b0, because the buffer
                // is in TRIANGLES mode.
                vertex(builder, a0, outwardA, u0, vA, red, green, blue, a.light());
                vertex(builder, a1, outwardA, u1, vA, red, green, blue, a.light());
                vertex(builder, b1, outwardB, u1, vB, red, green, blue, b.light());
                vertex(builder, a0, outwardA, u0, vA, red, green, blue, a.light());
                vertex(builder, b1, outwardB, u1, vB, red, green, blue, b.light());
                vertex(builder, b0, outwardB, u0, vB, red, green, blue, b.light());
            }
        }

        // Both ends share the same profile, so the triangulation is done once and reused for both
        // caps.
        final List<Triangle> capIndices = triangulate(profile);
        addCap(builder, rings.get(0), profile, capIndices, origin, sprite, red, green, blue, true, line.getSizePx());
        addCap(
                builder,
                rings.get(rings.size() - 1),
                profile,
                capIndices,
                origin,
                sprite,
                red,
                green,
                blue,
                false,
                line.getSizePx()
        );

        final MeshData renderedBuffer = builder.buildOrThrow();
        // The signature pass adds its own unready sections to the same set, so the flag below is
        // true only when neither the mesh pass nor the probe pass hit an unready section.
        final LightSignature probeSignature = computeLightSignature(truss, line, pendingLightSections);
        final LightSignature lightSignature = new LightSignature(
                probeSignature.value(),
                pendingLightSections.isEmpty()
        );
        return new BuildResult(renderedBuffer, allocator, lightSignature, pendingLightSections);
    }

    /**
     * Uses only the first line; a truss with no lines gives a zero, incomplete signature.
     */
    public static LightSignature computeLightSignature(final OmniTrussBlockEntity truss) {
        if (truss.getLines().isEmpty()) {
            return new LightSignature(0L, false);
        }
        return computeLightSignature(truss, truss.getLines().get(0));
    }

    public static LightSignature computeLightSignature(
            final OmniTrussBlockEntity truss,
            final OmniTrussLineData line
    ) {
        // A null set means unready sections are only reflected in the complete flag, not recorded.
        return computeLightSignature(truss, line, null);
    }

    /**
     * Repeats build's framing and light sampling so the hash changes whenever any sampled ring's
     * light changes. The same degenerate cases that make build return null give a zero, incomplete
     * signature.
     */
    private static LightSignature computeLightSignature(
            final OmniTrussBlockEntity truss,
            final OmniTrussLineData line,
            final Set<Long> pendingLightSections
    ) {
        final Level level = truss.getLevel();
        if (level == null) {
            return new LightSignature(0L, false);
        }
        final List<OmniTrussSpline.Sample> samples = OmniTrussSpline.sample(
                line.getNodes(),
                LIGHT_SIGNATURE_SPACING
        );
        if (samples.size() < 2) {
            return new LightSignature(0L, false);
        }
        final List<CrossPoint> profile = createProfile(line.getProfile(), line.getSizePx(), line.getThicknessPx());
        if (profile.size() < 3) {
            return new LightSignature(0L, false);
        }
        // FNV-1a hash over the sampled ring light values.
        long hash = 0xcbf29ce484222325L;
        boolean complete = true;
        Vec3 previousNormal = null;
        for (final OmniTrussSpline.Sample sample : samples) {
            final Vec3 tangent = sample.tangent();
            Vec3 normal = OmniTrussSpline.transportNormal(previousNormal, tangent, line.getProfileNormal());
            Vec3 binormal = tangent.cross(normal).normalize();
            normal = binormal.cross(tangent).normalize();
            previousNormal = normal;
            final RingLight light = sampleRingLight(
                    level,
                    line,
                    profile,
                    sample.position(),
                    tangent,
                    normal,
                    binormal,
                    pendingLightSections
            );
            // The mask keeps the int from sign-extending into the upper 32 bits of the hash.
            hash ^= light.packedLight() & 0xFFFF_FFFFL;
            hash *= 0x100000001b3L;
            // The signature is complete only if every ring's light was complete.
            complete &= light.complete();
        }
        // Mixing in the sample count makes lines with different ring counts but identical light
        // runs hash differently.
        hash ^= samples.size();
        hash *= 0x100000001b3L;
        return new LightSignature(hash, complete);
    }

    /**
     * Returns the outline in block units centred on the spline, in counter-clockwise order; sizes
     * are pixels over 16 and clamped to at least one pixel, e.g. sizePx 8 gives halfSize 0.25.
     */
    private static List<CrossPoint> createProfile(
            final OmniTrussProfile profile,
            final int sizePx,
            final int thicknessPx
    ) {
        final double halfSize = Math.max(1, sizePx) / 16.0 / 2.0;
        // Eight points on a circle of radius halfSize, starting at 22.5° so the flat sides face
        // the frame's axes.
        if (profile == OmniTrussProfile.OCTAGON) {
            final List<CrossPoint> points = new ArrayList<>(8);
            for (int index = 0; index < 8; ++index) {
                final double angle = Math.toRadians(22.5 + index * 45.0);
                points.add(new CrossPoint(Math.cos(angle) * halfSize, Math.sin(angle) * halfSize));
            }
            return points;
        }
        if (profile == OmniTrussProfile.H_BEAM) {
            // Flanges are a quarter of the full size but at least 1/32 block, and the web is half
            // a flange wide; e.g. sizePx 8 gives flange 0.125 and halfStem 0.0625 in a 12-point
            // outline.
            final double flange = Math.max(1.0 / 32.0, halfSize * 2.0 * 0.25);
            final double halfStem = flange / 2.0;
            return List.of(
                    new CrossPoint(-halfSize, -halfSize),
                    new CrossPoint(halfSize, -halfSize),
                    new CrossPoint(halfSize, -halfSize + flange),
                    new CrossPoint(halfStem, -halfSize + flange),
                    new CrossPoint(halfStem, halfSize - flange),
                    new CrossPoint(halfSize, halfSize - flange),
                    new CrossPoint(halfSize, halfSize),
                    new CrossPoint(-halfSize, halfSize),
                    new CrossPoint(-halfSize, halfSize - flange),
                    new CrossPoint(-halfStem, halfSize - flange),
                    new CrossPoint(-halfStem, -halfSize + flange),
                    new CrossPoint(-halfSize, -halfSize + flange)
            );
        }
        // Any other profile is a flat strip sizePx wide; its thickness is clamped between 1 pixel
        // and sizePx, e.g. sizePx 8 and thicknessPx 2 give a half-thickness of 1/16.
        final double thickness = Math.max(1, Math.min(sizePx, thicknessPx)) / 16.0 / 2.0;
        return List.of(
                new CrossPoint(-halfSize, -thickness),
                new CrossPoint(halfSize, -thickness),
                new CrossPoint(halfSize, thickness),
                new CrossPoint(-halfSize, thickness)
        );
    }

    // Ear clipping; the safety counter stops degenerate polygons from looping forever.
    private static List<Triangle> triangulate(final List<CrossPoint> polygon) {
        final List<Integer> remaining = new ArrayList<>(polygon.size());
        for (int i = 0; i < polygon.size(); ++i) {
            remaining.add(i);
        }
        final List<Triangle> triangles = new ArrayList<>(polygon.size() - 2);
        // Caps the outer loop at n² passes, e.g. 144 for the 12-point H-beam.
        int safety = polygon.size() * polygon.size();
        while (remaining.size() > 3 && safety-- > 0) {
            boolean clipped = false;
            for (int i = 0; i < remaining.size(); ++i) {
                final int prev = remaining.get((i - 1 + remaining.size()) % remaining.size());
                final int current = remaining.get(i);
                final int next = remaining.get((i + 1) % remaining.size());
                final CrossPoint a = polygon.get(prev);
                final CrossPoint b = polygon.get(current);
                final CrossPoint c = polygon.get(next);
                // A non-positive cross product means a reflex or collinear corner, which cannot be
                // clipped for a counter-clockwise polygon.
                if (cross(a, b, c) <= EPSILON) {
                    continue;
                }
                boolean containsPoint = false;
                // An ear is rejected if any other remaining vertex lies inside or on its triangle.
                for (final int candidate : remaining) {
                    if (candidate == prev || candidate == current || candidate == next) {
                        continue;
                    }
                    if (insideTriangle(polygon.get(candidate), a, b, c)) {
                        containsPoint = true;
                        break;
                    }
                }
                if (containsPoint) {
                    continue;
                }
                triangles.add(new Triangle(prev, current, next));
                remaining.remove(i);
                clipped = true;
                break;
            }
            // If no ear can be clipped, the loop stops; the leftover vertices then get a triangle
            // only if exactly three remain.
            if (!clipped) {
                break;
            }
        }
        if (remaining.size() == 3) {
            triangles.add(new Triangle(remaining.get(0), remaining.get(1), remaining.get(2)));
        }
        return triangles;
    }

    /**
     * Twice the signed area of triangle abc; positive when a→b→c turns counter-clockwise.
     */
    private static double cross(final CrossPoint a, final CrossPoint b, final CrossPoint c) {
        return (b.x() - a.x()) * (c.y() - a.y()) - (b.y() - a.y()) * (c.x() - a.x());
    }

    private static boolean insideTriangle(
            final CrossPoint point,
            final CrossPoint a,
            final CrossPoint b,
            final CrossPoint c
    ) {
        final double ab = cross(a, b, point);
        final double bc = cross(b, c, point);
        final double ca = cross(c, a, point);
        // The tolerance counts points on an edge as inside, so a vertex touching a candidate ear
        // also blocks it.
        return ab >= -EPSILON && bc >= -EPSILON && ca >= -EPSILON;
    }

    private static void addCap(
            final BufferBuilder builder,
            final Ring ring,
            final List<CrossPoint> profile,
            final List<Triangle> triangles,
            final Vec3 origin,
            final TextureAtlasSprite sprite,
            final int red,
            final int green,
            final int blue,
            final boolean start,
            final int sizePx
    ) {
        // The start cap faces back along the tangent; swapping the second and third indices
        // reverses its winding to match. The end cap keeps the triangulation's counter-clockwise
        // order.
        final Vec3 normal = start ? ring.tangent().scale(-1.0) : ring.tangent();
        for (final Triangle triangle : triangles) {
            final int a = triangle.first();
            final int b = start ? triangle.third() : triangle.second();
            final int c = start ? triangle.second() : triangle.third();
            addCapVertex(builder, ring, profile.get(a), origin, normal, sprite, red, green, blue, sizePx);
            addCapVertex(builder, ring, profile.get(b), origin, normal, sprite, red, green, blue, sizePx);
            addCapVertex(builder, ring, profile.get(c), origin, normal, sprite, red, green, blue, sizePx);
        }
    }

    private static void addCapVertex(
            final BufferBuilder builder,
            final Ring ring,
            final CrossPoint point,
            final Vec3 origin,
            final Vec3 normal,
            final TextureAtlasSprite sprite,
            final int red,
            final int green,
            final int blue,
            final int sizePx
    ) {
        // Planar mapping across the cap: dividing by the full size maps −halfSize..halfSize to
        // 0..1, e.g. x = 0.25 at sizePx 8 (size 0.5) gives u = 1.0.
        final double size = Math.max(1, sizePx) / 16.0;
        final float u = spriteU(sprite, 0.5 + point.x() / size);
        final float v = spriteV(sprite, 0.5 + point.y() / size);
        vertex(builder, ringPoint(ring, point).subtract(origin), normal, u, v, red, green, blue, ring.light());
    }

    private static Vec3 ringPoint(final Ring ring, final CrossPoint point) {
        // Profile x runs along the ring normal and y along the binormal.
        return ring.position().add(ring.normal().scale(point.x())).add(ring.binormal().scale(point.y()));
    }

    /**
     * Light for one ring comes from three tiers. First, open cells at the centre, just outside
     * each face midpoint and just past the outer edge on the profile-normal side. If that is dark
     * or yields no open cell, the search widens to their six neighbours. Otherwise it falls back
     * to the centre cell.
     */
    private static RingLight sampleRingLight(
            final Level level,
            final OmniTrussLineData line,
            final List<CrossPoint> profile,
            final Vec3 position,
            final Vec3 tangent,
            final Vec3 ringNormal,
            final Vec3 ringBinormal,
            final Set<Long> pendingLightSections
    ) {
        // The linked set drops duplicate cells, so each cell is sampled only once per tier, in
        // insertion order.
        final Set<BlockPos> boundaryCells = new LinkedHashSet<>();
        addBoundaryCandidates(boundaryCells, position);
        for (int index = 0; index < profile.size(); ++index) {
            final CrossPoint from = profile.get(index);
            final CrossPoint to = profile.get((index + 1) % profile.size());
            final double deltaU = to.x() - from.x();
            final double deltaV = to.y() - from.y();
            final Vec3 outward = ringNormal.scale(deltaV).add(ringBinormal.scale(-deltaU));
            // Zero-length edges have no outward direction and are skipped.
            if (outward.lengthSqr() < EPSILON) {
                continue;
            }
            final Vec3 unitOutward = outward.normalize();
            final double centerU = (from.x() + to.x()) * 0.5;
            final double centerV = (from.y() + to.y()) * 0.5;
            final Vec3 faceCenter = position
                    .add(ringNormal.scale(centerU))
                    .add(ringBinormal.scale(centerV));
            addBoundaryCandidates(boundaryCells, faceCenter.add(unitOutward.scale(LIGHT_SAMPLE_OFFSET)));
        }
        // Takes the part of the line's profile normal perpendicular to the tangent; when the two
        // are nearly parallel, the binormal is used instead.
        final Vec3 capAxisOutward = line.getProfileNormal()
                .subtract(tangent.scale(line.getProfileNormal().dot(tangent)));
        final Vec3 capOutward = capAxisOutward.lengthSqr() < EPSILON
                ? ringBinormal
                : capAxisOutward.normalize();
        // Picks whichever binormal direction lies on the same side as capOutward.
        final Vec3 capForward = ringBinormal.dot(capOutward) < 0.0
                ? ringBinormal.scale(-1.0)
                : ringBinormal;
        // The probe sits just past the profile's largest |y|; e.g. an 8 by 2 pixel strip reaches
        // 1/16, so it probes 3/32 from the centre.
        double maxVerticalExtent = 0.0;
        for (final CrossPoint point : profile) {
            maxVerticalExtent = Math.max(maxVerticalExtent, Math.abs(point.y()));
        }
        final Vec3 capCenter = position.add(capForward.scale(maxVerticalExtent + LIGHT_SAMPLE_OFFSET));
        addBoundaryCandidates(boundaryCells, capCenter);

        final LightSample boundaryLight = sampleOpenCells(level, boundaryCells, pendingLightSections);
        // Boundary light is accepted only if an open cell was found and the merged value is
        // non-zero; an all-dark result falls through to the wider search.
        if (boundaryLight.found() && boundaryLight.packedLight() != 0) {
            return new RingLight(boundaryLight.packedLight(), boundaryLight.complete());
        }

        // Starts from the boundary cells themselves, then adds each one's six face neighbours.
        final Set<BlockPos> nearbyCells = new LinkedHashSet<>(boundaryCells);
        for (final BlockPos cell : boundaryCells) {
            for (final Direction direction : Direction.values()) {
                nearbyCells.add(cell.relative(direction));
            }
        }
        final LightSample nearbyLight = sampleOpenCells(level, nearbyCells, pendingLightSections);
        if (nearbyLight.found()) {
            // Boundary light found here is always zero, so merging only strips the nearby value
            // down to its block and sky channels.
            final int packedLight = boundaryLight.found()
                    ? mergePackedLight(boundaryLight.packedLight(), nearbyLight.packedLight())
                    : nearbyLight.packedLight();
            return new RingLight(packedLight, boundaryLight.complete() && nearbyLight.complete());
        }

        // Last resort: the centre cell's light is used even if it is solid, and 0 when its section
        // is not ready.
        final BlockPos centerPos = BlockPos.containing(position);
        final boolean centerReady = isLightReady(level, centerPos, pendingLightSections);
        return new RingLight(
                centerReady ? LevelRenderer.getLightColor(level, centerPos) : 0,
                boundaryLight.complete() && nearbyLight.complete() && centerReady
        );
    }

    /**
     * Unready cells are skipped and make the sample incomplete. Every other cell that passes the
     * openness test adds its light, merged by the per-channel maximum. found stays false if no
     * cell qualifies.
     */
    private static LightSample sampleOpenCells(
            final Level level,
            final Set<BlockPos> cells,
            final Set<Long> pendingLightSections
    ) {
        boolean found = false;
        boolean complete = true;
        int combined = 0;
        for (final BlockPos cell : cells) {
            if (!isLightReady(level, cell, pendingLightSections)) {
                complete = false;
                continue;
            }
            final BlockState blockState = level.getBlockState(cell);
            // A cell counts as open if it does not occlude or if it lets some light through.
            if (!blockState.canOcclude() || blockState.getLightBlock(level, cell) < 15) {
                final int packedLight = LevelRenderer.getLightColor(level, cell);
                combined = found ? mergePackedLight(combined, packedLight) : packedLight;
                found = true;
            }
        }
        return new LightSample(found, combined, complete);
    }

    /**
     * A position is ready when its chunk is loaded and the light engine has light on for its
     * section. Unready sections are recorded by their long key when a set is given.
     */
    private static boolean isLightReady(
            final Level level,
            final BlockPos position,
            final Set<Long> pendingLightSections
    ) {
        final SectionPos section = SectionPos.of(position);
        final boolean ready = level.hasChunkAt(position)
                && level.getLightEngine().lightOnInSection(section);
        if (!ready && pendingLightSections != null) {
            pendingLightSections.add(section.asLong());
        }
        return ready;
    }

    /**
     * Rechecks recorded section keys, e.g. from BuildResult, using chunk x and z from each
     * section; an empty set is ready.
     */
    public static boolean areLightSectionsReady(final Level level, final Set<Long> sectionKeys) {
        for (final long key : sectionKeys) {
            final SectionPos section = SectionPos.of(key);
            if (!level.hasChunk(section.x(), section.z())
                    || !level.getLightEngine().lightOnInSection(section)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds one cell per axis, or two when the coordinate sits on a boundary, so a point on a block
     * corner yields up to eight cells.
     */
    private static void addBoundaryCandidates(final Set<BlockPos> cells, final Vec3 position) {
        final AxisCells x = axisCells(position.x);
        final AxisCells y = axisCells(position.y);
        final AxisCells z = axisCells(position.z);
        for (int cellX = x.minimum(); cellX <= x.maximum(); ++cellX) {
            for (int cellY = y.minimum(); cellY <= y.maximum(); ++cellY) {
                for (int cellZ = z.minimum(); cellZ <= z.maximum(); ++cellZ) {
                    cells.add(new BlockPos(cellX, cellY, cellZ));
                }
            }
        }
    }

    /**
     * A coordinate within the tolerance of an integer gives both cells that share that plane, e.g.
     * 3.000004 gives 2 and 3. Otherwise it gives its floor cell: 3.4 gives 3, −0.2 gives −1. The
     * range check keeps boundary − 1 and the int cast in range.
     */
    private static AxisCells axisCells(final double coordinate) {
        final long rounded = Math.round(coordinate);
        if (Math.abs(coordinate - rounded) <= LIGHT_BOUNDARY_EPSILON
                && rounded > Integer.MIN_VALUE
                && rounded < Integer.MAX_VALUE) {
            final int boundary = (int) rounded;
            return new AxisCells(boundary - 1, boundary);
        }
        final int cell = (int) Math.floor(coordinate);
        return new AxisCells(cell, cell);
    }

    /**
     * Keeps the larger block light (bits 4–7) and the larger sky light (bits 20–23) and drops all
     * other bits; e.g. block 12, sky 3 merged with block 5, sky 15 gives block 12, sky 15.
     */
    private static int mergePackedLight(final int first, final int second) {
        final int firstBlock = first >>> 4 & 15;
        final int secondBlock = second >>> 4 & 15;
        final int firstSky = first >>> 20 & 15;
        final int secondSky = second >>> 20 & 15;
        return (Math.max(firstBlock, secondBlock) << 4) | (Math.max(firstSky, secondSky) << 20);
    }

    /**
     * Writes one BLOCK-format vertex, always opaque and without overlay.
     */
    private static void vertex(
            final BufferBuilder builder,
            final Vec3 position,
            final Vec3 normal,
            final float u,
            final float v,
            final int red,
            final int green,
            final int blue,
            final int light
    ) {
        builder.addVertex((float) position.x, (float) position.y, (float) position.z)
                .setColor(red, green, blue, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal((float) normal.x, (float) normal.y, (float) normal.z);
    }

    /**
     * Linearly maps 0..1 onto the sprite's U range in the atlas; the value is not clamped.
     */
    private static float spriteU(final TextureAtlasSprite sprite, final double u) {
        return (float) (sprite.getU0() + u * (sprite.getU1() - sprite.getU0()));
    }

    private static float spriteV(final TextureAtlasSprite sprite, final double v) {
        return (float) (sprite.getV0() + v * (sprite.getV1() - sprite.getV0()));
    }

    /**
     * A point of the cross-section in blocks, x along the ring normal and y along the binormal.
     */
    private record CrossPoint(double x, double y) {
        double distanceTo(final CrossPoint other) {
            return Math.hypot(other.x - x, other.y - y);
        }
    }

    private record AxisCells(int minimum, int maximum) {
    }

    /**
     * value is the light hash; complete is false when some light was unavailable or the line was
     * degenerate.
     */
    public record LightSignature(long value, boolean complete) {
    }

    /**
     * Pairs the built mesh with the allocator that holds its bytes, the light signature and the
     * unready sections.
     */
    public record BuildResult(
            MeshData renderedBuffer,
            ByteBufferBuilder allocator,
            LightSignature lightSignature,
            Set<Long> pendingLightSections
    ) {
        public BuildResult {
            // Stores an unmodifiable copy, so later changes to the builder's set do not show
            // through.
            pendingLightSections = Set.copyOf(pendingLightSections);
        }

        /**
         * True when no section was unready during either pass; otherwise the kept keys can be
         * rechecked with areLightSectionsReady.
         */
        public boolean complete() {
            return pendingLightSections.isEmpty();
        }
    }

    private record RingLight(int packedLight, boolean complete) {
    }

    private record LightSample(boolean found, int packedLight, boolean complete) {
    }

    /**
     * distance is the sample's spline distance, used for V; light is the ring's packed light,
     * shared by all its vertices.
     */
    private record Ring(Vec3 position, Vec3 tangent, Vec3 normal, Vec3 binormal, double distance, int light) {
    }

    /**
     * Indices into the profile list, counter-clockwise as produced by triangulate.
     */
    private record Triangle(int first, int second, int third) {
    }
}
