/*
 * Draws a see-through preview of the polygon whose corner positions are stored in the custom data
 * of a Membrane Builder held in the main hand, once per frame after translucent blocks.
 * onRenderLevel reads the stored count and each indexed X/Y/Z block position, and turns each into
 * a world point: a truss basis block's snap point plus its block entity offset, or else the block
 * centre. It then shifts the pose by the negative camera position so the helpers can take plain
 * world coordinates. One resolved point draws markers only, two draw a line and markers, and three
 * or more draw fan-triangulated faces, a closed outline and markers, in that order. Each helper
 * fills its own QUADS buffer in position-colour format and hands it to ClientMeshDraw.draw,
 * between render-state changes that are set before drawing and reset afterwards.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.miveren.miveren.block.TrussBasisBlock;
import com.miveren.miveren.block.entity.TrussBasisBlockEntity;
import com.miveren.miveren.item.MembraneBuilderItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Renders a preview overlay while holding a Membrane Builder with stored vertices.
 * Shows vertex markers, lines or a preview mesh between all stored vertices.
 */
@EventBusSubscriber(modid = "miveren", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class MembranePreviewRenderer {

    // Mesh colors
    private static final float R = 0.3f, G = 0.7f, B = 1.0f, A = 0.25f;
    // Outline edges
    private static final float LR = 0.4f, LG = 0.8f, LB = 1.0f, LA = 0.6f;
    // Vertex markers
    private static final float MR = 0.2f, MG = 1.0f, MB = 0.3f, MA = 0.5f;
    // Line width (thickness of edge lines rendered as quads)
    private static final float LINE_HW = 0.03f;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once for each render stage, so without this check the preview would be
        // drawn several times in one frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;

        ItemStack held = player.getMainHandItem();
        if (!(held.getItem() instanceof MembraneBuilderItem)) return;

        // A stack with no custom data falls back to CustomData.EMPTY, whose tag has no
        // MemVertexCount, so getInt yields 0 and the count check below returns.
        CompoundTag tag = held.getOrDefault(
            DataComponents.CUSTOM_DATA, CustomData.EMPTY
        ).copyTag();
        if (tag == null) return;

        // Points are keyed by index from 0 to count - 1, as MemVertex<i>X, MemVertex<i>Y and
        // MemVertex<i>Z.
        int vertexCount = tag.getInt("MemVertexCount");
        if (vertexCount < 1) return;

        Level level = mc.level;
        if (level == null) return;

        // Build the polygon vertex list
        List<Vec3> verts = new ArrayList<>();
        for (int i = 0; i < vertexCount; i++) {
            String prefix = "MemVertex" + i;
            // An index without an X entry is skipped, so verts can end up shorter than
            // vertexCount; for example, a count of 3 with index 1 missing leaves two points and
            // gives the line preview.
            if (!tag.contains(prefix + "X")) continue;
            BlockPos bPos = new BlockPos(tag.getInt(prefix + "X"), tag.getInt(prefix + "Y"), tag.getInt(prefix + "Z"));
            BlockState state = level.getBlockState(bPos);
            // A truss basis block supplies its own snap point, and the draw follows whatever block
            // is at that position now, not when the point was stored.
            if (state.getBlock() instanceof TrussBasisBlock) {
                Vec3 snap = TrussBasisBlock.getSnapPoint(bPos, state);
                var be = level.getBlockEntity(bPos);
                // The block entity offsets are added only when the entity exists and has the
                // expected type; otherwise the bare snap point is used.
                if (be instanceof TrussBasisBlockEntity basisBE) {
                    snap = snap.add(basisBE.getOffsetX(), basisBE.getOffsetY(), basisBE.getOffsetZ());
                }
                verts.add(snap);
            } else {
                // Any other block, air included, falls back to the block centre; for example,
                // block (10, 64, -3) gives (10.5, 64.5, -2.5).
                verts.add(new Vec3(bPos.getX() + 0.5, bPos.getY() + 0.5, bPos.getZ() + 0.5));
            }
        }
        // This is reached when every index lacked an X entry.
        if (verts.isEmpty()) return;

        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Subtracting the camera position makes the world-space points camera-relative, and the
        // push/pop pair keeps this shift from leaking into later renderers.
        poseStack.translate(-cam.x, -cam.y, -cam.z);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Cull is turned off so faces, ribbons and cubes show from either side whatever their
        // winding.
        RenderSystem.disableCull();
        // Depth writes are off so the translucent layers do not hide each other or later geometry
        // behind them.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        // The matrix is taken after the translate, and every helper bakes it into each vertex it
        // writes.
        Matrix4f matrix = poseStack.last().pose();

        // Markers are always drawn last, so with blending they sit over the lines and faces.
        if (verts.size() == 1) {
            // Single vertex — just show it prominently
            renderVertexMarkers(matrix, verts);
        } else if (verts.size() == 2) {
            // 2 vertices — line preview
            renderLines(matrix, verts);
            renderVertexMarkers(matrix, verts);
        } else {
            // 3+ vertices — fan triangulation preview
            renderFaces(matrix, verts);
            renderLines(matrix, verts);
            renderVertexMarkers(matrix, verts);
        }

        // These calls undo the three state changes above; leaving cull or blend changed would
        // affect whatever renders after this event.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        poseStack.popPose();
    }

    /**
     * Builds a fan of triangles (v0, vi, vi+1) for i from 1 to n - 2, so five points give three
     * triangles. Because the buffer is in QUADS mode, each triangle is written as a quad with one
     * repeated vertex, once in front and once reversed for the back.
     */
    private static void renderFaces(Matrix4f matrix, List<Vec3> verts) {
        // Fan triangulation: first → all consecutive pairs
        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder faceBuilder = Tesselator.getInstance().begin(
            VertexFormat.Mode.QUADS,
            DefaultVertexFormat.POSITION_COLOR
        );

        Vec3 v0 = verts.get(0);
        for (int i = 1; i < verts.size() - 1; i++) {
            Vec3 v1 = verts.get(i);
            Vec3 v2 = verts.get(i + 1);

            // Compute face normal for offset
            Vec3 e1 = v1.subtract(v0);
            Vec3 e2 = v2.subtract(v0);
            // The edge cross product gives the triangle's normal, which is used only to push the
            // back copy slightly off the front one.
            Vec3 normal = e1.cross(e2).normalize();
            float off = 0.002f;

            // Front face
            faceBuilder.addVertex(matrix, (float) v0.x, (float) v0.y, (float) v0.z).setColor(R, G, B, A);
            faceBuilder.addVertex(matrix, (float) v1.x, (float) v1.y, (float) v1.z).setColor(R, G, B, A);
            faceBuilder.addVertex(matrix, (float) v2.x, (float) v2.y, (float) v2.z).setColor(R, G, B, A);
            faceBuilder.addVertex(matrix, (float) v2.x, (float) v2.y, (float) v2.z).setColor(R, G, B, A); // degenerate

            // Back face
            float ox = (float) (normal.x * off);
            float oy = (float) (normal.y * off);
            float oz = (float) (normal.z * off);
            // Writing v2, v2, v1, v0 reverses the winding of the front copy.
            faceBuilder.addVertex(matrix, (float) v2.x + ox, (float) v2.y + oy, (float) v2.z + oz).setColor(R, G, B, A);
            faceBuilder.addVertex(matrix, (float) v2.x + ox, (float) v2.y + oy, (float) v2.z + oz).setColor(R, G, B, A); // degenerate
            faceBuilder.addVertex(matrix, (float) v1.x + ox, (float) v1.y + oy, (float) v1.z + oz).setColor(R, G, B, A);
            faceBuilder.addVertex(matrix, (float) v0.x + ox, (float) v0.y + oy, (float) v0.z + oz).setColor(R, G, B, A);
        }

        // All triangles go out in one draw.
        ClientMeshDraw.draw(faceBuilder);
    }

    private static void renderLines(Matrix4f matrix, List<Vec3> verts) {
        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder lineBuilder = Tesselator.getInstance().begin(
            VertexFormat.Mode.QUADS,
            DefaultVertexFormat.POSITION_COLOR
        );

        // With 3+ vertices, connect last vertex back to first to close the outline
        int count = verts.size();
        // Two points give one segment. With three or more, the count equals the number of points,
        // so four points give segments 0-1, 1-2, 2-3 and 3-0.
        int lineCount = count >= 3 ? count : count - 1;

        for (int i = 0; i < lineCount; i++) {
            Vec3 from = verts.get(i);
            // The modulo wraps only on the closing segment, where i + 1 equals count.
            Vec3 to = verts.get((i + 1) % count);
            drawLineQuad(lineBuilder, matrix, from, to);
        }

        ClientMeshDraw.draw(lineBuilder);
    }

    /** Draw a quad forming a thick line between two points. */
    private static void drawLineQuad(BufferBuilder builder, Matrix4f matrix, Vec3 from, Vec3 to) {
        Vec3 dir = to.subtract(from);
        double len = dir.length();
        // Coincident endpoints are skipped because their direction cannot be normalized.
        if (len < 0.001) return;
        dir = dir.normalize();

        // Find a vector perpendicular to dir
        Vec3 up = new Vec3(0, 1, 0);
        // Crossing with world up gives a horizontal perpendicular. When the segment is almost
        // vertical (squared length under 0.0001, meaning the sine of the angle is under 0.01), the
        // X axis is used instead.
        Vec3 right = dir.cross(up);
        if (right.lengthSqr() < 0.0001) {
            right = dir.cross(new Vec3(1, 0, 0));
        }
        // Scaling to LINE_HW = 0.03 makes the ribbon 0.06 wide.
        right = right.normalize().scale(LINE_HW);

        float x1 = (float) (from.x + right.x), y1 = (float) (from.y + right.y), z1 = (float) (from.z + right.z);
        float x2 = (float) (from.x - right.x), y2 = (float) (from.y - right.y), z2 = (float) (from.z - right.z);
        float x3 = (float) (to.x - right.x),   y3 = (float) (to.y - right.y),   z3 = (float) (to.z - right.z);
        float x4 = (float) (to.x + right.x),   y4 = (float) (to.y + right.y),   z4 = (float) (to.z + right.z);

        // The four corners run from + to - at from, then - to + at to, so they trace the
        // rectangle's outline in order.
        builder.addVertex(matrix, x1, y1, z1).setColor(LR, LG, LB, LA);
        builder.addVertex(matrix, x2, y2, z2).setColor(LR, LG, LB, LA);
        builder.addVertex(matrix, x3, y3, z3).setColor(LR, LG, LB, LA);
        builder.addVertex(matrix, x4, y4, z4).setColor(LR, LG, LB, LA);

        // Second quad perpendicular for visibility
        Vec3 up2 = new Vec3(0, LINE_HW, 0);
        // This ribbon spans ±LINE_HW in Y at both ends. For a vertical segment, all four corners
        // lie on one vertical line, so the quad has no area and only the first ribbon shows.
        float ux1 = (float) from.x, uy1 = (float) (from.y + LINE_HW), uz1 = (float) from.z;
        float ux2 = (float) from.x, uy2 = (float) (from.y - LINE_HW), uz2 = (float) from.z;
        float ux3 = (float) to.x,   uy3 = (float) (to.y - LINE_HW),   uz3 = (float) to.z;
        float ux4 = (float) to.x,   uy4 = (float) (to.y + LINE_HW),   uz4 = (float) to.z;

        builder.addVertex(matrix, ux1, uy1, uz1).setColor(LR, LG, LB, LA);
        builder.addVertex(matrix, ux2, uy2, uz2).setColor(LR, LG, LB, LA);
        builder.addVertex(matrix, ux3, uy3, uz3).setColor(LR, LG, LB, LA);
        builder.addVertex(matrix, ux4, uy4, uz4).setColor(LR, LG, LB, LA);
    }

    private static void renderVertexMarkers(Matrix4f matrix, List<Vec3> verts) {
        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder markerBuilder = Tesselator.getInstance().begin(
            VertexFormat.Mode.QUADS,
            DefaultVertexFormat.POSITION_COLOR
        );

        // This is the half-size of each cube, so every marker is 0.12 blocks across.
        float s = 0.06f;
        for (int i = 0; i < verts.size(); i++) {
            Vec3 p = verts.get(i);
            // Only the first stored point, which is the start of the outline and the fan origin,
            // gets the MR/MG/MB colour; every other point uses a fixed 0.3/0.8/1.0.
            float mr = i == 0 ? MR : 0.3f;
            float mg = i == 0 ? MG : 0.8f;
            float mb = i == 0 ? MB : 1.0f;
            float ma = MA;

            // Draw a small cube at each vertex for better visibility
            float x0 = (float)(p.x - s), y0 = (float)(p.y - s), z0 = (float)(p.z - s);
            float x1 = (float)(p.x + s), y1 = (float)(p.y + s), z1 = (float)(p.z + s);

            // Top face
            markerBuilder.addVertex(matrix, x0, y1, z0).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x0, y1, z1).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x1, y1, z1).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x1, y1, z0).setColor(mr, mg, mb, ma);

            // Bottom face
            markerBuilder.addVertex(matrix, x0, y0, z1).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x0, y0, z0).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x1, y0, z0).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x1, y0, z1).setColor(mr, mg, mb, ma);

            // North face
            markerBuilder.addVertex(matrix, x0, y0, z0).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x0, y1, z0).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x1, y1, z0).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x1, y0, z0).setColor(mr, mg, mb, ma);

            // South face
            markerBuilder.addVertex(matrix, x1, y0, z1).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x1, y1, z1).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x0, y1, z1).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x0, y0, z1).setColor(mr, mg, mb, ma);

            // West face
            markerBuilder.addVertex(matrix, x0, y0, z1).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x0, y1, z1).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x0, y1, z0).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x0, y0, z0).setColor(mr, mg, mb, ma);

            // East face
            markerBuilder.addVertex(matrix, x1, y0, z0).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x1, y1, z0).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x1, y1, z1).setColor(mr, mg, mb, ma);
            markerBuilder.addVertex(matrix, x1, y0, z1).setColor(mr, mg, mb, ma);
        }

        // All cubes go out in one draw.
        ClientMeshDraw.draw(markerBuilder);
    }
}
