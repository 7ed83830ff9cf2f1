/*
 * Draws a translucent live preview of a wall path while the player's main-hand
 * ConcreteWallToolItem already holds a start point. At the after-translucent-blocks stage,
 * onRenderLevel reads the start, an optional control point and snap offsets from the item's custom
 * data. It takes the block under the crosshair as the end and gets a polyline from
 * samplePreviewPoints. Each polyline step becomes a flat quad, and drawCrossMarker adds cross
 * markers for the start and control points, all in one quads buffer, before the changed render
 * state is restored.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.miveren.miveren.item.ConcreteWallToolItem;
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

/**
 * 客户端预览渲染器：主手持有 ConcreteWallToolItem 且已设置起点时，实时显示从起点到光标所指方块的白色预览路径（直线或二次贝塞尔曲线）。
 */
@OnlyIn(Dist.CLIENT)
public class ConcreteWallPreviewRenderer {

    // 预览线半宽
    private static final float HALF_WIDTH = 0.06f;

    // 预览线离地面的高度偏移（避免 Z-fighting）
    private static final float Y_OFFSET = 0.02f;
    // 起点/控制点十字标记的半宽
    private static final float MARKER_HW = 0.08f;

    /**
     * Other stages return at once, so the preview is drawn once per frame after translucent
     * terrain.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;

        // 检查主手是否持有 ConcreteWallToolItem
        ItemStack mainHand = player.getMainHandItem();
        if (!(mainHand.getItem() instanceof ConcreteWallToolItem)) return;

        // 读取第一个标记点数据
        CompoundTag tag = mainHand.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // StartX marks that a start point is set; without it nothing is drawn, and missing snap
        // offsets default to 0.5, the block centre.
        if (!tag.contains("StartX")) return;

        BlockPos startPos = new BlockPos(tag.getInt("StartX"), tag.getInt("StartY"), tag.getInt("StartZ"));
        double startSnapX = tag.contains("StartSnapX") ? tag.getDouble("StartSnapX") : 0.5;
        double startSnapZ = tag.contains("StartSnapZ") ? tag.getDouble("StartSnapZ") : 0.5;

        BlockPos controlPos = null;
        // The control point is optional and not snapped; its presence switches sampling from a
        // straight line to a curve.
        if (tag.contains("ControlX")) {
            controlPos = new BlockPos(tag.getInt("ControlX"), tag.getInt("ControlY"), tag.getInt("ControlZ"));
        }

        // 获取光标所指目标
        HitResult hitResult = mc.hitResult;
        // Only block hits give an end point, so aiming at air or at an entity hides the preview.
        if (hitResult == null || hitResult.getType() != HitResult.Type.BLOCK) return;      
        BlockHitResult blockHit = (BlockHitResult) hitResult;
        BlockPos endPos = blockHit.getBlockPos();
        // The hit position is made relative to the block's corner before snapping, so the end
        // offsets are positions inside the block, like the start offsets.
        double endSnapX = WallLineAnchorHelper.snapCoordinate(blockHit.getLocation().x - endPos.getX());
        double endSnapZ = WallLineAnchorHelper.snapCoordinate(blockHit.getLocation().z - endPos.getZ());

        // 采样预览点
        List<Vec3> points = samplePreviewPoints(startPos, endPos, controlPos, startSnapX, startSnapZ, endSnapX, endSnapZ);
        if (points.size() < 2) return;

        // 设置渲染状态并渲染白色半透明物体
        PoseStack pose = event.getPoseStack();
        Vec3 cameraPos = mc.gameRenderer.getMainCamera().getPosition();
        pose.pushPose();
        // Vertices are built in world coordinates, so the pose is shifted by the camera position
        // first; this push is matched by the pop at the end.
        pose.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

        float r = 1f, g = 1f, b = 1f, alpha = 0.7f;
        // Colour is blended by source alpha, while the alpha channel takes the source alpha
        // outright.
        RenderSystem.enableBlend();
        // 使用适合半透明叠加的覆盖型混合
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE,
            GlStateManager.DestFactor.ZERO
        );

        // Culling is off so the flat quads show from above and below, and depth writes are off so
        // the translucent preview does not hide what is drawn after it; both are reset after
        // drawing.
        RenderSystem.disableCull();
        RenderSystem.depthMask(false); // 关闭深度写入

        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        var matrix = pose.last().pose();

        Tesselator tesselator = Tesselator.getInstance();
        // Path quads and markers all go into this single buffer and are handed to
        // ClientMeshDraw.draw together.
        BufferBuilder builder = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);

        // 绘制路径线段
        for (int i = 0; i < points.size() - 1; i++) {
            Vec3 p1 = points.get(i);
            Vec3 p2 = points.get(i + 1);

            double dx = p2.x - p1.x;
            double dz = p2.z - p1.z;
            double len = Math.sqrt(dx * dx + dz * dz);
            // Zero-length steps, such as when start and end coincide, are skipped, and the markers
            // are still drawn.
            if (len < 0.001) continue;

            // This is the step's horizontal perpendicular; each quad spans HALF_WIDTH on either
            // side, 0.12 wide in all, and its two ends can sit at different heights.
            float px = (float) (-dz / len);
            float pz = (float) (dx / len);

            float y1 = (float) p1.y + Y_OFFSET;
            float y2 = (float) p2.y + Y_OFFSET;

            builder.addVertex(matrix, (float) (p1.x + px * HALF_WIDTH), y1, (float) (p1.z + pz * HALF_WIDTH)).setColor(r, g, b, alpha);
            builder.addVertex(matrix, (float) (p1.x - px * HALF_WIDTH), y1, (float) (p1.z - pz * HALF_WIDTH)).setColor(r, g, b, alpha);
            builder.addVertex(matrix, (float) (p2.x - px * HALF_WIDTH), y2, (float) (p2.z - pz * HALF_WIDTH)).setColor(r, g, b, alpha);
            builder.addVertex(matrix, (float) (p2.x + px * HALF_WIDTH), y2, (float) (p2.z + pz * HALF_WIDTH)).setColor(r, g, b, alpha);
        }

        // 渲染起点标记点（+ 形状）
        drawCrossMarker(builder, matrix, (float) (startPos.getX() + startSnapX), startPos.getY() + 1.0f + Y_OFFSET, (float) (startPos.getZ() + startSnapZ), 0.2f, 1.0f, 0.2f, 0.9f);

        // 渲染控制点标记点（+ 形状）
        if (controlPos != null) {
            // The control marker sits at the control block's centre in blue, while the start
            // marker uses the snapped start position in green; both are one block above their
            // block's base.
            drawCrossMarker(builder, matrix, controlPos.getX() + 0.5f, controlPos.getY() + 1.0f + Y_OFFSET, controlPos.getZ() + 0.5f, 0.2f, 0.5f, 1.0f, 0.9f);
        }

        ClientMeshDraw.draw(builder);

        // 恢复渲染状态
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        pose.popPose();
    }

    /** 采样预览点：无控制点时为直线，否则为二次贝塞尔曲线 */
    private static List<Vec3> samplePreviewPoints(BlockPos start, BlockPos end, BlockPos control, double startSnapX, double startSnapZ, double endSnapX, double endSnapZ) {
        // Both ends sit one block above their block's base plus their snap offsets; the list holds
        // steps + 1 points, the first at the start and the last at the end.
        List<Vec3> points = new ArrayList<>();

        double sx = start.getX() + startSnapX, sy = start.getY() + 1.0, sz = start.getZ() + startSnapZ;
        double ex = end.getX() + endSnapX, ey = end.getY() + 1.0, ez = end.getZ() + endSnapZ;

        if (control == null) {
            // 直线路径
            double dist = Math.sqrt((ex - sx) * (ex - sx) + (ez - sz) * (ez - sz));
            // Four samples per horizontal block, at least two: a distance of 3 gives 12 steps and
            // 13 points, and a distance of 0.4 truncates to 1 and is raised to 2.
            int steps = Math.max(2, (int) (dist * 4));
            for (int i = 0; i <= steps; i++) {
                double t = (double) i / steps;
                double y = sy + (ey - sy) * t;
                points.add(new Vec3(sx + (ex - sx) * t, y, sz + (ez - sz) * t));
            }
        } else {
            // 二次贝塞尔曲线
            double cx = control.getX() + 0.5, cz = control.getZ() + 0.5;
            double cy = (sy + ey) / 2.0;

            double dist = Math.sqrt((ex - sx) * (ex - sx) + (ez - sz) * (ez - sz));
            // Curves get at least 20 steps so short curves stay smooth; a distance of 10 gives 40.
            int steps = Math.max(20, (int) (dist * 4));

            for (int i = 0; i <= steps; i++) {
                double t = (double) i / steps;
                double mt = 1.0 - t;
                // Quadratic Bezier in X and Z, with the control block's column centre pulling the
                // curve, while Y is interpolated linearly by t, so height never depends on the
                // control point.
                double x = mt * mt * sx + 2 * mt * t * cx + t * t * ex;
                double z = mt * mt * sz + 2 * mt * t * cz + t * t * ez;
                double y = sy + (ey - sy) * t;
                points.add(new Vec3(x, y, z));
            }
        }
        return points;
    }

    private static void drawCrossMarker(BufferBuilder builder, org.joml.Matrix4f matrix, float cx, float cy, float cz, 
                                        float r, float g, float b, float a) {
        // Each bar is 0.8 long and 0.16 wide (twice MARKER_HW), lying flat at height cy; the two
        // quads overlap at the centre.
        float size = 0.4f;
        // 沿 X 轴的横条
        builder.addVertex(matrix, cx - size, cy, cz - MARKER_HW).setColor(r, g, b, a);
        builder.addVertex(matrix, cx - size, cy, cz + MARKER_HW).setColor(r, g, b, a);
        builder.addVertex(matrix, cx + size, cy, cz + MARKER_HW).setColor(r, g, b, a);
        builder.addVertex(matrix, cx + size, cy, cz - MARKER_HW).setColor(r, g, b, a);
        
        // 沿 Z 轴的竖条
        builder.addVertex(matrix, cx - MARKER_HW, cy, cz - size).setColor(r, g, b, a);
        builder.addVertex(matrix, cx + MARKER_HW, cy, cz - size).setColor(r, g, b, a);
        builder.addVertex(matrix, cx + MARKER_HW, cy, cz + size).setColor(r, g, b, a);
        builder.addVertex(matrix, cx - MARKER_HW, cy, cz + size).setColor(r, g, b, a);
    }
}
