package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Shared drawing for the railroad crossing alarm, pole and barrier renderers and the placement
 * preview: the standalone models, the yaw about the block centre, the barrier arm, and the
 * translucent "ghost" variants the preview uses.
 */
public final class RailroadCrossingRenderHelper {
    public static final ResourceLocation ALARM = model("railroad_crossing");
    public static final ResourceLocation ALARM_RED_RIGHT = model("railroad_crossing_alarm_machine_red_right");
    public static final ResourceLocation ALARM_RED_LEFT = model("railroad_crossing_alarm_machine_red_left");
    public static final ResourceLocation ALARM_ARROW_RIGHT = model("railroad_crossing_alarm_arrow_r");
    public static final ResourceLocation ALARM_ARROW_LEFT = model("railroad_crossing_alarm_arrow_l");
    public static final ResourceLocation POLE = model("railroad_crossing_pole");
    public static final ResourceLocation POLE_BOTTOM = model("railroad_crossing_pole_bottom");
    public static final ResourceLocation BARRIER_MACHINE = model("railroad_crossing_barrier_machine");
    private static final ResourceLocation BARRIER_CORE = model("railroad_crossing_barrier_machine_core");
    private static final ResourceLocation BARRIER_BAR = model("railroad_crossing_barrier_bar");

    /**
     * Everything drawn as a ghost goes into this one translucent block-atlas type, so the preview
     * can flush it with a single endBatch before it changes render state.
     */
    public static final RenderType GHOST = RenderType.translucent();

    /** The solid parts use the cutout block layer, as the other standalone-model renderers do. */
    private static final RenderType SOLID = RenderType.cutout();

    /**
     * The arm's hinge in block units. Its Z matches the line the placement preview draws for the
     * arm (z = 11.5/16); the arm swings in the XY plane about this point.
     */
    private static final float ARM_PIVOT_X = 0.5f;
    private static final float ARM_PIVOT_Y = 14.0f / 16.0f;
    private static final float ARM_PIVOT_Z = 11.5f / 16.0f;

    private static final Direction[] DIRECTIONS = Direction.values();
    private static final long QUAD_SEED = 42L;

    private RailroadCrossingRenderHelper() {
    }

    /**
     * Turns the pose about the vertical axis through the block centre. The angle is negated, as in
     * RoadConstructionSignalRenderer, so positive degrees turn clockwise seen from above.
     */
    public static void applyYaw(PoseStack pose, float rotationDeg) {
        pose.translate(0.5D, 0.0D, 0.5D);
        pose.mulPose(Axis.YP.rotationDegrees(-rotationDeg));
        pose.translate(-0.5D, 0.0D, -0.5D);
    }

    /** Draws one standalone model opaque (cutout); a model that did not load is skipped. */
    public static void renderModel(ResourceLocation location, PoseStack pose, MultiBufferSource buffers,
                                   BlockState state, int light, int overlay) {
        BakedModel model = lookup(location);
        if (model == null) {
            return;
        }
        Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(
                pose.last(), buffers.getBuffer(SOLID), state, model,
                1.0f, 1.0f, 1.0f, light, overlay, ModelData.EMPTY, SOLID);
    }

    /**
     * Draws one standalone model into GHOST at the given alpha. The model renderer takes no alpha,
     * so the quads of every face (and the unculled ones) are put one by one.
     */
    public static void renderGhostModel(ResourceLocation location, PoseStack pose, MultiBufferSource buffers,
                                        BlockState state, int light, int overlay, float alpha) {
        BakedModel model = lookup(location);
        if (model == null) {
            return;
        }
        VertexConsumer consumer = buffers.getBuffer(GHOST);
        PoseStack.Pose last = pose.last();
        RandomSource random = RandomSource.create();
        for (Direction side : DIRECTIONS) {
            random.setSeed(QUAD_SEED);
            for (BakedQuad quad : model.getQuads(state, side, random, ModelData.EMPTY, null)) {
                consumer.putBulkData(last, quad, 1.0f, 1.0f, 1.0f, alpha, light, overlay);
            }
        }
        random.setSeed(QUAD_SEED);
        for (BakedQuad quad : model.getQuads(state, null, random, ModelData.EMPTY, null)) {
            consumer.putBulkData(last, quad, 1.0f, 1.0f, 1.0f, alpha, light, overlay);
        }
    }

    /**
     * Draws the barrier's moving part: the hub (machine core) and barLength bar segments. The arm
     * models lie along −X from the hinge, one block per segment; progress 0 (raised) stands the
     * arm straight up and progress 1 (lowered) lays it flat toward −X, the way the preview's arm
     * arrow points. The barrier block entity's render box reaches 9 blocks out and up for this.
     */
    public static void renderBarrierArm(PoseStack pose, MultiBufferSource buffers, BlockState state, int light,
                                        int overlay, int barLength, float progress, boolean ghost, float alpha) {
        float clamped = Math.max(0.0f, Math.min(1.0f, progress));
        // 90 degrees is upright, 0 is flat; turning −angle about Z lifts −X toward +Y, as the
        // parking bar does.
        float angle = (1.0f - clamped) * 90.0f;

        pose.pushPose();
        pose.translate(ARM_PIVOT_X, ARM_PIVOT_Y, ARM_PIVOT_Z);
        pose.mulPose(Axis.ZP.rotationDegrees(-angle));
        pose.translate(-ARM_PIVOT_X, -ARM_PIVOT_Y, -ARM_PIVOT_Z);

        drawPart(BARRIER_CORE, pose, buffers, state, light, overlay, ghost, alpha);
        for (int i = 0; i < barLength; i++) {
            pose.pushPose();
            // Segment i sits i blocks along −X in the arm's rotated frame, so all of them swing
            // together.
            pose.translate(-i, 0.0D, 0.0D);
            drawPart(BARRIER_BAR, pose, buffers, state, light, overlay, ghost, alpha);
            pose.popPose();
        }
        pose.popPose();
    }

    private static void drawPart(ResourceLocation location, PoseStack pose, MultiBufferSource buffers,
                                 BlockState state, int light, int overlay, boolean ghost, float alpha) {
        if (ghost) {
            renderGhostModel(location, pose, buffers, state, light, overlay, alpha);
        } else {
            renderModel(location, pose, buffers, state, light, overlay);
        }
    }

    /** The baked standalone model, or null when it is missing, so nothing is drawn for it. */
    private static BakedModel lookup(ResourceLocation location) {
        ModelManager models = Minecraft.getInstance().getModelManager();
        BakedModel model = models.getModel(ModelResourceLocation.standalone(location));
        return model == models.getMissingModel() ? null : model;
    }

    private static ResourceLocation model(String name) {
        return ResourceLocation.fromNamespaceAndPath("miveren", "block/" + name);
    }
}
