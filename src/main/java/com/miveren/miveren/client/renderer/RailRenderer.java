/*
 * Draws the coaster track that leaves each rail support block entity. For each segment starting at
 * the support, render makes sure the segment holds sampled rail points, computing them with
 * CoasterCurveCalculator from both supports' facing, junction tangents, bank and control-point
 * offset. It then asks getOrBuildMesh for captured geometry. A mesh is built once by running
 * renderRailSegment into two CapturingVertexConsumers, one for tubes and accessories and one for
 * ties, in coordinates relative to the support. Meshes are kept in a static weak-keyed cache per
 * segment, with separate near and far detail variants, and each frame they are replayed into
 * entitySolid buffers with the current pose, light and overlay.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.miveren.miveren.block.entity.RailSupportBlockEntity;
import com.miveren.miveren.client.renderer.rail.RailModelDefinition;
import com.miveren.miveren.client.renderer.rail.RailModelRegistry;
import com.miveren.miveren.coaster.CoasterCurveCalculator;
import com.miveren.miveren.coaster.RailPoint;
import com.miveren.miveren.coaster.RailSegment;
import com.miveren.miveren.coaster.RailType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders the coaster rail segments that start at a rail support, caching the built meshes per segment.
 */
public class RailRenderer implements BlockEntityRenderer<RailSupportBlockEntity>
{
    /**
     * Keyed by segment and held weakly, so an entry can be dropped once its segment is no longer
     * reachable elsewhere. It is shared by every renderer instance and is only touched from
     * render, through getOrBuildMesh.
     */
    private static final Map<RailSegment, RailMeshCacheEntry> MESH_CACHE = new WeakHashMap<>();

    private static final float PIPE_RADIUS = 0.04f;
    private static final float RAIL_GAUGE = 0.5f;
    private static final int PIPE_SEGMENTS = 6; // hexagonal cross section
    private static final float[] COS_TABLE = new float[PIPE_SEGMENTS + 1];
    private static final float[] SIN_TABLE = new float[PIPE_SEGMENTS + 1];
    private static final float TIE_INTERVAL = 1.0f;
    private static final float TIE_THICKNESS = 0.025f;
    private static final float SPINE_OFFSET = 0.35f;
    private static final float STRUT_THICKNESS = 0.02f;
    private static final float CHAIN_SIZE = 0.015f;
    private static final float BRAKE_FIN_HEIGHT = 0.06f;
    private static final float LINEAR_PLATE_HEIGHT = 0.10f;

    // Cached trigonometric values for pipe rendering
    static {
        // The loop runs up to PIPE_SEGMENTS inclusive, so each table holds 7 entries and the last
        // one, at 2π, repeats the first (cos 1, sin about 0), closing the ring.
        for (int seg = 0; seg <= PIPE_SEGMENTS; seg++) {
            float angle = (float) (Math.PI * 2.0 * seg / PIPE_SEGMENTS);
            COS_TABLE[seg] = (float) Math.cos(angle);
            SIN_TABLE[seg] = (float) Math.sin(angle);
        }
    }

    // --- Track material textures ---
    private static final ResourceLocation IRON_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/iron_block.png");
    private static final ResourceLocation SPRUCE_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/spruce_planks.png");

    /**
     * Nothing is taken from the context; the renderer keeps no per-instance state, and the mesh
     * cache is static.
     */
    public RailRenderer(BlockEntityRendererProvider.Context context) {}

    /**
     * Per frame, per support: resolve or recompute points for each outgoing segment, pick near or
     * far detail by camera distance, then replay the cached rail mesh and, when the model defines
     * one, the tie mesh.
     */
    @Override
    public void render(RailSupportBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay)
    {
        Level level = blockEntity.getLevel();
        // Points are computed from block states and neighbouring block entities read through the
        // level, so nothing can be drawn without it.
        if (level == null) {
            return;
        }

        List<RailSegment> segments = blockEntity.getSegments();
        if (segments.isEmpty()) {
            return;
        }

        // Render each segment that starts from this BE.
        BlockPos bePos = blockEntity.getBlockPos();
        // A segment is stored at both of its supports, but only the support at its start draws it.
        for (RailSegment segment : segments)
        {
            // Only render outgoing curves from the starting point to avoid duplicates
            if (!segment.getStartPos().equals(bePos)) {
                continue;
            }

            BlockPos startPos = segment.getStartPos();
            BlockPos endPos = segment.getEndPos();

            // Skip zero-length segments.
            if (bePos.equals(endPos)) {
                continue;
            }
            
            // Try to use cached points first
            List<RailPoint> points = segment.getCachedPoints();
            // Points are recomputed when the segment has none or reports them stale. Replacing the
            // list also changes its identity, and getOrBuildMesh rebuilds its meshes on that.
            if (points == null || !segment.isCacheValid()) {
                BlockState startState = level.getBlockState(startPos);
                BlockState endState = level.getBlockState(endPos);

                // Blocks without a FACING property fall back to NORTH, so the curve calculator
                // always gets a direction.
                Direction startDir = startState.hasProperty(DirectionalBlock.FACING)
                    ? startState.getValue(DirectionalBlock.FACING)
                    : Direction.NORTH;
                Direction endDir = endState.hasProperty(DirectionalBlock.FACING)
                    ? endState.getValue(DirectionalBlock.FACING)
                    : Direction.NORTH;

                // Compute junction-aware tangent hints
                Vec3 startHint = computeJunctionTangent(level, segment, true, blockEntity);
                Vec3 endHint = computeJunctionTangent(level, segment, false, blockEntity);

                // Bank and XZ offset come from this support. The end values stay 0 unless the end
                // block is also a rail support.
                float startBank = blockEntity.getBankAngle();
                float startXZOffset = blockEntity.getControlPointXZOffset();
                float endBank = 0.0f;
                float endXZOffset = 0.0f;

                BlockEntity endBE = level.getBlockEntity(endPos);
                if (endBE instanceof RailSupportBlockEntity endRailBE) {
                    endBank = endRailBE.getBankAngle();
                    endXZOffset = endRailBE.getControlPointXZOffset();
                }

                // Generate points along the path with direction hints and cant.
                points = CoasterCurveCalculator.calculatePath(startPos, startDir, endPos, endDir,
                    segment.getControlPoint(),
                    segment.getControlPointYOffset(),
                    startHint, endHint,
                    startXZOffset, endXZOffset,
                    segment.isAutoCant(), segment.getCantAngle(),
                    startBank, endBank,
                    segment.isStraightLocked());
                // Storing the new list here lets later frames skip the calculation until the
                // segment marks its cache invalid.
                segment.setCachedPoints(points);
            }

            // A tube section needs at least a start and an end point. An empty or single-point
            // path draws nothing.
            if (points.size() < 2) {
                continue;
            }

            // --- LOD: skip fine detail beyond a certain distance ---
            Minecraft mc = Minecraft.getInstance();
            // Measured from the block centre, as a squared distance, so no square root is needed.
            double camDistSq = mc.gameRenderer.getMainCamera().getPosition().distanceToSqr(
                bePos.getX() + 0.5, bePos.getY() + 0.5, bePos.getZ() + 0.5);
            // Compared against 64 squared, which is 4096. A camera 70 blocks away gives 4900,
            // selecting the far mesh without ties or accessories.
            boolean farLOD = camDistSq > 64.0 * 64.0;

            RailModelDefinition definition = RailModelRegistry.INSTANCE.get(segment.getRailModelId());
            RailMeshPair mesh = getOrBuildMesh(segment, points, definition, bePos, farLOD);
            // Render tube sections + accessories to world buffer using the selected model.
            VertexConsumer railConsumer = bufferSource.getBuffer(RenderType.entitySolid(definition.texture()));
            // The captured vertices are relative to the support, so the current pose places them
            // in the world. The real light and overlay are applied here, not at capture time.
            mesh.rail().replay(railConsumer, poseStack.last(), packedLight, packedOverlay);
            // Ties use their own texture and buffer. The tie mesh is empty whenever the model has
            // no tie or only far detail was built.
            if (!mesh.tie().isEmpty() && definition.tie() != null) {
                VertexConsumer tieConsumer = bufferSource.getBuffer(RenderType.entitySolid(definition.tie().texture()));
                mesh.tie().replay(tieConsumer, poseStack.last(), packedLight, packedOverlay);
            }
        }
    }

    /**
     * Returns the near or far mesh for a segment and builds only the variant that is asked for.
     * The cache entry is replaced whenever its inputs no longer match.
     */
    private RailMeshPair getOrBuildMesh(RailSegment segment, List<RailPoint> points, RailModelDefinition definition,
            BlockPos bePos, boolean farLOD)
    {
        int generation = RailModelRegistry.INSTANCE.generation();
        RailMeshCacheEntry cache = MESH_CACHE.get(segment);
        // Points and definition are compared by identity, not by equals. A new points list from
        // setCachedPoints, a different model object, a registry generation bump or a changed rail
        // type each discard both cached variants.
        if (cache == null
                || cache.points() != points
                || cache.definition() != definition
                || cache.generation() != generation
                || cache.railType() != segment.getRailType()) {
            cache = new RailMeshCacheEntry(points, definition, generation, segment.getRailType(), null, null);
            MESH_CACHE.put(segment, cache);
        }

        // The two variants fill in lazily. A support that is only ever seen from afar never builds
        // its near mesh.
        RailMeshPair mesh = farLOD ? cache.farMesh() : cache.nearMesh();
        if (mesh == null) {
            mesh = buildMesh(points, segment.getRailType(), definition, bePos, farLOD);
            // Records are immutable, so a new entry carries over the variant that was not rebuilt.
            cache = farLOD
                    ? new RailMeshCacheEntry(points, definition, generation, segment.getRailType(), cache.nearMesh(), mesh)
                    : new RailMeshCacheEntry(points, definition, generation, segment.getRailType(), mesh, cache.farMesh());
            MESH_CACHE.put(segment, cache);
        }
        return mesh;
    }

    /**
     * Light and overlay are passed as 0 because the capturing consumer drops both. They are
     * supplied again on replay.
     */
    private RailMeshPair buildMesh(List<RailPoint> points, RailType railType, RailModelDefinition definition,
            BlockPos bePos, boolean farLOD)
    {
        CapturingVertexConsumer railBuilder = new CapturingVertexConsumer();
        CapturingVertexConsumer tieBuilder = new CapturingVertexConsumer();
        // A fresh PoseStack holds no camera or block transform. After renderRailSegment's
        // translation, the captured positions are relative to the support's block origin.
        renderRailSegment(new PoseStack(), railBuilder, tieBuilder, points, railType, definition, bePos, 0, 0, farLOD);
        return new RailMeshPair(railBuilder.build(), tieBuilder.build());
    }

    /** Computes the junction-aware tangent at a segment endpoint. */
    private Vec3 computeJunctionTangent(Level level, RailSegment segment, boolean atStart,
                                         RailSupportBlockEntity thisBE)
    {
        // The start tangent looks for a segment that ends at this start. It asks each upstream
        // support listed in getIncomingStartPositions through getSegment(junctionPos), and the
        // first match wins. The end tangent uses the first segment leaving the end support that
        // does not lead back to this segment's start. Either neighbour may stay null when none is
        // found.
        BlockPos junctionPos = atStart ? segment.getStartPos() : segment.getEndPos();
        RailSegment incoming = null;
        RailSegment outgoing = null;

        if (atStart) {
            // For the start junction, find incoming segments from the upstream BE
            outgoing = segment;
            for (BlockPos inStart : thisBE.getIncomingStartPositions()) {
                BlockEntity inBE = level.getBlockEntity(inStart);
                if (inBE instanceof RailSupportBlockEntity inRailBE) {
                    RailSegment inSeg = inRailBE.getSegment(junctionPos);
                    if (inSeg != null) {
                        incoming = inSeg;
                        break;
                    }
                }
            }
        } else {
            // For the end junction, find the outgoing segment from this junction
            incoming = segment;
            BlockEntity endBE = level.getBlockEntity(junctionPos);
            if (endBE instanceof RailSupportBlockEntity endRailBE) {
                for (RailSegment outSeg : endRailBE.getSegments()) {
                    if (outSeg.getStartPos().equals(junctionPos)
                            && !outSeg.getEndPos().equals(segment.getStartPos())) {
                        outgoing = outSeg;
                        break;
                    }
                }
            }
        }

        // The calculator receives the neighbour pair plus the segment itself, with null for
        // whichever side has no neighbour.
        return CoasterCurveCalculator.computeJunctionTangent(incoming, outgoing, segment);
    }

    /**
     * Renders a single rail segment as a 3D tube with cant support.
     */
    private void renderRailSegment(PoseStack poseStack, VertexConsumer consumer, VertexConsumer tieConsumer,
                                List<RailPoint> points, RailType railType, RailModelDefinition definition, BlockPos bePos,
                                  int packedLight, int packedOverlay, boolean farLOD)
    {
        // The pose is pushed and then translated by minus the block position, because rail points
        // are in world coordinates while the mesh must be relative to the support. halfGauge is
        // the largest absolute tube lateral offset, for example 0.25 for tubes at -0.25 and 0.25,
        // and defaults to 0.25 when the model has no tubes.
        poseStack.pushPose();

        // Apply block position offset so tubes appear at the actual location
        poseStack.translate(-bePos.getX(), -bePos.getY(), -bePos.getZ());

        // Half-gauge for struts, derived from the selected model lateral offsets.
        float halfGauge = definition.tubes().stream()
                .map(RailModelDefinition.Tube::lateralOffset)
                .map(Math::abs)
                .max(Float::compare)
                .orElse(0.25f);

        // LOD: far away, render every 2nd point along the spline
        int step = farLOD ? 2 : 1;

        // Each pass draws one section from point i to point i+step, or to the last point. At far
        // LOD step 2 halves the number of sections.
        for (int i = 0; i < points.size() - 1; i += step)
        {
            // With 6 points at far LOD, the loop draws sections 0→2, 2→4 and 4→5. At near LOD,
            // step 1 draws every consecutive pair.
            RailPoint current = points.get(i);
            RailPoint next = points.get(Math.min(i + step, points.size() - 1));

            // Each tube is offset from the centreline along the point's binormal (sideways) and
            // normal (up), so banked track carries its tubes along with the bank.
            for (RailModelDefinition.Tube tube : definition.tubes()) {
                Vec3 tubeCurr = current.position()
                        .add(current.binormal().scale(tube.lateralOffset()))
                        .add(current.normal().scale(tube.verticalOffset()));
                Vec3 tubeNext = next.position()
                        .add(next.binormal().scale(tube.lateralOffset()))
                        .add(next.normal().scale(tube.verticalOffset()));
                renderPipeSection(
                        poseStack,
                    consumer,
                        tubeCurr, tubeNext,
                        current, next,
                        tube.radius(),
                        tube.sides(),
                        packedLight,
                    packedOverlay,
                        tube.red(), tube.green(), tube.blue()
                );
            }

            // Combined crossbars + ties rendering
            RailModelDefinition.Tie tie = definition.tie();
            // Ties and struts appear only at near LOD. They sit at the current point of the
            // section whose distance range crosses a multiple of the tie interval.
            if (!farLOD && tie != null && shouldPlaceTie(current, next, tie.interval())) {
                renderDefinedTie(poseStack, tieConsumer, current, tie, packedLight, packedOverlay);
                // Spine struts are placed together with the ties
                if (definition.struts()) {
                    // Struts go into the rail consumer, so they share the rail texture rather than
                    // the tie's.
                    renderStruts(poseStack, consumer, current, halfGauge, packedLight, packedOverlay);
                }
            }

            // Skip detail rendering at far LOD (accessories are not visible beyond ~64 blocks)
            if (!farLOD) {
                // Accessories are drawn once per section, between current and next, into the rail
                // consumer.
                switch (railType) {
                case CHAIN_LIFT -> renderChainLink(poseStack, consumer, current, next, packedLight, packedOverlay);
                case BRAKE -> renderBrakeFins(poseStack, consumer, current, next, halfGauge, packedLight, packedOverlay);
                case LINEAR_LAUNCH -> renderLinearPlate(poseStack, consumer, current, next, packedLight, packedOverlay);
                default -> {} // other rail types have no special rendering
                }
            }
        }

        // Restores the stack pushed at the start, so the translation does not leak into the
        // caller's pose.
        poseStack.popPose();
    }

    /** Checks if a tie should be placed between two points at regular intervals. */
    private boolean shouldPlaceTie(RailPoint current, RailPoint next, float interval) {
        // The very start of the path always gets a tie, because the modulo test below would not
        // fire at distance 0.
        if (current.distance() < 0.001f) {
            return true;
        }
        // A tie goes here when the interval boundary lies between the two points, which shows as
        // the remainder wrapping. With interval 1, distances 2.8 and 3.1 give remainders 0.8 and
        // 0.1; since 0.1 < 0.8, a tie is placed at the 2.8 point.
        float currMod = current.distance() % interval;
        float nextMod = next.distance() % interval;
        return nextMod < currMod;
    }

    /**
     * Renders a tube section with the given number of sides between two points.
     * Handles cant by using the rail point's binormal and normal directly.
     */
    private void renderPipeSection(PoseStack poseStack, VertexConsumer consumer,
                                  Vec3 centerStart, Vec3 centerEnd,
                                  RailPoint rpStart, RailPoint rpEnd,
                                    float radius, int sides, int packedLight, int packedOverlay,
                                    float r, float g, float b)
    {
        // During capture this pose holds only the block-offset translation, so its normal matrix
        // leaves normals unchanged.
        Matrix4f matrix = poseStack.last().pose();
        Matrix3f normalMatrix = poseStack.last().normal();

        // Reconstruct local frame directly from tangent + normal to preserve twist/cant continuity.
        Vec3 normalStart = rpStart.normal();
        // The binormal is rebuilt as tangent × normal at each end, so the ring's sideways axis
        // follows that end's own cant.
        Vec3 binormalStart = rpStart.tangent().cross(normalStart).normalize();
        Vec3 normalEnd = rpEnd.normal();
        Vec3 binormalEnd = rpEnd.tangent().cross(normalEnd).normalize();

        // Guard against degenerate frames if tangent and normal are nearly parallel.
        if (binormalStart.lengthSqr() < 1e-10) {
            // Minecraft's Vec3.normalize returns the zero vector for a near-zero input. A tangent
            // nearly parallel to the normal therefore lands here and falls back to the point's
            // stored binormal.
            binormalStart = rpStart.binormal();
        }
        if (binormalEnd.lengthSqr() < 1e-10) {
            binormalEnd = rpEnd.binormal();
        }

        // Each side is one quad between angle seg and seg+1 of a full turn. With 6 sides, the
        // angles step by 60 degrees.
        for (int seg = 0; seg < sides; seg++)
        {
            float angle1 = (float)(Math.PI * 2.0 * seg / sides);
            float angle2 = (float)(Math.PI * 2.0 * (seg + 1) / sides);

            float cos1 = (float) Math.cos(angle1);
            float sin1 = (float) Math.sin(angle1);
            float cos2 = (float) Math.cos(angle2);
            float sin2 = (float) Math.sin(angle2);

            // Offset along cant-aligned normal and binormal, per side count
            Vec3 off1a = normalStart.scale(cos1 * radius).add(binormalStart.scale(sin1 * radius));
            Vec3 off1b = normalStart.scale(cos2 * radius).add(binormalStart.scale(sin2 * radius));
            // Angle 0 points along the normal (up) and 90 degrees along the binormal. Offsets have
            // length radius, so normalizing them gives unit outward normals.
            Vec3 p1a = centerStart.add(off1a);
            Vec3 p1b = centerStart.add(off1b);

            Vec3 off2a = normalEnd.scale(cos1 * radius).add(binormalEnd.scale(sin1 * radius));
            Vec3 off2b = normalEnd.scale(cos2 * radius).add(binormalEnd.scale(sin2 * radius));
            Vec3 p2a = centerEnd.add(off2a);
            Vec3 p2b = centerEnd.add(off2b);

            // Proper normals (point outward from center)
            Vec3 n1a = off1a.normalize();
            Vec3 n1b = off1b.normalize();
            Vec3 n2a = off2a.normalize();
            Vec3 n2b = off2b.normalize();

            // Lighting shade: top = bright, bottom = dark
            float shade = 0.7f + 0.3f * Math.max(0, (cos1 + cos2) * 0.5f);
            // The shade set above uses the average cosine, so faces on the upper half brighten up
            // to 1.0 and all lower faces stay at 0.7. For side 0 of a hexagon, cosines 1 and 0.5
            // give 0.925. U runs 0..1 around the ring, and v runs 0 at the section start to 1 at
            // its end.
            float u0 = (float) seg / sides;
            float u1 = (float) (seg + 1) / sides;

            // Four vertices form a quad on the pipe surface
            emitVertex(consumer, matrix, normalMatrix, p1a, n1a, r * shade, g * shade, b * shade, packedLight, packedOverlay, u0, 0.0f);
            // The quad order is p1a, p2a, p2b, p1b: start ring, end ring, end ring at the next
            // angle, start ring at that angle.
            emitVertex(consumer, matrix, normalMatrix, p2a, n2a, r * shade, g * shade, b * shade, packedLight, packedOverlay, u0, 1.0f);
            emitVertex(consumer, matrix, normalMatrix, p2b, n2b, r * shade, g * shade, b * shade, packedLight, packedOverlay, u1, 1.0f);
            emitVertex(consumer, matrix, normalMatrix, p1b, n1b, r * shade, g * shade, b * shade, packedLight, packedOverlay, u1, 0.0f);
        }
    }

    /**
     * Draws one closed box centred on the point and lifted along the normal by the tie's vertical
     * offset. It is sized by the tie's width across the track, height along the normal and depth
     * along the track.
     */
    private void renderDefinedTie(PoseStack poseStack, VertexConsumer consumer, RailPoint point,
                                  RailModelDefinition.Tie tie, int packedLight, int packedOverlay)
    {
        Matrix4f matrix = poseStack.last().pose();
        Matrix3f normalMatrix = poseStack.last().normal();

        Vec3 center = point.position().add(point.normal().scale(tie.verticalOffset()));
        Vec3 binormal = point.binormal();
        Vec3 normal = point.normal();
        Vec3 tangent = point.tangent();

        // Halves are used because the corners are placed symmetrically about the centre. A width
        // of 1.0 spans 0.5 to each side.
        float halfWidth = tie.width() * 0.5f;
        float halfHeight = tie.height() * 0.5f;
        float halfDepth = tie.depth() * 0.5f;

        // p0–p3 form the bottom face (minus normal) and p4–p7 the top. Within each face, the first
        // two corners sit behind the centre along the tangent.
        Vec3 p0 = center.add(binormal.scale(-halfWidth)).add(normal.scale(-halfHeight)).add(tangent.scale(-halfDepth));
        Vec3 p1 = center.add(binormal.scale( halfWidth)).add(normal.scale(-halfHeight)).add(tangent.scale(-halfDepth));
        Vec3 p2 = center.add(binormal.scale( halfWidth)).add(normal.scale(-halfHeight)).add(tangent.scale( halfDepth));
        Vec3 p3 = center.add(binormal.scale(-halfWidth)).add(normal.scale(-halfHeight)).add(tangent.scale( halfDepth));
        Vec3 p4 = center.add(binormal.scale(-halfWidth)).add(normal.scale( halfHeight)).add(tangent.scale(-halfDepth));
        Vec3 p5 = center.add(binormal.scale( halfWidth)).add(normal.scale( halfHeight)).add(tangent.scale(-halfDepth));
        Vec3 p6 = center.add(binormal.scale( halfWidth)).add(normal.scale( halfHeight)).add(tangent.scale( halfDepth));
        Vec3 p7 = center.add(binormal.scale(-halfWidth)).add(normal.scale( halfHeight)).add(tangent.scale( halfDepth));

        float r = tie.red();
        float g = tie.green();
        float b = tie.blue();

        // All six faces are emitted. The top keeps full colour, the bottom is darkened to 0.8, the
        // faces along the track to 0.9 and the sides to 0.85.
        emitQuad(consumer, matrix, normalMatrix, p4, p7, p6, p5, normal, r, g, b, packedLight, packedOverlay);
        emitQuad(consumer, matrix, normalMatrix, p0, p1, p2, p3, normal.scale(-1.0), r * 0.8f, g * 0.8f, b * 0.8f, packedLight, packedOverlay);
        emitQuad(consumer, matrix, normalMatrix, p0, p4, p5, p1, tangent.scale(-1.0), r * 0.9f, g * 0.9f, b * 0.9f, packedLight, packedOverlay);
        emitQuad(consumer, matrix, normalMatrix, p3, p2, p6, p7, tangent, r * 0.9f, g * 0.9f, b * 0.9f, packedLight, packedOverlay);
        emitQuad(consumer, matrix, normalMatrix, p0, p3, p7, p4, binormal.scale(-1.0), r * 0.85f, g * 0.85f, b * 0.85f, packedLight, packedOverlay);
        emitQuad(consumer, matrix, normalMatrix, p1, p5, p6, p2, binormal, r * 0.85f, g * 0.85f, b * 0.85f, packedLight, packedOverlay);
    }

    /** Flat metal crossbar tie across the rails. */
    private void renderTie(PoseStack poseStack, VertexConsumer consumer, RailPoint point,
                            float halfGauge, int packedLight, int packedOverlay)
    {
        Matrix4f matrix = poseStack.last().pose();
        Matrix3f normalMatrix = poseStack.last().normal();

        // Tie as a flat box perpendicular to rail direction
        Vec3 c = point.position();
        Vec3 bi = point.binormal(); // Cross-rail direction (long)
        Vec3 no = point.normal(); // Up direction (short)
        Vec3 ta = point.tangent();  // Along-track direction (very short)

        // t serves as both half-height and half-depth, so the bar is 0.05 thick in both directions
        // and 2·halfGauge long. Only its top and bottom faces are drawn.
        float t = TIE_THICKNESS;
        // Wide cross-rail dimension, thin vertical, minimal along-track
        Vec3 p0 = c.add(bi.scale(-halfGauge)).add(no.scale(-t)).add(ta.scale(-t));
        Vec3 p1 = c.add(bi.scale( halfGauge)).add(no.scale(-t)).add(ta.scale(-t));
        Vec3 p2 = c.add(bi.scale( halfGauge)).add(no.scale(-t)).add(ta.scale( t));
        Vec3 p3 = c.add(bi.scale(-halfGauge)).add(no.scale(-t)).add(ta.scale( t));
        Vec3 p4 = c.add(bi.scale(-halfGauge)).add(no.scale( t)).add(ta.scale(-t));
        Vec3 p5 = c.add(bi.scale( halfGauge)).add(no.scale( t)).add(ta.scale(-t));
        Vec3 p6 = c.add(bi.scale( halfGauge)).add(no.scale( t)).add(ta.scale( t));
        Vec3 p7 = c.add(bi.scale(-halfGauge)).add(no.scale( t)).add(ta.scale( t));

        // Dark metallic crossbar color
        float shade = 0.55f;

        // Top face (visible from above)
        emitQuad(consumer, matrix, normalMatrix, p4, p7, p6, p5, no, shade, shade, shade, packedLight, packedOverlay);
        // Bottom face
        emitQuad(consumer, matrix, normalMatrix, p0, p1, p2, p3, no.scale(-1), shade * 0.8f, shade * 0.8f, shade * 0.8f, packedLight, packedOverlay);
    }

    /** Wooden ties at regular intervals for classic wooden coaster look. */
    private void renderWoodenTie(PoseStack poseStack, VertexConsumer consumer, RailPoint point,
                                  float halfGauge, int packedLight, int packedOverlay)
    {
        Matrix4f matrix = poseStack.last().pose();
        Matrix3f normalMatrix = poseStack.last().normal();

        Vec3 c = point.position();
        Vec3 bi = point.binormal();
        Vec3 no = point.normal();
        Vec3 ta = point.tangent();

        // Wooden plank proportions
        float tHeight = 0.04f;
        // The plank is 0.08 tall and 0.12 deep in total, since both values are half extents.
        float tDepth = 0.06f;
        float overhang = 0.08f;
        // The plank overhangs each rail. With halfGauge 0.25, it reaches 0.33 to either side, 0.66
        // in all.
        float gaugeOuter = halfGauge + overhang;

        Vec3 p0 = c.add(bi.scale(-gaugeOuter)).add(no.scale(-tHeight)).add(ta.scale(-tDepth));
        Vec3 p1 = c.add(bi.scale( gaugeOuter)).add(no.scale(-tHeight)).add(ta.scale(-tDepth));
        Vec3 p2 = c.add(bi.scale( gaugeOuter)).add(no.scale(-tHeight)).add(ta.scale( tDepth));
        Vec3 p3 = c.add(bi.scale(-gaugeOuter)).add(no.scale(-tHeight)).add(ta.scale( tDepth));
        Vec3 p4 = c.add(bi.scale(-gaugeOuter)).add(no.scale( tHeight)).add(ta.scale(-tDepth));
        Vec3 p5 = c.add(bi.scale( gaugeOuter)).add(no.scale( tHeight)).add(ta.scale(-tDepth));
        Vec3 p6 = c.add(bi.scale( gaugeOuter)).add(no.scale( tHeight)).add(ta.scale( tDepth));
        Vec3 p7 = c.add(bi.scale(-gaugeOuter)).add(no.scale( tHeight)).add(ta.scale( tDepth));

        // Per-face shading (values in 0-1 range)
        // Top face
        emitQuad(consumer, matrix, normalMatrix, p4, p7, p6, p5, no, 0.85f, 0.85f, 0.85f, packedLight, packedOverlay);
        // Bottom
        emitQuad(consumer, matrix, normalMatrix, p0, p1, p2, p3, no.scale(-1), 0.60f, 0.60f, 0.60f, packedLight, packedOverlay);
        // Front
        emitQuad(consumer, matrix, normalMatrix, p0, p4, p5, p1, ta.scale(-1), 0.70f, 0.70f, 0.70f, packedLight, packedOverlay);
        // Back
        emitQuad(consumer, matrix, normalMatrix, p3, p2, p6, p7, ta, 0.70f, 0.70f, 0.70f, packedLight, packedOverlay);
        // Left
        emitQuad(consumer, matrix, normalMatrix, p0, p3, p7, p4, bi.scale(-1), 0.65f, 0.65f, 0.65f, packedLight, packedOverlay);
        // Right
        emitQuad(consumer, matrix, normalMatrix, p1, p5, p6, p2, bi, 0.65f, 0.65f, 0.65f, packedLight, packedOverlay);
    }

    /** Spine support struts from rail position to below. */
    private void renderStruts(PoseStack poseStack, VertexConsumer consumer, RailPoint point,
                               float halfGauge, int packedLight, int packedOverlay)
    {
        Matrix4f matrix = poseStack.last().pose();
        Matrix3f normalMatrix = poseStack.last().normal();

        Vec3 c = point.position();
        Vec3 bi = point.binormal();
        Vec3 no = point.normal();
        Vec3 ta = point.tangent();

        float s = STRUT_THICKNESS;
        // Each strut runs from 0.04 below a rail's lateral position to a common point 0.31 below
        // the centreline, forming a V under the track.
        float stubHeight = 0.04f;

        // Two vertical struts from each rail point
        Vec3 leftRail = c.add(bi.scale(-halfGauge)).add(no.scale(-stubHeight));
        Vec3 rightRail = c.add(bi.scale( halfGauge)).add(no.scale(-stubHeight));

        // Vertical spine drop
        Vec3 spineTop = c.add(no.scale(-0.31f));

        // Left strut (thin quad along rail tangent)
        renderStrutQuad(consumer, matrix, normalMatrix, leftRail, spineTop, ta, bi, s, packedLight, packedOverlay, 0.5f, 0.5f, 0.53f);

        // Right strut
        renderStrutQuad(consumer, matrix, normalMatrix, rightRail, spineTop, ta, bi, s, packedLight, packedOverlay, 0.5f, 0.5f, 0.53f);
    }

    /** A thin quad strut between two points. */
    private void renderStrutQuad(VertexConsumer consumer, Matrix4f matrix, Matrix3f normalMatrix,
                                  Vec3 from, Vec3 to, Vec3 tangent, Vec3 binormal, float thickness,
                                  int packedLight, int packedOverlay, float r, float g, float b)
    {
        // The strut is a flat band 2·thickness wide along the tangent, 0.04 at STRUT_THICKNESS,
        // with its face pointing along the binormal.
        Vec3 tl = from.add(tangent.scale(-thickness));
        Vec3 tr = from.add(tangent.scale( thickness));
        Vec3 br = to.add(tangent.scale( thickness));
        Vec3 bl = to.add(tangent.scale(-thickness));

        Vec3 faceNormal = binormal;
        // A second quad with reversed winding and flipped normal lets the band show from both
        // sides.
        emitQuad(consumer, matrix, normalMatrix, tl, bl, br, tr, faceNormal, r, g, b, packedLight, packedOverlay);
        emitQuad(consumer, matrix, normalMatrix, tr, br, bl, tl, faceNormal.scale(-1), r, g, b, packedLight, packedOverlay);
    }

    /** Chain link geometry under the rail for chain lift. */
    private void renderChainLink(PoseStack poseStack, VertexConsumer consumer,
                                  RailPoint current, RailPoint next,
                                  int packedLight, int packedOverlay)
    {
        Matrix4f matrix = poseStack.last().pose();
        Matrix3f normalMatrix = poseStack.last().normal();

        // Chain runs underneath the rail
        Vec3 c1 = current.position().add(current.normal().scale(-0.08f));
        Vec3 c2 = next.position().add(next.normal().scale(-0.08f));

        // The strip is 2·CHAIN_SIZE wide, 0.03, and hangs 0.08 below the centreline.
        float s = CHAIN_SIZE;
        Vec3 bi = current.binormal();
        Vec3 no = current.normal();

        // Chain link as a rectangular strip
        Vec3 tl = c1.add(bi.scale(-s));
        Vec3 tr = c1.add(bi.scale( s));
        // The far edge uses the next point's binormal, so the strip twists with the track's cant.
        Vec3 br = c2.add(next.binormal().scale( s));
        Vec3 bl = c2.add(next.binormal().scale(-s));

        float shade = 0.4f;
        // Only one face is emitted, with its normal along the current point's normal, facing up
        // from the track.
        emitQuad(consumer, matrix, normalMatrix, tl, bl, br, tr, no, shade, shade, shade, packedLight, packedOverlay);
    }

    /** Fin geometry on the rail for brake sections. */
    private void renderBrakeFins(PoseStack poseStack, VertexConsumer consumer, RailPoint current, RailPoint next,
                                    float halfGauge, int packedLight, int packedOverlay)
    {
        Matrix4f matrix = poseStack.last().pose();
        Matrix3f normalMatrix = poseStack.last().normal();

        // The fins sit closer to the centre than the tubes. With halfGauge 0.25, they are 0.1
        // either side.
        float finOffset = halfGauge * 0.4f;

        // Left fin
        renderFinQuad(consumer, matrix, normalMatrix, current, next, -finOffset, packedLight, packedOverlay);

        // Right fin
        renderFinQuad(consumer, matrix, normalMatrix, current, next, finOffset, packedLight, packedOverlay);
    }

    /** Renders a single brake fin on one side. */
    private void renderFinQuad(VertexConsumer consumer, Matrix4f matrix, Matrix3f normalMatrix,
                                RailPoint cur, RailPoint nxt, float offset,
                                int packedLight, int packedOverlay)
    {
        Vec3 c1 = cur.position().add(cur.binormal().scale(offset));
        Vec3 c2 = nxt.position().add(nxt.binormal().scale(offset));

        float finH = BRAKE_FIN_HEIGHT;
        // A fin reaches 0.06 above the centreline and 0.018 below it, which is 0.3 of its height.
        Vec3 tl = c1.add(cur.normal().scale(finH));
        Vec3 bl = c1.add(cur.normal().scale(-finH * 0.3f));
        Vec3 tr = c2.add(nxt.normal().scale(finH));
        Vec3 br = c2.add(nxt.normal().scale(-finH * 0.3f));

        float shade = 0.5f;
        Vec3 faceNormal = cur.binormal();
        // A single face, with its normal along the current binormal.
        emitQuad(consumer, matrix, normalMatrix, tl, bl, br, tr, faceNormal, shade, shade, shade, packedLight, packedOverlay);
    }

    /** Magnetic plate geometry on the rail for linear launch. */
    private void renderLinearPlate(PoseStack poseStack, VertexConsumer consumer,
                                    RailPoint current, RailPoint next,
                                    int packedLight, int packedOverlay)
    {
        Matrix4f matrix = poseStack.last().pose();
        Matrix3f normalMatrix = poseStack.last().normal();

        Vec3 c1 = current.position();
        Vec3 c2 = next.position();
        // h is a half height, so the plate spans 0.1 along the normal, centred on the track.
        float h = 0.05f;

        Vec3 tl = c1.add(current.normal().scale( h));
        Vec3 bl = c1.add(current.normal().scale(-h));
        Vec3 tr = c2.add(next.normal().scale( h));
        Vec3 br = c2.add(next.normal().scale(-h));

        float shade = 0.4f;
        Vec3 faceNormal = current.binormal();
        // Reversed winding with the flipped normal makes the plate visible from both sides.
        emitQuad(consumer, matrix, normalMatrix, tl, bl, br, tr, faceNormal, shade, shade, shade, packedLight, packedOverlay);
        emitQuad(consumer, matrix, normalMatrix, tr, br, bl, tl, faceNormal.scale(-1), shade, shade, shade, packedLight, packedOverlay);
    }

    /** Emits a quad as four vertices sharing one normal. */
    private void emitQuad(VertexConsumer consumer, Matrix4f matrix, Matrix3f normalMatrix,
                           Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                           Vec3 normal, float r, float g, float bCol,
                           int packedLight, int packedOverlay)
    {
        // Each quad uses the whole texture, with corners a, b, c, d mapped to UV (0,0), (0,1),
        // (1,1), (1,0).
        emitVertex(consumer, matrix, normalMatrix, a, normal, r, g, bCol, packedLight, packedOverlay, 0.0f, 0.0f);
        emitVertex(consumer, matrix, normalMatrix, b, normal, r, g, bCol, packedLight, packedOverlay, 0.0f, 1.0f);
        emitVertex(consumer, matrix, normalMatrix, c, normal, r, g, bCol, packedLight, packedOverlay, 1.0f, 1.0f);
        emitVertex(consumer, matrix, normalMatrix, d, normal, r, g, bCol, packedLight, packedOverlay, 1.0f, 0.0f);
    }

    /** Emits a single vertex with position, color, normal, and lighting. */
    private void emitVertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normalMatrix,
                             Vec3 pos, Vec3 normal,
                             float r, float g, float b,
                             int packedLight, int packedOverlay,
                             float u, float v)
    {
        // addVertex with a matrix transforms the position before it reaches the consumer. The
        // normal is multiplied by the normal matrix by hand, since JOML's mCR names column then
        // row, and the result is not renormalized.
        consumer.addVertex(matrix, (float) pos.x, (float) pos.y, (float) pos.z)
            .setColor(r, g, b, 1.0f)
            .setUv(u, v)
            .setOverlay(packedOverlay)
            .setLight(packedLight)
            .setNormal(
                normalMatrix.m00() * (float) normal.x + normalMatrix.m10() * (float) normal.y + normalMatrix.m20() * (float) normal.z,
                normalMatrix.m01() * (float) normal.x + normalMatrix.m11() * (float) normal.y + normalMatrix.m21() * (float) normal.z,
                normalMatrix.m02() * (float) normal.x + normalMatrix.m12() * (float) normal.y + normalMatrix.m22() * (float) normal.z
            );
    }

    @Override
    /** Render rails at any distance within this BE's rendering range. */
    public boolean shouldRenderOffScreen(RailSupportBlockEntity blockEntity)
    {
        // Returning true keeps the renderer running when the support block itself is outside the
        // view, since the track it draws reaches toward the other support.
        return true;
    }

    @Override
    /** Keep rails visible from a reasonable distance. */
    public int getViewDistance()
    {
        // Far beyond the 64-block LOD switch, so the far mesh covers distances from 64 to 256
        // blocks.
        return 256;
    }

    /**
     * Records vertices into a growable float array instead of drawing them, so a segment's
     * geometry can be built once and replayed. Each vertex stays pending until the next addVertex
     * or build, so attributes set after addVertex belong to it.
     */
    private static final class CapturingVertexConsumer implements VertexConsumer
    {
        /**
         * Per vertex, the layout is x, y, z, red, green, blue, alpha, u, v, normalX, normalY,
         * normalZ. CapturedRailMesh reads the same layout with its own STRIDE.
         */
        private static final int STRIDE = 12;

        /**
         * Initial room for 256 vertices. ensureCapacity grows it as needed.
         */
        private float[] data = new float[256 * STRIDE];
        private int size;

        /**
         * These fields hold the attributes of the pending vertex. The normal starts as (0, 1, 0)
         * and colour as opaque white, and both carry over to later vertices unless set again.
         */
        private float x;
        private float y;
        private float z;
        private float red = 1.0f;
        private float green = 1.0f;
        private float blue = 1.0f;
        private float alpha = 1.0f;
        private float u;
        private float v;
        private float normalX;
        private float normalY = 1.0f;
        private float normalZ;

        private boolean vertexPending;
        private boolean hasDefaultColor;
        private float defaultRed = 1.0f;
        private float defaultGreen = 1.0f;
        private float defaultBlue = 1.0f;
        private float defaultAlpha = 1.0f;

        @Override
        public VertexConsumer addVertex(float x, float y, float z)
        {
            // Writes out the previous vertex before starting a new one. Without this, every vertex
            // but the last would be lost.
            flushVertex();
            this.vertexPending = true;
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha)
        {
            // Channels arrive as 0–255 ints and are stored as 0–1 floats. The float setColor used
            // by emitVertex reaches this method through the interface default, so stored colours
            // are multiples of 1/255.
            this.red = red / 255.0f;
            this.green = green / 255.0f;
            this.blue = blue / 255.0f;
            this.alpha = alpha / 255.0f;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v)
        {
            this.u = u;
            this.v = v;
            return this;
        }

        /**
         * UV1 and UV2 carry overlay and light, which setOverlay and setLight feed. Ignoring them
         * keeps captured meshes free of lighting, which replay supplies each frame.
         */
        @Override
        public VertexConsumer setUv1(int u, int v)
        {
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v)
        {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z)
        {
            this.normalX = x;
            this.normalY = y;
            this.normalZ = z;
            return this;
        }

        /**
         * Does nothing when no vertex is pending, so a repeated flush, or a flush before any
         * addVertex, adds nothing.
         */
        private void flushVertex()
        {
            if (!this.vertexPending) {
                return;
            }

            this.vertexPending = false;
            ensureCapacity(STRIDE);

            this.data[this.size++] = this.x;
            this.data[this.size++] = this.y;
            this.data[this.size++] = this.z;
            this.data[this.size++] = this.red;
            this.data[this.size++] = this.green;
            this.data[this.size++] = this.blue;
            this.data[this.size++] = this.alpha;
            this.data[this.size++] = this.u;
            this.data[this.size++] = this.v;
            this.data[this.size++] = this.normalX;
            this.data[this.size++] = this.normalY;
            this.data[this.size++] = this.normalZ;

            // With a default colour set, each vertex starts from it again, so one vertex's
            // setColor does not carry over to the next.
            if (this.hasDefaultColor) {
                this.red = this.defaultRed;
                this.green = this.defaultGreen;
                this.blue = this.defaultBlue;
                this.alpha = this.defaultAlpha;
            }
        }

        /**
         * Sets both the default and the current colour, so even the pending vertex takes it unless
         * setColor follows.
         */
        public void defaultColor(int red, int green, int blue, int alpha)
        {
            this.hasDefaultColor = true;
            this.defaultRed = red / 255.0f;
            this.defaultGreen = green / 255.0f;
            this.defaultBlue = blue / 255.0f;
            this.defaultAlpha = alpha / 255.0f;
            this.red = this.defaultRed;
            this.green = this.defaultGreen;
            this.blue = this.defaultBlue;
            this.alpha = this.defaultAlpha;
        }

        public void unsetDefaultColor()
        {
            this.hasDefaultColor = false;
        }

        /**
         * Flushes the final pending vertex first. The copy is trimmed to the used length, so the
         * mesh's array length is an exact multiple of STRIDE.
         */
        private CapturedRailMesh build()
        {
            flushVertex();
            return new CapturedRailMesh(Arrays.copyOf(this.data, this.size));
        }

        /**
         * Growth at least doubles the array. With 3072 floats held and full, adding 12 requires
         * 3084 and grows the array to max(3084, 6144) = 6144.
         */
        private void ensureCapacity(int additional)
        {
            int required = this.size + additional;
            if (required <= this.data.length) {
                return;
            }

            int newLength = Math.max(required, this.data.length * 2);
            this.data = Arrays.copyOf(this.data, newLength);
        }
    }

    /**
     * Holds captured vertices in the capturing consumer's 12-float layout. It never changes after
     * construction.
     */
    private static final class CapturedRailMesh
    {
        private static final int STRIDE = 12;

        private final float[] data;

        private CapturedRailMesh(float[] data)
        {
            this.data = data;
        }

        /**
         * No vertices at all. For the tie mesh this happens at far LOD, when the model has no tie,
         * or when no tie position was reached.
         */
        private boolean isEmpty()
        {
            return this.data.length == 0;
        }

        /**
         * Positions are transformed by the current pose matrix and normals by its normal matrix.
         * Light and overlay come from this frame, not from capture.
         */
        private void replay(VertexConsumer consumer, PoseStack.Pose pose, int packedLight, int packedOverlay)
        {
            for (int offset = 0; offset < this.data.length; offset += STRIDE) {
                consumer.addVertex(
                        pose.pose(),
                        this.data[offset],
                        this.data[offset + 1],
                        this.data[offset + 2])
                    .setColor(this.data[offset + 3], this.data[offset + 4], this.data[offset + 5], this.data[offset + 6])
                    .setUv(this.data[offset + 7], this.data[offset + 8])
                    .setOverlay(packedOverlay)
                    .setLight(packedLight)
                    .setNormal(pose, this.data[offset + 9], this.data[offset + 10], this.data[offset + 11]);
            }
        }
    }

    /**
     * Records which inputs produced the cached meshes. Either mesh is null until it is first
     * requested.
     */
    private record RailMeshCacheEntry(List<RailPoint> points, RailModelDefinition definition,
                                      int generation, RailType railType,
                                      RailMeshPair nearMesh, RailMeshPair farMesh)
    {
    }

    /**
     * Tubes and accessories, plus ties, kept apart because they are drawn with different textures.
     */
    private record RailMeshPair(CapturedRailMesh rail, CapturedRailMesh tie)
    {
    }
}
