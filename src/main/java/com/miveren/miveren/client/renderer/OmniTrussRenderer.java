package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.entity.OmniTrussBlockEntity;
import com.miveren.miveren.client.renderer.truss.OmniTrussMeshBuilder;
import com.miveren.miveren.util.OmniTrussLineData;
import com.miveren.miveren.util.OmniTrussProfile;
import com.miveren.miveren.util.OmniTrussSpline;
import com.miveren.miveren.util.OmniTrussType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;

/**
 * Renders omni truss lines (the block is invisible). Every block on a line stores the line; only
 * its head block draws it, the same lines that widen the block entity's render box.
 *
 * <p>Beam lines are built once by {@link OmniTrussMeshBuilder} (triangles in block format with
 * light baked per ring) and kept as a vertex buffer per head block and line. A buffer is rebuilt
 * when the line's revision, size or texture changes, when light sections that were not ready at
 * build time become ready, or when the light along the line changes (checked every
 * LIGHT_CHECK_TICKS). Buffers not drawn for UNUSED_TICKS, of removed block entities, or of another
 * level are freed.
 *
 * <p>Wood deck fence lines repeat the standalone model block/truss_wood_deck_fence along the
 * spline, one piece per block.
 */
public class OmniTrussRenderer implements BlockEntityRenderer<OmniTrussBlockEntity> {
    private static final ResourceLocation FENCE_MODEL =
            ResourceLocation.fromNamespaceAndPath("miveren", "block/truss_wood_deck_fence");
    private static final long LIGHT_CHECK_TICKS = 20L;
    private static final long UNUSED_TICKS = 200L;

    private static final Map<CacheKey, CachedMesh> CACHE = new HashMap<>();
    private static long lastSweepTick = Long.MIN_VALUE;

    public OmniTrussRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(OmniTrussBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = be.getLevel();
        if (level == null) {
            return;
        }
        long gameTime = level.getGameTime();
        sweep(level, gameTime);

        for (OmniTrussLineData line : be.getLines()) {
            if (!line.isHead()) {
                continue;
            }
            if (line.getTrussType() == OmniTrussType.WOOD_DECK_FENCE) {
                renderFence(level, be.getBlockPos(), line, poseStack, bufferSource);
                continue;
            }
            CachedMesh mesh = getOrBuild(be, line, level, gameTime);
            if (mesh != null) {
                // The mesh carries its own light per ring, so packedLight is not used.
                drawMesh(mesh.buffer, poseStack);
            }
        }
    }

    /**
     * The cached mesh for a head line, rebuilt when its key data changed, pending light became
     * ready, or its light signature moved. Null when the builder has nothing to draw.
     */
    private static CachedMesh getOrBuild(OmniTrussBlockEntity be, OmniTrussLineData line, Level level, long gameTime) {
        TextureAtlasSprite sprite = TrussBasisRenderer.blockSprite(line.getTextureRL());
        CacheKey key = new CacheKey(be.getBlockPos().immutable(), line.getLineId());
        CachedMesh cached = CACHE.get(key);
        boolean rebuild = cached == null
                || cached.blockEntity != be
                || cached.level != level
                || cached.revision != line.getRevision()
                || cached.sprite != sprite
                || cached.sizePx != line.getSizePx()
                || cached.thicknessPx != line.getThicknessPx()
                || cached.profile != line.getProfile()
                || cached.materialColor != line.getMaterialColor();
        if (!rebuild && !cached.pendingLightSections.isEmpty()) {
            rebuild = OmniTrussMeshBuilder.areLightSectionsReady(level, cached.pendingLightSections);
        }
        if (!rebuild && gameTime - cached.lastLightCheck >= LIGHT_CHECK_TICKS) {
            cached.lastLightCheck = gameTime;
            OmniTrussMeshBuilder.LightSignature now = OmniTrussMeshBuilder.computeLightSignature(be, line);
            rebuild = now.value() != cached.lightSignature.value();
        }
        if (rebuild) {
            if (cached != null) {
                cached.buffer.close();
                CACHE.remove(key);
            }
            cached = build(be, line, level, sprite, gameTime);
            if (cached == null) {
                return null;
            }
            CACHE.put(key, cached);
        }
        cached.lastUsed = gameTime;
        return cached;
    }

    private static CachedMesh build(OmniTrussBlockEntity be, OmniTrussLineData line, Level level,
                                    TextureAtlasSprite sprite, long gameTime) {
        OmniTrussMeshBuilder.BuildResult result = OmniTrussMeshBuilder.build(be, line, sprite);
        if (result == null) {
            return null;
        }
        VertexBuffer buffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        try {
            buffer.bind();
            buffer.upload(result.renderedBuffer());
            VertexBuffer.unbind();
        } finally {
            // The mesh's bytes live in the allocator, which is no longer needed once uploaded.
            result.allocator().close();
        }
        return new CachedMesh(be, level, buffer, line.getRevision(), sprite, line.getSizePx(), line.getThicknessPx(),
                line.getProfile(), line.getMaterialColor(), result.lightSignature(), result.pendingLightSections(),
                gameTime);
    }

    /**
     * Draws a cached mesh with the cutout block shader at the block entity's pose. The vertices are
     * relative to the block, so the pose is combined with the level's model-view matrix.
     */
    private static void drawMesh(VertexBuffer buffer, PoseStack poseStack) {
        RenderType renderType = RenderType.cutout();
        renderType.setupRenderState();
        Matrix4f modelView = new Matrix4f(RenderSystem.getModelViewMatrix()).mul(poseStack.last().pose());
        buffer.bind();
        buffer.drawWithShader(modelView, RenderSystem.getProjectionMatrix(), GameRenderer.getRendertypeCutoutShader());
        VertexBuffer.unbind();
        renderType.clearRenderState();
    }

    /**
     * Frees, at most once per game tick, the buffers not drawn for UNUSED_TICKS and those whose
     * block entity was removed or belongs to another level than the one being drawn.
     */
    private static void sweep(Level level, long gameTime) {
        if (gameTime == lastSweepTick) {
            return;
        }
        lastSweepTick = gameTime;
        Iterator<CachedMesh> it = CACHE.values().iterator();
        while (it.hasNext()) {
            CachedMesh mesh = it.next();
            if (mesh.level != level || mesh.blockEntity.isRemoved() || gameTime - mesh.lastUsed > UNUSED_TICKS
                    || gameTime < mesh.lastUsed) {
                mesh.buffer.close();
                it.remove();
            }
        }
    }

    /**
     * Repeats the fence model along the spline, one piece per block of arc length, each piece
     * turned to run from one sample to the next and lit where it sits.
     */
    private static void renderFence(Level level, BlockPos pos, OmniTrussLineData line, PoseStack poseStack,
                                    MultiBufferSource bufferSource) {
        ModelManager models = Minecraft.getInstance().getModelManager();
        BakedModel model = models.getModel(ModelResourceLocation.standalone(FENCE_MODEL));
        if (model == models.getMissingModel()) {
            return;
        }
        List<OmniTrussSpline.Sample> samples = OmniTrussSpline.sample(line.getNodes(), 1.0);
        RenderType renderType = RenderType.cutout();
        for (int i = 0; i < samples.size() - 1; i++) {
            Vec3 from = samples.get(i).position();
            Vec3 to = samples.get(i + 1).position();
            Vec3 delta = to.subtract(from);
            double length = delta.length();
            if (length < 1.0E-4) {
                continue;
            }
            Vec3 dir = delta.scale(1.0 / length);
            float yaw = (float) Math.toDegrees(Math.atan2(dir.x, dir.z));
            float pitch = (float) Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, dir.y))));
            int light = LevelRenderer.getLightColor(level, BlockPos.containing(from.lerp(to, 0.5)));

            poseStack.pushPose();
            poseStack.translate(from.x - pos.getX(), from.y - pos.getY(), from.z - pos.getZ());
            poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
            poseStack.mulPose(Axis.XP.rotationDegrees(-pitch));
            poseStack.scale(1.0f, 1.0f, (float) length);
            // The fence stands on the line, its width centred on it and its length along local Z.
            poseStack.translate(-0.5, 0.0, 0.0);
            Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(
                    poseStack.last(), bufferSource.getBuffer(renderType), null, model,
                    1.0f, 1.0f, 1.0f, light, OverlayTexture.NO_OVERLAY, ModelData.EMPTY, renderType);
            poseStack.popPose();
        }
    }

    @Override
    public AABB getRenderBoundingBox(OmniTrussBlockEntity be) {
        return be.getRenderBoundingBox();
    }

    @Override
    public boolean shouldRenderOffScreen(OmniTrussBlockEntity be) {
        // A line reaches far beyond its head block.
        return true;
    }

    @Override
    public int getViewDistance() {
        return 256;
    }

    private record CacheKey(BlockPos pos, UUID lineId) {
    }

    private static final class CachedMesh {
        final OmniTrussBlockEntity blockEntity;
        final Level level;
        final VertexBuffer buffer;
        final int revision;
        final TextureAtlasSprite sprite;
        final int sizePx;
        final int thicknessPx;
        final OmniTrussProfile profile;
        final int materialColor;
        final OmniTrussMeshBuilder.LightSignature lightSignature;
        final Set<Long> pendingLightSections;
        long lastLightCheck;
        long lastUsed;

        CachedMesh(OmniTrussBlockEntity blockEntity, Level level, VertexBuffer buffer, int revision,
                   TextureAtlasSprite sprite, int sizePx, int thicknessPx, OmniTrussProfile profile, int materialColor,
                   OmniTrussMeshBuilder.LightSignature lightSignature, Set<Long> pendingLightSections, long now) {
            this.blockEntity = blockEntity;
            this.level = level;
            this.buffer = buffer;
            this.revision = revision;
            this.sprite = sprite;
            this.sizePx = sizePx;
            this.thicknessPx = thicknessPx;
            this.profile = profile;
            this.materialColor = materialColor;
            this.lightSignature = lightSignature;
            this.pendingLightSections = pendingLightSections;
            this.lastLightCheck = now;
            this.lastUsed = now;
        }
    }
}
