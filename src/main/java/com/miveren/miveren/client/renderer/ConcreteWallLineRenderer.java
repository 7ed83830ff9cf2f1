/*
 * Draws each path segment of a GuardPipeBlockEntity on a ConcreteWallLineBlock as a solid,
 * textured box beam. render reads the segment list and stretches each segment along its horizontal
 * direction so that neighbouring segments overlap. It lifts both ends by the segment's slope
 * values plus a fixed centre offset, then hands each segment to drawBeam. drawBeam builds an
 * upright rectangular cross-section at each end and emits the four long faces plus optional end
 * caps through vtx. vtx writes one vertex with the block-atlas sprite's UVs and a transformed
 * normal.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.miveren.miveren.block.ConcreteWallLineBlock;
import com.miveren.miveren.block.entity.GuardPipeBlockEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class ConcreteWallLineRenderer implements BlockEntityRenderer<GuardPipeBlockEntity> {

    @Override
    public AABB getRenderBoundingBox(GuardPipeBlockEntity entity) {
        // The frustum test uses whatever box the block entity reports, so that box has to enclose
        // all of its segments for them to be drawn.
        return entity.getRenderBoundingBox();
    }

    /**
     * Resolved against the block atlas in render, so this texture must be part of that atlas; each
     * face stretches the sprite's full U/V range.
     */
    private static final ResourceLocation WALL_TEXTURE = ResourceLocation.fromNamespaceAndPath("miveren", "block/concrete_exterior_wall");
    
    // 梁中心的 Y 偏移为 1/16
    private static final float BEAM_CENTER_Y = 0.0625f;
    // 梁半高
    private static final float BEAM_HALF_HEIGHT = 0.9375f;
    // 梁宽度为 1/4
    private static final float BEAM_HALF_DEPTH = 0.125f;

    public ConcreteWallLineRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public boolean shouldRenderOffScreen(GuardPipeBlockEntity entity) {
        // Returning true keeps the beams drawing while the block itself is off screen, which
        // matters because segments can reach far from their block.
        return true;
    }

    public int getViewDistance() {
        // Beams are drawn up to 256 blocks from the camera.
        return 256;
    }

    @Override
    public void render(GuardPipeBlockEntity entity, float partialTick, PoseStack pose, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = entity.getLevel();
        // Nothing is drawn without a level, and the next check skips any block entity whose block
        // is not a ConcreteWallLineBlock.
        if (level == null) return;

        BlockState state = entity.getBlockState();
        if (!(state.getBlock() instanceof ConcreteWallLineBlock)) return;

        // Added to both ends of every beam; calcYOffset returns 0, so heights come only from
        // BEAM_CENTER_Y and the segment slopes.
        float yOff = calcYOffset(entity, level);
        List<GuardPipeBlockEntity.PathSegmentData> segments = entity.getPathSegments();

        // 使用方块模型贴图
        TextureAtlasSprite sprite = Minecraft.getInstance().getModelManager()
                .getAtlas(TextureAtlas.LOCATION_BLOCKS)
                .getSprite(WALL_TEXTURE);

        // 使用实心渲染类型
        VertexConsumer vc = bufferSource.getBuffer(RenderType.solid());

        // Example: entry (0,0) and exit (3,4) give blen 5 and unit (0.6,0.8), so a 0.135 start
        // extension moves the entry to (-0.081,-0.108).
        for (GuardPipeBlockEntity.PathSegmentData seg : segments) {
            // 延展线段两端，使相邻线段衔接紧密；
            // 端点为 pillarType 1/3 或处于闭合状态时只延伸 0.005，否则延伸 0.135。
            float eX = seg.entryX;
            float eZ = seg.entryZ;
            float xX = seg.exitX;
            float xZ = seg.exitZ;
            float sE = seg.slopeEntry;
            float sX = seg.slopeExit;

            float bdx = xX - eX;
            float bdz = xZ - eZ;
            float blen = (float) Math.sqrt(bdx * bdx + bdz * bdz);

            // Segments shorter than 0.001 horizontally are not extended, which also avoids
            // dividing by a near-zero length.
            if (blen > 0.001f) {
                float joinExtension = 0.135f;
                float startExtension = (seg.pillarType != 1 && !seg.closeStart) ? joinExtension : 0.005f;
                float endExtension = (seg.pillarType != 3 && !seg.closeEnd) ? joinExtension : 0.005f;
                
                float unitX = bdx / blen;
                float unitZ = bdz / blen;

                eX -= unitX * startExtension;
                eZ -= unitZ * startExtension;
                xX += unitX * endExtension;
                xZ += unitZ * endExtension;

                // Slope is scaled per horizontal block so the stretched ends stay on the same
                // incline: with sE 0, sX 1 and blen 5 the rate is 0.2, so a 0.135 extension gives
                // sE -0.027 and sX 1.027.
                float slopePerBlock = (sX - sE) / blen;
                sE -= slopePerBlock * startExtension;
                sX += slopePerBlock * endExtension;
            }

            // 端面：pillarType 为 1/3 或处于闭合状态时绘制
            boolean drawStartCap = seg.pillarType == 1 || seg.closeStart;
            // Caps are drawn only at ends that get the short 0.005 extension, i.e. ends not meant
            // to overlap a neighbour.
            boolean drawEndCap   = seg.pillarType == 3 || seg.closeEnd;

            // These are cross-section centres; with the 0.9375 half height a level beam spans
            // -0.875 to 1.0 relative to the pose origin.
            float sy = BEAM_CENTER_Y + yOff + sE;
            float ey = BEAM_CENTER_Y + yOff + sX;
            
            drawBeam(pose, vc, eX, sy, eZ, xX, ey, xZ, BEAM_HALF_HEIGHT, BEAM_HALF_DEPTH, sprite, packedLight, drawStartCap, drawEndCap);
        }
    }

    /**
     * 绘制一根梁：矩形截面沿起点到终点方向延伸，支持上坡下坡。
     * 截面中心为 (x1, y1, z1) 到 (x2, y2, z2)，半宽 halfDepth，半高 halfHeight。
     * drawStartCap: 是否绘制起点端面
     * drawEndCap: 是否绘制终点端面
     */
    private void drawBeam(PoseStack pose, VertexConsumer vc,
                          float x1, float y1, float z1,
                          float x2, float y2, float z2,
                          float halfHeight, float halfDepth,
                          TextureAtlasSprite sprite,
                          int light,
                          boolean drawStartCap, boolean drawEndCap) {
        // Length includes the vertical rise, so a purely vertical beam is still drawn; below 0.001
        // nothing is emitted.
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = z2 - z1;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 0.001f) return;

        // 水平方向的垂直轴（只绕梁方向旋转，不上下翻转）
        float hLen = (float) Math.sqrt(dx * dx + dz * dz);
        float rx, rz;
        // The side axis is the horizontal direction turned 90 degrees, so the cross-section stays
        // upright on slopes; direction (3,0,4) gives hLen 5 and axis (-0.8,0.6), and a purely
        // vertical beam falls back to the X axis.
        if (hLen > 0.0001f) {
            rx = -dz / hLen;
            rz = dx / hLen;
        } else {
            rx = 1f;
            rz = 0f;
        }

        // 起点截面四个角点（中心 x1,y1,z1）
        float hw = halfDepth;   // 宽度方向
        float hh = halfHeight;  // 高度方向
        // Left corners lie along the side axis and right corners against it; top and bottom are
        // offset straight up and down rather than square to the slope, so sloped beams keep
        // vertical end faces.
        float stlx = x1 + rx * hw, stly = y1 + hh, stlz = z1 + rz * hw; // 左上
        float strx = x1 - rx * hw, stry = y1 + hh, strz = z1 - rz * hw; // 右上
        float sbrx = x1 - rx * hw, sbry = y1 - hh, sbrz = z1 - rz * hw; // 右下
        float sblx = x1 + rx * hw, sbly = y1 - hh, sblz = z1 + rz * hw; // 左下

        // 终点截面四个角点（中心 x2,y2,z2）
        float etlx = x2 + rx * hw, etly = y2 + hh, etlz = z2 + rz * hw;
        float etrx = x2 - rx * hw, etry = y2 + hh, etrz = z2 - rz * hw;
        float ebrx = x2 - rx * hw, ebry = y2 - hh, ebrz = z2 - rz * hw;
        float eblx = x2 + rx * hw, ebly = y2 - hh, eblz = z2 + rz * hw;

        Matrix4f m = pose.last().pose();
        Matrix3f n = pose.last().normal();

        // Every face maps the whole sprite, so a long beam stretches one texture copy over its
        // full length.
        float u0 = sprite.getU0();
        float u1 = sprite.getU1();
        float v0 = sprite.getV0();
        float v1 = sprite.getV1();
        
        // Full-white vertex colour leaves the texture and light values unchanged.
        int cr = 255, cg = 255, cb = 255;

        // Top
        vtx(m, n, vc, etlx, etly, etlz, u0, v1, 0, 1, 0, light, cr, cg, cb);
        // Top and bottom normals stay straight up and down even when the beam slopes, so their
        // shading does not tilt with the incline.
        vtx(m, n, vc, etrx, etry, etrz, u1, v1, 0, 1, 0, light, cr, cg, cb);
        vtx(m, n, vc, strx, stry, strz, u1, v0, 0, 1, 0, light, cr, cg, cb);
        vtx(m, n, vc, stlx, stly, stlz, u0, v0, 0, 1, 0, light, cr, cg, cb);

        // Bottom
        vtx(m, n, vc, sbrx, sbry, sbrz, u1, v0, 0, -1, 0, light, cr, cg, cb);
        vtx(m, n, vc, ebrx, ebry, ebrz, u1, v1, 0, -1, 0, light, cr, cg, cb);
        vtx(m, n, vc, eblx, ebly, eblz, u0, v1, 0, -1, 0, light, cr, cg, cb);
        vtx(m, n, vc, sblx, sbly, sblz, u0, v0, 0, -1, 0, light, cr, cg, cb);

        // Left face
        vtx(m, n, vc, sblx, sbly, sblz, u1, v0, rx, 0, rz, light, cr, cg, cb);
        vtx(m, n, vc, eblx, ebly, eblz, u1, v1, rx, 0, rz, light, cr, cg, cb);
        vtx(m, n, vc, etlx, etly, etlz, u0, v1, rx, 0, rz, light, cr, cg, cb);
        vtx(m, n, vc, stlx, stly, stlz, u0, v0, rx, 0, rz, light, cr, cg, cb);

        // Right face
        vtx(m, n, vc, etrx, etry, etrz, u0, v1, -rx, 0, -rz, light, cr, cg, cb);
        vtx(m, n, vc, ebrx, ebry, ebrz, u1, v1, -rx, 0, -rz, light, cr, cg, cb);
        vtx(m, n, vc, sbrx, sbry, sbrz, u1, v0, -rx, 0, -rz, light, cr, cg, cb);
        vtx(m, n, vc, strx, stry, strz, u0, v0, -rx, 0, -rz, light, cr, cg, cb);

        // Caps (start and end) — 仅在对应标志为 true 时绘制端面（正反两面）
        float fnx = dx / len, fny = dy / len, fnz = dz / len; // 方向向量
        
        // Each cap is emitted twice with opposite winding and normals, so it shows from both sides
        // whatever face culling is active.
        if (drawStartCap) {
            // Start cap
            vtx(m, n, vc, strx, stry, strz, u1, v0, -fnx, -fny, -fnz, light, cr, cg, cb);
            vtx(m, n, vc, sbrx, sbry, sbrz, u1, v1, -fnx, -fny, -fnz, light, cr, cg, cb);
            vtx(m, n, vc, sblx, sbly, sblz, u0, v1, -fnx, -fny, -fnz, light, cr, cg, cb);
            vtx(m, n, vc, stlx, stly, stlz, u0, v0, -fnx, -fny, -fnz, light, cr, cg, cb);
            vtx(m, n, vc, stlx, stly, stlz, u0, v0, fnx, fny, fnz, light, cr, cg, cb);
            vtx(m, n, vc, sblx, sbly, sblz, u0, v1, fnx, fny, fnz, light, cr, cg, cb);
            vtx(m, n, vc, sbrx, sbry, sbrz, u1, v1, fnx, fny, fnz, light, cr, cg, cb);
            vtx(m, n, vc, strx, stry, strz, u1, v0, fnx, fny, fnz, light, cr, cg, cb);
        }

        // The end cap repeats the start cap's pattern on the exit section, one quad per facing.
        if (drawEndCap) {
            // End cap
            vtx(m, n, vc, etlx, etly, etlz, u0, v0, fnx, fny, fnz, light, cr, cg, cb);
            vtx(m, n, vc, eblx, ebly, eblz, u0, v1, fnx, fny, fnz, light, cr, cg, cb);
            vtx(m, n, vc, ebrx, ebry, ebrz, u1, v1, fnx, fny, fnz, light, cr, cg, cb);
            vtx(m, n, vc, etrx, etry, etrz, u1, v0, fnx, fny, fnz, light, cr, cg, cb);
            vtx(m, n, vc, etrx, etry, etrz, u1, v0, -fnx, -fny, -fnz, light, cr, cg, cb);
            vtx(m, n, vc, ebrx, ebry, ebrz, u1, v1, -fnx, -fny, -fnz, light, cr, cg, cb);
            vtx(m, n, vc, eblx, ebly, eblz, u0, v1, -fnx, -fny, -fnz, light, cr, cg, cb);
            vtx(m, n, vc, etlx, etly, etlz, u0, v0, -fnx, -fny, -fnz, light, cr, cg, cb);
        }
    }

    private void vtx(Matrix4f m, Matrix3f n, VertexConsumer vc,
                     float x, float y, float z, float u, float v,
                     float nx, float ny, float nz, int light,
                     int r, int g, int b) {
        // addVertex applies the position matrix itself, while the normal is multiplied by the
        // pose's normal matrix here; alpha is fixed at 255 for the solid render type.
        vc.addVertex(m, x, y, z).setColor(r, g, b, 255).setUv(u, v).setLight(light)
          .setNormal(
              n.m00() * nx + n.m10() * ny + n.m20() * nz,
              n.m01() * nx + n.m11() * ny + n.m21() * nz,
              n.m02() * nx + n.m12() * ny + n.m22() * nz
          );
    }

    private float calcYOffset(GuardPipeBlockEntity entity, Level level) {
        // Returns 0 for every entity, so all segments share the same base height.
        return 0;
    }
}
