/*
 * Draws an in-world preview of the spline line being edited, at the after-translucent-blocks
 * stage, whenever the editor has a working line and a level is loaded. The nodes are sampled at a
 * 0.08 step and drawn twice: first as a translucent ribbon that turns toward the camera, with
 * depth testing on, then as thin lines with depth testing off so they show through blocks. Node
 * markers, the optional endpoint Bézier handles and the axis gizmo for the selected handle are
 * added in the same pass. The GL state changed at the start is restored before the pose is popped.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.miveren.miveren.client.OmniTrussWorldEditor;
import com.miveren.miveren.util.OmniTrussLineData;
import com.miveren.miveren.util.OmniTrussSpline;
import com.miveren.miveren.util.OmniTrussSplineNode;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "miveren", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class OmniTrussEditPreviewRenderer {
    private OmniTrussEditPreviewRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage in each frame, so handling only this stage keeps the
        // geometry from being drawn several times.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        OmniTrussLineData line = OmniTrussWorldEditor.getWorkingLine();
        Minecraft minecraft = Minecraft.getInstance();
        if (line == null || minecraft.level == null) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        Vec3 cameraPos = minecraft.gameRenderer.getMainCamera().getPosition();

        poseStack.pushPose();
        // Translating by the negated camera position lets vertices be given in world coordinates,
        // and the pose matrix turns them into camera-relative ones.
        poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

        RenderSystem.enableBlend();
        // Colour uses ordinary alpha blending, while the written alpha is the source alpha times
        // one with the destination alpha dropped.
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE,
            GlStateManager.DestFactor.ZERO
        );
        RenderSystem.disableCull();
        // Depth writes are off so the translucent ribbon does not hide what is drawn after it, but
        // the ribbon itself is still depth tested.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        Matrix4f mat = poseStack.last().pose();
        List<OmniTrussSpline.Sample> samples = OmniTrussSpline.sample(line.getNodes(), 0.08d);
        // The half-width is sizePx / 32 clamped to 0.08..0.3 blocks: sizePx 4 gives 0.125, sizePx
        // 16 gives 0.5 and is cut to 0.3, and sizePx 1 gives 0.03125 and is raised to 0.08.
        float halfWidth = Math.max(0.08f, Math.min(0.3f, line.getSizePx() / 32f));

        BufferBuilder ribbonBuilder = Tesselator.getInstance().begin(
            VertexFormat.Mode.QUADS,
            DefaultVertexFormat.POSITION_COLOR
        );
        // Each consecutive pair of samples becomes one quad, so fewer than two samples give no
        // ribbon.
        for (int i = 0; i < samples.size() - 1; i++) {
            addRibbon(ribbonBuilder, mat, samples.get(i).position(), samples.get(i + 1).position(), cameraPos, halfWidth, 0.15f, 0.90f, 1.0f, 0.50f);
        }
        ClientMeshDraw.draw(ribbonBuilder);

        // Depth testing stays off until it is re-enabled after the gizmo, so the centre line,
        // markers and gizmo all stay visible through terrain.
        RenderSystem.disableDepthTest();
        RenderSystem.lineWidth(6f);
        BufferBuilder lineBuilder = Tesselator.getInstance().begin(
            VertexFormat.Mode.DEBUG_LINES,
            DefaultVertexFormat.POSITION_COLOR
        );

        for (int i = 0; i < samples.size() - 1; i++) {
            addLine(lineBuilder, mat, samples.get(i).position(), samples.get(i + 1).position(), 0.15f, 0.95f, 1.0f, 0.95f);
        }

        // Each node gets a marker, drawn white only when the selected handle is this node's NODE
        // handle.
        for (int i = 0; i < line.getNodes().size(); i++) {
            OmniTrussSplineNode node = line.getNodes().get(i);
            drawMarker(lineBuilder, mat, node.position(), 0.16d, selected(new OmniTrussWorldEditor.Handle(OmniTrussWorldEditor.HandleKind.NODE, i)));
        }

        // The first and last nodes are read here, so this branch needs a non-empty node list. Only
        // the start's out handle and the end's in handle are shown, each joined to its node by an
        // orange line.
        if (line.isEndpointBezierEnabled()) {
            OmniTrussSplineNode start = line.getNodes().get(0);
            int endIndex = line.getNodes().size() - 1;
            OmniTrussSplineNode end = line.getNodes().get(endIndex);

            addLine(lineBuilder, mat, start.position(), start.handleOut(), 1f, 0.65f, 0.10f, 0.85f);
            addLine(lineBuilder, mat, end.position(), end.handleIn(), 1f, 0.65f, 0.10f, 0.85f);

            drawMarker(lineBuilder, mat, start.handleOut(), 0.11d, selected(new OmniTrussWorldEditor.Handle(OmniTrussWorldEditor.HandleKind.OUT, 0)));
            drawMarker(lineBuilder, mat, end.handleIn(), 0.11d, selected(new OmniTrussWorldEditor.Handle(OmniTrussWorldEditor.HandleKind.IN, endIndex)));
        }

        ClientMeshDraw.draw(lineBuilder);
        // Puts the line width back to 1 so later rendering is not drawn with thick lines.
        RenderSystem.lineWidth(1f);

        OmniTrussWorldEditor.Handle selectedHandle = OmniTrussWorldEditor.getSelectedHandle();
        // The gizmo is drawn only when the selected handle resolves to a non-null point.
        Vec3 gizmoOrigin = OmniTrussWorldEditor.getHandlePoint(selectedHandle);
        if (gizmoOrigin != null) {
            BufferBuilder axisBuilder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            AxisGizmoRenderer.append(
                axisBuilder,
                mat,
                gizmoOrigin,
                cameraPos,
                OmniTrussWorldEditor.getHoveredAxis(),
                OmniTrussWorldEditor.getActiveAxis()
            );
            ClientMeshDraw.draw(axisBuilder);
        }

        // Undoes, in reverse, the state changes made before drawing.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        poseStack.popPose();
    }

    /**
     * A new Handle is built for each check, so a match depends on Handle.equals and not on
     * identity.
     */
    private static boolean selected(OmniTrussWorldEditor.Handle handle) {
        return handle.equals(OmniTrussWorldEditor.getSelectedHandle());
    }

    /**
     * Draws a 3D cross made of three axis-aligned segments, each 2 × size long and centred on the
     * point. It is white when selected and green otherwise.
     */
    private static void drawMarker(BufferBuilder builder, Matrix4f mat, Vec3 point, double size, boolean selected) {
        float r = selected ? 1f : 0.20f;
        float g = selected ? 1f : 0.85f;
        float b = selected ? 1f : 0.30f;
        Vec3 xa = point.add(-size, 0.0d, 0.0d);
        Vec3 xb = point.add(size, 0.0d, 0.0d);
        Vec3 ya = point.add(0.0d, -size, 0.0d);
        Vec3 yb = point.add(0.0d, size, 0.0d);
        Vec3 za = point.add(0.0d, 0.0d, -size);
        Vec3 zb = point.add(0.0d, 0.0d, size);
        addLine(builder, mat, xa, xb, r, g, b, 1f);
        addLine(builder, mat, ya, yb, r, g, b, 1f);
        addLine(builder, mat, za, zb, r, g, b, 1f);
    }

    /**
     * The quad's width runs along forward × toCamera, which is perpendicular to both the segment
     * and the view direction, so the ribbon faces the viewer. If that cross product vanishes
     * because the segment points at the camera, world up is used instead, and then world X for a
     * vertical segment. Segments of near-zero length are skipped.
     */
    private static void addRibbon(BufferBuilder builder, Matrix4f mat, Vec3 a, Vec3 b, Vec3 cameraPos, float halfWidth, float red, float green, float blue, float alpha) {
        Vec3 forward = b.subtract(a);
        if (forward.lengthSqr() < 1.0e-8d) {
            return;
        }

        forward = forward.normalize();
        Vec3 mid = a.add(b).scale(0.5d);
        Vec3 toCamera = cameraPos.subtract(mid);
        Vec3 side = forward.cross(toCamera);
        if (side.lengthSqr() < 1.0e-8d) {
            side = forward.cross(new Vec3(0.0d, 1.0d, 0.0d));
        }

        if (side.lengthSqr() < 1.0e-8d) {
            side = forward.cross(new Vec3(1.0d, 0.0d, 0.0d));
        }

        side = side.normalize().scale(halfWidth);

        // The four corners go around the quad in order. Culling is disabled, so their winding does
        // not matter.
        Vec3 aLeft = a.add(side);
        Vec3 aRight = a.subtract(side);
        Vec3 bRight = b.subtract(side);
        Vec3 bLeft = b.add(side);

        builder.addVertex(mat, (float) aLeft.x, (float) aLeft.y, (float) aLeft.z).setColor(red, green, blue, alpha);
        builder.addVertex(mat, (float) aRight.x, (float) aRight.y, (float) aRight.z).setColor(red, green, blue, alpha);
        builder.addVertex(mat, (float) bRight.x, (float) bRight.y, (float) bRight.z).setColor(red, green, blue, alpha);
        builder.addVertex(mat, (float) bLeft.x, (float) bLeft.y, (float) bLeft.z).setColor(red, green, blue, alpha);
    }

    /**
     * DEBUG_LINES reads vertices in pairs, so each call adds exactly one segment.
     */
    private static void addLine(BufferBuilder builder, Matrix4f mat, Vec3 a, Vec3 b, float red, float green, float blue, float alpha) {
        builder.addVertex(mat, (float) a.x, (float) a.y, (float) a.z).setColor(red, green, blue, alpha);
        builder.addVertex(mat, (float) b.x, (float) b.y, (float) b.z).setColor(red, green, blue, alpha);
    }
}
