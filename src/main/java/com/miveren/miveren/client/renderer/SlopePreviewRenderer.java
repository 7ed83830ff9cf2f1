/*
 * Draws a translucent, client-side preview in world space of the points stored on a held Slope
 * Tool item, driven by the game-bus level render event. onRenderLevel reads the stored block
 * positions from the main-hand stack's custom data and turns them into points on top of each
 * block. It then shifts the pose by the camera, sets the blend, cull and depth state, and chooses
 * which helpers to call from how many points exist. renderFaces, renderLines and
 * renderVertexMarkers each fill their own QUADS buffer in POSITION_COLOR format and pass it to
 * ClientMeshDraw.draw, while drawLineQuad only appends to a buffer it is given. The helpers depend
 * on onRenderLevel having set the shader and render state before they are called.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.miveren.miveren.item.SlopeToolItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Slope Toolで頂点を配置中に、配置済み頂点・プレビュー三角面・境界線を
 * ワールド空間に半透明描画するレンダラー。
 * RenderLevelStageEvent を使い、ワールド描画パス内でレンダリングする。
 */
@EventBusSubscriber(modid = "miveren", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class SlopePreviewRenderer {

    // 色定数 (RGBA 0-1)
    private static final float R = 1.0f, G = 0.6f, B = 0.2f, A = 0.2f;         // 面 (半透明)
    /**
     * Line colour; its 0.6 alpha makes edges more opaque than the 0.2-alpha faces, so they stay
     * readable on top of them.
     */
    private static final float LR = 1.0f, LG = 0.7f, LB = 0.3f, LA = 0.6f;     // 線
    /**
     * Colour of the marker for the first stored point; it has no alpha of its own and uses MA,
     * like the later markers.
     */
    private static final float MR_FIRST = 0.2f, MG_FIRST = 1.0f, MB_FIRST = 0.3f; // 1頂点目マーカー (緑)
    private static final float MR = 1.0f, MG = 0.7f, MB = 0.2f, MA = 0.6f;     // 後続マーカー (オレンジ)
    /**
     * Half-width: drawLineQuad offsets each side of a segment by this amount, so the ribbons are
     * 0.06 blocks across.
     */
    private static final float LINE_HW = 0.03f;      // 線の太さ
    /**
     * Called for every render stage. It draws only in the stage after translucent blocks, only
     * when a player exists, and only when that player holds a SlopeToolItem in the main hand.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;

        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof SlopeToolItem)) return;

        var customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        if (tag == null) return;

        // A missing key reads as 0, so a stack that never stored any points stops at the next
        // check.
        int count = tag.getInt("SlopeVertexCount");
        if (count < 1) return;

        // 配置済み頂点のワールド座標を収集
        List<Vec3> verts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String p = "SlopeVertex" + i;
            // Indices with no X entry are skipped, so verts can hold fewer points than count, and
            // the remaining points close the gap in their original order. Only the X key is
            // checked; Y and Z are read as stored.
            if (!tag.contains(p + "X")) continue;
            int vx = tag.getInt(p + "X");
            int vy = tag.getInt(p + "Y");
            int vz = tag.getInt(p + "Z");
            // Block coordinates become the centre of the block's top face; for example, block (3,
            // 64, -2) gives (3.5, 65.0, -1.5).
            verts.add(new Vec3(vx + 0.5, vy + 1.0, vz + 0.5));
        }
        if (verts.isEmpty()) return;

        // カメラのワールド座標
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();

        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Vertices are given in world coordinates, and subtracting the camera position puts them
        // in the camera-relative space this pose stack uses.
        poseStack.translate(-cam.x, -cam.y, -cam.z);

        // 描画設定: 半透明・両面・深度書き込みなし
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        // Depth writes are turned off so that overlapping faces, lines and markers blend together
        // instead of hiding one another by depth.
        RenderSystem.depthMask(false);
        // All three helpers build POSITION_COLOR vertices, which matches this shader.
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        Matrix4f matrix = poseStack.last().pose();

        // One point draws only its marker. Two points draw an open segment plus markers. Three or
        // more draw a fan of faces, a closed outline back to the first point, and then markers.
        // Markers come last so they blend over the lines and faces.
        if (verts.size() == 1) {
            renderVertexMarkers(matrix, verts);
        } else if (verts.size() == 2) {
            renderLines(matrix, verts, false);
            renderVertexMarkers(matrix, verts);
        } else {
            renderFaces(matrix, verts);
            renderLines(matrix, verts, true);
            renderVertexMarkers(matrix, verts);
        }

        // Sets depth writes on, culling on and blending off before the pose is popped.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        poseStack.popPose();
    }

    /** 半透明三角面を扇形描画 */
    private static void renderFaces(Matrix4f matrix, List<Vec3> verts) {
        Tesselator.getInstance();
        BufferBuilder buffer = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_COLOR
        );

        Vec3 v0 = verts.get(0);
        for (int i = 1; i < verts.size() - 1; i++) {
            Vec3 v1 = verts.get(i);
            Vec3 v2 = verts.get(i + 1);
            // デグレネートクワッド: 同一点を複数回登録して三角形として描画
            buffer.addVertex(matrix, (float) v0.x, (float) v0.y, (float) v0.z).setColor(R, G, B, A);
            buffer.addVertex(matrix, (float) v1.x, (float) v1.y, (float) v1.z).setColor(R, G, B, A);
            buffer.addVertex(matrix, (float) v2.x, (float) v2.y, (float) v2.z).setColor(R, G, B, A);
            buffer.addVertex(matrix, (float) v2.x, (float) v2.y, (float) v2.z).setColor(R, G, B, A); // degen
            // 逆向き
            Vec3 edge1 = v1.subtract(v0);
            Vec3 edge2 = v2.subtract(v0);
            Vec3 normal = edge1.cross(edge2).normalize();
            float off = 0.002f;
            float ox = (float) (normal.x * off);
            float oy = (float) (normal.y * off);
            float oz = (float) (normal.z * off);
            buffer.addVertex(matrix, (float) v2.x + ox, (float) v2.y + oy, (float) v2.z + oz).setColor(R, G, B, A);
            buffer.addVertex(matrix, (float) v2.x + ox, (float) v2.y + oy, (float) v2.z + oz).setColor(R, G, B, A); // degen
            buffer.addVertex(matrix, (float) v1.x + ox, (float) v1.y + oy, (float) v1.z + oz).setColor(R, G, B, A);
            buffer.addVertex(matrix, (float) v0.x + ox, (float) v0.y + oy, (float) v0.z + oz).setColor(R, G, B, A);
        }

        ClientMeshDraw.draw(buffer);
    }

    /** 厚みのある線をクワッドで描画 */
    private static void renderLines(Matrix4f matrix, List<Vec3> verts, boolean closeLoop) {
        Tesselator.getInstance();
        BufferBuilder buffer = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_COLOR
        );

        int n = verts.size();
        int segCount = closeLoop ? n : n - 1;
        for (int i = 0; i < segCount; i++) {
            Vec3 a = verts.get(i);
            Vec3 b = verts.get((i + 1) % n);
            drawLineQuad(buffer, matrix, a, b);
        }

        ClientMeshDraw.draw(buffer);
    }

    /** 線分をクワッドとして描画 */
    private static void drawLineQuad(BufferBuilder buffer, Matrix4f matrix, Vec3 a, Vec3 b) {
        Vec3 d = b.subtract(a);
        double len = d.length();
        if (len < 0.001) return;
        d = d.normalize();

        // up ベクトル
        Vec3 up = new Vec3(0, 1, 0);
        // The side offset is perpendicular to both the direction and world up. For example, a
        // segment along +X gives d × up = (0, 0, 1), so the first quad lies flat in the XZ plane.
        // A vertical segment makes this product near zero, so the X axis is used instead, giving
        // (0, 0, -1) for direction (0, 1, 0).
        Vec3 side = d.cross(up);
        if (side.lengthSqr() < 0.0001) side = d.cross(new Vec3(1, 0, 0));
        side = side.normalize().scale(LINE_HW);

        // The corners run a+side, a-side, b-side, b+side, so the four vertices go around the
        // quad's edge rather than crossing it.
        float dx = (float) (a.x + side.x), dy = (float) (a.y + side.y), dz = (float) (a.z + side.z);
        float ex = (float) (a.x - side.x), ey = (float) (a.y - side.y), ez = (float) (a.z - side.z);
        float fx = (float) (b.x - side.x), fy = (float) (b.y - side.y), fz = (float) (b.z - side.z);
        float gx = (float) (b.x + side.x), gy = (float) (b.y + side.y), gz = (float) (b.z + side.z);

        buffer.addVertex(matrix, dx, dy, dz).setColor(LR, LG, LB, LA);
        buffer.addVertex(matrix, ex, ey, ez).setColor(LR, LG, LB, LA);
        buffer.addVertex(matrix, fx, fy, fz).setColor(LR, LG, LB, LA);
        buffer.addVertex(matrix, gx, gy, gz).setColor(LR, LG, LB, LA);

        // 縦方向のクワッドも追加 (厚みを表現)
        float y1 = (float) (a.y + LINE_HW), y2 = (float) (b.y + LINE_HW);
        float y1m = (float) (a.y - LINE_HW), y2m = (float) (b.y - LINE_HW);
        buffer.addVertex(matrix, (float) a.x, y1, (float) a.z).setColor(LR, LG, LB, LA);
        buffer.addVertex(matrix, (float) a.x, y1m, (float) a.z).setColor(LR, LG, LB, LA);
        buffer.addVertex(matrix, (float) b.x, y2m, (float) b.z).setColor(LR, LG, LB, LA);
        buffer.addVertex(matrix, (float) b.x, y2, (float) b.z).setColor(LR, LG, LB, LA);
    }

    /** 頂点マーカー (小ボックス) */
    private static void renderVertexMarkers(Matrix4f matrix, List<Vec3> verts) {
        Tesselator.getInstance();
        BufferBuilder buffer = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_COLOR
        );

        float s = 0.08f;
        for (int i = 0; i < verts.size(); i++) {
            Vec3 v = verts.get(i);
            float cr = (i == 0) ? MR_FIRST : MR;
            float cg = (i == 0) ? MG_FIRST : MG;
            float cb = (i == 0) ? MB_FIRST : MB;
            float x0 = (float) (v.x - s), y0 = (float) (v.y - s), z0 = (float) (v.z - s);
            float x1 = (float) (v.x + s), y1 = (float) (v.y + s), z1 = (float) (v.z + s);

            // 上面
            buffer.addVertex(matrix, x0, y1, z0).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x0, y1, z1).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x1, y1, z1).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x1, y1, z0).setColor(cr, cg, cb, MA);
            // 下面
            buffer.addVertex(matrix, x0, y0, z1).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x0, y0, z0).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x1, y0, z0).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x1, y0, z1).setColor(cr, cg, cb, MA);
            // 前後
            buffer.addVertex(matrix, x0, y0, z0).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x0, y1, z0).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x1, y1, z0).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x1, y0, z0).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x1, y0, z1).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x1, y1, z1).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x0, y1, z1).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x0, y0, z1).setColor(cr, cg, cb, MA);
            // 左右
            buffer.addVertex(matrix, x0, y0, z1).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x0, y1, z1).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x0, y1, z0).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x0, y0, z0).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x1, y0, z0).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x1, y1, z0).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x1, y1, z1).setColor(cr, cg, cb, MA);
            buffer.addVertex(matrix, x1, y0, z1).setColor(cr, cg, cb, MA);
        }

        ClientMeshDraw.draw(buffer);
    }
}
