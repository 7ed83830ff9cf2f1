/*
 * Draws a wall darts board entity each frame: a two-sided square carrying the generated board
 * texture, the twenty sector numbers in a ring around it, a red cross for each stuck dart, and a
 * camera-facing score panel beneath it. render builds one pose that the board, the numbers and the
 * darts share: raised one block, turned by yaw, then pushed 0.45 along the turned z axis. It pops
 * that pose before drawing the score panel, so the panel is placed from the plain entity origin.
 * Every render call first makes sure the shared texture is registered. All quads go through the
 * vertex helper, which also transforms each normal by the current normal matrix.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.DartsBoardEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * 飞镖盘渲染器
 * 渲染行为：使用动态生成的纹理绘制圆形标靶，并渲染插入的飞镖。
 */
public class DartsBoardRenderer extends EntityRenderer<DartsBoardEntity> {

    /**
     * Half-width of the board quad in blocks, so the board spans y 0 to 2 around its centre one
     * block up. Dart positions are multiplied by it, which makes them board-radius units.
     */
    private static final float RADIUS = 1.0f;
    /**
     * Front and back faces sit at z = ±0.05. Numbers (0.06) and darts (0.07) are placed just in
     * front of the front face so they are not hidden by it.
     */
    private static final float THICKNESS = 0.05f;

    /**
     * Clockwise dartboard order from the top. Index i is drawn at i·18 degrees, the same angle
     * convention the texture generator uses for its sectors.
     */
    private static final int[] SECTION_ORDER = {20, 1, 18, 4, 13, 6, 10, 15, 2, 17, 3, 19, 7, 16, 8, 11, 14, 9, 12, 5};
    /**
     * Numbers sit at 1.12, just outside the 1.0 board edge.
     */
    private static final float NUMBER_RADIUS = 1.12f;
    private static final ResourceLocation WHITE_TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/misc/white.png");

    public DartsBoardRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A zero shadow radius means no ground shadow is drawn under the board.
        this.shadowRadius = 0.0f;
    }

    @Override
    public ResourceLocation getTextureLocation(DartsBoardEntity entity) {
        return DartsBoardTextureGenerator.GENERATED_TEXTURE;
    }

    @Override
    public void render(DartsBoardEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // The first call builds and registers the texture that the board quad samples; later calls
        // return at once.
        DartsBoardTextureGenerator.ensureRegistered();
        poseStack.pushPose();
        // 调整至墙壁高度，并按实体朝向旋转
        poseStack.translate(0.0D, 1.0D, 0.0D);
        // The yaw turn comes after the raise and before the forward offset, so the 0.45 push
        // follows the board's facing rather than a fixed world axis.
        poseStack.mulPose(Axis.YP.rotationDegrees(-entityYaw));
        poseStack.translate(0.0D, 0.0D, -0.45D); // 贴近正面

        renderBoard(poseStack, bufferSource, packedLight);
        renderNumbers(poseStack, bufferSource, packedLight);
        renderStuckDarts(entity, poseStack, bufferSource, packedLight);

        poseStack.popPose(); // 结束镖盘的旋转，以便渲染计分牌

        // This runs after popPose, so the panel ignores the board's yaw and offset and gets its
        // own camera-facing rotation.
        renderScoreBillboard(entity, poseStack, bufferSource, packedLight);

        // Runs last with the untouched pose so the base EntityRenderer can add its own output,
        // such as a name tag.
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * The front quad maps the whole texture with v = 1 at the bottom, so the image stands upright.
     * The back quad reverses the vertex order and mirrors u so the image reads correctly from
     * behind. It also uses normal −z and half brightness.
     */
    private void renderBoard(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // 利用 cutoutNoCull 保证透明者不被渲染，且可在两面显示
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(DartsBoardTextureGenerator.GENERATED_TEXTURE));
        Matrix4f mat = poseStack.last().pose();
        Matrix3f norm = poseStack.last().normal();
        int overlay = OverlayTexture.NO_OVERLAY;

        // 正面 (在 Z =  THICKNESS 处)
        vertex(mat, norm, consumer, -RADIUS, -RADIUS,  THICKNESS, 0f, 1f,  0, 0,  1, 255, 255, 255, packedLight, overlay);
        vertex(mat, norm, consumer,  RADIUS, -RADIUS,  THICKNESS, 1f, 1f,  0, 0,  1, 255, 255, 255, packedLight, overlay);
        vertex(mat, norm, consumer,  RADIUS,  RADIUS,  THICKNESS, 1f, 0f,  0, 0,  1, 255, 255, 255, packedLight, overlay);
        vertex(mat, norm, consumer, -RADIUS,  RADIUS,  THICKNESS, 0f, 0f,  0, 0,  1, 255, 255, 255, packedLight, overlay);

        // 背面 (在 Z = -THICKNESS 处)，颜色变暗
        vertex(mat, norm, consumer,  RADIUS, -RADIUS, -THICKNESS, 0f, 1f,  0, 0, -1, 128, 128, 128, packedLight, overlay);
        vertex(mat, norm, consumer, -RADIUS, -RADIUS, -THICKNESS, 1f, 1f,  0, 0, -1, 128, 128, 128, packedLight, overlay);
        vertex(mat, norm, consumer, -RADIUS,  RADIUS, -THICKNESS, 1f, 0f,  0, 0, -1, 128, 128, 128, packedLight, overlay);
        vertex(mat, norm, consumer,  RADIUS,  RADIUS, -THICKNESS, 0f, 0f,  0, 0, -1, 128, 128, 128, packedLight, overlay);
    }

    private void renderNumbers(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        Font font = Minecraft.getInstance().font;
        for (int i = 0; i < 20; i++) {
            int number = SECTION_ORDER[i];
            String text = String.valueOf(number);

            // Index 0 (20) lands at (0, 1.12), straight up. Index 5 (value 6) at 90 degrees lands
            // at (1.12, 0), so the values advance toward +x, matching the texture's sectors.
            double angleDeg = i * 18.0;
            double angleRad = Math.toRadians(angleDeg);
            float nx = (float) (Math.sin(angleRad) * NUMBER_RADIUS);
            float ny = (float) (Math.cos(angleRad) * NUMBER_RADIUS);

            poseStack.pushPose();
            // 放在正面外环之外，数字保持直立
            poseStack.translate(nx, ny, 0.06f);
            float scale = 0.025f;
            // The negative y scale undoes the font's downward y axis so glyphs stand upright. At
            // 0.025, one font pixel is 0.025 blocks.
            poseStack.scale(scale, -scale, scale);

            // §l makes the text bold, and the width is measured on the bold string so centring
            // accounts for the wider glyphs.
            String boldText = "§l" + text;
            int textWidth = font.width(boldText);

            // Shifting by half the width and half the line height centres each number on its
            // point. −1 is opaque white, and true adds a drop shadow.
            font.drawInBatch(boldText,
                    -textWidth / 2.0f, -font.lineHeight / 2.0f,
                    -1, true,
                    poseStack.last().pose(), bufferSource,
                    Font.DisplayMode.NORMAL, 0, packedLight);
            poseStack.popPose();
        }
    }

    private void renderStuckDarts(DartsBoardEntity entity, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        List<Vec3> darts = entity.getStuckDarts();
        // Returns before requesting a buffer when no darts are stuck.
        if (darts.isEmpty()) return;

        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(WHITE_TEXTURE));

        for (Vec3 localPos : darts) {
            poseStack.pushPose();
            // With RADIUS 1, a stored (0.5, −0.5) puts the cross halfway to the edge, below centre
            // and toward +x.
            float dx = (float) (localPos.x * RADIUS);
            float dy = (float) (localPos.y * RADIUS);
            // 放在略高于正面的位置
            poseStack.translate(dx, dy, 0.07f);
            
            // Each cross is two overlapping red quads, 0.06 wide by 0.16 long, one vertical and
            // one horizontal.
            float s = 0.03f;
            float l = 0.08f;

            Matrix4f mat = poseStack.last().pose();
            Matrix3f norm = poseStack.last().normal();
            int overlay = OverlayTexture.NO_OVERLAY;
            
            // 简单的平坦十字飞镖标记
            // 竖条
            vertex(mat, norm, consumer, -s, -l, 0, 0,0, 0,0,1, 255, 50, 50, packedLight, overlay);
            vertex(mat, norm, consumer,  s, -l, 0, 1,0, 0,0,1, 255, 50, 50, packedLight, overlay);
            vertex(mat, norm, consumer,  s,  l, 0, 1,1, 0,0,1, 255, 50, 50, packedLight, overlay);
            vertex(mat, norm, consumer, -s,  l, 0, 0,1, 0,0,1, 255, 50, 50, packedLight, overlay);

            // 横条
            vertex(mat, norm, consumer, -l, -s, 0, 0,0, 0,0,1, 255, 50, 50, packedLight, overlay);
            vertex(mat, norm, consumer,  l, -s, 0, 1,0, 0,0,1, 255, 50, 50, packedLight, overlay);
            vertex(mat, norm, consumer,  l,  s, 0, 1,1, 0,0,1, 255, 50, 50, packedLight, overlay);
            vertex(mat, norm, consumer, -l,  s, 0, 0,1, 0,0,1, 255, 50, 50, packedLight, overlay);

            poseStack.popPose();
        }
    }

    private void renderScoreBillboard(DartsBoardEntity entity, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        CompoundTag data = entity.getScoreData();
        // No tag, an empty tag, or Active false all draw nothing.
        if (data == null || data.isEmpty()) return;
        if (!data.getBoolean("Active")) return; // 没开始就不渲染

        Font font = Minecraft.getInstance().font;
        boolean isMulti = data.getBoolean("Multi");
        int mode = data.getInt("Mode");
        int score1 = data.getInt("S1");
        int score2 = data.getInt("S2");
        int round = data.getInt("Round");
        int currentPlayer = data.getInt("CP");

        poseStack.pushPose();
        // 设定计分牌位置并朝向摄像机
        poseStack.translate(0.0D, -0.15D, 0.0D);
        // Camera orientation turns the panel toward the viewer. The negative x and y scale then
        // makes the text read left to right and upright.
        poseStack.mulPose(this.entityRenderDispatcher.cameraOrientation());
        float scale = 0.025f;
        poseStack.scale(-scale, -scale, scale);

        // Mode 0 shows 501; any other value shows Count-Up.
        String modeName = mode == 0 ? "§e§l501" : "§a§lCount-Up";
        int modeWidth = font.width(modeName);
        // SEE_THROUGH draws the text even when blocks stand in front of it.
        font.drawInBatch(modeName, -modeWidth / 2.0f, 0.0f, -1, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.SEE_THROUGH, 0, packedLight);

        String roundText = "§7Round " + round;
        int roundWidth = font.width(roundText);
        // Later lines sit 12 and 28 font pixels lower, growing downward because y is flipped.
        font.drawInBatch(roundText, -roundWidth / 2.0f, 12.0f, -1, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.SEE_THROUGH, 0, packedLight);

        if (isMulti) {
            // CP 0 shows P1 in bold, CP 1 shows P2 in bold; any other CP leaves both grey.
            String p1Color = currentPlayer == 0 ? "§b§l" : "§7";
            String p2Color = currentPlayer == 1 ? "§c§l" : "§7";
            String p1Text = p1Color + "P1: " + score1;
            String p2Text = p2Color + "P2: " + score2;
            
            // 左右分列
            font.drawInBatch(p1Text, -50.0f, 28.0f, -1, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.SEE_THROUGH, 0, packedLight);
            font.drawInBatch(p2Text, 10.0f, 28.0f, -1, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.SEE_THROUGH, 0, packedLight);
        } else {
            // Single-player mode shows only S1; S2 and CP are ignored.
            String scoreText = "§f§lScore: " + score1;
            int scoreWidth = font.width(scoreText);
            font.drawInBatch(scoreText, -scoreWidth / 2.0f, 28.0f, -1, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.SEE_THROUGH, 0, packedLight);
        }

        poseStack.popPose();
    }

    /**
     * Every vertex gets alpha 255. The normal is the normal matrix times (nx, ny, nz), row by row,
     * so an identity matrix leaves the +z normal as (0, 0, 1).
     */
    private void vertex(Matrix4f mat, Matrix3f norm, VertexConsumer consumer, float x, float y, float z, float u, float v, float nx, float ny, float nz, int r, int g, int b, int light, int overlay) {
        consumer.addVertex(mat, x, y, z)
                .setColor(r, g, b, 255)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(light)
                .setNormal(norm.m00() * nx + norm.m10() * ny + norm.m20() * nz,
                        norm.m01() * nx + norm.m11() * ny + norm.m21() * nz,
                        norm.m02() * nx + norm.m12() * ny + norm.m22() * nz);
    }
}
