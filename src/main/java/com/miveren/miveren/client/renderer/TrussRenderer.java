package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.entity.TrussAnchorBlockEntity;
import com.miveren.miveren.util.TrussType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Renders the beams of a truss anchor (the anchor block itself is invisible). Each truss
 * connection is drawn as its beam model repeated one block at a time from startVec to endVec, the
 * last piece shortened; metal beams take the anchor's material colour. Concrete connections are
 * drawn as concrete wall segments between the block centres, as ConcreteWallRenderer does.
 */
public class TrussRenderer implements BlockEntityRenderer<TrussAnchorBlockEntity> {
    /** Beam core sizes with a registered model, in pixels (block/truss_beam_core_N). */
    private static final int[] CORE_SIZES = {1, 4, 8, 12, 15};
    private static final ResourceLocation WOOD_BEAM = model("truss_beam_wood");
    private static final ResourceLocation WALL_BEAM = model("truss_beam_wall");
    private static final ResourceLocation CONCRETE_WALL = model("connection_concrete_wall");
    private static final Direction[] DIRECTIONS = Direction.values();
    private static final long QUAD_SEED = 42L;

    public TrussRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(TrussAnchorBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = blockEntity.getLevel();
        if (level == null) {
            return;
        }
        BlockPos selfPos = blockEntity.getBlockPos();
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.cutout());

        for (TrussAnchorBlockEntity.TrussConnection conn : blockEntity.getTrussConnections()) {
            // Both anchors hold an equal copy of each segment. The anchor holding the start draws
            // it; the other one draws it only while the start anchor is unloaded or gone.
            BlockPos startPos = BlockPos.containing(conn.startVec);
            if (!startPos.equals(selfPos) && isDrawnByPartner(level, startPos)) {
                continue;
            }
            ResourceLocation location = beamModel(conn);
            int color = conn.type == TrussType.METAL ? blockEntity.getMaterialColor() : -1;
            drawSegments(level, selfPos, conn.startVec, conn.endVec, location, color, poseStack, consumer);
        }

        for (TrussAnchorBlockEntity.ConcreteConnection conn : blockEntity.getConcreteConnections()) {
            BlockPos partnerPos = conn.getOtherPos();
            // The anchor that sorts lower draws the wall, unless the partner is unloaded or gone.
            if (selfPos.compareTo(partnerPos) > 0 && isDrawnByPartner(level, partnerPos)) {
                continue;
            }
            drawSegments(level, selfPos, Vec3.atCenterOf(selfPos), Vec3.atCenterOf(partnerPos), CONCRETE_WALL, -1,
                    poseStack, consumer);
        }
    }

    private static boolean isDrawnByPartner(Level level, BlockPos partnerPos) {
        return level.isLoaded(partnerPos) && level.getBlockEntity(partnerPos) instanceof TrussAnchorBlockEntity;
    }

    /**
     * The model for a connection: wood and concrete-wall trusses have one model each; a metal beam
     * takes the registered core size nearest its size in pixels.
     */
    private static ResourceLocation beamModel(TrussAnchorBlockEntity.TrussConnection conn) {
        if (conn.type == TrussType.WOOD) {
            return WOOD_BEAM;
        }
        if (conn.type == TrussType.CONCRETE_WALL) {
            return WALL_BEAM;
        }
        int best = CORE_SIZES[0];
        for (int size : CORE_SIZES) {
            if (Math.abs(size - conn.sizePx) < Math.abs(best - conn.sizePx)) {
                best = size;
            }
        }
        return model("truss_beam_core_" + best);
    }

    /**
     * Repeats a one-block model from start to end. The model's Z axis is laid along the segment,
     * its X/Y cross-section centred on the line; each piece is lit where it sits.
     *
     * @param color 0xRRGGBB tint, or a negative value for none
     */
    private static void drawSegments(Level level, BlockPos selfPos, Vec3 start, Vec3 end, ResourceLocation location,
                                     int color, PoseStack poseStack, VertexConsumer consumer) {
        ModelManager models = Minecraft.getInstance().getModelManager();
        BakedModel model = models.getModel(ModelResourceLocation.standalone(location));
        // A model that did not load is not stretched along the beam as the missing-model cube.
        if (model == models.getMissingModel()) {
            return;
        }
        double distance = start.distanceTo(end);
        if (distance < 1.0E-4) {
            return;
        }
        Vec3 direction = end.subtract(start).scale(1.0 / distance);
        // Yaw turns local +Z toward the horizontal direction; the negated pitch then tilts it up
        // or down onto the segment.
        float yaw = (float) Math.toDegrees(Math.atan2(direction.x, direction.z));
        float pitch = (float) Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, direction.y))));
        float red = color < 0 ? 1.0f : ((color >> 16) & 0xFF) / 255.0f;
        float green = color < 0 ? 1.0f : ((color >> 8) & 0xFF) / 255.0f;
        float blue = color < 0 ? 1.0f : (color & 0xFF) / 255.0f;

        for (double i = 0.0; i < distance; i += 1.0) {
            double pieceLength = Math.min(1.0, distance - i);
            Vec3 piecePoint = start.add(direction.scale(i));
            // The pose starts at this block's corner; undoing selfPos places the piece in world
            // coordinates.
            poseStack.pushPose();
            poseStack.translate(piecePoint.x - selfPos.getX(), piecePoint.y - selfPos.getY(),
                    piecePoint.z - selfPos.getZ());
            poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
            poseStack.mulPose(Axis.XP.rotationDegrees(-pitch));
            poseStack.scale(1.0f, 1.0f, (float) pieceLength);
            poseStack.translate(-0.5, -0.5, 0.0);
            int light = LevelRenderer.getLightColor(level,
                    BlockPos.containing(start.add(direction.scale(i + pieceLength * 0.5))));
            putModel(poseStack.last(), consumer, model, red, green, blue, light);
            poseStack.popPose();
        }
    }

    /**
     * Puts every quad of the model with the given colour. The quads are put one by one rather than
     * through the model renderer, which would drop the colour on untinted quads.
     */
    private static void putModel(PoseStack.Pose pose, VertexConsumer consumer, BakedModel model,
                                 float red, float green, float blue, int light) {
        RandomSource random = RandomSource.create();
        for (Direction side : DIRECTIONS) {
            random.setSeed(QUAD_SEED);
            for (BakedQuad quad : model.getQuads(null, side, random, ModelData.EMPTY, null)) {
                consumer.putBulkData(pose, quad, red, green, blue, 1.0f, light, OverlayTexture.NO_OVERLAY);
            }
        }
        random.setSeed(QUAD_SEED);
        for (BakedQuad quad : model.getQuads(null, null, random, ModelData.EMPTY, null)) {
            consumer.putBulkData(pose, quad, red, green, blue, 1.0f, light, OverlayTexture.NO_OVERLAY);
        }
    }

    private static ResourceLocation model(String name) {
        return ResourceLocation.fromNamespaceAndPath("miveren", "block/" + name);
    }

    @Override
    public AABB getRenderBoundingBox(TrussAnchorBlockEntity blockEntity) {
        return blockEntity.getRenderBoundingBox();
    }

    @Override
    public boolean shouldRenderOffScreen(TrussAnchorBlockEntity blockEntity) {
        // Beams reach far beyond the anchor block, so they keep drawing when it is off screen.
        return true;
    }

    @Override
    public int getViewDistance() {
        return 256;
    }
}
