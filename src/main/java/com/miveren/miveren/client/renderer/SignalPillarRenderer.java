/*
 * Draws a signal pillar block entity on the client: the pole body, a stretched base that fills any
 * gap below the lowest pillar, horizontal arms, attached signals stacked downward, road signs and
 * street lights, and finally wires through a separate pole renderer. render is the only entry
 * point; it reads the block state and block-entity data once and passes them to the helpers. Each
 * helper pushes and pops its own pose, so no transform carries over from one part to the next.
 * Every part is a standalone baked model looked up by resource location and drawn into one cutout
 * buffer on the block atlas. Lamp colours come from a tick-driven pattern or a forced phase, and
 * street lights follow the day cycle.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.RoadLayerBlock;
import com.miveren.miveren.block.SignalLightState;
import com.miveren.miveren.block.SignalPattern;
import com.miveren.miveren.block.SignalPillarBlock;
import com.miveren.miveren.block.SignalType;
import com.miveren.miveren.block.entity.SignalPillarBlockEntity;
import com.miveren.miveren.init.ModBlocks;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

public class SignalPillarRenderer implements BlockEntityRenderer<SignalPillarBlockEntity> {

    /**
     * The culling box comes from the block entity, so arms and signals reaching past the block's
     * own cube are still drawn when only they are in view.
     */
    @Override
    public AABB getRenderBoundingBox(SignalPillarBlockEntity blockEntity) {
        return blockEntity.getRenderBoundingBox();
    }

    // ポールシェイプの標準化モデル
    private static final ResourceLocation MODEL_PILLAR =
        ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pillar");
    private static final ResourceLocation MODEL_PILLAR_BOTTOM =
        ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pillar_bottom");
    private static final ResourceLocation MODEL_SIDE =
        ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pillar_side");
    private static final ResourceLocation MODEL_SIDE_CONNECTION =
        ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pillar_side_connection");
    private static final ResourceLocation MODEL_BROWN_PILLAR =
        ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/brown_signal_pillar");
    private static final ResourceLocation MODEL_BROWN_PILLAR_BOTTOM =
        ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/brown_signal_pillar_bottom");
    private static final ResourceLocation MODEL_BROWN_SIDE =
        ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/brown_signal_pillar_side");
    private static final ResourceLocation MODEL_BROWN_SIDE_CONNECTION =
        ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/brown_signal_pillar_side_connection");
    private static final ResourceLocation MODEL_DEFAULT_REDLIGHT =
        ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_default_redlight");
    private static final ResourceLocation MODEL_DEFAULT_YELLOWLIGHT =
        ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_default_yellowlight");
    private static final ResourceLocation MODEL_DEFAULT_BLUELIGHT =
        ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_default_bluelight");
    private static final ResourceLocation MODEL_PEDESTRIAN_REDLIGHT =
        ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pedestrian_redlight");
    private static final ResourceLocation MODEL_PEDESTRIAN_BLUELIGHT =
        ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pedestrian_bluelight");

    /**
     * Packed light with block and sky light both at level 15 (0xF0 in each half), so glowing lamps
     * ignore the surrounding darkness.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final ResourceLocation MODEL_STREETLIGHT_ON =
        ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_streetlights_on");
    private static final ResourceLocation MODEL_STREETLIGHT_OFF =
        ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_streetlights_off");

    /**
     * Built from the same provider context and called last in render, after all of this renderer's
     * own geometry.
     */
    private final PoleRenderer wireRenderer;

    /**
     * The same PoleRenderer instance is reused for every pillar this renderer draws.
     */
    public SignalPillarRenderer(BlockEntityRendererProvider.Context context) {
        this.wireRenderer = new PoleRenderer(context);
    }

    @Override
    public void render(SignalPillarBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // The level check guards block entities that are not yet placed in a world, and the block
        // check skips states that lack the pillar properties read below.
        BlockState state = blockEntity.getBlockState();
        BlockPos pos = blockEntity.getBlockPos();
        Level level = blockEntity.getLevel();
        if (level == null) return;

        if (!(state.getBlock() instanceof SignalPillarBlock)) return;

        // The whole pillar is drawn into this single buffer, and the block's own light is sampled
        // once and shared. Only the wire renderer receives the incoming packedLight.
        RenderType renderType = RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS);
        VertexConsumer vc = bufferSource.getBuffer(renderType);
        int light = LevelRenderer.getLightColor(level, pos);

        int rotation = state.getValue(SignalPillarBlock.ROTATION_16);
        // The 16-step rotation property becomes degrees, for example step 4 gives 90 and step 15
        // gives 337.5.
        float rotationDegrees = rotation * 22.5f;
        boolean isBottom = state.getValue(SignalPillarBlock.BOTTOM);
        boolean isBrown = state.getBlock() == ModBlocks.BROWN_SIGNAL_PILLAR.get();

        // ブロック本体（最下段で下に隙間があれば延伸分を別途描画）
        float gapHeight = isBottom ? RoadLayerBlock.getGapHeight(level, pos) : 0f;
        renderPillarModel(state, poseStack, vc, light, packedOverlay, renderType, rotationDegrees, isBrown, isBottom, gapHeight);
        // 隙間の分だけ下側に延伸（見た目のみ）
        if (isBottom && gapHeight > 0f) {
            renderPillarExtension(poseStack, vc, light, packedOverlay, renderType, rotationDegrees, gapHeight, isBrown);
        }

        for (SignalPillarBlockEntity.ArmData arm : blockEntity.getArms()) {
            float yawDegrees = arm.angleDegrees;
            // The arm yaw becomes the rotation the side models expect, for example yaw 90 gives
            // 180 and yaw 0 gives 270. The connection piece and the arm segments share this value
            // so they line up.
            float armRotation = 270f - yawDegrees;

            renderConnectionModel(poseStack, vc, light, packedOverlay, renderType, armRotation, isBrown);
            renderContinuousArm(poseStack, vc, light, packedOverlay, renderType, armRotation, arm.length, isBrown);
        }

        long gameTime = level.getGameTime();
        long dayTime = level.getDayTime();
        // A negative override means no forced phase. Any value of zero or more is passed on and
        // may replace the time pattern for button-controlled signal types.
        int phaseOverride = blockEntity.getSignalPhaseOverride();

        List<SignalPillarBlockEntity.SignalData> signals = blockEntity.getAttachedSignals();
        // The list index is passed along so each later signal is drawn lower than the one before
        // it.
        for (int i = 0; i < signals.size(); i++) {
            SignalPillarBlockEntity.SignalData signal = signals.get(i);
            renderAttachedSignal(signal, i, gameTime, dayTime, phaseOverride, poseStack, vc, light, packedOverlay, renderType, bufferSource);
        }

        wireRenderer.render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
    }

    /**
     * Rotates the pole about the block centre: it moves to (0.5, 0, 0.5), turns, then moves back.
     * The turn is negative, so growing rotation steps turn the pole the opposite way from a
     * positive Y-axis rotation.
     */
    private void renderPillarModel(BlockState state, PoseStack poseStack, VertexConsumer vc,
                                   int light, int packedOverlay, RenderType renderType,
                                   float rotationDegrees, boolean isBrown, boolean isBottom, float gapHeight) {
        poseStack.pushPose();
        poseStack.translate(0.5, 0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(-rotationDegrees));
        poseStack.translate(-0.5, 0, -0.5);

        // The base model is used only when the pillar is lowest and the gap is exactly zero. With
        // a gap the plain pole is drawn here, and the base goes into the gap below, so it is never
        // drawn twice.
        BakedModel model;
        // 隙間がなければ bottom モデルで完結し、隙間があれば通常ポールを描画する（延伸は別途描画）
        boolean useBottom = isBottom && gapHeight == 0f;
        if (isBrown) {
            model = useBottom ? getModel(MODEL_BROWN_PILLAR_BOTTOM) : getModel(MODEL_BROWN_PILLAR);
        } else {
            model = useBottom ? getModel(MODEL_PILLAR_BOTTOM) : getModel(MODEL_PILLAR);
        }

        // A missing model is skipped rather than thrown, and the pose is still popped.
        if (model != null) {
            Minecraft.getInstance().getBlockRenderer().getModelRenderer()
                    .renderModel(poseStack.last(), vc, null, model,
                            1.0f, 1.0f, 1.0f, light, packedOverlay, ModelData.EMPTY, renderType);
        }

        poseStack.popPose();
    }

    /** bottom モデルを gapHeight 分だけ下向きに伸ばして描画 */
    private void renderPillarExtension(PoseStack poseStack, VertexConsumer vc, int light, int packedOverlay,
                                       RenderType renderType, float rotationDegrees, float gapHeight, boolean isBrown) {
        poseStack.pushPose();
        poseStack.translate(0.5, 0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(-rotationDegrees));
        poseStack.translate(-0.5, 0, -0.5);
        // 下向き延伸: bottom モデルを gapHeight 分下に伸ばす
        poseStack.translate(0, -gapHeight, 0);
        poseStack.scale(1f, gapHeight, 1f);
        BakedModel model = isBrown ? getModel(MODEL_BROWN_PILLAR_BOTTOM) : getModel(MODEL_PILLAR_BOTTOM);
        if (model != null) {
            Minecraft.getInstance().getBlockRenderer().getModelRenderer()
                    .renderModel(poseStack.last(), vc, null, model,
                            1.0f, 1.0f, 1.0f, light, packedOverlay, ModelData.EMPTY, renderType);
        }
        poseStack.popPose();
    }

    /**
     * Uses armRotation without negating it, unlike the pole rotation, and turns about the block
     * centre so the connection piece sits at the pillar.
     */
    private void renderConnectionModel(PoseStack poseStack, VertexConsumer vc,
                                      int light, int packedOverlay, RenderType renderType,
                                      float armRotation, boolean isBrown) {
        poseStack.pushPose();
        poseStack.translate(0.5, 0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(armRotation));
        poseStack.translate(-0.5, 0, -0.5);

        ResourceLocation connModelLoc = isBrown ? MODEL_BROWN_SIDE_CONNECTION : MODEL_SIDE_CONNECTION;
        BakedModel model = getModel(connModelLoc);
        if (model != null) {
            Minecraft.getInstance().getBlockRenderer().getModelRenderer()
                    .renderModel(poseStack.last(), vc, null, model,
                            1.0f, 1.0f, 1.0f, light, packedOverlay, ModelData.EMPTY, renderType);
        }

        poseStack.popPose();
    }

    /**
     * Draws one side model per unit of arm length. A length of zero or less draws nothing. If the
     * model is missing, the method returns before any pose is pushed.
     */
    private void renderContinuousArm(PoseStack poseStack, VertexConsumer vc,
                                    int light, int packedOverlay, RenderType renderType,
                                    float armRotation, int armLength, boolean isBrown) {
        ResourceLocation modelLoc = isBrown ? MODEL_BROWN_SIDE : MODEL_SIDE;
        BakedModel model = getModel(modelLoc);
        if (model == null) return;

        for (int i = 0; i < armLength; i++) {
            poseStack.pushPose();
            poseStack.translate(0.5, 0, 0.5);
            poseStack.mulPose(Axis.YP.rotationDegrees(armRotation));
            // The offset is applied after the rotation, so it runs along the arm's own X axis.
            // Segment 0 lands one block out from the pillar and segment i lands i+1 blocks out,
            // leaving the pillar cell to the connection model.
            poseStack.translate(i + 1.0, 0, 0);
            poseStack.translate(-0.5, 0, -0.5);

            Minecraft.getInstance().getBlockRenderer().getModelRenderer()
                    .renderModel(poseStack.last(), vc, null, model,
                            1.0f, 1.0f, 1.0f, light, packedOverlay, ModelData.EMPTY, renderType);

            poseStack.popPose();
        }
    }

    private void renderAttachedSignal(SignalPillarBlockEntity.SignalData signal, int index,
                                      long gameTime, long dayTime, int phaseOverride, PoseStack poseStack,
                                      VertexConsumer vc, int light, int packedOverlay,
                                      RenderType renderType, MultiBufferSource bufferSource) {
        poseStack.pushPose();

        // アーム接続の場合、アームの角度に沿ってオフセット
        if (signal.armId != null) {
            // The offset is applied before the signal's yaw, in the block's own axes. For arm
            // angle 0 and position 2 it moves (0, 0, 2). For angle 90 it moves about (-2, 0, 0).
            double radYaw = Math.toRadians(signal.armAngleDegrees);
            double ox = -Math.sin(radYaw) * signal.armPosition;
            double oz = Math.cos(radYaw) * signal.armPosition;
            poseStack.translate(ox, 0, oz);
        }

        float yawDegrees = signal.yawDegrees;
        poseStack.translate(0.5, 0, 0.5);
        // The signal turns by its own yaw about the block centre, so it keeps a separate facing
        // from the arm that carries it.
        poseStack.mulPose(Axis.YP.rotationDegrees(-yawDegrees));
        poseStack.translate(-0.5, 0, -0.5);

        if (index > 0) {
            // Signals are stacked downward by list order, 0.625 blocks each, for example index 2
            // sits 1.25 lower. The shift comes after the rotation, but a pure Y move is not
            // changed by a Y-axis turn.
            poseStack.translate(0, -index * 0.625, 0);
        }

        ResourceLocation bodyModelLoc;
        // A road sign with a non-empty variant uses block/road_sign/<variant> as its body. An
        // empty variant, or any other type, falls back to getBodyModel. The variant is read with
        // isEmpty, so it must be non-null.
        boolean isCustomRoadSign = signal.type == SignalType.ROAD_SIGN
            && !signal.variant.isEmpty();
        if (isCustomRoadSign) {
            bodyModelLoc = ResourceLocation.fromNamespaceAndPath("miveren", "block/road_sign/" + signal.variant);
        } else {
            bodyModelLoc = getBodyModel(signal.type);
        }
        renderModel(poseStack, vc, bodyModelLoc, light, packedOverlay, renderType);

        if (signal.type.isSignalLight()) {
            // A signal without a stored pattern falls back to a default chosen by type.
            SignalPattern pattern = signal.pattern != null ? signal.pattern : getDefaultPattern(signal.type);
            SignalLightState lightState;
            // The forced phase wins only for the four button-controlled types. Other signal-light
            // types keep following their pattern.
            if (phaseOverride >= 0 && isButtonControlledSignal(signal.type)) {
                lightState = computeOverrideLightState(signal.type, phaseOverride, gameTime);
            } else {
                lightState = pattern.getLightState(gameTime);
            }

            ResourceLocation lightModelLoc = getLightModel(signal.type, lightState);
            // getLightModel returns null for states that have no lamp model, such as OFF, and then
            // only the unlit body remains.
            if (lightModelLoc != null) {
                renderModel(poseStack, vc, lightModelLoc, FULL_BRIGHT, packedOverlay, renderType);
            }
        }

        if (signal.type.isStreetLight()) {
            // Day time is folded into one 24000-tick day. Night runs from 12600 up to but not
            // including 23000, so a time of 36000 folds to 12000 and counts as day. A negative day
            // time leaves a negative remainder, which also counts as day.
            long worldTime = dayTime % 24000;
            boolean isNight = worldTime >= 12600 && worldTime < 23000;
            if (isNight) {
                renderModel(poseStack, vc, MODEL_STREETLIGHT_ON, FULL_BRIGHT, packedOverlay, renderType);
            } else {
                // The unlit model takes the block's real light, while the lit one glows at full
                // brightness.
                renderModel(poseStack, vc, MODEL_STREETLIGHT_OFF, light, packedOverlay, renderType);
            }
        }

        poseStack.popPose();
    }

    /**
     * A model name with a slash is taken as already relative to block/, for example "a/b" gives
     * block/a/b. A name without one is placed under block/signal/.
     */
    private ResourceLocation getBodyModel(SignalType type) {
        String path = "block/" + (type.getModelName().contains("/") ? "" : "signal/") + type.getModelName();
        return ResourceLocation.fromNamespaceAndPath("miveren", path);
    }

    /**
     * Pedestrian types default to PEDESTRIAN_A, and every other type defaults to VEHICLE_A.
     */
    private SignalPattern getDefaultPattern(SignalType type) {
        return (type == SignalType.PEDESTRIAN || type == SignalType.BROWN_PEDESTRIAN)
            ? SignalPattern.PEDESTRIAN_A : SignalPattern.VEHICLE_A;
    }

    /**
     * Only the vehicle and pedestrian families have lamp models. Pedestrian heads have no yellow
     * model, so YELLOW maps to null for them, as any type outside the two families does.
     */
    private ResourceLocation getLightModel(SignalType type, SignalLightState state) {
        if (type == SignalType.DEFAULT || type == SignalType.BROWN_DEFAULT) {
            return switch (state) {
                case RED -> MODEL_DEFAULT_REDLIGHT;
                case YELLOW -> MODEL_DEFAULT_YELLOWLIGHT;
                case BLUE -> MODEL_DEFAULT_BLUELIGHT;
                default -> null;
            };
        } else if (type == SignalType.PEDESTRIAN || type == SignalType.BROWN_PEDESTRIAN) {
            return switch (state) {
                case RED -> MODEL_PEDESTRIAN_REDLIGHT;
                case BLUE -> MODEL_PEDESTRIAN_BLUELIGHT;
                default -> null;
            };
        }
        return null;
    }

    /**
     * Exactly the types computeOverrideLightState maps, so render only sends it phases for these
     * four.
     */
    private static boolean isButtonControlledSignal(SignalType type) {
        return type == SignalType.DEFAULT || type == SignalType.BROWN_DEFAULT
            || type == SignalType.PEDESTRIAN || type == SignalType.BROWN_PEDESTRIAN;
    }

    /**
     * Vehicle heads show blue at phase 0, yellow at 1 and red at 2 to 4. Pedestrian heads show red
     * at 0 to 2, blue at 3 and flashing blue at 4. Unknown phases fall back to blue for vehicles
     * and red for pedestrians.
     */
    private SignalLightState computeOverrideLightState(SignalType type, int phase, long gameTime) {
        // 強制位相から灯火状態を決定（歩行者用は位相4で青点滅）
        if (type == SignalType.DEFAULT || type == SignalType.BROWN_DEFAULT) {
            return switch (phase) {
                case 0 -> SignalLightState.BLUE;
                case 1 -> SignalLightState.YELLOW;
                case 2, 3, 4 -> SignalLightState.RED;
                default -> SignalLightState.BLUE;
            };
        } else if (type == SignalType.PEDESTRIAN || type == SignalType.BROWN_PEDESTRIAN) {
            return switch (phase) {
                case 0, 1, 2 -> SignalLightState.RED;
                case 3 -> SignalLightState.BLUE;
                // Flashes on a 14-tick cycle, lit for ticks 0 to 6 and dark for 7 to 13. For
                // example, game time 20 gives 20 % 14 = 6, which is lit.
                case 4 -> (gameTime % 14) < 7 ? SignalLightState.BLUE : SignalLightState.OFF;
                default -> SignalLightState.RED;
            };
        }
        return SignalLightState.OFF;
    }

    /**
     * Shared draw helper: it uses the current top pose and white tint, and skips quietly when no
     * model is found.
     */
    private void renderModel(PoseStack poseStack, VertexConsumer vc, ResourceLocation modelLoc,
                             int light, int packedOverlay, RenderType renderType) {
        BakedModel model = getModel(modelLoc);
        if (model != null) {
            Minecraft.getInstance().getBlockRenderer().getModelRenderer()
                    .renderModel(poseStack.last(), vc, null, model,
                            1.0f, 1.0f, 1.0f, light, packedOverlay, ModelData.EMPTY, renderType);
        }
    }

    /**
     * Looks models up as standalone entries. Any path used here, including road-sign variants, is
     * only found if it was registered as a standalone model.
     */
    private BakedModel getModel(ResourceLocation location) {
        return Minecraft.getInstance().getModelManager().getModel(ModelResourceLocation.standalone(location));
    }

    /**
     * Returning true keeps the pillar drawn even when the block itself is outside the view
     * frustum, so long arms and wires don't vanish at screen edges.
     */
    @Override
    public boolean shouldRenderOffScreen(SignalPillarBlockEntity blockEntity) {
        return true;
    }

    /**
     * Allows drawing from up to 256 away, so tall pillars and their lamps stay visible from a
     * distance.
     */
    public int getViewDistance() {
        return 256;
    }
}
