/*
 * Draws a translucent preview of the line the texture line tool would lay, from its stored start
 * point to the block under the crosshair. onRenderLevel acts at the after-translucent-blocks stage
 * and reads the start and optional control position from the held item's custom data. It samples a
 * straight or curved point list with samplePreviewPoints and turns each segment into a flat ribbon
 * quad. drawCrossMarker adds crosses at the start and control points to the same buffer, which is
 * submitted once through ClientMeshDraw. Blending, culling and depth writes are changed around
 * that draw and then set back.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.miveren.miveren.item.TextureLineToolItem;
import com.miveren.miveren.util.SupportSurfaceHeight;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public class TextureLinePreviewRenderer {

    // 道幅: 片側0.06ブロック → 全幅0.12ブロック
    private static final float HALF_WIDTH = 0.06f;
    // 面からわずかに浮かせて深度同値（チラつき）を避ける
    private static final float Y_OFFSET = 0.02f;

    // マーカー半幅
    private static final float MARKER_HW = 0.08f;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires at several stages each frame; only this one draws, so the preview
        // appears once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.getInstance();

        Player player = mc.player;
        if (player == null) return;

        // メインハンドがTextureLineToolItemか確認
        ItemStack mainHand = player.getMainHandItem();
        if (!(mainHand.getItem() instanceof TextureLineToolItem)) return;
        
        // copyTag gives a copy of the item data. A tool with no StartX has no start point yet and
        // shows nothing.
        CompoundTag tag = mainHand.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.EMPTY).copyTag();
        if (!tag.contains("StartX")) return;

        // 始点・制御点を取得
        BlockPos startPos = new BlockPos(tag.getInt("StartX"), tag.getInt("StartY"), tag.getInt("StartZ"));
        BlockPos controlPos = null;
        // Without ControlX the control point stays null and the preview is a straight line.
        if (tag.contains("ControlX")) {
            controlPos = new BlockPos(tag.getInt("ControlX"), tag.getInt("ControlY"), tag.getInt("ControlZ"));
        }

        // ターゲットブロック（レイトレース）—ブロックヒットのみ
        net.minecraft.world.phys.HitResult hitResult = mc.hitResult;
        // Aiming at air or an entity hides the preview. The end point is the hit block, not the
        // exact hit position.
        if (hitResult == null || hitResult.getType() != net.minecraft.world.phys.HitResult.Type.BLOCK) return;
        BlockHitResult rayTrace = (BlockHitResult) hitResult;
        BlockPos targetPos = rayTrace.getBlockPos();

        // --- プレビュー頂点サンプルをレベルから取得（2次ベジェ or 直線） ---
        List<Vec3> points = samplePreviewPoints(player.level(), startPos, targetPos, controlPos);
        if (points.size() < 2) return;

        PoseStack pose = event.getPoseStack();
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();

        pose.pushPose();
        // Shifting by the negative camera position lets the vertices below be given in plain world
        // coordinates.
        pose.translate(-cam.x, -cam.y, -cam.z);

        // カメラ相対ワールド座標でそのまま描く
        float r = 1.0f, g = 1.0f, b = 1.0f, a = 0.7f;

        RenderSystem.enableBlend();
        // Colour is blended by source alpha at 0.7, while the written alpha channel takes the
        // source alpha outright.
        RenderSystem.blendFuncSeparate(
                com.mojang.blaze3d.platform.GlStateManager.SourceFactor.SRC_ALPHA,
                com.mojang.blaze3d.platform.GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                com.mojang.blaze3d.platform.GlStateManager.SourceFactor.ONE,
                com.mojang.blaze3d.platform.GlStateManager.DestFactor.ZERO);
        // Turning culling off keeps the flat quads visible from below. Turning depth writes off
        // keeps the translucent ribbon from blocking what is drawn after it.
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(net.minecraft.client.renderer.GameRenderer::getPositionColorShader);

        Matrix4f matrix = pose.last().pose();
        BufferBuilder builder = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);

        // Each pair of neighbouring points becomes its own quad, with corners taken at both
        // points' heights, so the ribbon follows the slope between them.
        for (int i = 0; i < points.size() - 1; i++) {
            Vec3 p1 = points.get(i);
            Vec3 p2 = points.get(i + 1);

            // 進行方向に垂直な水平方向（左右オフセット）を計算
            double dx = p2.x - p1.x;
            double dz = p2.z - p1.z;
            double len = Math.sqrt(dx * dx + dz * dz);
            // Segments shorter than 0.001 horizontally, such as every segment when the start
            // equals the target, are skipped; this avoids dividing by a near-zero length.
            if (len < 0.001) continue;
            // (-dz, dx)/len is the horizontal unit vector at right angles to the segment. For a
            // segment along +X it is (0, 1), so the ribbon spreads 0.06 to each side along Z.
            float px = (float) (-dz / len);  // 垂直x成分
            float pz = (float) ( dx / len);  // 垂直z成分

            float y1 = (float) p1.y + Y_OFFSET;
            float y2 = (float) p2.y + Y_OFFSET;

            // 道（水平quad）
            builder.addVertex(matrix, (float)(p1.x + px * HALF_WIDTH), y1, (float)(p1.z + pz * HALF_WIDTH)).setColor(r, g, b, a);
            builder.addVertex(matrix, (float)(p1.x - px * HALF_WIDTH), y1, (float)(p1.z - pz * HALF_WIDTH)).setColor(r, g, b, a);
            builder.addVertex(matrix, (float)(p2.x - px * HALF_WIDTH), y2, (float)(p2.z - pz * HALF_WIDTH)).setColor(r, g, b, a);
            builder.addVertex(matrix, (float)(p2.x + px * HALF_WIDTH), y2, (float)(p2.z + pz * HALF_WIDTH)).setColor(r, g, b, a);
        }

        // 始点・制御点マーカー（グリーン・ブルー）
        drawCrossMarker(builder, matrix, player.level(), startPos, 0.2f, 1.0f, 0.2f, 0.9f);
        if (controlPos != null) {
            drawCrossMarker(builder, matrix, player.level(), controlPos, 0.2f, 0.5f, 1.0f, 0.9f);
        }

        // One submission draws the ribbon and both markers. The calls after it set depth writes,
        // culling and blending back to on, on and off.
        com.miveren.miveren.client.renderer.ClientMeshDraw.draw(builder);

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();

        pose.popPose();
    }

    // =========================================================
    // ゴーストワイヤーのポイント列（2次ベジェ or 直線）
    // =========================================================
    private static List<Vec3> samplePreviewPoints(Level level, BlockPos start, BlockPos end, BlockPos control) {
        // Points run from the centre of the start block's column to the centre of the end block's
        // column, at heights from SupportSurfaceHeight. Height changes linearly with t on both
        // paths, even on the curve.
        List<Vec3> points = new ArrayList<>();

        double sx = start.getX() + 0.5, sy = SupportSurfaceHeight.getWorldTopY(level, start), sz = start.getZ() + 0.5;
        double ex = end.getX() + 0.5,   ey = SupportSurfaceHeight.getWorldTopY(level, end),   ez = end.getZ() + 0.5;

        if (control == null) {
            // 直線: 1ブロックあたり4分割
            double dist = Math.sqrt((ex - sx) * (ex - sx) + (ez - sz) * (ez - sz));
            // Straight lines take four samples per horizontal block, with at least 2 steps. A
            // 10-block line gives 40 steps and 41 points; a same-block line gives 2 steps of three
            // identical points.
            int steps = Math.max(2, (int)(dist * 4));
            for (int i = 0; i <= steps; i++) {
                double t = i / (double) steps;
                double y = sy + (ey - sy) * t;
                points.add(new Vec3(sx + (ex - sx) * t, y, sz + (ez - sz) * t));
            }
        } else {
            // 2次ベジェ
            double cx = control.getX() + 0.5, cz = control.getZ() + 0.5;
            double cy = (sy + ey) / 2.0;
            double dist = Math.sqrt((ex - sx) * (ex - sx) + (ez - sz) * (ez - sz));
            // Curves get at least 20 steps, so short arcs still look smooth.
            int steps = Math.max(20, (int)(dist * 4));
            for (int i = 0; i <= steps; i++) {
                double t = i / (double) steps;
                double mt = 1 - t;
                // This is a quadratic Bezier in X and Z using the control block's centre. At t =
                // 0.5, x is 0.25 sx + 0.5 cx + 0.25 ex, so the curve is pulled toward the control
                // point rather than passing through it.
                double x = mt * mt * sx + 2 * mt * t * cx + t * t * ex;
                double z = mt * mt * sz + 2 * mt * t * cz + t * t * ez;
                double y = sy + (ey - sy) * t;
                points.add(new Vec3(x, y, z));
            }
        }
        return points;
    }

    // =========================================================
    // クロスマーカー描画（上から見るとクロス型 0.8x0.16 + 0.16x0.8）
    // =========================================================
    private static void drawCrossMarker(BufferBuilder builder, Matrix4f matrix, Level level, BlockPos pos,
                                         float r, float g, float b, float a) {
        // Each arm is 0.8 long (size 0.4 either side of the block centre) and 0.16 wide. Both arms
        // lie flat, Y_OFFSET above the support surface height, and overlap in a small central
        // square.
        float cx = pos.getX() + 0.5f;
        float cy = (float) SupportSurfaceHeight.getWorldTopY(level, pos) + Y_OFFSET;
        float cz = pos.getZ() + 0.5f;
        float size = 0.4f;
        float hw = MARKER_HW;

        // 1本目: X方向に長い薄い板 (size x hw)
        builder.addVertex(matrix, cx - size, cy, cz - hw).setColor(r, g, b, a);
        builder.addVertex(matrix, cx - size, cy, cz + hw).setColor(r, g, b, a);
        builder.addVertex(matrix, cx + size, cy, cz + hw).setColor(r, g, b, a);
        builder.addVertex(matrix, cx + size, cy, cz - hw).setColor(r, g, b, a);

        // 2本目: Z方向に長い薄い板 (hw x size)
        builder.addVertex(matrix, cx - hw, cy, cz - size).setColor(r, g, b, a);
        builder.addVertex(matrix, cx + hw, cy, cz - size).setColor(r, g, b, a);
        builder.addVertex(matrix, cx + hw, cy, cz + size).setColor(r, g, b, a);
        builder.addVertex(matrix, cx - hw, cy, cz + size).setColor(r, g, b, a);
    }
}
