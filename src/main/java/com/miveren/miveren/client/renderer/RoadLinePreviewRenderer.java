/*
 * Shows a translucent preview ribbon while the player holds a RoadLineToolItem in the main hand
 * and its custom data holds a start point. On the after-translucent-blocks stage it reads the
 * start, an optional control point, the colour and the dash settings from the item tag, and uses
 * the targeted block as the end. sampleCurve turns these into points along a straight line or a
 * quadratic Bézier curve, RoadLineDashPath.split cuts the points into sections, and each visible
 * section becomes flat quads. Cross markers mark the start and control points. All quads are drawn
 * once from one buffer, inside render-state changes that are undone afterwards.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.miveren.miveren.item.RoadLineToolItem;
import com.miveren.miveren.util.RoadLineDashPath;
import com.miveren.miveren.util.SupportSurfaceHeight;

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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * 道路線ツール使用中のプレビューを半透明な帯状リボンで表示する。
 */
@OnlyIn(Dist.CLIENT)
public class RoadLinePreviewRenderer {

    /**
     * Half the ribbon width, so the ribbon is 0.12 blocks wide.
     */
    private static final float HALF_WIDTH = 0.06F;
    /**
     * Lifts the ribbon and markers slightly above the sampled height so they are not buried in the
     * surface they lie on.
     */
    private static final float Y_OFFSET = 0.02F;
    /**
     * Half width of each marker bar, so a bar is 0.16 wide; its length comes from s in
     * drawCrossMarker.
     */
    private static final float MARKER_HW = 0.08F;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once for each stage, so this filter makes the preview draw once per
        // frame, after translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;
        ItemStack heldStack = player.getMainHandItem();
        // Only the main hand counts; a tool held in the off hand shows no preview.
        if (!(heldStack.getItem() instanceof RoadLineToolItem)) return;

        CompoundTag tag = heldStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Without a StartX key no start has been chosen yet, so there is nothing to preview.
        if (!tag.contains("StartX")) return;

        // CompoundTag.getInt returns 0 for an absent key, so a tag with only StartX yields a start
        // at Y 0 and Z 0.
        BlockPos start = new BlockPos(tag.getInt("StartX"), tag.getInt("StartY"), tag.getInt("StartZ"));
        BlockPos control = null;
        if (tag.contains("ControlX")) {
            control = new BlockPos(tag.getInt("ControlX"), tag.getInt("ControlY"), tag.getInt("ControlZ"));
        }

        HitResult hit = mc.hitResult;
        // The end follows the block under the crosshair; looking at air or an entity hides the
        // preview.
        if (hit == null || hit.getType() != HitResult.Type.BLOCK) return;
        BlockPos end = ((BlockHitResult) hit).getBlockPos();

        // A lineColor of 1 turns the ribbon orange below, and any other value keeps it white.
        int lineColor = tag.contains("LineColor") ? tag.getInt("LineColor") : 0;
        boolean previewDashed = tag.contains("LineDashed") && tag.getBoolean("LineDashed");
        // Absent dash values default to 3 and 2, and stored values below 1 are raised to 1 before
        // they reach RoadLineDashPath.split.
        int dashLen = tag.contains("DashLen") ? Math.max(1, tag.getInt("DashLen")) : 3;
        int dashSpace = tag.contains("DashSpace") ? Math.max(1, tag.getInt("DashSpace")) : 2;

        List<Vec3> path = sampleCurve(player.level(), start, end, control);
        if (path.size() < 2) return;

        PoseStack poseStack = event.getPoseStack();
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        poseStack.pushPose();
        // Sampled points are absolute world coordinates, so shifting by the negative camera
        // position makes them camera-relative for this pose.
        poseStack.translate(-cam.x, -cam.y, -cam.z);

        float r, g, b;
        if (lineColor == 1) {
            r = 1.0F; g = 0.6F; b = 0.0F;
        } else {
            r = 1.0F; g = 1.0F; b = 1.0F;
        }
        float a = 0.70F;

        RenderSystem.enableBlend();
        // Colour blends by source alpha, and the separate alpha factors (ONE, ZERO) write the
        // source alpha into the target.
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        // Culling is off so the flat quads show from above and below whatever their winding. Depth
        // writes are off so the translucent ribbon does not hide what is drawn after it.
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        Matrix4f matrix = poseStack.last().pose();
        // The QUADS mode means every four added vertices form one quad, and each helper below adds
        // vertices in exactly those groups. The position-colour format matches the shader set
        // above.
        BufferBuilder buffer = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);

        List<RoadLineDashPath.Section> dash = RoadLineDashPath.split(
                path, previewDashed, dashLen, dashSpace);
        for (RoadLineDashPath.Section section : dash) {
            if (!section.isVisible()) continue;
            List<Vec3> pts = section.getPoints();
            // Quads join only consecutive points inside one section, so the spaces between dash
            // sections stay empty.
            for (int i = 0; i < pts.size() - 1; i++) {
                drawLineQuad(buffer, matrix, pts.get(i), pts.get(i + 1), r, g, b, a);
            }
        }

        // The start marker is green and the control marker is blue; the end gets no marker.
        drawCrossMarker(buffer, matrix, player.level(), start, 0.2F, 1.0F, 0.2F, 0.9F);
        if (control != null) {
            drawCrossMarker(buffer, matrix, player.level(), control, 0.2F, 0.5F, 1.0F, 0.9F);
        }

        // Depth writes, culling and blending are restored only after the draw; moving them earlier
        // would change how this buffer renders.
        ClientMeshDraw.draw(buffer);
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        poseStack.popPose();
    }

    /**
     * 2点間に、XZ平面で進行方向と垂直に両側へHALF_WIDTHずつ広げた四角形を描画する。
     */
    private static void drawLineQuad(BufferBuilder buffer, Matrix4f matrix,
                                      Vec3 p1, Vec3 p2,
                                      float r, float g, float b, float a) {
        double dx = p2.x - p1.x;
        double dz = p2.z - p1.z;
        double len = Math.sqrt(dx * dx + dz * dz);
        // Segments that are nearly vertical or zero-length in XZ have no usable direction, so they
        // are skipped to avoid dividing by almost zero.
        if (len < 0.001) return;

        // (-dz, dx)/len is the unit perpendicular in XZ. Moving along +X (dx=1, dz=0) gives (0,
        // 1), so that quad spans z ±0.06.
        float nx = (float) (-dz / len); // 左法線 X
        float nz = (float) (dx / len);  // 左法線 Z

        float y1 = (float) p1.y + Y_OFFSET;
        float y2 = (float) p2.y + Y_OFFSET;

        // The corners go p1 left, p1 right, p2 right, p2 left, which forms a closed loop instead
        // of a twisted quad.
        buffer.addVertex(matrix, (float)(p1.x + nx * HALF_WIDTH), y1, (float)(p1.z + nz * HALF_WIDTH))
              .setColor(r, g, b, a);
        buffer.addVertex(matrix, (float)(p1.x - nx * HALF_WIDTH), y1, (float)(p1.z - nz * HALF_WIDTH))
              .setColor(r, g, b, a);
        buffer.addVertex(matrix, (float)(p2.x - nx * HALF_WIDTH), y2, (float)(p2.z - nz * HALF_WIDTH))
              .setColor(r, g, b, a);
        buffer.addVertex(matrix, (float)(p2.x + nx * HALF_WIDTH), y2, (float)(p2.z + nz * HALF_WIDTH))
              .setColor(r, g, b, a);
    }

    /**
     * 始点から終点までの座標リストを生成する。制御点があれば二次ベジェ曲線、なければ直線になる。
     */
    private static List<Vec3> sampleCurve(Level level, BlockPos start, BlockPos end, BlockPos control) {
        List<Vec3> points = new ArrayList<>();

        // The X and Z of each endpoint are block centres, and the Y comes from
        // SupportSurfaceHeight.getWorldTopY at that block.
        double sx = start.getX() + 0.5, sy = SupportSurfaceHeight.getWorldTopY(level,start), sz = start.getZ() + 0.5;
        double ex = end.getX() + 0.5, ey = SupportSurfaceHeight.getWorldTopY(level,end), ez = end.getZ() + 0.5;

        if (control == null) {
            double len = Math.sqrt((ex - sx) * (ex - sx) + (ez - sz) * (ez - sz));
            // A straight line takes four segments per block of horizontal length, with at least
            // two. A run 10 blocks long gives 40 segments and 41 points.
            int segments = Math.max(2, (int)(len * 4));
            for (int i = 0; i <= segments; i++) {
                double t = (double) i / segments;
                double y = sy + (ey - sy) * t;
                points.add(new Vec3(sx + (ex - sx) * t, y, sz + (ez - sz) * t));
            }
        } else {
            double cx = control.getX() + 0.5, cz = control.getZ() + 0.5;
            double cy = (sy + ey) / 2.0;
            double len = Math.sqrt((ex - sx) * (ex - sx) + (ez - sz) * (ez - sz));
            // A curve takes at least 20 segments, with the count based on the straight
            // start-to-end distance rather than the curve's length. Ends 3 blocks apart give 12,
            // which is raised to 20.
            int segments = Math.max(20, (int)(len * 4));
            for (int i = 0; i <= segments; i++) {
                double t = (double) i / segments;
                double u = 1.0 - t;
                // This is the quadratic Bézier form; at t=0.5 it gives x = 0.25*sx + 0.5*cx +
                // 0.25*ex.
                double x = u * u * sx + 2 * u * t * cx + t * t * ex;
                double z = u * u * sz + 2 * u * t * cz + t * t * ez;
                // The height is interpolated linearly from start to end by t, so the control point
                // only bends the path sideways.
                double y = sy + (ey - sy) * t;
                points.add(new Vec3(x, y, z));
            }
        }
        return points;
    }

    /**
     * ブロック位置に十字形のマーカー(2本の帯)を描画する。
     */
    private static void drawCrossMarker(BufferBuilder buffer, Matrix4f matrix,
                                         Level level, BlockPos pos,
                                         float r, float g, float b, float a) {
        float cx = pos.getX() + 0.5F;
        // The marker sits at the same offset above the sampled height as the ribbon.
        float y = (float) SupportSurfaceHeight.getWorldTopY(level, pos) + Y_OFFSET;
        float cz = pos.getZ() + 0.5F;
        // With half length 0.4 each bar is 0.8 blocks long, crossed at the block centre.
        float s = 0.4F;

        // X軸方向の帯
        buffer.addVertex(matrix, cx - s, y, cz - MARKER_HW).setColor(r, g, b, a);
        buffer.addVertex(matrix, cx - s, y, cz + MARKER_HW).setColor(r, g, b, a);
        buffer.addVertex(matrix, cx + s, y, cz + MARKER_HW).setColor(r, g, b, a);
        buffer.addVertex(matrix, cx + s, y, cz - MARKER_HW).setColor(r, g, b, a);
        // Z軸方向の帯
        buffer.addVertex(matrix, cx - MARKER_HW, y, cz - s).setColor(r, g, b, a);
        buffer.addVertex(matrix, cx + MARKER_HW, y, cz - s).setColor(r, g, b, a);
        buffer.addVertex(matrix, cx + MARKER_HW, y, cz + s).setColor(r, g, b, a);
        buffer.addVertex(matrix, cx - MARKER_HW, y, cz + s).setColor(r, g, b, a);
    }
}
