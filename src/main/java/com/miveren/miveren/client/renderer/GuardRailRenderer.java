/*
 * Draws guard rails from the block entity's list of path segments. For each segment, render pushes
 * both ends out a little along the segment and emits three textured box beams at fixed heights.
 * When the segment carries a pillar code, it also draws a baked pillar block model turned to face
 * along the segment. Every height is raised by one vertical offset, read once per frame from the
 * support surface under the block. The brown flag, fixed at construction, picks both the beam
 * texture and the block whose model is used for pillars. drawBeam builds each box as quads written
 * through vtx into one solid buffer.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.GuardRailBlock;
import com.miveren.miveren.block.entity.GuardPipeBlockEntity;
import com.miveren.miveren.block.property.GuardPipePillarType;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.util.SupportSurfaceHeight;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * ガードレールレンダラー - パスセグメントに沿ったビームと柱の描画
 */
public class GuardRailRenderer implements BlockEntityRenderer<GuardPipeBlockEntity> {
    /**
     * Frustum culling uses the box the block entity computes rather than the default single-cell
     * box.
     */
    @Override
    public AABB getRenderBoundingBox(GuardPipeBlockEntity blockEntity) {
        return blockEntity.getRenderBoundingBox();
    }

    
    // テクスチャ
    private static final ResourceLocation RAIL_TEXTURE = ResourceLocation.fromNamespaceAndPath("miveren", "block/guardrail");
    private static final ResourceLocation BROWN_RAIL_TEXTURE = ResourceLocation.fromNamespaceAndPath("miveren", "block/brown_guardrail");
    /**
     * Fixed for the renderer's lifetime; render reads it to pick the texture and renderPillarModel
     * reads it to pick the pillar block.
     */
    private final boolean isBrown;

    // 3本のビームの設定: {centerY, halfHeight, halfDepth}
    private static final float[][] BEAMS = {
        {0.9375f, 0.125f, 0.03125f},
        {0.75f, 0.0625f, 0.03125f},
        {0.59375f, 0.09375f, 0.03125f},
    };


    /**
     * Only the color flag is kept; nothing is taken from the provider context.
     */
    public GuardRailRenderer(BlockEntityRendererProvider.Context context, boolean isBrown) {
        this.isBrown = isBrown;
    }

    /**
     * Returning true keeps the rails drawn when the block's own position is off screen.
     */
    @Override
    public boolean shouldRenderOffScreen(GuardPipeBlockEntity blockEntity) {
        return true;
    }

    /**
     * Draws up to 256 blocks away instead of the default distance.
     */
    public int getViewDistance() {
        return 256;
    }

    @Override
    public void render(GuardPipeBlockEntity be, float partialTick, PoseStack ps, MultiBufferSource bufSrc, int light, int overlay) {
        Level level = be.getLevel();
        // Without a level there is no support-surface offset and no random source for the pillar
        // model, so nothing is drawn.
        if (level == null) return;

        BlockState state = be.getBlockState();
        // Skips the frame when the state at this block entity is not a guard rail block.
        if (!(state.getBlock() instanceof GuardRailBlock)) return;

        // 支持面に応じた縦方向の補正量
        float yOff = calcYOffset(be, level);

        // An empty list draws nothing, though the sprite lookup and buffer fetch below still run.
        List<GuardPipeBlockEntity.PathSegmentData> segments = be.getPathSegments();
        
        // テクスチャ取得
        ResourceLocation texLoc = isBrown ? BROWN_RAIL_TEXTURE : RAIL_TEXTURE;
        // Beam UVs are taken as fractions of this one sprite in the block atlas.
        TextureAtlasSprite sprite = Minecraft.getInstance()
                .getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS)
                .getSprite(texLoc);
        
        // All beams share this solid buffer; pillar models fetch their own buffer per render type.
        VertexConsumer vc = bufSrc.getBuffer(RenderType.solid());

        for (GuardPipeBlockEntity.PathSegmentData seg : segments) {
            // Endpoints are used directly as pose coordinates relative to the block origin, and
            // the slopes are vertical offsets added on top of each beam's centre height.
            float eX = seg.entryX, eZ = seg.entryZ;
            float xX = seg.exitX, xZ = seg.exitZ;
            float sE = seg.slopeEntry;
            float sX = seg.slopeExit;

            float bdx = xX - eX;
            float bdz = xZ - eZ;
            float blen = (float) Math.sqrt(bdx * bdx + bdz * bdz);
            // Skips zero-length and non-finite segments, which also keeps the divisions by blen
            // below from dividing by zero.
            if (!Float.isFinite(blen) || blen < 0.001f) continue;

            // ブロック境界で端点を延長して、隣接セグメント間の隙間（空洞）を埋める
            float ext = Math.min(0.005f, blen * 0.25f);
            float enx = bdx / blen * ext;
            float enz = bdz / blen * ext;
            eX -= enx; eZ -= enz;
            xX += enx; xZ += enz;
            
            // Slope change per horizontal unit times ext keeps the extended ends on the same
            // incline, e.g. sE 0, sX 0.5, blen 1 gives sExt 0.0025, so the slopes become -0.0025
            // and 0.5025.
            float sExt = (sX - sE) / blen * ext;
            sE -= sExt;
            sX += sExt;

            // パイプタイプに基づいて一方端がキャップを持つか判定
            // START(1)は進入側にキャップが必要、END(3)は退出側にキャップが必要
            boolean drawStartCap = (seg.pillarType == 1);
            // Code 1 caps only the entry end and code 3 only the exit end. Any other code,
            // including 0 and 2, leaves both beam ends open.
            boolean drawEndCap   = (seg.pillarType == 3);
            
            // All three beams share the segment's endpoints; only centre height, half-height and
            // half-depth differ.
            for (float[] beam : BEAMS) {
                float centerY = beam[0];
                float hh = beam[1];
                float hd = beam[2];

                // 傾斜を考慮して Y 座標を個別に設定 (縦方向補正を追加)
                float sy = centerY + yOff + sE;
                // With yOff 0, sE 0 and sX 0.5, the top beam (centre 0.9375) runs from y 0.9375 to
                // 1.4375.
                float ey = centerY + yOff + sX;
                drawBeam(ps, vc, eX, sy, eZ, xX, ey, xZ, hh, hd, sprite, light, drawStartCap, drawEndCap);
            }

            // 柱モデルの描画 (pillarType != 0の場合)
            if (seg.pillarType != 0) {
                // The pillar is placed from the extended endpoints and slopes, not the raw segment
                // values.
                renderPillarModel(be, ps, bufSrc, light, overlay, yOff, eX, eZ, xX, xZ, sE, sX, seg.pillarType, level);
            }
        }
    }

    /**
     * ガードパイプの柱モデルを配置・描画する。セグメントの水平方向に向きを合わせて配置する。
     */
    private void renderPillarModel(GuardPipeBlockEntity be, PoseStack ps, MultiBufferSource bufSrc, int light, int overlay,
                                   float yOff, float eX, float eZ, float xX, float xZ, float sE, float sX,
                                   int pillarType, Level level) {
        // Only the horizontal direction sets the pillar's yaw, e.g. a segment along +Z (dx 0, dz
        // 1) gives -90 degrees.
        float dx = xX - eX;
        float dz = xZ - eZ;
        // Minecraftの時計回り回転と二次元座標系を合わせるため、符号を反転
        float yaw = -(float) Math.toDegrees(Math.atan2(dz, dx));

        // 各セグメントの描画位置。ロジックから直接供給された位置を使用
        float pillarX, pillarZ, pillarY;
        // Code 1 puts the pillar at the entry and code 3 at the exit. Any other code uses the
        // midpoint with averaged slope, e.g. entry (0,0), exit (1,0) and slopes 0 and 0.5 give
        // (0.5, 0) at height 0.25.
        if (pillarType == 1) {
            pillarX = eX; pillarZ = eZ; pillarY = sE;
        } else if (pillarType == 3) {
            pillarX = xX; pillarZ = xZ; pillarY = sX;
        } else {
            pillarX = (eX + xX) / 2.0f;
            pillarZ = (eZ + xZ) / 2.0f;
            pillarY = (sE + sX) / 2.0f;
        }

        // Falls back to 1 when this block entity's state has no LAYERS property.
        int layers = 1;
        BlockState entityState = be.getBlockState();
        if (entityState.hasProperty(BlockStateProperties.LAYERS)) {
            layers = entityState.getValue(BlockStateProperties.LAYERS);
        }

        // Uses the same mapping as the cap flags, so unknown codes such as 2 render as CENTER.
        GuardPipePillarType type = switch (pillarType) {
            case 1 -> GuardPipePillarType.START;
            case 3 -> GuardPipePillarType.END;
            default -> GuardPipePillarType.CENTER;
        };

        // テクスチャ種別に応じたブロックを指定して正確な色のモデルを取得
        Block entityBlock = isBrown ? ModBlocks.LAYERED_BROWN_GUARD_RAIL_BLOCK.get() : ModBlocks.LAYERED_GUARD_RAIL_BLOCK.get();
        // FACING is fixed to NORTH, so the model's orientation comes only from the yaw rotation
        // below.
        BlockState modelState = entityBlock.defaultBlockState()
                .setValue(GuardRailBlock.LAYERS, layers)
                .setValue(GuardRailBlock.FACING, Direction.NORTH)
                .setValue(GuardRailBlock.PILLAR, type);

        // Translate to the pillar point, rotate about it, then shift by -0.5 so the model's cell
        // centre, not its corner, lands on the point.
        ps.pushPose();
        ps.translate(pillarX, yOff + pillarY, pillarZ);
        
        ps.mulPose(Axis.YP.rotationDegrees(yaw));
        
        ps.translate(-0.5, 0.0, -0.5);

        BlockRenderDispatcher renderer = Minecraft.getInstance().getBlockRenderer();
        BakedModel model = renderer.getBlockModel(modelState);

        // Renders the model once for each render type it reports, each into its own buffer.
        for (RenderType renderType : model.getRenderTypes(modelState, level.random, ModelData.EMPTY)) {
            // 陰影の強度
            float intensity = 0.85f; 
            // Passes a 0.85 tint on every channel, darkening the pillar evenly.
            renderer.getModelRenderer().renderModel(
                ps.last(), 
                bufSrc.getBuffer(renderType), 
                modelState, 
                model, 
                intensity, intensity, intensity, 
                light,
                overlay, 
                ModelData.EMPTY, 
                renderType
            );
        }
        // Restores the pose so the next segment starts from the block origin again.
        ps.popPose();
    }

    /**
     * 1本のビームを描画
     * ビームの断面: half_height (Y方向), half_depth (水平直交方向)
     */
    private void drawBeam(PoseStack ps, VertexConsumer vc,
                          float x1, float y1, float z1,
                          float x2, float y2, float z2,
                          float halfHeight, float halfDepth,
                          TextureAtlasSprite sprite, int light,
                          boolean drawStartCap, boolean drawEndCap) {
        // Builds a box whose long faces join the start and end corners directly, so a sloped beam
        // is sheared rather than rotated: its cross-section stays upright.
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = z2 - z1;
        float hLen = (float) Math.sqrt(dx * dx + dz * dz);

        // A purely vertical beam has no horizontal side direction, so it is skipped.
        if (!Float.isFinite(hLen) || hLen < 0.001f) return;

        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Also keeps the cap-normal divisions by len below finite.
        if (!Float.isFinite(len) || len < 0.001f) return;

        // 水平右方向 (垂直方向 in XZ plane)
        float rx = -dz / hLen;
        // Horizontal unit vector at right angles to the beam, e.g. a beam along +X gives r = (0,
        // 1), pointing toward +Z.
        float rz = dx / hLen;

        // 頂点計算
        float hw = halfDepth;
        // Half-depth is applied along r and half-height straight along Y.
        float hh = halfHeight;

        // 始点側
        float stlx = x1 + rx * hw, stly = y1 + hh, stlz = z1 + rz * hw;
        // Corner names read start/end, top/bottom, then left (+r side) or right (-r side).
        float strx = x1 - rx * hw, stry = y1 + hh, strz = z1 - rz * hw;
        float sbrx = x1 - rx * hw, sbry = y1 - hh, sbrz = z1 - rz * hw;
        float sblx = x1 + rx * hw, sbly = y1 - hh, sblz = z1 + rz * hw;

        // 終点側
        float etlx = x2 + rx * hw, etly = y2 + hh, etlz = z2 + rz * hw;
        float etrx = x2 - rx * hw, etry = y2 + hh, etrz = z2 - rz * hw;
        float ebrx = x2 - rx * hw, ebry = y2 - hh, ebrz = z2 - rz * hw;
        float eblx = x2 + rx * hw, ebly = y2 - hh, eblz = z2 + rz * hw;

        // m transforms positions inside addVertex; n is applied to normals by hand in vtx.
        Matrix4f m = ps.last().pose();
        Matrix3f n = ps.last().normal();
        
        // 側面・上下面のUV座標
        float u0 = sprite.getU(0);
        // Every long face maps the same 11/16 by 4/16 patch of the sprite, so the texture
        // stretches with beam length.
        float u1 = sprite.getU(11.0f / 16.0f);
        float v0 = sprite.getV(0);
        float v1 = sprite.getV(4.0f / 16.0f);

        // White vertex color leaves the texture untinted.
        int cr = 255, cg = 255, cb = 255;

        // 上面
        vtx(m, n, vc, stlx, stly, stlz, u0, v0, 0f, 1f, 0f, light, cr, cg, cb);
        // Each group of four vtx calls is one quad; top faces use +Y, bottom faces -Y, left faces
        // +r and right faces -r as normals.
        vtx(m, n, vc, etlx, etly, etlz, u0, v1, 0f, 1f, 0f, light, cr, cg, cb);
        vtx(m, n, vc, etrx, etry, etrz, u1, v1, 0f, 1f, 0f, light, cr, cg, cb);
        vtx(m, n, vc, strx, stry, strz, u1, v0, 0f, 1f, 0f, light, cr, cg, cb);

        // 下面
        vtx(m, n, vc, sblx, sbly, sblz, u0, v0, 0f, -1f, 0f, light, cr, cg, cb);
        vtx(m, n, vc, sbrx, sbry, sbrz, u1, v0, 0f, -1f, 0f, light, cr, cg, cb);
        vtx(m, n, vc, ebrx, ebry, ebrz, u1, v1, 0f, -1f, 0f, light, cr, cg, cb);
        vtx(m, n, vc, eblx, ebly, eblz, u0, v1, 0f, -1f, 0f, light, cr, cg, cb);

        // 左面
        vtx(m, n, vc, stlx, stly, stlz, u0, v0, rx, 0f, rz, light, cr, cg, cb);
        vtx(m, n, vc, sblx, sbly, sblz, u1, v0, rx, 0f, rz, light, cr, cg, cb);
        vtx(m, n, vc, eblx, ebly, eblz, u1, v1, rx, 0f, rz, light, cr, cg, cb);
        vtx(m, n, vc, etlx, etly, etlz, u0, v1, rx, 0f, rz, light, cr, cg, cb);

        // 右面
        vtx(m, n, vc, strx, stry, strz, u0, v0, -rx, 0f, -rz, light, cr, cg, cb);
        vtx(m, n, vc, etrx, etry, etrz, u0, v1, -rx, 0f, -rz, light, cr, cg, cb);
        vtx(m, n, vc, ebrx, ebry, ebrz, u1, v1, -rx, 0f, -rz, light, cr, cg, cb);
        vtx(m, n, vc, sbrx, sbry, sbrz, u1, v0, -rx, 0f, -rz, light, cr, cg, cb);

        // エンドキャップ - パイプタイプに応じて柱側の端のみ描画
        float fnx = dx / len;
        // Unit vector along the full 3D beam, used as the outward normal of the end caps.
        float fny = dy / len;
        float fnz = dz / len;

        // Caps use a 1/16 by 1/16 patch of the sprite at U 6/16–7/16, V 0–1/16.
        float eu0 = sprite.getU(6.0f / 16.0f);
        float eu1 = sprite.getU(7.0f / 16.0f);
        float ev0 = sprite.getV(0);
        float ev1 = sprite.getV(1.0f / 16.0f);

        // 始点側キャップ（進入側） - パイプタイプがSTART(1)の場合のみ
        if (drawStartCap) {
            // The start cap's normal points back along the beam, away from the end.
            vtx(m, n, vc, stlx, stly, stlz, eu0, ev0, -fnx, -fny, -fnz, light, cr, cg, cb);
            vtx(m, n, vc, strx, stry, strz, eu1, ev0, -fnx, -fny, -fnz, light, cr, cg, cb);
            vtx(m, n, vc, sbrx, sbry, sbrz, eu1, ev1, -fnx, -fny, -fnz, light, cr, cg, cb);
            vtx(m, n, vc, sblx, sbly, sblz, eu0, ev1, -fnx, -fny, -fnz, light, cr, cg, cb);
        }

        // 終点側キャップ（退出側） - パイプタイプがEND(3)の場合のみ
        if (drawEndCap) {
            // Corners are listed right-then-left, mirroring the start cap, so this quad's normal
            // points forward along the beam.
            vtx(m, n, vc, etrx, etry, etrz, eu0, ev0, fnx, fny, fnz, light, cr, cg, cb);
            vtx(m, n, vc, etlx, etly, etlz, eu1, ev0, fnx, fny, fnz, light, cr, cg, cb);
            vtx(m, n, vc, eblx, ebly, eblz, eu1, ev1, fnx, fny, fnz, light, cr, cg, cb);
            vtx(m, n, vc, ebrx, ebry, ebrz, eu0, ev1, fnx, fny, fnz, light, cr, cg, cb);
        }
    }

    private void vtx(Matrix4f m, Matrix3f n, VertexConsumer vc,
                      float x, float y, float z, float u, float v,
                      float nx, float ny, float nz, int light, int r, int g, int b) {
        // Every vertex is opaque. The normal is multiplied by n component by component before
        // writing.
        vc.addVertex(m, x, y, z)
                .setColor(r, g, b, 255)
                .setUv(u, v)
                .setLight(light)
                .setNormal(n.m00() * nx + n.m10() * ny + n.m20() * nz,
                        n.m01() * nx + n.m11() * ny + n.m21() * nz,
                        n.m02() * nx + n.m12() * ny + n.m22() * nz);
    }

    /**
     * 支持面の高さに応じた縦方向のオフセットを計算する。
     */
    private float calcYOffset(GuardPipeBlockEntity be, Level level) {
        // Computed once per render call and shared by every beam and pillar of all segments.
        return SupportSurfaceHeight.getVerticalOffset(level, be.getBlockPos());
    }

}
