/*
 * Draws each segment stored in a texture-line block entity as one flat quad in the horizontal
 * plane, textured with the particle sprite of the block the segment names. render fetches one
 * vertical offset per call and passes it, with the pose and light, to renderSegment for every
 * segment. Segments are skipped when their block id resolves to nothing or to air, when the model
 * has no sprite, or when they are shorter than 0.001. Segment coordinates are used as local
 * offsets inside the block's own model space.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.miveren.miveren.block.entity.TextureLineBlockEntity;
import com.miveren.miveren.util.SupportSurfaceHeight;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class TextureLineRenderer implements BlockEntityRenderer<TextureLineBlockEntity> {

    /**
     * Distance, in blocks, that an endpoint lying near the block edge is moved outward along its
     * line, so two segments meeting at a shared edge overlap by up to 0.02 instead of just
     * touching.
     */
    private static final float LINE_EXTEND = 0.01f;

    @Override
    public net.minecraft.world.phys.AABB getRenderBoundingBox(TextureLineBlockEntity entity) {
        return entity.getRenderBoundingBox();
    }

    public TextureLineRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Lets these lines stay visible from up to 256 blocks away rather than the interface's default
     * distance.
     */
    public int getViewDistance() {
        return 256;
    }

    /**
     * Keeps the renderer running when the block's own position is outside the view frustum, since
     * the strips are drawn wherever the segment coordinates put them.
     */
    @Override
    public boolean shouldRenderOffScreen(TextureLineBlockEntity entity) {
        return true;
    }

    @Override
    public void render(TextureLineBlockEntity entity, float partialTick, PoseStack pose,
                        MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = entity.getLevel();
        if (level == null) return;

        // Computed once per call and shared by all segments, so every strip of one block sits at
        // the same height.
        float yOffset = calculateYOffset(entity, level);

        for (TextureLineBlockEntity.TextureLineSegmentData seg : entity.getSegments()) {
            renderSegment(seg, yOffset, pose, bufferSource, packedLight);
        }
    }

    private float calculateYOffset(TextureLineBlockEntity entity, Level level) {
        return SupportSurfaceHeight.getVerticalOffset(level, entity.getBlockPos());
    }

    private void renderSegment(TextureLineBlockEntity.TextureLineSegmentData seg, float yOffset,
                               PoseStack pose, MultiBufferSource bufferSource, int packedLight) {
        // An id with no registry entry yields null and is skipped, the same as air, so no quad is
        // drawn for it.
        Block block = BuiltInRegistries.BLOCK.getOptional(
                ResourceLocation.parse(seg.textureBlockId)).orElse(null);
        if (block == null || block == Blocks.AIR) return;

        BlockState blockState = block.defaultBlockState();
        BakedModel blockModel = Minecraft.getInstance().getBlockRenderer()
                .getBlockModel(blockState);

        // Only the particle sprite of the block's default state is used, stretched over the whole
        // strip; ModelData.EMPTY asks for it without any per-position model data.
        TextureAtlasSprite sprite = blockModel.getParticleIcon(ModelData.EMPTY);
        if (sprite == null) return;

        // Anchor coords are already absolute within the single-block model space (0-1).
        float entryX = seg.entryX;
        float entryZ = seg.entryZ;
        float exitX = seg.exitX;
        float exitZ = seg.exitZ;

        float dx = exitX - entryX;
        float dz = exitZ - entryZ;
        float length = (float) Math.sqrt(dx * dx + dz * dz);
        // Drops degenerate segments; this also guards the division by length just below.
        if (length < 0.001f) return;

        // Texture tiling: whole strip is one texture; portion = how much to show
        // based on length vs width. If length exceeds width, scale portion to 1
        // so only one texture repeat fits. If length < width, scale portion < 1.
        float u0 = sprite.getU0();
        float u1 = sprite.getU1();
        float sv0 = sprite.getV0();
        float sv1 = sprite.getV1();

        // lineWidth is in sixteenths of a block. Example: lineWidth 8 gives width 0.5; a length of
        // 0.25 gives portion 0.5, so V spans half the sprite's height, while a length of 1 gives
        // 2, which is clamped to 1.
        float widthInBlocks = seg.lineWidth / 16.0f;
        float portion = Math.min(length / widthInBlocks, 1.0f);
        float v0 = sv0;
        float v1 = sv0 + (sv1 - sv0) * portion;

        // The direction is taken before the endpoints are pushed outward, so the V range above
        // reflects the unextended length.
        float dirX = dx / length;
        float dirZ = dz / length;

        // Endpoints lying near the block edge are pushed slightly outward along the line.
        boolean entryOnBoundary = entryX < 0.06f || entryX > 0.94f || entryZ < 0.06f || entryZ > 0.94f;
        boolean exitOnBoundary = exitX < 0.06f || exitX > 0.94f || exitZ < 0.06f || exitZ > 0.94f;
        if (entryOnBoundary) { entryX -= dirX * LINE_EXTEND; entryZ -= dirZ * LINE_EXTEND; }
        if (exitOnBoundary) { exitX += dirX * LINE_EXTEND; exitZ += dirZ * LINE_EXTEND; }

        // The direction rotated a quarter turn in the XZ plane, still unit length, so halfWidth is
        // measured straight across the line.
        float perpX = -dirZ;
        float perpZ = dirX;
        float halfWidth = seg.lineWidth / 32.0f;
        // The 0.005 lift keeps the strip from sharing its exact height with the surface under it.
        float y = yOffset + 0.005f;

        // A no-cull cutout type draws the quad from above and below, with transparent sprite
        // pixels discarded.
        VertexConsumer consumer = bufferSource.getBuffer(
                RenderType.entityCutoutNoCull(sprite.atlasLocation()));

        Matrix4f matrix = pose.last().pose();
        Matrix3f normal = pose.last().normal();

        // Build quad in XZ plane with UV mapping:
        // V along length (entry -> exit), U across width (left -> right)
        float e1x = entryX - perpX * halfWidth, e1z = entryZ - perpZ * halfWidth;
        float e2x = entryX + perpX * halfWidth, e2z = entryZ + perpZ * halfWidth;
        float e3x = exitX + perpX * halfWidth, e3z = exitZ + perpZ * halfWidth;
        float e4x = exitX - perpX * halfWidth, e4z = exitZ - perpZ * halfWidth;

        // Each vertex: position + color + UV + overlay + light + normal

        consumer.addVertex(matrix, e1x, y, e1z)
                .setColor(255, 255, 255, 255)
                .setUv(u0, v0)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(normal.m00()*0 + normal.m10()*1 + normal.m20()*0,
                           normal.m01()*0 + normal.m11()*1 + normal.m21()*0,
                           normal.m02()*0 + normal.m12()*1 + normal.m22()*0);

        consumer.addVertex(matrix, e2x, y, e2z)
                .setColor(255, 255, 255, 255)
                .setUv(u1, v0)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(normal.m00()*0 + normal.m10()*1 + normal.m20()*0,
                           normal.m01()*0 + normal.m11()*1 + normal.m21()*0,
                           normal.m02()*0 + normal.m12()*1 + normal.m22()*0);

        // The exit corners use v1, so along the strip only the first portion of the sprite's
        // height is shown.
        consumer.addVertex(matrix, e3x, y, e3z)
                .setColor(255, 255, 255, 255)
                .setUv(u1, v1)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(normal.m00()*0 + normal.m10()*1 + normal.m20()*0,
                           normal.m01()*0 + normal.m11()*1 + normal.m21()*0,
                           normal.m02()*0 + normal.m12()*1 + normal.m22()*0);

        consumer.addVertex(matrix, e4x, y, e4z)
                .setColor(255, 255, 255, 255)
                .setUv(u0, v1)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(normal.m00()*0 + normal.m10()*1 + normal.m20()*0,
                           normal.m01()*0 + normal.m11()*1 + normal.m21()*0,
                           normal.m02()*0 + normal.m12()*1 + normal.m22()*0);
    }
}
