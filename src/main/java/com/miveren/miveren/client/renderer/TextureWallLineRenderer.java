/*
 * Draws a textured wall that follows the path segments stored in a TextureWallLineBlockEntity.
 * render turns the block id strings into atlas sprites. For each segment it then works out the
 * beam's height band, end extensions and side offsets and passes them to drawBeam. drawBeam splits
 * the segment at every whole-block texture boundary of its top, left and right faces. It hands
 * each slice to drawBeamSlice, which emits top, bottom, side and optional end cap quads through
 * vtx. Segments without join data get their side normals from their curve through
 * resolveLegacyJoinData, which writes the result back into the segment.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.miveren.miveren.block.TextureWallLineBlock;
import com.miveren.miveren.block.entity.TextureWallLineBlockEntity;
import com.miveren.miveren.util.EditableLineData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class TextureWallLineRenderer implements BlockEntityRenderer<TextureWallLineBlockEntity> {

    /**
     * Local Y of the wall's bottom edge, 0.875 block below the block origin; the beam's center is
     * placed half its height above this.
     */
    private static final float WALL_BOTTOM = -0.875f;

    public TextureWallLineRenderer(BlockEntityRendererProvider.Context context) {}

    /**
     * Returning true keeps the wall rendering when the block itself is outside the view frustum.
     */
    @Override
    public boolean shouldRenderOffScreen(TextureWallLineBlockEntity entity) {
        return true;
    }

    /**
     * Distance in blocks within which this entity is drawn.
     */
    public int getViewDistance() {
        return 256;
    }

    /**
     * Uses the box the entity computes instead of the default one-block box, so culling follows
     * the entity's own extent.
     */
    @Override
    public AABB getRenderBoundingBox(TextureWallLineBlockEntity entity) {
        return entity.getRenderBoundingBox();
    }

    @Override
    public void render(TextureWallLineBlockEntity entity, float partialTick, PoseStack pose,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Any failed lookup here returns without drawing: no level, a different block, or a
        // primary id that is empty, unparseable, unregistered or has no particle sprite.
        Level level = entity.getLevel();
        if (level == null) return;

        BlockState state = entity.getBlockState();
        if (!(state.getBlock() instanceof TextureWallLineBlock)) return;

        String blockId = entity.getTextureBlockId();
        if (blockId == null || blockId.isEmpty()) return;

        ResourceLocation resLoc = ResourceLocation.tryParse(blockId);
        if (resLoc == null) return;

        Block textureBlock = BuiltInRegistries.BLOCK.getOptional(resLoc).orElse(null);
        if (textureBlock == null) return;

        TextureAtlasSprite sprite = Minecraft.getInstance().getBlockRenderer()
                .getBlockModel(textureBlock.defaultBlockState()).getParticleIcon();
        if (sprite == null) return;

        // The second sprite is optional; if its id is missing or does not resolve, it stays null
        // and every vertical tile uses the primary sprite.
        TextureAtlasSprite secondSprite = null;
        String secondBlockId = entity.getSecondTextureBlockId();
        if (secondBlockId != null && !secondBlockId.isEmpty()) {
            ResourceLocation secondResLoc = ResourceLocation.tryParse(secondBlockId);
            if (secondResLoc != null) {
                Block secondBlock = BuiltInRegistries.BLOCK.getOptional(secondResLoc).orElse(null);
                if (secondBlock != null) {
                    secondSprite = Minecraft.getInstance().getBlockRenderer()
                            .getBlockModel(secondBlock.defaultBlockState()).getParticleIcon();
                }
            }
        }

        // Sizes are stored in sixteenths of a block. A line width of 4 gives halfDepth 0.125. A
        // wall height of 2 gives totalHeight (2 + 14) / 16 = 1.0, beamHalfHeight 0.5 and
        // beamCenterY -0.875 + 0.5 = -0.375, so the beam spans -0.875 to 0.125 before slope is
        // added.
        float halfDepth = entity.getLineWidth() / 2f / 16f;
        int wallHeight = entity.getWallHeight();
        float totalHeight = (wallHeight + 14f) / 16f;
        float beamHalfHeight = totalHeight / 2f;
        float beamCenterY = WALL_BOTTOM + beamHalfHeight;

        float yOff = calcYOffset(entity, level);
        List<TextureWallLineBlockEntity.TextureWallSegmentData> segments = entity.getPathSegments();
        // All quads go into the translucent buffer, with a white opaque vertex color set in vtx.
        VertexConsumer vc = bufferSource.getBuffer(RenderType.translucent());

        for (var seg : segments) {
            // May fill in join offsets on the segment itself, so it must run before hasJoinData is
            // read below.
            resolveLegacyJoinData(entity, seg);

            float eX = seg.entryX;
            float eZ = seg.entryZ;
            float xX = seg.exitX;
            float xZ = seg.exitZ;
            float sE = seg.slopeEntry;
            float sX = seg.slopeExit;

            float bdx = xX - eX;
            float bdz = xZ - eZ;
            float blen = (float) Math.sqrt(bdx * bdx + bdz * bdz);
            // Ends that get a cap are pushed 0.005 block outward along the segment, and the slope
            // values are extrapolated at the same rate per block so the end heights stay on the
            // sloped line. For example, with blen 2, slopeEntry 0 and slopeExit 1, slopePerBlock
            // is 0.5 and sE becomes -0.0025. Near-zero horizontal lengths skip this and avoid
            // dividing by blen.
            if (blen > 0.001f) {
                float startExtension = (seg.pillarType == 1 || seg.closeStart) ? 0.005f : 0.0f;
                float endExtension = (seg.pillarType == 3 || seg.closeEnd) ? 0.005f : 0.0f;
                float unitX = bdx / blen;
                float unitZ = bdz / blen;

                eX -= unitX * startExtension;
                eZ -= unitZ * startExtension;
                xX += unitX * endExtension;
                xZ += unitZ * endExtension;

                float slopePerBlock = (sX - sE) / blen;
                sE -= slopePerBlock * startExtension;
                sX += slopePerBlock * endExtension;
            }

            boolean drawStartCap = seg.pillarType == 1 || seg.closeStart;
            boolean drawEndCap = seg.pillarType == 3 || seg.closeEnd;

            // The default side direction is the horizontal left-hand perpendicular of the segment:
            // a segment running along +X gives (0, 1), that is +Z. A vertical or zero-length
            // segment keeps (1, 0).
            float fallbackNx = 1f;
            float fallbackNz = 0f;
            float horizontalLength = (float) Math.sqrt(bdx * bdx + bdz * bdz);
            if (horizontalLength > 0.0001f) {
                fallbackNx = -bdz / horizontalLength;
                fallbackNz = bdx / horizontalLength;
            }

            // Segments with join data use their stored entry and exit offsets, which may differ so
            // the wall bends at joints; other segments use the straight perpendicular at both
            // ends.
            float entryOffsetX = seg.hasJoinData ? seg.entryOffsetX : fallbackNx;
            float entryOffsetZ = seg.hasJoinData ? seg.entryOffsetZ : fallbackNz;
            float exitOffsetX = seg.hasJoinData ? seg.exitOffsetX : fallbackNx;
            float exitOffsetZ = seg.hasJoinData ? seg.exitOffsetZ : fallbackNz;

            // A closed end replaces its join offset with the straight perpendicular, so the cap
            // drawn there is square to the segment.
            if (seg.closeStart) {
                entryOffsetX = fallbackNx;
                entryOffsetZ = fallbackNz;
            }
            if (seg.closeEnd) {
                exitOffsetX = fallbackNx;
                exitOffsetZ = fallbackNz;
            }

            // The slope values are Y offsets added to the beam center at the entry and exit.
            float sy = beamCenterY + yOff + sE;
            float ey = beamCenterY + yOff + sX;

            // Without join data, the left and right faces reuse the top face's texture offset.
            drawBeam(pose, vc, eX, sy, eZ, xX, ey, xZ,
                    beamHalfHeight, halfDepth, sprite, secondSprite, packedLight,
                    seg.textureOffset,
                    seg.hasJoinData ? seg.leftTextureOffset : seg.textureOffset,
                    seg.hasJoinData ? seg.rightTextureOffset : seg.textureOffset,
                    entryOffsetX, entryOffsetZ, exitOffsetX, exitOffsetZ,
                    drawStartCap, drawEndCap);
        }
    }

    /**
     * Splits one segment into slices so that no face's texture crosses a whole-block repeat inside
     * a slice. The top face is measured along the 3D centerline. The left and right edges are
     * measured along their own lengths, which differ when the entry and exit offsets differ, so on
     * a bend the shorter side repeats less often. Each slice gets interpolated offsets and
     * per-face V phases, plus a cap flag only when it touches t = 0 or t = 1.
     */
    private void drawBeam(PoseStack pose, VertexConsumer vc,
                          float x1, float y1, float z1, float x2, float y2, float z2,
                          float halfHeight, float halfDepth,
                          TextureAtlasSprite sprite, TextureAtlasSprite secondSprite, int light,
                          float textureOffset, float leftTextureOffset, float rightTextureOffset,
                          float entryOffsetX, float entryOffsetZ, float exitOffsetX, float exitOffsetZ,
                          boolean drawStartCap, boolean drawEndCap) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = z2 - z1;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 0.001f) return;

        // The left edge runs from start + entryOffset·halfDepth to end + exitOffset·halfDepth, so
        // its delta is the centerline delta plus the change in offset; the right edge subtracts
        // that change.
        float leftDx = dx + (exitOffsetX - entryOffsetX) * halfDepth;
        float leftDz = dz + (exitOffsetZ - entryOffsetZ) * halfDepth;
        float rightDx = dx - (exitOffsetX - entryOffsetX) * halfDepth;
        float rightDz = dz - (exitOffsetZ - entryOffsetZ) * halfDepth;
        float leftLength = (float) Math.sqrt(leftDx * leftDx + dy * dy + leftDz * leftDz);
        float rightLength = (float) Math.sqrt(rightDx * rightDx + dy * dy + rightDz * rightDz);

        // Cut points are fractions of the segment from 0 to 1; duplicates from different faces are
        // kept here and skipped in the loop.
        List<Float> cuts = new ArrayList<>();
        cuts.add(0f);
        cuts.add(1f);
        addTextureCuts(cuts, textureOffset, len);
        addTextureCuts(cuts, leftTextureOffset, leftLength);
        addTextureCuts(cuts, rightTextureOffset, rightLength);
        cuts.sort(Float::compare);

        // After sorting, repeated cuts form zero-width pairs that the width check skips, and the
        // previousT check skips a start equal to the last drawn start. For cuts [0, 0.28, 0.28,
        // 1], the slices drawn are 0–0.28 and 0.28–1.
        float previousT = -1f;
        for (int index = 0; index + 1 < cuts.size(); index++) {
            float startT = cuts.get(index);
            float endT = cuts.get(index + 1);
            if (startT < previousT + 0.00001f || endT - startT < 0.00001f) continue;
            previousT = startT;

            // Offsets are interpolated linearly, so the side edges turn gradually from the entry
            // direction to the exit direction across slices.
            float sliceEntryOffsetX = lerp(entryOffsetX, exitOffsetX, startT);
            float sliceEntryOffsetZ = lerp(entryOffsetZ, exitOffsetZ, startT);
            float sliceExitOffsetX = lerp(entryOffsetX, exitOffsetX, endT);
            float sliceExitOffsetZ = lerp(entryOffsetZ, exitOffsetZ, endT);

            // Passing true for slice ends turns an exact whole-block end into phase 1 instead of
            // 0, so such a slice maps to the far edge of the sprite rather than wrapping back to
            // its start.
            drawBeamSlice(pose, vc,
                    x1 + dx * startT, y1 + dy * startT, z1 + dz * startT,
                    x1 + dx * endT, y1 + dy * endT, z1 + dz * endT,
                    halfHeight, halfDepth, sprite, secondSprite, light,
                    sliceEntryOffsetX, sliceEntryOffsetZ, sliceExitOffsetX, sliceExitOffsetZ,
                    texturePhase(textureOffset + len * startT, false), texturePhase(textureOffset + len * endT, true),
                    texturePhase(leftTextureOffset + leftLength * startT, false), texturePhase(leftTextureOffset + leftLength * endT, true),
                    texturePhase(rightTextureOffset + rightLength * startT, false), texturePhase(rightTextureOffset + rightLength * endT, true),
                    drawStartCap && startT < 0.0001f,
                    drawEndCap && endT > 0.9999f);
        }
    }

    /**
     * Emits the quads for one slice. The top and bottom faces span the full sprite width, with V
     * taken from the slice's phases. The left and right faces are tiled vertically in one-block
     * rows, and optional double-sided end caps are added. It relies on drawBeam keeping each slice
     * within one texture repeat per face.
     */
    private void drawBeamSlice(PoseStack pose, VertexConsumer vc,
                               float x1, float y1, float z1, float x2, float y2, float z2,
                               float halfHeight, float halfDepth,
                               TextureAtlasSprite sprite, TextureAtlasSprite secondSprite, int light,
                               float entryOffsetX, float entryOffsetZ, float exitOffsetX, float exitOffsetZ,
                               float horizontalVStart, float horizontalVEnd,
                               float leftVStart, float leftVEnd,
                               float rightVStart, float rightVEnd,
                               boolean drawStartCap, boolean drawEndCap) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = z2 - z1;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 0.001f) return;

        // The side face normal is the normalized average of the entry and exit offsets. If they
        // cancel out, the slice's horizontal left-hand perpendicular is used instead, or (1, 0)
        // when the slice is vertical.
        float rx = (entryOffsetX + exitOffsetX) * 0.5f;
        float rz = (entryOffsetZ + exitOffsetZ) * 0.5f;
        float normalLength = (float) Math.sqrt(rx * rx + rz * rz);
        if (normalLength > 0.0001f) {
            rx /= normalLength;
            rz /= normalLength;
        } else {
            float hLen = (float) Math.sqrt(dx * dx + dz * dz);
            rx = hLen > 0.0001f ? -dz / hLen : 1f;
            rz = hLen > 0.0001f ? dx / hLen : 0f;
        }

        float hw = halfDepth;
        float hh = halfHeight;

        // Corners are named by start/end, top/bottom and left/right, where left is the side the
        // offset points toward.
        float stlx = x1 + entryOffsetX * hw, stly = y1 + hh, stlz = z1 + entryOffsetZ * hw;
        float strx = x1 - entryOffsetX * hw, stry = y1 + hh, strz = z1 - entryOffsetZ * hw;
        float sbrx = x1 - entryOffsetX * hw, sbry = y1 - hh, sbrz = z1 - entryOffsetZ * hw;
        float sblx = x1 + entryOffsetX * hw, sbly = y1 - hh, sblz = z1 + entryOffsetZ * hw;

        float etlx = x2 + exitOffsetX * hw, etly = y2 + hh, etlz = z2 + exitOffsetZ * hw;
        float etrx = x2 - exitOffsetX * hw, etry = y2 + hh, etrz = z2 - exitOffsetZ * hw;
        float ebrx = x2 - exitOffsetX * hw, ebry = y2 - hh, ebrz = z2 - exitOffsetZ * hw;
        float eblx = x2 + exitOffsetX * hw, ebly = y2 - hh, eblz = z2 + exitOffsetZ * hw;

        Matrix4f m = pose.last().pose();
        Matrix3f n = pose.last().normal();
        float u0 = sprite.getU0(), u1 = sprite.getU1();
        float v0 = lerp(sprite.getV0(), sprite.getV1(), horizontalVStart);
        float v1 = lerp(sprite.getV0(), sprite.getV1(), horizontalVEnd);
        int cr = 255, cg = 255, cb = 255;

        // Top face, normal straight up; U spans the sprite across the width and V runs along the
        // slice.
        vtx(m, n, vc, etlx, etly, etlz, u0, v1, 0, 1, 0, light, cr, cg, cb);
        vtx(m, n, vc, etrx, etry, etrz, u1, v1, 0, 1, 0, light, cr, cg, cb);
        vtx(m, n, vc, strx, stry, strz, u1, v0, 0, 1, 0, light, cr, cg, cb);
        vtx(m, n, vc, stlx, stly, stlz, u0, v0, 0, 1, 0, light, cr, cg, cb);

        // Bottom face, normal straight down, wound opposite to the top.
        vtx(m, n, vc, sbrx, sbry, sbrz, u1, v0, 0, -1, 0, light, cr, cg, cb);
        vtx(m, n, vc, ebrx, ebry, ebrz, u1, v1, 0, -1, 0, light, cr, cg, cb);
        vtx(m, n, vc, eblx, ebly, eblz, u0, v1, 0, -1, 0, light, cr, cg, cb);
        vtx(m, n, vc, sblx, sbly, sblz, u0, v0, 0, -1, 0, light, cr, cg, cb);

        // Sides are tiled one block per row: a total height of 1.375 gives one full row plus a
        // 0.375 partial row. The partial row takes only that fraction of the sprite's U range,
        // since U runs vertically on the sides.
        float totalHeight = hh * 2f;
        int fullTiles = (int) (totalHeight);
        float partialTile = totalHeight - fullTiles;
        float uRange = u1 - u0;

        float slx = x1 + entryOffsetX * hw, slz = z1 + entryOffsetZ * hw;
        float elx = x2 + exitOffsetX * hw, elz = z2 + exitOffsetZ * hw;
        float srx = x1 - entryOffsetX * hw, srz = z1 - entryOffsetZ * hw;
        float erx = x2 - exitOffsetX * hw, erz = z2 - exitOffsetZ * hw;

        for (int tile = 0; tile < fullTiles + (partialTile > 0.001f ? 1 : 0); tile++) {
            boolean isPartial = tile >= fullTiles;
            float tileH = isPartial ? partialTile : 1f;
            // From the fifth row up (tile index 4 and above), the second sprite is used when one
            // was resolved.
            boolean useSecond = secondSprite != null && tile >= 4;
            TextureAtlasSprite tileSprite = useSecond ? secondSprite : sprite;

            // Rows are stacked upward from y - hh; the start and end use their own Y, so the rows
            // follow the slope.
            float syBot = y1 - hh + tile, syTop = syBot + tileH;
            float eyBot = y2 - hh + tile, eyTop = eyBot + tileH;

            float tU0 = tileSprite.getU0(), tU1 = tileSprite.getU1();
            float leftTV0 = lerp(tileSprite.getV0(), tileSprite.getV1(), leftVStart);
            float leftTV1 = lerp(tileSprite.getV0(), tileSprite.getV1(), leftVEnd);
            float rightTV0 = lerp(tileSprite.getV0(), tileSprite.getV1(), rightVStart);
            float rightTV1 = lerp(tileSprite.getV0(), tileSprite.getV1(), rightVEnd);
            float tURange = tU1 - tU0;
            float tU_top = tU0;
            float tU_bot = isPartial ? tU0 + tURange * partialTile : tU1;

            // The left face uses the left V phase and faces +r; the right face below uses the
            // right V phase, faces -r and is wound the other way.
            vtx(m, n, vc, slx, syBot, slz, tU_bot, leftTV0, rx, 0, rz, light, cr, cg, cb);
            vtx(m, n, vc, elx, eyBot, elz, tU_bot, leftTV1, rx, 0, rz, light, cr, cg, cb);
            vtx(m, n, vc, elx, eyTop, elz, tU_top, leftTV1, rx, 0, rz, light, cr, cg, cb);
            vtx(m, n, vc, slx, syTop, slz, tU_top, leftTV0, rx, 0, rz, light, cr, cg, cb);

            vtx(m, n, vc, erx, eyBot, erz, tU_bot, rightTV1, -rx, 0, -rz, light, cr, cg, cb);
            vtx(m, n, vc, srx, syBot, srz, tU_bot, rightTV0, -rx, 0, -rz, light, cr, cg, cb);
            vtx(m, n, vc, srx, syTop, srz, tU_top, rightTV0, -rx, 0, -rz, light, cr, cg, cb);
            vtx(m, n, vc, erx, eyTop, erz, tU_top, rightTV1, -rx, 0, -rz, light, cr, cg, cb);
        }

        // Unit 3D direction of the slice, used as the cap normals.
        float fnx = dx / len, fny = dy / len, fnz = dz / len;
        // Each cap row is drawn twice with opposite winding and normal, so the cap shows from both
        // sides. The start cap spans from the right start edge to the left one, with V running
        // across the width.
        if (drawStartCap) {
            for (int tile = 0; tile < fullTiles + (partialTile > 0.001f ? 1 : 0); tile++) {
                boolean isPartial = tile >= fullTiles;
                float tileH = isPartial ? partialTile : 1f;
                float syBot = y1 - hh + tile, syTop = syBot + tileH;

                boolean useSecond = secondSprite != null && tile >= 4;
                TextureAtlasSprite tileSprite = useSecond ? secondSprite : sprite;
                float tU0 = tileSprite.getU0(), tU1 = tileSprite.getU1();
                float tV0 = tileSprite.getV0(), tV1 = tileSprite.getV1();
                float tURange = tU1 - tU0;
                float tU_top = tU0;
                float tU_bot = isPartial ? tU0 + tURange * partialTile : tU1;

                vtx(m, n, vc, srx, syTop, srz, tU_top, tV0, -fnx, -fny, -fnz, light, cr, cg, cb);
                vtx(m, n, vc, srx, syBot, srz, tU_bot, tV0, -fnx, -fny, -fnz, light, cr, cg, cb);
                vtx(m, n, vc, slx, syBot, slz, tU_bot, tV1, -fnx, -fny, -fnz, light, cr, cg, cb);
                vtx(m, n, vc, slx, syTop, slz, tU_top, tV1, -fnx, -fny, -fnz, light, cr, cg, cb);

                vtx(m, n, vc, slx, syTop, slz, tU_top, tV1, fnx, fny, fnz, light, cr, cg, cb);
                vtx(m, n, vc, slx, syBot, slz, tU_bot, tV1, fnx, fny, fnz, light, cr, cg, cb);
                vtx(m, n, vc, srx, syBot, srz, tU_bot, tV0, fnx, fny, fnz, light, cr, cg, cb);
                vtx(m, n, vc, srx, syTop, srz, tU_top, tV0, fnx, fny, fnz, light, cr, cg, cb);
            }
        }
        // The end cap mirrors the start cap at the exit edge, with the forward-facing quad emitted
        // first.
        if (drawEndCap) {
            for (int tile = 0; tile < fullTiles + (partialTile > 0.001f ? 1 : 0); tile++) {
                boolean isPartial = tile >= fullTiles;
                float tileH = isPartial ? partialTile : 1f;
                float eyBot = y2 - hh + tile, eyTop = eyBot + tileH;

                boolean useSecond = secondSprite != null && tile >= 4;
                TextureAtlasSprite tileSprite = useSecond ? secondSprite : sprite;
                float tU0 = tileSprite.getU0(), tU1 = tileSprite.getU1();
                float tV0 = tileSprite.getV0(), tV1 = tileSprite.getV1();
                float tURange = tU1 - tU0;
                float tU_top = tU0;
                float tU_bot = isPartial ? tU0 + tURange * partialTile : tU1;

                vtx(m, n, vc, elx, eyTop, elz, tU_top, tV0, fnx, fny, fnz, light, cr, cg, cb);
                vtx(m, n, vc, elx, eyBot, elz, tU_bot, tV0, fnx, fny, fnz, light, cr, cg, cb);
                vtx(m, n, vc, erx, eyBot, erz, tU_bot, tV1, fnx, fny, fnz, light, cr, cg, cb);
                vtx(m, n, vc, erx, eyTop, erz, tU_top, tV1, fnx, fny, fnz, light, cr, cg, cb);

                vtx(m, n, vc, erx, eyTop, erz, tU_top, tV1, -fnx, -fny, -fnz, light, cr, cg, cb);
                vtx(m, n, vc, erx, eyBot, erz, tU_bot, tV1, -fnx, -fny, -fnz, light, cr, cg, cb);
                vtx(m, n, vc, elx, eyBot, elz, tU_bot, tV0, -fnx, -fny, -fnz, light, cr, cg, cb);
                vtx(m, n, vc, elx, eyTop, elz, tU_top, tV0, -fnx, -fny, -fnz, light, cr, cg, cb);
            }
        }
    }

    /**
     * Adds the fraction at which each whole-block boundary after the offset falls along a face of
     * the given length. With offset 0.3 and length 2.5 the end is 2.8, so boundaries 1 and 2 give
     * 0.28 and 0.68. Cuts within 0.0001 of either end are dropped because they coincide with 0 or
     * 1.
     */
    private void addTextureCuts(List<Float> cuts, float offset, float length) {
        if (length < 0.0001f) return;
        int boundary = (int) Math.floor(offset) + 1;
        float end = offset + length;
        while (boundary < end - 0.0001f) {
            float position = (boundary - offset) / length;
            if (position > 0.0001f && position < 0.9999f) cuts.add(position);
            boundary++;
        }
    }

    /**
     * For a segment with edit data but no join data, finds the curve's horizontal normal nearest
     * its entry and exit. It stores them as join offsets and marks the segment, so later frames
     * skip this work. Entry and exit become world positions by adding the block position, with the
     * slope values as Y. If either normal is not found, the segment is left unchanged and keeps
     * the straight fallback.
     */
    private void resolveLegacyJoinData(TextureWallLineBlockEntity entity, TextureWallLineBlockEntity.TextureWallSegmentData segment) {
        if (segment.hasJoinData || segment.editData == null) return;

        Vec3 entry = new Vec3(entity.getBlockPos().getX() + segment.entryX,
                entity.getBlockPos().getY() + segment.slopeEntry,
                entity.getBlockPos().getZ() + segment.entryZ);
        Vec3 exit = new Vec3(entity.getBlockPos().getX() + segment.exitX,
                entity.getBlockPos().getY() + segment.slopeExit,
                entity.getBlockPos().getZ() + segment.exitZ);
        Vec3 entryNormal = curveNormalNear(segment.editData, entry);
        Vec3 exitNormal = curveNormalNear(segment.editData, exit);
        if (entryNormal == null || exitNormal == null) return;

        segment.entryOffsetX = (float) entryNormal.x;
        segment.entryOffsetZ = (float) entryNormal.z;
        segment.exitOffsetX = (float) exitNormal.x;
        segment.exitOffsetZ = (float) exitNormal.z;
        segment.leftTextureOffset = segment.textureOffset;
        segment.rightTextureOffset = segment.textureOffset;
        segment.hasJoinData = true;
    }

    /**
     * Samples the curve at evenly spaced t and keeps the sample closest to the target by squared
     * XZ distance. It returns the unit horizontal left-hand perpendicular of the tangent there, or
     * null when that tangent is vertical or zero. Steps are four per block of start-to-end
     * distance, clamped to 64..512: 30 blocks gives 120 steps, and 200 blocks gives 512.
     */
    private Vec3 curveNormalNear(EditableLineData data, Vec3 target) {
        int steps = Math.min(512, Math.max(64, (int) Math.ceil(data.getStart().distanceTo(data.getEnd()) * 4.0)));
        double bestT = 0;
        double bestDistance = Double.MAX_VALUE;
        for (int index = 0; index <= steps; index++) {
            double t = (double) index / steps;
            Vec3 point = pointOnCurve(data, t);
            double deltaX = point.x - target.x;
            double deltaZ = point.z - target.z;
            double distance = deltaX * deltaX + deltaZ * deltaZ;
            if (distance < bestDistance) {
                bestDistance = distance;
                bestT = t;
            }
        }

        Vec3 tangent = curveTangent(data, bestT);
        double horizontalLength = Math.sqrt(tangent.x * tangent.x + tangent.z * tangent.z);
        if (horizontalLength < 0.0001) return null;
        return new Vec3(-tangent.z / horizontalLength, 0, tangent.x / horizontalLength);
    }

    /**
     * Straight line without a control point, cubic Bézier with both control points, quadratic
     * Bézier with only the first.
     */
    private Vec3 pointOnCurve(EditableLineData data, double t) {
        Vec3 start = data.getStart();
        Vec3 end = data.getEnd();
        Vec3 control = data.getControl();
        if (control == null) return start.add(end.subtract(start).scale(t));

        double inverse = 1.0 - t;
        Vec3 control2 = data.getControl2();
        if (control2 != null) {
            return start.scale(inverse * inverse * inverse)
                    .add(control.scale(3.0 * inverse * inverse * t))
                    .add(control2.scale(3.0 * inverse * t * t))
                    .add(end.scale(t * t * t));
        }
        return start.scale(inverse * inverse)
                .add(control.scale(2.0 * inverse * t))
                .add(end.scale(t * t));
    }

    /**
     * Derivative of the same curve as pointOnCurve; it is not normalized, since the caller uses
     * only its horizontal direction.
     */
    private Vec3 curveTangent(EditableLineData data, double t) {
        Vec3 start = data.getStart();
        Vec3 end = data.getEnd();
        Vec3 control = data.getControl();
        if (control == null) return end.subtract(start);

        double inverse = 1.0 - t;
        Vec3 control2 = data.getControl2();
        if (control2 != null) {
            return control.subtract(start).scale(3.0 * inverse * inverse)
                    .add(control2.subtract(control).scale(6.0 * inverse * t))
                    .add(end.subtract(control2).scale(3.0 * t * t));
        }
        return control.subtract(start).scale(2.0 * inverse)
                .add(end.subtract(control).scale(2.0 * t));
    }

    /**
     * Fractional part of a running texture distance, so 1.7 gives 0.7. A value on a whole block
     * returns 1 for a slice end and 0 for a slice start.
     */
    private float texturePhase(float distance, boolean endOfSlice) {
        float phase = distance - (float) Math.floor(distance);
        return phase < 0.0001f || phase > 0.9999f ? (endOfSlice ? 1f : 0f) : phase;
    }

    private float lerp(float start, float end, float value) {
        return start + (end - start) * value;
    }

    /**
     * Writes one opaque vertex whose normal is the pose's normal matrix multiplied by (nx, ny,
     * nz).
     */
    private void vtx(Matrix4f m, Matrix3f n, VertexConsumer vc,
                     float x, float y, float z, float u, float v, float nx, float ny, float nz, int light,
                     int r, int g, int b) {
        vc.addVertex(m, x, y, z).setColor(r, g, b, 255).setUv(u, v).setLight(light)
                .setNormal(n.m00() * nx + n.m10() * ny + n.m20() * nz,
                        n.m01() * nx + n.m11() * ny + n.m21() * nz,
                        n.m02() * nx + n.m12() * ny + n.m22() * nz);
    }

    private float calcYOffset(TextureWallLineBlockEntity entity, Level level) {
        return 0f;
    }
}
