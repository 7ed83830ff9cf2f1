/*
 * Draws a pin-setting machine each frame as solid-colored boxes, turned to the block's facing,
 * with parts picked and placed by the block entity's current phase and phase timer. render turns
 * the timer into a 0-to-1 progress value. It draws the posts and top beam in every phase, then the
 * clearing bar and its teeth in the three bar phases, the bed with its pegs and fading pins in the
 * two machine phases, or a resting bed head in IDLE. Each box goes through renderBox, which writes
 * six quads through vertex into one shared translucent buffer, so every pushPose needs a matching
 * popPose.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.bowling.BowlingGameLogic;
import com.miveren.miveren.block.bowling.PinSetterBlock;
import com.miveren.miveren.block.bowling.PinSetterBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * 置瓶机渲染：支撑立柱、顶部横梁、清瓶横杆与机械床的分阶段动画。
 */
public class PinSetterRenderer implements BlockEntityRenderer<PinSetterBlockEntity> {

    // ── 床渲染 ────────────────────────────────────────────
    private static final ResourceLocation WHITE_TEX =
            ResourceLocation.fromNamespaceAndPath("minecraft",
                    "textures/block/white_concrete.png");

    // 横梁/床的半宽
    private static final float HALF_WIDTH = 1.5f;

    // ─────────────────────────────────────────────────────
    public PinSetterRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(PinSetterBlockEntity be, float pt, PoseStack pose,
                       MultiBufferSource bufferSource, int light, int overlay) {

        BowlingGameLogic.PinSetterPhase phase = be.getCurrentPhase();

        // 阶段动画进度（计时器 20 → 0 对应 0 → 1）
        int   timer    = be.getPhaseTimer();
        // The timer is clamped to 0..20 so progress stays within 0..1: timer 20 or more gives 0,
        // timer 10 gives 0.5, and timer 0 or below gives 1.
        float progress = 1.0f - Math.max(0, Math.min(timer, 20)) / 20.0f;

        // This outer push pairs with the pop at the end of the method; without it the facing
        // rotation would carry into whatever the caller draws next.
        pose.pushPose();

        // 朝向旋转
        BlockState state     = be.getBlockState();
        Direction  facing    = state.getValue(PinSetterBlock.FACING);
        float      yRot      = -facing.toYRot();  // 世界坐标系 → 渲染坐标系（取反修正朝向方向）
        // Rotating between the two translates turns the model about the block's center column at
        // x,z 0.5 rather than about its corner.
        pose.translate(0.5f, 0f, 0.5f);
        pose.mulPose(Axis.YP.rotationDegrees(yRot));
        pose.translate(-0.5f, 0f, -0.5f);

        // Every part goes into this one buffer. The translucent type draws without culling, so
        // faces stay visible whatever their vertex winding, and it blends by alpha.
        VertexConsumer vc = bufferSource.getBuffer(
                RenderType.entityTranslucent(WHITE_TEX));

        // ── 左右支撑立柱（始终显示）────────
        pose.pushPose();
        // Posts sit at x = 0.5 ± 1.46, that is -0.96 and 1.96, so their outer faces at -1.0 and
        // 2.0 line up with the beam's ends at 0.5 ± 1.5. Because renderBox grows upward from the
        // origin, each post spans y 0 to 1.0.
        pose.translate(0.5f - HALF_WIDTH + 0.04f, 0f, 0.5f);
        renderBox(pose, vc, light, overlay,
                0.04f, 0.5f, 0.04f, 100, 100, 110, 255);
        pose.popPose();

        pose.pushPose();
        pose.translate(0.5f + HALF_WIDTH - 0.04f, 0f, 0.5f);
        renderBox(pose, vc, light, overlay,
                0.04f, 0.5f, 0.04f, 100, 100, 110, 255);
        pose.popPose();

        // ── 顶部横梁 ─────────────────
        pose.pushPose();
        // The beam spans y 0.95 to 1.01, because renderBox grows upward by twice the half height
        // rather than centering on the origin.
        pose.translate(0.5f, 0.95f, 0.5f);
        renderBox(pose, vc, light, overlay,
                HALF_WIDTH, 0.03f, 0.04f, 90, 90, 100, 255);
        pose.popPose();

        // ── 清瓶横杆（BAR_LOWERING 落杆 / CLEARING_PINS 扫瓶 / BAR_RAISING 收杆）
        // BAR_LOWERING : 横杆在 Z=0.5 处从 Y=0.85 下落至 Y=0.5
        // CLEARING_PINS: 横杆在 Y=0.5 处沿 Z=0.3→0.7 扫过瓶列
        // BAR_RAISING  : 横杆在 Z=0.7 处从 Y=0.5 回升至 Y=0.85
        {
            float barY;
            float barZ;
            // Worked example at progress 0.5: BAR_LOWERING puts the bar at Y 0.85 - 0.175 = 0.675,
            // CLEARING_PINS puts it at Z 0.3 + 0.2 = 0.5, and BAR_RAISING puts it at Y 0.675
            // again.
            switch (phase) {
                case BAR_LOWERING -> {
                    barY = 0.85f - progress * 0.35f;  // 缓慢下落至 0.50
                    barZ = 0.5f;
                }
                case CLEARING_PINS -> {
                    barY = 0.5f;                       // 保持落杆高度
                    barZ = 0.3f + progress * 0.4f;    // Z 从 0.3 扫至 0.7
                }
                case BAR_RAISING -> {
                    barY = 0.5f + progress * 0.35f;   // 缓慢回升至 0.85
                    barZ = 0.7f;
                }
                // These values only satisfy definite assignment; showBar is false for every phase
                // that lands here, so a bar at this spot is never drawn.
                default -> { barY = 0.85f; barZ = 0.5f; }
            }
            boolean showBar = phase == BowlingGameLogic.PinSetterPhase.BAR_LOWERING
                           || phase == BowlingGameLogic.PinSetterPhase.CLEARING_PINS
                           || phase == BowlingGameLogic.PinSetterPhase.BAR_RAISING;
            if (showBar) {
                // 清瓶横杆（沿 X 轴，半宽 1.4 格）
                pose.pushPose();
                // The bar spans x 0.5 ± 1.4, which keeps it 0.1 inside the posts at each end.
                pose.translate(0.5f, barY, barZ);
                renderBox(pose, vc, light, overlay,
                        1.4f, 0.02f, 0.015f, 180, 180, 190, 255);
                pose.popPose();

                // 横杆下方 15 根等距细齿
                for (int i = 0; i < 15; i++) {
                    // The teeth run from fx -1.4 at i=0 to 1.4 at i=14, 0.2 apart.
                    float fx = -1.4f + i * 2.8f / 14;
                    pose.pushPose();
                    // Each tooth starts 0.15 below the bar's base and is 0.14 tall, so it covers
                    // barY - 0.15 to barY - 0.01 and hangs just under the bar.
                    pose.translate(fx + 0.5f, barY - 0.15f, barZ);
                    renderBox(pose, vc, light, overlay,
                            0.008f, 0.07f, 0.005f, 40, 40, 40, 220);
                    pose.popPose();
                }
            }
        }

        // ── 机械床本体 ────────────────────────────────────
        float machineY;
        switch (phase) {
            // Lowering moves the bed from 0.85 to 0.40 and raising mirrors that path, so at
            // progress 0.5 the bed is at 0.625 in both phases.
            case MACHINE_LOWERING -> machineY = 0.85f - progress * 0.45f;
            case MACHINE_RAISING -> machineY = 0.4f + progress * 0.45f;
            // Outside the two machine phases this value is not drawn, because showMachine is
            // false.
            default -> machineY = 0.85f;
        }

        boolean showMachine = phase == BowlingGameLogic.PinSetterPhase.MACHINE_LOWERING
                           || phase == BowlingGameLogic.PinSetterPhase.MACHINE_RAISING;

        if (showMachine) {
            // 机械床本体
            pose.pushPose();
            pose.translate(0.5f, machineY, 0.5f);
            renderBox(pose, vc, light, overlay,
                    HALF_WIDTH - 0.15f, 0.1f, 0.35f,
                    70, 70, 80, 255);
            pose.popPose();

            // 床下 10 个小柱按三角形排布
            // 排列：行 0=1 个，行 1=2 个，行 2=3 个，行 3=4 个（沿 +Z 逐行后移）
            for (int row = 0; row < 4; row++) {
                int   cols      = row + 1;
                float rowOffset = row * 0.16f;
                for (int col = 0; col < cols; col++) {
                    // For row 2 (cols 3), this gives lx = -0.25, 0, 0.25; for row 0 it gives a
                    // single peg at 0.
                    float lx = -((cols - 1) * 0.25f) / 2f + col * 0.25f;
                    pose.pushPose();
                    pose.translate(lx + 0.5f, machineY - 0.15f, 0.35f + rowOffset);
                    renderBox(pose, vc, light, overlay,
                            0.015f, 0.07f, 0.015f, 130, 130, 140, 255);
                    pose.popPose();
                }
            }

            // MACHINE_LOWERING 后 30% 进度：床下球瓶逐渐显现
            if (phase == BowlingGameLogic.PinSetterPhase.MACHINE_LOWERING && progress > 0.7f) {
                float ghostProgress = (progress - 0.7f) / 0.3f;  // 0.7→1.0 → 0→1
                // The int cast truncates toward zero: progress 0.85 gives ghostProgress 0.5 and
                // alpha 127, and progress 1.0 gives 255. The translucent render type blends each
                // pin by this alpha.
                int   ghostAlpha    = (int)(ghostProgress * 255);

                for (int row = 0; row < 4; row++) {
                    int   cols      = row + 1;
                    float rowOffset = row * 0.16f;
                    for (int col = 0; col < cols; col++) {
                        float lx = -((cols - 1) * 0.25f) / 2f + col * 0.25f;
                        pose.pushPose();
                        // The pins use the same triangle grid as the pegs. They start 0.28 below
                        // the bed base and are 0.16 tall, so each spans machineY - 0.28 to
                        // machineY - 0.12.
                        pose.translate(lx + 0.5f, machineY - 0.28f, 0.35f + rowOffset);
                        renderBox(pose, vc, light, overlay,
                                0.05f, 0.08f, 0.05f, 255, 250, 240, ghostAlpha);
                        pose.popPose();
                    }
                }
            }
        }

        // ── IDLE 状态：静止床头 ──────────────
        if (phase == BowlingGameLogic.PinSetterPhase.IDLE) {
            pose.pushPose();
            pose.translate(0.5f, 0.85f, 0.5f);
            renderBox(pose, vc, light, overlay,
                    HALF_WIDTH - 0.15f, 0.07f, 0.35f,
                    60, 60, 70, 255);
            pose.popPose();
        }

        pose.popPose();
    }

    /**
     * 渲染简单盒子（无贴图，用纯色着色）。
     * @param hw 半宽（X轴）
     * @param hh 半高（Y轴，整体高度 = hh*2）
     * @param hd 半深（Z轴）
     * @param r/g/b 顶面颜色，侧面自动降亮
     * @param a 透明度
     */
    private void renderBox(PoseStack pose, VertexConsumer vc,
                            int light, int overlay,
                            float hw, float hh, float hd,
                            int r, int g, int b, int a) {
        // Both matrices come from the top of the stack, so the caller's translate and the facing
        // rotation apply to every vertex. The box is anchored at its bottom center: X spans ±hw, Z
        // spans ±hd and Y runs from 0 to 2*hh. Shading uses integer division, so r = 100 gives 75
        // for the bottom, back and left faces and 87 for the front and right faces. UVs cover the
        // full texture, so the white texture lets the vertex color show through.
        Matrix4f  mat = pose.last().pose();
        Matrix3f  nor = pose.last().normal();

        // 顶面（Y+，最亮）
        vertex(vc, mat, nor, -hw, hh*2, -hd, 0,0,  0,1,0, overlay, light, r,     g,     b,     a);
        vertex(vc, mat, nor, -hw, hh*2,  hd, 0,1,  0,1,0, overlay, light, r,     g,     b,     a);
        vertex(vc, mat, nor,  hw, hh*2,  hd, 1,1,  0,1,0, overlay, light, r,     g,     b,     a);
        vertex(vc, mat, nor,  hw, hh*2, -hd, 1,0,  0,1,0, overlay, light, r,     g,     b,     a);

        // 底面（Y-，较暗）
        vertex(vc, mat, nor, -hw, 0, hd,  0,0, 0,-1,0, overlay, light, r*3/4, g*3/4, b*3/4, a);
        vertex(vc, mat, nor, -hw, 0,-hd,  0,1, 0,-1,0, overlay, light, r*3/4, g*3/4, b*3/4, a);
        vertex(vc, mat, nor,  hw, 0,-hd,  1,1, 0,-1,0, overlay, light, r*3/4, g*3/4, b*3/4, a);
        vertex(vc, mat, nor,  hw, 0, hd,  1,0, 0,-1,0, overlay, light, r*3/4, g*3/4, b*3/4, a);

        // 前面（Z+）
        vertex(vc, mat, nor, -hw, 0,    hd,  0,0, 0,0,1, overlay, light, r*7/8, g*7/8, b*7/8, a);
        vertex(vc, mat, nor,  hw, 0,    hd,  1,0, 0,0,1, overlay, light, r*7/8, g*7/8, b*7/8, a);
        vertex(vc, mat, nor,  hw, hh*2, hd,  1,1, 0,0,1, overlay, light, r*7/8, g*7/8, b*7/8, a);
        vertex(vc, mat, nor, -hw, hh*2, hd,  0,1, 0,0,1, overlay, light, r*7/8, g*7/8, b*7/8, a);

        // 后面（Z-）
        vertex(vc, mat, nor,  hw, 0,     -hd,  0,0, 0,0,-1, overlay, light, r*6/8, g*6/8, b*6/8, a);
        vertex(vc, mat, nor, -hw, 0,     -hd,  1,0, 0,0,-1, overlay, light, r*6/8, g*6/8, b*6/8, a);
        vertex(vc, mat, nor, -hw, hh*2,  -hd,  1,1, 0,0,-1, overlay, light, r*6/8, g*6/8, b*6/8, a);
        vertex(vc, mat, nor,  hw, hh*2,  -hd,  0,1, 0,0,-1, overlay, light, r*6/8, g*6/8, b*6/8, a);

        // 右面（X+）
        vertex(vc, mat, nor, hw, 0,     hd,  0,0, 1,0,0, overlay, light, r*7/8, g*7/8, b*7/8, a);
        vertex(vc, mat, nor, hw, 0,    -hd,  1,0, 1,0,0, overlay, light, r*7/8, g*7/8, b*7/8, a);
        vertex(vc, mat, nor, hw, hh*2, -hd,  1,1, 1,0,0, overlay, light, r*7/8, g*7/8, b*7/8, a);
        vertex(vc, mat, nor, hw, hh*2,  hd,  0,1, 1,0,0, overlay, light, r*7/8, g*7/8, b*7/8, a);

        // 左面（X-）
        vertex(vc, mat, nor, -hw, 0,    -hd,  0,0, -1,0,0, overlay, light, r*6/8, g*6/8, b*6/8, a);
        vertex(vc, mat, nor, -hw, 0,     hd,  1,0, -1,0,0, overlay, light, r*6/8, g*6/8, b*6/8, a);
        vertex(vc, mat, nor, -hw, hh*2,  hd,  1,1, -1,0,0, overlay, light, r*6/8, g*6/8, b*6/8, a);
        vertex(vc, mat, nor, -hw, hh*2, -hd,  0,1, -1,0,0, overlay, light, r*6/8, g*6/8, b*6/8, a);
    }

    private void vertex(VertexConsumer vc, Matrix4f mat, Matrix3f nor,
                        float x, float y, float z,
                        float u, float v,
                        float nx, float ny, float nz,
                        int overlay, int light,
                        int r, int g, int b, int a) {
        // normal 矩阵对法线做线性变换，必须用 mat3 而非 mat4，否则 translation 分量会污染法线方向
        float fnx = nor.m00()*nx + nor.m10()*ny + nor.m20()*nz;
        float fny = nor.m01()*nx + nor.m11()*ny + nor.m21()*nz;
        float fnz = nor.m02()*nx + nor.m12()*ny + nor.m22()*nz;
        // addVertex applies mat to the position, while the normal was already transformed above.
        // Each call fills color, UV, overlay, light and normal for every vertex the entity format
        // expects.
        vc.addVertex(mat, x, y, z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(light)
                .setNormal(fnx, fny, fnz);
    }

    @Override
    public boolean shouldRenderOffScreen(PinSetterBlockEntity be) {
        return true;   // 支撑立柱与横梁超出方块边界
    }
}
