/*
 * Draws a client-side preview of the shape being laid out with a held ZebraPaverItem, rebuilt
 * every frame from the stack's custom data tag. onRenderLevel reads the stored vertices and
 * optional per-edge control blocks and samples each edge into points, straight or as a quadratic
 * Bézier curve. It then draws a translucent fill, 45-degree stripes clipped to the outline, the
 * outline itself, a preview edge to the block under the crosshair, and cube markers. Each render
 * helper begins its own QUADS POSITION_COLOR buffer and passes it to ClientMeshDraw.draw. The
 * helpers rely on the blend, cull, depth and shader state that onRenderLevel sets before calling
 * them and restores afterwards.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.miveren.miveren.item.ZebraPaverItem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Registered on the game bus for the client side only, so onRenderLevel receives every level
 * render stage event without manual registration.
 */
@EventBusSubscriber(modid = "miveren", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class ZebraPreviewRenderer {

    /**
     * Fill colour as RGBA floats in 0..1; the 0.20 alpha leaves the ground visible beneath the
     * fill.
     */
    private static final float FR = 0.30f, FG = 0.70f, FB = 1.00f, FA = 0.20f;
    /**
     * Colour shared by every quad drawLineQuad emits: outline, preview edge and stripes.
     */
    private static final float LR = 1.00f, LG = 1.00f, LB = 1.00f, LA = 0.50f;
    private static final float LINE_HW = 0.03f;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage, so filtering to one stage draws the preview once per
        // frame, after translucent blocks so it blends over them.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;

        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof ZebraPaverItem)) return;

        // A stack with no custom data yields CustomData.EMPTY, and a missing ZVertexCount then
        // reads as 0, which the check below rejects.
        var customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        if (tag == null) return;

        int vc = tag.getInt("ZVertexCount");
        if (vc < 1) return;

        List<Vec3> verts = new ArrayList<>();
        List<BlockPos> vertBlocks = new ArrayList<>();
        // Vertex i is stored under ZVertex{i}X/Y/Z; indices without an X key are skipped, so verts
        // can be shorter than vc and later vertices move down in the list.
        for (int i = 0; i < vc; i++) {
            String p = "ZVertex" + i;
            if (tag.contains(p + "X")) {
                BlockPos bp = new BlockPos(tag.getInt(p+"X"), tag.getInt(p+"Y"), tag.getInt(p+"Z"));
                vertBlocks.add(bp);
                // Centre of the block's top face, lifted 0.02 above it; for example block
                // (3,64,-2) gives (3.5,65.02,-1.5).
                verts.add(new Vec3(bp.getX()+0.5, bp.getY()+1.02, bp.getZ()+0.5));
            }
        }
        if (verts.isEmpty()) return;

        // Sampled outline points; the first edge's samples give the stripe direction
        List<Vec3> lineEndpoints = new ArrayList<>();
        List<Vec3> firstEdgeSamples = List.of();
        // Samples each edge between consecutive list entries; edge i's control is looked up by its
        // list index. The closing edge back to vertex 0 is not sampled here; the fill fan, the
        // modulo in the stripes and closed outlines cover it. Edges after the first drop their
        // first sample, because it equals the previous edge's last one. For example, two straight
        // 3-block edges give 7 + 6 = 13 points.
        for (int i = 0; i < verts.size() - 1; i++) {
            BlockPos cb = loadControl(tag, i);
            List<Vec3> pts = sampleEdge(verts.get(i), verts.get(i+1), cb);
            // Kept separately because the stripe angle is measured from the first edge.
            if (i == 0) firstEdgeSamples = pts;
            if (i > 0) lineEndpoints.addAll(pts.subList(1, pts.size()));
            else lineEndpoints.addAll(pts);
        }

        // Pending control
        Vec3 pendingPos = null;
        // Both the flag and the X key are required before the pending control is used to bend the
        // cursor preview.
        if (tag.getBoolean("ZHasPendingControl") && tag.contains("ZPendingControlX")) {
            BlockPos pc = new BlockPos(tag.getInt("ZPendingControlX"), tag.getInt("ZPendingControlY"), tag.getInt("ZPendingControlZ"));
            pendingPos = new Vec3(pc.getX()+0.5, pc.getY()+1.02, pc.getZ()+0.5);
        }

        // Cursor position for the preview edge
        Vec3 cursorEnd = null;
        // Entity hits and misses leave cursorEnd null, so only a looked-at block gets a preview
        // edge.
        if (mc.hitResult instanceof BlockHitResult bhr && bhr.getType() == HitResult.Type.BLOCK) {
            BlockPos cp = bhr.getBlockPos();
            cursorEnd = new Vec3(cp.getX()+0.5, cp.getY()+1.02, cp.getZ()+0.5);
        }

        Vec3 camPos = mc.gameRenderer.getMainCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Shifting by the negative camera position lets every helper pass world coordinates
        // straight to addVertex.
        poseStack.translate(-camPos.x, -camPos.y, -camPos.z);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so quads show from both sides, whatever their winding order.
        RenderSystem.disableCull();
        // Depth writes are off so the translucent preview does not hide anything drawn later. They
        // are turned back on once the markers are drawn.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        // Taken after the translate, so every helper transforms its vertices by the
        // camera-relative pose.
        var matrix = poseStack.last().pose();

        // Three or more vertices enclose an area and get a fill, stripes and a closed outline; two
        // get one open line; one gets only its marker.
        if (verts.size() >= 3) {
            renderPolygonFill(matrix, lineEndpoints);
            renderStripePreview(matrix, lineEndpoints, firstEdgeSamples, tag.getBoolean("ZStripeReversed"));
            renderEdgeLines(matrix, lineEndpoints, true);
        } else if (verts.size() == 2) {
            renderEdgeLines(matrix, lineEndpoints, false);
        }

        // Preview line from last vertex to cursor
        if (cursorEnd != null && !verts.isEmpty()) {
            Vec3 last = verts.get(verts.size() - 1);
            // With a pending control, the preview curves through it using the Vec3 overload, which
            // keeps the control's own 1.02-lifted height instead of averaging the end heights.
            if (pendingPos != null) {
                List<Vec3> previewPts = sampleEdge(last, cursorEnd, pendingPos);
                renderEdgeLines(matrix, previewPts, false);
                renderMarker(matrix, pendingPos, 0.5f, 0.5f, 1.00f);
            } else {
                List<Vec3> previewPts = List.of(last, cursorEnd);
                renderEdgeLines(matrix, previewPts, false);
            }
        }

        // Drawn after everything else so the markers sit over lines and fill.
        renderVertexMarkers(matrix, verts);

        // Restores the state set above; popPose must pair with the earlier pushPose or later
        // rendering inherits the camera offset.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        poseStack.popPose();
    }

    /**
     * Fans triangles out from the first sample: for n points it emits n-2 triangles, each as a
     * quad that repeats p2. A second copy with reversed vertex order sits 0.002 higher. For
     * example, 13 points give 11 triangles and 22 quads.
     */
    private static void renderPolygonFill(org.joml.Matrix4f matrix, List<Vec3> samplePts) {
        if (samplePts.size() < 3) return;
        Tesselator.getInstance();
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        Vec3 p0 = samplePts.get(0);
        for (int i = 1; i < samplePts.size() - 1; i++) {
            Vec3 p1 = samplePts.get(i), p2 = samplePts.get(i+1);
            bb.addVertex(matrix, (float)p0.x, (float)p0.y, (float)p0.z).setColor(FR,FG,FB,FA);
            bb.addVertex(matrix, (float)p1.x, (float)p1.y, (float)p1.z).setColor(FR,FG,FB,FA);
            bb.addVertex(matrix, (float)p2.x, (float)p2.y, (float)p2.z).setColor(FR,FG,FB,FA);
            bb.addVertex(matrix, (float)p2.x, (float)p2.y, (float)p2.z).setColor(FR,FG,FB,FA);
            bb.addVertex(matrix, (float)p2.x, (float)p2.y+0.002f, (float)p2.z).setColor(FR,FG,FB,FA);
            bb.addVertex(matrix, (float)p2.x, (float)p2.y+0.002f, (float)p2.z).setColor(FR,FG,FB,FA);
            bb.addVertex(matrix, (float)p1.x, (float)p1.y+0.002f, (float)p1.z).setColor(FR,FG,FB,FA);
            bb.addVertex(matrix, (float)p0.x, (float)p0.y+0.002f, (float)p0.z).setColor(FR,FG,FB,FA);
        }
        ClientMeshDraw.draw(bb);
    }

    private static void renderEdgeLines(org.joml.Matrix4f matrix, List<Vec3> pts, boolean closed) {
        if (pts.size() < 2) return;
        Tesselator.getInstance();
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        // Closed adds the segment from the last point back to the first through the modulo; 4
        // points give 4 segments closed and 3 open.
        int n = closed ? pts.size() : pts.size() - 1;
        for (int i = 0; i < n; i++) {
            drawLineQuad(bb, matrix, pts.get(i), pts.get((i+1)%pts.size()));
        }
        ClientMeshDraw.draw(bb);
    }

    /**
     * Picks a stripe direction 45 degrees from the first edge and a normal across it. Scan lines
     * run along that direction every 1.5 blocks across the outline's extent. Each line is clipped
     * to the inside of the outline by pairing up its sorted crossings.
     */
    private static void renderStripePreview(org.joml.Matrix4f matrix, List<Vec3> pts, List<Vec3> firstPts, boolean reversed) {
        if (pts.size() < 3 || firstPts.size() < 2) return;

        // Find first sample that differs from the vertex position to get a real direction
        Vec3 v0 = firstPts.get(0);
        Vec3 firstPt = null;
        for (int i = 1; i < firstPts.size(); i++) {
            Vec3 c = firstPts.get(i);
            double ddx = c.x - v0.x, ddz = c.z - v0.z;
            // A squared distance of 1e-6 means the sample must lie at least 0.001 blocks from the
            // start in the XZ plane; curved edges can start with very close samples.
            if (ddx*ddx + ddz*ddz >= 1e-6) { firstPt = c; break; }
        }
        if (firstPt == null) return;
        double edgeLen = Math.sqrt((firstPt.x - v0.x)*(firstPt.x - v0.x) + (firstPt.z - v0.z)*(firstPt.z - v0.z));
        if (edgeLen < 0.001) return;
        double edx = (firstPt.x - v0.x) / edgeLen;
        double edz = (firstPt.z - v0.z) / edgeLen;
        // The flag mirrors the stripe angle to -45 degrees.
        double rad = Math.toRadians(reversed ? -45.0 : 45.0);
        double sDx = edx * Math.cos(rad) - edz * Math.sin(rad);
        double sDz = edx * Math.sin(rad) + edz * Math.cos(rad);
        // The normal is the stripe direction turned 90 degrees; for a first edge along +X, sD is
        // (0.707,0.707) and sN is (-0.707,0.707).
        double sNx = -sDz, sNz = sDx;

        double minP = Double.MAX_VALUE, maxP = -Double.MAX_VALUE;
        for (Vec3 p : pts) {
            double pp = p.x * sNx + p.z * sNz;
            minP = Math.min(minP, pp); maxP = Math.max(maxP, pp);
        }

        Tesselator.getInstance();
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        double spacing = 1.5;
        int n = pts.size();
        // Starts half a spacing inside the range; a projected range of 0 to 4 gives lines at 0.75,
        // 2.25 and 3.75.
        for (double off = minP + spacing * 0.5; off <= maxP; off += spacing) {
            List<double[]> hits = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                Vec3 a = pts.get(i), b = pts.get((i+1)%n);
                double pa = a.x*sNx + a.z*sNz;
                double pb = b.x*sNx + b.z*sNz;
                // An edge crosses the line when its ends lie on opposite sides or one end touches
                // it; edges parallel to the line are skipped to avoid dividing by zero.
                if ((pa - off) * (pb - off) <= 0 && Math.abs(pa - pb) > 1e-10) {
                    double t = (off - pa) / (pb - pa);
                    // Height is interpolated along the edge and lifted 0.01 so stripes sit above
                    // the fill.
                    double ix = a.x + t*(b.x-a.x), iy = a.y + t*(b.y-a.y) + 0.01, iz = a.z + t*(b.z-a.z);
                    // The fourth entry is the position along the stripe direction, used only for
                    // sorting.
                    hits.add(new double[]{ix, iy, iz, ix*sDx + iz*sDz});
                }
            }
            hits.sort((h1, h2) -> Double.compare(h1[3], h2[3]));
            // Crossings are paired 0-1, 2-3 and so on, filling the inside spans; an odd leftover
            // is ignored.
            for (int i = 0; i + 1 < hits.size(); i += 2) {
                double[] s = hits.get(i), e = hits.get(i+1);
                drawLineQuad(bb, matrix, new Vec3(s[0], s[1], s[2]), new Vec3(e[0], e[1], e[2]));
            }
        }
        ClientMeshDraw.draw(bb);
    }

    /**
     * Builds a flat ribbon: the cross product with +Y gives a horizontal sideways vector, and the
     * four corners are each end shifted by plus or minus LINE_HW. From (0,0,0) to (2,0,0), side is
     * (0,0,1), so the corners sit at z = ±0.03.
     */
    private static void drawLineQuad(BufferBuilder bb, org.joml.Matrix4f matrix, Vec3 from, Vec3 to) {
        Vec3 along = to.subtract(from);
        // Segments shorter than 0.01 blocks are skipped, since normalizing them is unstable.
        if (along.lengthSqr() < 0.0001) return;
        along = along.normalize();
        Vec3 up = new Vec3(0, 1, 0);
        Vec3 side = along.cross(up);
        // A vertical segment has zero cross product with +Y, so the X axis supplies the side
        // instead; in both cases side has no Y part, so corner heights come from the ends.
        if (side.lengthSqr() < 0.0001) side = along.cross(new Vec3(1, 0, 0));
        side = side.normalize().scale(LINE_HW);
        float x1=(float)(from.x+side.x), y1=(float)from.y, z1=(float)(from.z+side.z);
        float x2=(float)(from.x-side.x), y2=(float)from.y, z2=(float)(from.z-side.z);
        float x3=(float)(to.x-side.x),   y3=(float)to.y,   z3=(float)(to.z-side.z);
        float x4=(float)(to.x+side.x),   y4=(float)to.y,   z4=(float)(to.z+side.z);
        bb.addVertex(matrix, x1,y1,z1).setColor(LR,LG,LB,LA);
        bb.addVertex(matrix, x2,y2,z2).setColor(LR,LG,LB,LA);
        bb.addVertex(matrix, x3,y3,z3).setColor(LR,LG,LB,LA);
        bb.addVertex(matrix, x4,y4,z4).setColor(LR,LG,LB,LA);
    }

    /**
     * Draws an axis-aligned cube of half size 0.08 around each vertex as six four-vertex faces;
     * the first vertex is green and the rest light blue, marking the start.
     */
    private static void renderVertexMarkers(org.joml.Matrix4f matrix, List<Vec3> verts) {
        Tesselator.getInstance();
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        float hs = 0.08f;
        for (int i = 0; i < verts.size(); i++) {
            Vec3 v = verts.get(i);
            float r = (i==0)?0.2f:0.3f, g = (i==0)?1.0f:0.8f, b = (i==0)?0.3f:1.0f;
            float a = 0.6f;
            float x0=(float)(v.x-hs), y0=(float)(v.y-hs), z0=(float)(v.z-hs);
            float x1=(float)(v.x+hs), y1=(float)(v.y+hs), z1=(float)(v.z+hs);
            bb.addVertex(matrix,x0,y1,z0).setColor(r,g,b,a); bb.addVertex(matrix,x0,y1,z1).setColor(r,g,b,a);
            bb.addVertex(matrix,x1,y1,z1).setColor(r,g,b,a); bb.addVertex(matrix,x1,y1,z0).setColor(r,g,b,a);
            bb.addVertex(matrix,x0,y0,z1).setColor(r,g,b,a); bb.addVertex(matrix,x0,y0,z0).setColor(r,g,b,a);
            bb.addVertex(matrix,x1,y0,z0).setColor(r,g,b,a); bb.addVertex(matrix,x1,y0,z1).setColor(r,g,b,a);
            bb.addVertex(matrix,x0,y0,z0).setColor(r,g,b,a); bb.addVertex(matrix,x0,y1,z0).setColor(r,g,b,a);
            bb.addVertex(matrix,x1,y1,z0).setColor(r,g,b,a); bb.addVertex(matrix,x1,y0,z0).setColor(r,g,b,a);
            bb.addVertex(matrix,x1,y0,z1).setColor(r,g,b,a); bb.addVertex(matrix,x1,y1,z1).setColor(r,g,b,a);
            bb.addVertex(matrix,x0,y1,z1).setColor(r,g,b,a); bb.addVertex(matrix,x0,y0,z1).setColor(r,g,b,a);
            bb.addVertex(matrix,x0,y0,z1).setColor(r,g,b,a); bb.addVertex(matrix,x0,y1,z1).setColor(r,g,b,a);
            bb.addVertex(matrix,x0,y1,z0).setColor(r,g,b,a); bb.addVertex(matrix,x0,y0,z0).setColor(r,g,b,a);
            bb.addVertex(matrix,x1,y0,z0).setColor(r,g,b,a); bb.addVertex(matrix,x1,y1,z0).setColor(r,g,b,a);
            bb.addVertex(matrix,x1,y1,z1).setColor(r,g,b,a); bb.addVertex(matrix,x1,y0,z1).setColor(r,g,b,a);
        }
        ClientMeshDraw.draw(bb);
    }

    /**
     * Same cube layout as the vertex markers but smaller and in the caller's colour; used for the
     * pending control point.
     */
    private static void renderMarker(org.joml.Matrix4f matrix, Vec3 pos, float r, float g, float b) {
        Tesselator.getInstance();
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        float hs = 0.06f, a = 0.7f;
        float x0=(float)(pos.x-hs), y0=(float)(pos.y-hs), z0=(float)(pos.z-hs);
        float x1=(float)(pos.x+hs), y1=(float)(pos.y+hs), z1=(float)(pos.z+hs);
        bb.addVertex(matrix,x0,y1,z0).setColor(r,g,b,a); bb.addVertex(matrix,x0,y1,z1).setColor(r,g,b,a);
        bb.addVertex(matrix,x1,y1,z1).setColor(r,g,b,a); bb.addVertex(matrix,x1,y1,z0).setColor(r,g,b,a);
        bb.addVertex(matrix,x0,y0,z1).setColor(r,g,b,a); bb.addVertex(matrix,x0,y0,z0).setColor(r,g,b,a);
        bb.addVertex(matrix,x1,y0,z0).setColor(r,g,b,a); bb.addVertex(matrix,x1,y0,z1).setColor(r,g,b,a);
        bb.addVertex(matrix,x0,y0,z0).setColor(r,g,b,a); bb.addVertex(matrix,x0,y1,z0).setColor(r,g,b,a);
        bb.addVertex(matrix,x1,y1,z0).setColor(r,g,b,a); bb.addVertex(matrix,x1,y0,z0).setColor(r,g,b,a);
        bb.addVertex(matrix,x1,y0,z1).setColor(r,g,b,a); bb.addVertex(matrix,x1,y1,z1).setColor(r,g,b,a);
        bb.addVertex(matrix,x0,y1,z1).setColor(r,g,b,a); bb.addVertex(matrix,x0,y0,z1).setColor(r,g,b,a);
        bb.addVertex(matrix,x0,y0,z1).setColor(r,g,b,a); bb.addVertex(matrix,x0,y1,z1).setColor(r,g,b,a);
        bb.addVertex(matrix,x0,y1,z0).setColor(r,g,b,a); bb.addVertex(matrix,x0,y0,z0).setColor(r,g,b,a);
        bb.addVertex(matrix,x1,y0,z0).setColor(r,g,b,a); bb.addVertex(matrix,x1,y1,z0).setColor(r,g,b,a);
        bb.addVertex(matrix,x1,y1,z1).setColor(r,g,b,a); bb.addVertex(matrix,x1,y0,z1).setColor(r,g,b,a);
        ClientMeshDraw.draw(bb);
    }

    @Nullable
    private static BlockPos loadControl(CompoundTag tag, int edgeIndex) {
        if (tag.getBoolean("ZHasControl" + edgeIndex)) {
            String p = "ZControl" + edgeIndex;
            return new BlockPos(tag.getInt(p+"X"), tag.getInt(p+"Y"), tag.getInt(p+"Z"));
        }
        return null;
    }

    /**
     * Straight edges use n = max(2, floor(2d)) segments. Curved edges use n = max(20, floor(4d))
     * segments of a quadratic Bézier, and the control's height is the average of the two ends, so
     * the curve bends only horizontally. Both return n+1 points from exactly from to exactly to; a
     * 10-block curve gives 41 points, and its midpoint is 0.25 from + 0.5 cp + 0.25 to.
     */
    private static List<Vec3> sampleEdge(Vec3 from, Vec3 to, @Nullable BlockPos cb) {
        List<Vec3> pts = new ArrayList<>();
        if (cb == null) {
            double d = from.distanceTo(to);
            int n = Math.max(2, (int)(d * 2.0));
            for (int i = 0; i <= n; i++) { double t = (double)i/n; pts.add(from.add(to.subtract(from).scale(t))); }
        } else {
            Vec3 cp = new Vec3(cb.getX()+0.5, (from.y+to.y)/2.0, cb.getZ()+0.5);
            double d = from.distanceTo(to);
            int n = Math.max(20, (int)(d * 4.0));
            for (int i = 0; i <= n; i++) {
                double t = (double)i/n, mt = 1.0-t;
                double x = mt*mt*from.x + 2*mt*t*cp.x + t*t*to.x;
                double y = mt*mt*from.y + 2*mt*t*cp.y + t*t*to.y;
                double z = mt*mt*from.z + 2*mt*t*cp.z + t*t*to.z;
                pts.add(new Vec3(x, y, z));
            }
        }
        return pts;
    }

    /**
     * Same sampling, but the control point is used as given, including its height, so the curve
     * can rise or dip toward it.
     */
    private static List<Vec3> sampleEdge(Vec3 from, Vec3 to, @Nullable Vec3 cp) {
        List<Vec3> pts = new ArrayList<>();
        if (cp == null) {
            double d = from.distanceTo(to);
            int n = Math.max(2, (int)(d * 2.0));
            for (int i = 0; i <= n; i++) { double t = (double)i/n; pts.add(from.add(to.subtract(from).scale(t))); }
        } else {
            double d = from.distanceTo(to);
            int n = Math.max(20, (int)(d * 4.0));
            for (int i = 0; i <= n; i++) {
                double t = (double)i/n, mt = 1.0-t;
                double x = mt*mt*from.x + 2*mt*t*cp.x + t*t*to.x;
                double y = mt*mt*from.y + 2*mt*t*cp.y + t*t*to.y;
                double z = mt*mt*from.z + 2*mt*t*cp.z + t*t*to.z;
                pts.add(new Vec3(x, y, z));
            }
        }
        return pts;
    }
}
