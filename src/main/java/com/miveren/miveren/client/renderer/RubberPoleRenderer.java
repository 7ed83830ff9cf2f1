/*
 * Renders a pole block entity in two steps: first its road line segments, then its baked block
 * model. Each segment is a textured strip stretched over the segment, lengthened by up to
 * LINE_EXTEND at both ends but never past the block's 0..1 bounds. It is handed to
 * RoadLineRenderer so it follows the supporting surface. The model is drawn afterwards, shifted
 * horizontally by the entity's stored offsets and vertically by the support surface height. The
 * same height, plus 0.01, lifts the lines.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.miveren.miveren.block.entity.RubberPoleBlockEntity;
import com.miveren.miveren.util.RoadLineClipper;
import com.miveren.miveren.util.SupportSurfaceHeight;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class RubberPoleRenderer implements BlockEntityRenderer<RubberPoleBlockEntity> {
    /**
     * Segment color 1 selects the orange texture; any other value uses white.
     */
    private static final ResourceLocation WHITE_TEXTURE = ResourceLocation.fromNamespaceAndPath("miveren", "textures/block/asphalt/white_asphalt01.png");
    private static final ResourceLocation ORANGE_TEXTURE = ResourceLocation.fromNamespaceAndPath("miveren", "textures/block/asphalt/orange_asphalt01.png");
    /**
     * The full line width is therefore 9/32 of a block.
     */
    private static final float HALF_WIDTH = 4.5f / 32.0f; // 0.140625
    private static final float LINE_EXTEND = 0.2f;

    public RubberPoleRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public int getViewDistance() {
        // Keeps the pole and its lines drawn up to 256 blocks away.
        return 256;
    }

    @Override
    public void render(RubberPoleBlockEntity entity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = entity.getLevel();
        if (level == null) {
            return;
        }

        BlockState state = entity.getBlockState();
        float yOffset = calculateYOffset(entity, level);
        // Lines sit 0.01 above the model's base height to avoid z-fighting with the surface.
        float lineYOffset = yOffset + 0.01f;

        // Render line segments, skipping type 1
        for (RubberPoleBlockEntity.LineSegment seg : entity.getLineSegments()) {
            if (seg.lineType == 1) {
                continue;
            }
            renderLineSegment(entity, level, seg, lineYOffset, poseStack, bufferSource, packedLight);
        }

        // Render the model offset from the supported top face.
        float xOffset = entity.getOffsetX() - 0.5f;
        // A stored offset of 0.5 means no shift; for example, 0.75 moves the model a quarter block
        // toward positive x or z.
        float zOffset = entity.getOffsetZ() - 0.5f;

        // The translation is pushed only for the model; the line segments above were drawn without
        // it.
        poseStack.pushPose();
        poseStack.translate(xOffset, yOffset, zOffset);

        BlockRenderDispatcher blockRenderer = Minecraft.getInstance().getBlockRenderer();
        BakedModel model = blockRenderer.getBlockModel(state);
        // Each render type the model reports is drawn with white tint and empty model data.
        for (RenderType renderType : model.getRenderTypes(state, level.random, ModelData.EMPTY)) {
            blockRenderer.getModelRenderer().renderModel(
                    poseStack.last(),
                    bufferSource.getBuffer(renderType),
                    state,
                    model,
                    1.0f, 1.0f, 1.0f,
                    packedLight,
                    packedOverlay,
                    ModelData.EMPTY,
                    renderType
            );
        }

        poseStack.popPose();
    }

    private void renderLineSegment(RubberPoleBlockEntity entity, Level level, RubberPoleBlockEntity.LineSegment seg,
                                   float yOffset, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        float entryX = seg.entryX;
        float entryZ = seg.entryZ;
        float exitX = seg.exitX;
        float exitZ = seg.exitZ;

        // Direction along the segment (entry -> exit)
        float dx = exitX - entryX;
        float dz = exitZ - entryZ;
        float len = (float) Math.sqrt(dx * dx + dz * dz);
        // Near-zero-length segments are skipped so the division below never uses a zero length.
        if (len < 0.001f) {
            return;
        }
        float dirX = dx / len;
        float dirZ = dz / len;

        // The entry is pushed backward along the segment, limited to the block. For example, at
        // entryX 0.1 with direction +x, the -0.2 extension would reach -0.1; the scale 0.5 stops
        // it at 0.0.
        float startExtensionX = -dirX * LINE_EXTEND;
        float startExtensionZ = -dirZ * LINE_EXTEND;
        float startScale = getInBlockExtensionScale(entryX, entryZ, startExtensionX, startExtensionZ);
        entryX += startExtensionX * startScale;
        entryZ += startExtensionZ * startScale;

        float endExtensionX = dirX * LINE_EXTEND;
        float endExtensionZ = dirZ * LINE_EXTEND;
        float endScale = getInBlockExtensionScale(exitX, exitZ, endExtensionX, endExtensionZ);
        exitX += endExtensionX * endScale;
        exitZ += endExtensionZ * endScale;

        // Perpendicular of dir
        float perpX = -dirZ;
        float perpZ = dirX;

        // Determine texture
        ResourceLocation texture = (seg.color == 1) ? ORANGE_TEXTURE : WHITE_TEXTURE;
        VertexConsumer builder = bufferSource.getBuffer(RenderType.entityCutoutNoCull(texture));

        // The corners run entry-right, entry-left, exit-left, exit-right around the strip. U spans
        // the width and v the length, so one texture copy stretches over the whole segment.
        float e1x = entryX - perpX * HALF_WIDTH;
        float e1z = entryZ - perpZ * HALF_WIDTH;
        float e2x = entryX + perpX * HALF_WIDTH;
        float e2z = entryZ + perpZ * HALF_WIDTH;
        float e3x = exitX  + perpX * HALF_WIDTH;
        float e3z = exitZ  + perpZ * HALF_WIDTH;
        float e4x = exitX  - perpX * HALF_WIDTH;
        float e4z = exitZ  - perpZ * HALF_WIDTH;

        // The coordinates are block-local, relative to the pole's block position.
        RoadLineRenderer.drawSupportedPolygon(entity.getBlockPos(), level, yOffset, poseStack, builder, packedLight, List.of(
                new RoadLineClipper.Vertex(e1x, e1z, 0.0f, 0.0f),
                new RoadLineClipper.Vertex(e2x, e2z, 1.0f, 0.0f),
                new RoadLineClipper.Vertex(e3x, e3z, 1.0f, 1.0f),
                new RoadLineClipper.Vertex(e4x, e4z, 0.0f, 1.0f)
        ), false);
    }

    /**
     * Takes the smaller crossing fraction of the two axes so neither x nor z leaves 0..1. The
     * clamp turns negative fractions into 0, for example start -0.1 with extension -0.2, which
     * gives -0.5.
     */
    private static float getInBlockExtensionScale(float x, float z, float deltaX, float deltaZ) {
        float scale = 1.0f;
        scale = Math.min(scale, boundaryCrossingScale(x, deltaX));
        scale = Math.min(scale, boundaryCrossingScale(z, deltaZ));
        return Math.max(0.0f, Math.min(1.0f, scale));
    }

    /**
     * Returns the fraction of the extension at which start plus that fraction times extension
     * reaches 0 or 1. It returns 1 when the full extension stays inside the block.
     */
    private static float boundaryCrossingScale(float start, float extension) {
        float end = start + extension;
        if (extension < 0.0f && end < 0.0f) {
            return -start / extension;
        }
        if (extension > 0.0f && end > 1.0f) {
            return (1.0f - start) / extension;
        }
        return 1.0f;
    }

    private float calculateYOffset(RubberPoleBlockEntity entity, Level level) {
        return SupportSurfaceHeight.getVerticalOffset(level, entity.getBlockPos());
    }
}
