/*
 * Draws a guard pipe block entity on the client from the path segments it stores. For each
 * segment, three thin textured bars run from the entry point to the exit point. Each bar is raised
 * by a support-surface offset and by the segment's slope values. When a segment asks for a pillar,
 * a baked layered pipe block model is placed at its start, middle or end. render reads the segment
 * list and the offset once, then calls drawBeam for each bar and renderPillarModel when needed.
 * drawBeam builds a box outline and emits its faces through vtx, which turns normals by the pose's
 * normal matrix.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.GuardPipeBlock;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class GuardPipeRenderer implements BlockEntityRenderer<GuardPipeBlockEntity> {
    @Override
    public AABB getRenderBoundingBox(GuardPipeBlockEntity entity) {
        // Culling uses the entity's own box rather than a one-block box, so segments reaching past
        // the block stay visible as long as that box covers them.
        return entity.getRenderBoundingBox();
    }

    private static final ResourceLocation PIPE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("miveren", "block/guard_pipe");

    /**
     * Half width of each bar's cross-section in block units: 0.03125 is 1/32, so bars are 1/16 of
     * a block wide.
     */
    private static final float BAR_HW = 0.03125f;
    private static final float BAR_HH = 0.03125f;
    /**
     * Base heights of the three bars above the block origin, spaced 0.3125 apart; the support
     * offset and the segment slope are added to each.
     */
    private static final float[] BAR_Y = {0.59375f, 0.90625f, 1.21875f};

    public GuardPipeRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public boolean shouldRenderOffScreen(GuardPipeBlockEntity blockEntity) {
        // Returning true keeps the beams drawn even when the owning block is outside the view
        // frustum.
        return true;
    }

    public int getViewDistance() {
        return 256;
    }

    @Override
    public void render(GuardPipeBlockEntity entity, float partialTick, PoseStack pose,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = entity.getLevel();
        // Without a level there is no support offset to look up and no random source for the
        // pillar model, so nothing is drawn.
        if (level == null) return;

        float yOff = calcYOffset(entity, level);
        List<GuardPipeBlockEntity.PathSegmentData> segments = entity.getPathSegments();

        TextureAtlasSprite sprite = Minecraft.getInstance().getModelManager()
                .getAtlas(TextureAtlas.LOCATION_BLOCKS).getSprite(PIPE_TEXTURE);
        // All bars share the solid buffer; pillar models fetch buffers for their own render types.
        VertexConsumer vc = bufferSource.getBuffer(RenderType.solid());

        for (GuardPipeBlockEntity.PathSegmentData seg : segments) {
            // Extend each segment slightly at both ends
            float eX = seg.entryX, eZ = seg.entryZ;
            float xX = seg.exitX, xZ = seg.exitZ;
            float sE = seg.slopeEntry, sX = seg.slopeExit;

            float bdx = xX - eX, bdz = xZ - eZ;
            float blen = (float) Math.sqrt(bdx * bdx + bdz * bdz);
            // Both ends move outward by 0.005 along the horizontal direction so that adjoining
            // segments overlap. The slope ends move with them so the gradient stays the same.
            // Example: a segment from x 0 to 2 with slopes 0 and 0.5 becomes -0.005 to 2.005 with
            // slopes -0.00125 and 0.50125. Segments shorter than 0.001 are left as they are, which
            // also avoids dividing by blen near zero.
            if (blen > 1e-3f) {
                float ext = 0.005f;
                float enx = (bdx / blen) * ext, enz = (bdz / blen) * ext;
                eX -= enx; eZ -= enz;
                xX += enx; xZ += enz;
                // Extend slope proportionally
                float sExt = (sX - sE) / blen * ext;
                sE -= sExt; sX += sExt;
            }

            // 3 bars per segment
            for (float barH : BAR_Y) {
                // A bar's height at the entry is its base plus the offset plus the entry slope; at
                // the exit it uses the exit slope.
                float sy = barH + yOff + sE;
                float ey = barH + yOff + sX;
                drawBeam(pose, vc, eX, sy, eZ, xX, ey, xZ, sprite, packedLight);
            }

            // Render full block model for height pillar
            if (seg.pillarType != 0) {
                renderPillarModel(entity, pose, bufferSource, packedLight, packedOverlay,
                        yOff, eX, eZ, xX, xZ, sE, sX, seg.pillarType, level);
            }
        }
    }

    private void renderPillarModel(GuardPipeBlockEntity entity, PoseStack pose, MultiBufferSource bufferSource,
                                   int light, int overlay, float yOff,
                                   float eX, float eZ, float xX, float xZ,
                                   float sE, float sX,
                                   int pillar, Level level) {
        float dx = xX - eX, dz = xZ - eZ;
        // Yaw rotation around the Y axis, following the segment direction
        float yaw = -(float) Math.toDegrees(Math.atan2(dz, dx));

        float pillarX, pillarZ, pillarSlopeY;

        // A value of 1 places the pillar at the entry and 3 at the exit. Any other nonzero value
        // places it at the midpoint, with the slope averaged.
        if (pillar == 1) {
            pillarX = eX; pillarZ = eZ; pillarSlopeY = sE;
        } else if (pillar == 3) {
            pillarX = xX; pillarZ = xZ; pillarSlopeY = sX;
        } else {
            pillarX = (eX + xX) / 2f;
            pillarZ = (eZ + xZ) / 2f;
            pillarSlopeY = (sE + sX) / 2f;
        }

        // Get layers and pillar type
        int layers = 1;
        BlockState entityState = entity.getBlockState();
        // The layer count defaults to 1 when the entity's state has no LAYERS property.
        if (entityState.hasProperty(BlockStateProperties.LAYERS)) {
            layers = entityState.getValue(BlockStateProperties.LAYERS);
        }
        GuardPipePillarType type = pillar == 1 ? GuardPipePillarType.START
                : pillar == 3 ? GuardPipePillarType.END : GuardPipePillarType.CENTER;

        // The model always faces north; its actual direction comes only from the yaw applied
        // below.
        BlockState modelState = ModBlocks.LAYERED_GUARD_PIPE_BLOCK.get().defaultBlockState()
                .setValue(GuardPipeBlock.LAYERS, layers)
                .setValue(GuardPipeBlock.FACING, Direction.NORTH)
                .setValue(GuardPipeBlock.PILLAR, type);

        pose.pushPose();
        // First the pose moves to the pillar point and rotates, then it shifts back by half a
        // block. This order makes the rotation turn about the model's horizontal centre rather
        // than its corner.
        pose.translate(pillarX, yOff + pillarSlopeY, pillarZ);
        pose.mulPose(Axis.YP.rotationDegrees(yaw));
        pose.translate(-0.5, 0, -0.5);

        BlockRenderDispatcher blockRenderer = Minecraft.getInstance().getBlockRenderer();
        BakedModel model = blockRenderer.getBlockModel(modelState);

        // Each render type the model reports is drawn into its own buffer, all with the same pose.
        for (RenderType renderType : model.getRenderTypes(modelState, level.random, ModelData.EMPTY)) {
            blockRenderer.getModelRenderer().renderModel(
                    pose.last(),
                    bufferSource.getBuffer(renderType),
                    modelState,
                    model,
                    1.0f, 1.0f, 1.0f,
                    light,
                    overlay,
                    ModelData.EMPTY,
                    renderType
            );
        }
        // Popping the pose restores it, so the next segment's bars and pillar do not inherit this
        // translation and rotation.
        pose.popPose();
    }

    private void drawBeam(PoseStack pose, VertexConsumer vc,
                          float x1, float y1, float z1,
                          float x2, float y2, float z2,
                          TextureAtlasSprite sprite, int light) {
        float dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Bars shorter than 0.001 are skipped, which also avoids a zero-length direction.
        if (len < 1e-3f) return;

        // Right vector: perpendicular to horizontal projection
        float hLen = (float) Math.sqrt(dx * dx + dz * dz);
        float rx, rz;
        // The width vector is the horizontal direction turned 90°. For dx=1 and dz=0 this gives
        // rx=0 and rz=1. Height offsets stay along world Y, so a sloped bar keeps an upright
        // cross-section.
        if (hLen > 1e-4f) {
            rx = -dz / hLen;
            rz = dx / hLen;
        } else {
            // Vertical bar: use fixed axis
            rx = 1; rz = 0;
        }
        float hw = BAR_HW;
        float hh = BAR_HH;

        // Start cross-section
        float stlx = x1 + rx * hw, stly = y1 + hh, stlz = z1 + rz * hw;
        float strx = x1 - rx * hw, stry = y1 + hh, strz = z1 - rz * hw;
        float sbrx = x1 - rx * hw, sbry = y1 - hh, sbrz = z1 - rz * hw;
        float sblx = x1 + rx * hw, sbly = y1 - hh, sblz = z1 + rz * hw;

        // End cross-section (same width direction as start)
        float etlx = x2 + rx * hw, etly = y2 + hh, etlz = z2 + rz * hw;
        float etrx = x2 - rx * hw, etry = y2 + hh, etrz = z2 - rz * hw;
        float ebrx = x2 - rx * hw, ebry = y2 - hh, ebrz = z2 - rz * hw;
        float eblx = x2 + rx * hw, ebly = y2 - hh, eblz = z2 + rz * hw;

        Matrix4f m = pose.last().pose();
        Matrix3f n = pose.last().normal();

        // The U range takes a strip from 0.375 to 0.4375 of the sprite's width, one sixteenth of
        // it. V spans the full height along the bar's length.
        float u0 = sprite.getU(0.375f), u1 = sprite.getU(0.4375f);
        float v0 = sprite.getV(0), v1 = sprite.getV(1);

        // TOP
        vtx(m, n, vc, stlx, stly, stlz, u0, v0, 0, 1, 0, light);
        vtx(m, n, vc, etlx, etly, etlz, u0, v1, 0, 1, 0, light);
        vtx(m, n, vc, etrx, etry, etrz, u1, v1, 0, 1, 0, light);
        vtx(m, n, vc, strx, stry, strz, u1, v0, 0, 1, 0, light);

        // BOTTOM
        vtx(m, n, vc, sblx, sbly, sblz, u0, v0, 0, -1, 0, light);
        vtx(m, n, vc, sbrx, sbry, sbrz, u1, v0, 0, -1, 0, light);
        vtx(m, n, vc, ebrx, ebry, ebrz, u1, v1, 0, -1, 0, light);
        vtx(m, n, vc, eblx, ebly, eblz, u0, v1, 0, -1, 0, light);

        // LEFT
        vtx(m, n, vc, stlx, stly, stlz, u0, v0, rx, 0, rz, light);
        vtx(m, n, vc, sblx, sbly, sblz, u1, v0, rx, 0, rz, light);
        vtx(m, n, vc, eblx, ebly, eblz, u1, v1, rx, 0, rz, light);
        vtx(m, n, vc, etlx, etly, etlz, u0, v1, rx, 0, rz, light);

        // RIGHT
        vtx(m, n, vc, strx, stry, strz, u0, v0, -rx, 0, -rz, light);
        vtx(m, n, vc, etrx, etry, etrz, u0, v1, -rx, 0, -rz, light);
        vtx(m, n, vc, ebrx, ebry, ebrz, u1, v1, -rx, 0, -rz, light);
        vtx(m, n, vc, sbrx, sbry, sbrz, u1, v0, -rx, 0, -rz, light);
    }

    private void vtx(Matrix4f m, Matrix3f n, VertexConsumer vc,
                     float x, float y, float z, float u, float v,
                     float nx, float ny, float nz, int light) {
        // addVertex transforms the position by m. The normal is multiplied by n by hand, using
        // JOML's column-row accessors, so lighting follows the pose's rotation. Colour is fixed to
        // opaque white.
        vc.addVertex(m, x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setLight(light)
                .setNormal(
                        n.m00() * nx + n.m10() * ny + n.m20() * nz,
                        n.m01() * nx + n.m11() * ny + n.m21() * nz,
                        n.m02() * nx + n.m12() * ny + n.m22() * nz
                );
    }

    private float calcYOffset(GuardPipeBlockEntity entity, Level level) {
        // This offset is added to every bar and pillar height of the entity.
        return SupportSurfaceHeight.getVerticalOffset(level, entity.getBlockPos());
    }
}
