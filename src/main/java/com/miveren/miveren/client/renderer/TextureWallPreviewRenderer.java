/*
 * While the player holds a TextureWallToolItem that has a stored start, draws a translucent orange
 * preview strip from that start to the block under the crosshair, plus cross markers at the start
 * and at the optional control point. onRenderLevel reads the start, its snap offsets and the
 * control position from the item's custom data, snaps the hovered hit point, and asks
 * samplePreviewPoints for a polyline. That polyline is straight, or a quadratic Bézier when a
 * control exists. Each polyline step becomes one quad, and the markers are added to the same
 * buffer. Blend, cull and depth-write state are changed only after every early return and are
 * reset after the draw, inside a pushed pose that shifts world coordinates to be camera-relative.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.miveren.miveren.item.TextureWallToolItem;
import com.miveren.miveren.util.WallLineAnchorHelper;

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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public class TextureWallPreviewRenderer {

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // This event fires for several stages each frame; drawing only at this one draws the
        // preview once and blends it over translucent blocks already drawn.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;

        ItemStack mainHand = player.getMainHandItem();
        if (!(mainHand.getItem() instanceof TextureWallToolItem)) return;

        // An item with no custom data yields an empty tag, so the StartX check returns early; the
        // presence of StartX is what marks a line as started.
        CompoundTag tag = mainHand.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.contains("StartX")) return;

        BlockPos startPos = new BlockPos(tag.getInt("StartX"), tag.getInt("StartY"), tag.getInt("StartZ"));
        // Stacks without snap values fall back to the block centre, 0.5.
        double startSnapX = tag.contains("StartSnapX") ? tag.getDouble("StartSnapX") : 0.5;
        double startSnapZ = tag.contains("StartSnapZ") ? tag.getDouble("StartSnapZ") : 0.5;

        BlockPos controlPos = null;
        if (tag.contains("ControlX")) {
            controlPos = new BlockPos(tag.getInt("ControlX"), tag.getInt("ControlY"), tag.getInt("ControlZ"));
        }

        HitResult hitResult = mc.hitResult;
        // Aiming at air or at an entity hides the preview, because there is no end block to sample
        // toward.
        if (hitResult == null || hitResult.getType() != HitResult.Type.BLOCK) return;

        BlockHitResult blockHit = (BlockHitResult) hitResult;
        BlockPos endPos = blockHit.getBlockPos();
        // Subtracting the block corner gives the hit's fractional position inside the block before
        // snapping. Example: a hit at x 10.37 in block 10 passes 0.37.
        double endSnapX = WallLineAnchorHelper.snapCoordinate(blockHit.getLocation().x - endPos.getX());
        double endSnapZ = WallLineAnchorHelper.snapCoordinate(blockHit.getLocation().z - endPos.getZ());

        // Sample the path from the start point to the hovered end point
        List<Vec3> points = samplePreviewPoints(startPos, endPos, controlPos, startSnapX, startSnapZ, endSnapX, endSnapZ);
        if (points.size() < 2) return;

        PoseStack pose = event.getPoseStack();
        Vec3 cameraPos = mc.gameRenderer.getMainCamera().getPosition();

        pose.pushPose();
        // Vertices below are given in world coordinates; translating by minus the camera makes
        // them camera-relative, and the matching popPose undoes this.
        pose.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

        // Wider, semi-transparent strip (0.06 block half-width = ~0.12 block wide total)
        float hwidth = 0.06f;
        float yOffset = 0.02f;
        float r = 1.0f, g = 0.7f, b = 0.2f, alpha = 0.7f;

        // Colour blends by source alpha, while the target's alpha is replaced by the source alpha.
        // Culling is off so the strip shows from below, and depth writes are off so it does not
        // hide later geometry; depth testing is left as it is.
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        // A position-colour shader, matching the untextured POSITION_COLOR format of the buffer
        // begun next.
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        Matrix4f matrix = pose.last().pose();
        Tesselator tess = Tesselator.getInstance();
        // One QUADS buffer collects both the strip and the markers, which are drawn together
        // later.
        BufferBuilder builder = tess.begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);

        for (int i = 0; i < points.size() - 1; i++) {
            Vec3 p1 = points.get(i);
            Vec3 p2 = points.get(i + 1);

            double dx = p2.x - p1.x;
            double dz = p2.z - p1.z;
            double len = Math.sqrt(dx * dx + dz * dz);
            // Skips zero-length steps and avoids dividing by zero. When start and end are the same
            // point, every step is skipped and only the markers appear.
            if (len < 0.001) continue;

            float perpX = (float) (-dz / len);
            float perpZ = (float) (dx / len);

            // Each end of a quad takes its own sample height, so the strip follows the linear rise
            // between the two blocks.
            float y1 = (float) p1.y + yOffset;
            float y2 = (float) p2.y + yOffset;

            builder.addVertex(matrix, (float) (p1.x + perpX * hwidth), y1, (float) (p1.z + perpZ * hwidth))
                    .setColor(r, g, b, alpha);
            builder.addVertex(matrix, (float) (p1.x - perpX * hwidth), y1, (float) (p1.z - perpZ * hwidth))
                    .setColor(r, g, b, alpha);
            builder.addVertex(matrix, (float) (p2.x - perpX * hwidth), y2, (float) (p2.z - perpZ * hwidth))
                    .setColor(r, g, b, alpha);
            builder.addVertex(matrix, (float) (p2.x + perpX * hwidth), y2, (float) (p2.z + perpZ * hwidth))
                    .setColor(r, g, b, alpha);
        }

        // Start point: cross marker at the actual click position
        drawCrossMarker(builder, matrix, (float) (startPos.getX() + startSnapX), startPos.getY() + 1.0f + yOffset, (float) (startPos.getZ() + startSnapZ),
                0.2f, 1.0f, 0.2f, 0.9f);

        // Control point: cross marker at block center
        if (controlPos != null) {
            // The marker uses the control block's own Y plus 1, though the curve's height ignores
            // the control's Y.
            drawCrossMarker(builder, matrix, controlPos.getX() + 0.5f, controlPos.getY() + 1.0f + yOffset, controlPos.getZ() + 0.5f,
                    0.2f, 0.5f, 1.0f, 0.9f);
        }

        // All quads added above go out in one draw; the state resets that follow therefore apply
        // only after it.
        ClientMeshDraw.draw(builder);

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        pose.popPose();
    }

    private static List<Vec3> samplePreviewPoints(BlockPos start, BlockPos end, BlockPos control,
                                                   double startSnapX, double startSnapZ,
                                                   double endSnapX, double endSnapZ) {
        List<Vec3> points = new ArrayList<>();
        // Both endpoints sit at the block's Y plus 1, the height of its top face, offset inside
        // the block by the snap values.
        double sx = start.getX() + startSnapX, sy = start.getY() + 1.0, sz = start.getZ() + startSnapZ;
        double ex = end.getX() + endSnapX, ey = end.getY() + 1.0, ez = end.getZ() + endSnapZ;

        if (control == null) {
            double dist = Math.sqrt((ex - sx) * (ex - sx) + (ez - sz) * (ez - sz));
            // About four samples per block of straight-line distance, at least 2 steps. Example: a
            // distance of 3.2 gives 12 steps and 13 points, endpoints included.
            int steps = Math.max(2, (int) (dist * 4.0));
            for (int i = 0; i <= steps; i++) {
                double t = (double) i / steps;
                double y = sy + (ey - sy) * t;
                points.add(new Vec3(sx + (ex - sx) * t, y, sz + (ez - sz) * t));
            }
        } else {
            double cx = control.getX() + 0.5, cz = control.getZ() + 0.5;
            double cy = (sy + ey) / 2.0;
            double dist = Math.sqrt((ex - sx) * (ex - sx) + (ez - sz) * (ez - sz));
            // A curve always gets at least 20 steps. The step count comes from the straight
            // start-to-end distance, not from the curve's length.
            int steps = Math.max(20, (int) (dist * 4.0));
            for (int i = 0; i <= steps; i++) {
                double t = (double) i / steps;
                double mt = 1.0 - t;
                // Quadratic Bézier weights. At t = 0.5, x = 0.25·sx + 0.5·cx + 0.25·ex, so the
                // curve bends toward the control without passing through it.
                double x = mt * mt * sx + 2 * mt * t * cx + t * t * ex;
                double z = mt * mt * sz + 2 * mt * t * cz + t * t * ez;
                // Height stays linear in t even on the curve, so the control point only bends the
                // path horizontally.
                double y = sy + (ey - sy) * t;
                points.add(new Vec3(x, y, z));
            }
        }
        return points;
    }

    /**
     * Draws a flat plus sign at height cy from two overlapping quads, each 0.8 long and 0.16 wide,
     * one along X and one along Z. Where they overlap, the centre square is blended twice.
     */
    private static void drawCrossMarker(BufferBuilder builder, Matrix4f matrix,
                                         float cx, float cy, float cz, float r, float g, float b, float a) {
        float hs = 0.4f;  // half-size (0.8 blocks total)
        float hw = 0.08f; // arm width
        // Horizontal arm (along X)
        builder.addVertex(matrix, cx - hs, cy, cz - hw).setColor(r, g, b, a);
        builder.addVertex(matrix, cx - hs, cy, cz + hw).setColor(r, g, b, a);
        builder.addVertex(matrix, cx + hs, cy, cz + hw).setColor(r, g, b, a);
        builder.addVertex(matrix, cx + hs, cy, cz - hw).setColor(r, g, b, a);
        // Vertical arm (along Z)
        builder.addVertex(matrix, cx - hw, cy, cz - hs).setColor(r, g, b, a);
        builder.addVertex(matrix, cx + hw, cy, cz - hs).setColor(r, g, b, a);
        builder.addVertex(matrix, cx + hw, cy, cz + hs).setColor(r, g, b, a);
        builder.addVertex(matrix, cx - hw, cy, cz + hs).setColor(r, g, b, a);
    }
}
