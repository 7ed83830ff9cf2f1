/*
 * Draws a converted multi-block entity by rebuilding its stored blocks inside a private read-only
 * world view (Snapshot) kept per entity. snapshot() reuses the cached view until the level, the
 * anchor block position or the part list changes, then builds a new one with fresh block entities
 * loaded from each part's saved data. render applies the entity's yaw, pitch, roll and scale,
 * centres the anchor block, and for each part draws its block model against the snapshot in
 * moving-block render types, then its block entity renderer if one exists. Parts that
 * ConvertedBlockLighting reports as surface-lit are drawn at full brightness.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.ConvertedBlockEntity;
import com.miveren.miveren.util.ConvertedBlockLighting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.client.RenderTypeHelper;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.pipeline.VertexConsumerWrapper;

/**
 * Client view for a converted multi-block. It renders each captured block at
 * its stored offset from the anchor, using a cached snapshot of the parts.
 */
public final class ConvertedBlockEntityRenderer extends EntityRenderer<ConvertedBlockEntity> {
    private final BlockRenderDispatcher blockRenderer;
    /**
     * Weak keys let an entity's snapshot go away once the entity is no longer referenced
     * elsewhere.
     */
    private final Map<ConvertedBlockEntity, Snapshot> snapshots = new WeakHashMap<>();

    public ConvertedBlockEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blockRenderer = context.getBlockRenderDispatcher();
        this.shadowRadius = 0.0f;
    }

    @Override
    public void render(ConvertedBlockEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        Snapshot snapshot = snapshot(entity);
        BlockEntityRenderDispatcher beDispatcher = Minecraft.getInstance().getBlockEntityRenderDispatcher();
        // Chunk layers such as solid or cutout are swapped for their moving-block versions so
        // terrain-style geometry can be drawn from an entity; other layers pass through.
        MultiBufferSource movingBuffers = layer -> buffers.getBuffer(
                RenderType.chunkBufferLayers().contains(layer) ? RenderTypeHelper.getMovingBlockRenderType(layer) : layer);

        poseStack.pushPose();
        // try/finally keeps the pose stack balanced if a part's renderer throws.
        try {
            poseStack.mulPose(Axis.YP.rotationDegrees(-entity.getYRot()));
            poseStack.mulPose(Axis.XP.rotationDegrees(entity.getXRot()));
            poseStack.mulPose(Axis.ZP.rotationDegrees(entity.getTransformRoll()));
            float scale = entity.getTransformScale();
            poseStack.scale(scale, scale, scale);
            // Parts are stored relative to the anchor; shift by half a block
            // horizontally so the anchor block is centred on the entity.
            poseStack.translate(-0.5, 0.0, -0.5);
            for (ConvertedBlockEntity.Part part : snapshot.parts) {
                // Parts are placed at anchor plus offset, the same keys under which the snapshot
                // stores states and block entities.
                BlockPos pos = snapshot.anchor.offset(part.offset());
                BlockEntity blockEntity = snapshot.getBlockEntity(pos);
                boolean surfaceLit = ConvertedBlockLighting.isSurfaceLit(part.state(), snapshot, pos);
                // Surface-lit parts get a wrapper per requested layer that overrides each vertex's
                // light.
                MultiBufferSource partBuffers = surfaceLit
                        ? layer -> new FullBrightVertexConsumer(movingBuffers.getBuffer(layer))
                        : movingBuffers;
                poseStack.pushPose();
                try {
                    poseStack.translate(part.offset().getX(), part.offset().getY(), part.offset().getZ());
                    if (part.state().getRenderShape() == RenderShape.MODEL) {
                        renderModel(part.state(), pos, blockEntity, snapshot, poseStack, partBuffers);
                    }
                    if (blockEntity != null) {
                        BlockEntityRenderer<BlockEntity> renderer = beDispatcher.getRenderer(blockEntity);
                        if (renderer != null) {
                            // Block entity renderers get full brightness for lit parts, otherwise
                            // the light passed in for the entity.
                            renderer.render(blockEntity, partialTick, poseStack, partBuffers,
                                    surfaceLit ? LightTexture.FULL_BRIGHT : packedLight, OverlayTexture.NO_OVERLAY);
                        }
                    }
                } finally {
                    poseStack.popPose();
                }
            }
        } finally {
            poseStack.popPose();
        }

        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    /** Forces every vertex produced for a surface-lit part to the maximum lightmap value. */
    private static final class FullBrightVertexConsumer extends VertexConsumerWrapper {
        private FullBrightVertexConsumer(VertexConsumer parent) {
            super(parent);
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            // FULL_BRIGHT packs block light in the low 16 bits and sky light in the high 16 bits;
            // both halves replace the incoming u and v.
            this.parent.setUv2(LightTexture.FULL_BRIGHT & 0xFFFF, LightTexture.FULL_BRIGHT >> 16);
            return this;
        }
    }

    private void renderModel(BlockState state, BlockPos pos, @Nullable BlockEntity blockEntity, Snapshot snapshot,
                             PoseStack poseStack, MultiBufferSource buffers) {
        BakedModel model = blockRenderer.getBlockModel(state);
        // The part's block entity, if any, supplies model data, which the model may then adjust
        // from the snapshot.
        ModelData data = blockEntity == null ? ModelData.EMPTY : blockEntity.getModelData();
        data = model.getModelData(snapshot, pos, state, data);
        // The seed depends on the position, and a fresh RandomSource from the same seed is used
        // for choosing render types and for tesselation, so both see the same random model choice.
        long seed = state.getSeed(pos);
        for (RenderType layer : model.getRenderTypes(state, RandomSource.create(seed), data)) {
            poseStack.pushPose();
            try {
                // Face culling reads the snapshot, so faces between touching parts are hidden,
                // while faces toward positions outside the parts meet air and are drawn.
                blockRenderer.getModelRenderer().tesselateBlock(snapshot, model, state, pos,
                        poseStack, buffers.getBuffer(layer), true, RandomSource.create(seed), seed,
                        OverlayTexture.NO_OVERLAY, data, layer);
            } finally {
                poseStack.popPose();
            }
        }
    }

    private Snapshot snapshot(ConvertedBlockEntity entity) {
        Snapshot snapshot = snapshots.get(entity);
        List<ConvertedBlockEntity.Part> parts = entity.getBlockParts();
        BlockPos anchor = entity.blockPosition();
        // A cached view is kept only while its level is the same instance and its anchor and parts
        // are equal; otherwise it is rebuilt, which also recreates every block entity.
        if (snapshot == null || snapshot.level != entity.level()
                || !snapshot.anchor.equals(anchor) || !snapshot.parts.equals(parts)) {
            snapshot = new Snapshot(entity.level(), anchor, parts);
            snapshots.put(entity, snapshot);
        }
        return snapshot;
    }

    @Override
    public ResourceLocation getTextureLocation(ConvertedBlockEntity entity) {
        return InventoryMenu.BLOCK_ATLAS;
    }

    /**
     * World view holding only the parts at absolute positions; shade, light, tint and height are
     * read from the live level.
     */
    private static final class Snapshot implements BlockAndTintGetter {
        private final Level level;
        private final BlockPos anchor;
        private final List<ConvertedBlockEntity.Part> parts;
        private final Map<BlockPos, BlockState> states = new HashMap<>();
        private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

        private Snapshot(Level level, BlockPos anchor, List<ConvertedBlockEntity.Part> parts) {
            this.level = level;
            this.anchor = anchor.immutable();
            // Offsets are made immutable and each part's tag is copied, so the cached parts do not
            // share tags with the entity.
            this.parts = parts.stream().map(part -> new ConvertedBlockEntity.Part(
                    part.offset().immutable(), part.state(), part.blockEntityData().copy())).toList();
            for (ConvertedBlockEntity.Part part : this.parts) {
                BlockPos pos = this.anchor.offset(part.offset());
                states.put(pos, part.state());
                if (part.state().getBlock() instanceof EntityBlock entityBlock) {
                    // Only blocks that implement EntityBlock and return a block entity get one;
                    // others draw their model only.
                    BlockEntity blockEntity = entityBlock.newBlockEntity(pos, part.state());
                    if (blockEntity != null) {
                        CompoundTag data = part.blockEntityData().copy();
                        // The saved tag's x, y and z are set to the part's absolute position
                        // before loading.
                        data.putInt("x", pos.getX());
                        data.putInt("y", pos.getY());
                        data.putInt("z", pos.getZ());
                        blockEntity.loadWithComponents(data, level.registryAccess());
                        // The block entity is tied to the live level, not the snapshot.
                        blockEntity.setLevel(level);
                        blockEntities.put(pos, blockEntity);
                    }
                }
            }
        }

        @Override
        @Nullable
        public BlockEntity getBlockEntity(BlockPos pos) {
            return blockEntities.get(pos);
        }

        @Override
        public BlockState getBlockState(BlockPos pos) {
            // Any position that is not a part reads as air.
            return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
        }

        @Override
        public FluidState getFluidState(BlockPos pos) {
            return getBlockState(pos).getFluidState();
        }

        @Override
        public float getShade(Direction direction, boolean shade) {
            return level.getShade(direction, shade);
        }

        @Override
        public float getShade(float normalX, float normalY, float normalZ, boolean shade) {
            return level.getShade(normalX, normalY, normalZ, shade);
        }

        @Override
        public LevelLightEngine getLightEngine() {
            return level.getLightEngine();
        }

        @Override
        public int getBrightness(LightLayer layer, BlockPos pos) {
            // Brightness comes from the live level at the part's absolute position, so parts are
            // lit like the world around the anchor.
            return level.getBrightness(layer, pos);
        }

        @Override
        public int getBlockTint(BlockPos pos, ColorResolver resolver) {
            return level.getBlockTint(pos, resolver);
        }

        @Override
        public int getHeight() {
            return level.getHeight();
        }

        /**
         * Build height limits come from the live level.
         */
        @Override public int getMinBuildHeight() { return level.getMinBuildHeight(); }
    }
}
