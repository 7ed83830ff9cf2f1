/*
 * Draws everything attached to a signal pillar side block entity: lamp bodies, their lit lamp
 * overlays, street light heads and sign text. Main-list entries are moved to their distance along
 * the parent's arm and turned to their own yaw. Entries that share a distance are stacked
 * downward. Tip-list entries sit at the arm's full length and face the arm angle plus 180°. Lamp
 * color comes from the entry's pattern at the current game time, or from a fixed phase table when
 * the block entity reports a phase override. Every model goes into one cutout buffer on the block
 * atlas.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.SignalLightState;
import com.miveren.miveren.block.SignalType;
import com.miveren.miveren.block.entity.SignalPillarSideBlockEntity;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * 信号機付属ブロック(サイド) のBER。
 * SignalData から配置された信号機・電光掲示板・道路標識を描画し、
 * 点灯パターンの getLightState() で算出した点灯色に応じて点灯モデルを重ねる。
 */
public class SignalPillarSideRenderer implements BlockEntityRenderer<SignalPillarSideBlockEntity> {

    /**
     * Attachments can be translated far from this block's own cell by translateToArmDistance, so
     * the culling box is taken from the block entity rather than derived from the block position.
     */
    @Override
    public AABB getRenderBoundingBox(SignalPillarSideBlockEntity blockEntity) {
        return blockEntity.getRenderBoundingBox();
    }

    /**
     * Each path is resolved through ModelResourceLocation.standalone in renderModel. The lamp
     * overlays below are drawn at the same pose as the body, directly on top of it.
     */
    private static final ResourceLocation MODEL_SIGNAL_DEFAULT = ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_default");
    private static final ResourceLocation MODEL_SIGNAL_PEDESTRIAN = ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pedestrian");
    private static final ResourceLocation MODEL_DEFAULT_REDLIGHT = ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_default_redlight");
    private static final ResourceLocation MODEL_DEFAULT_YELLOWLIGHT = ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_default_yellowlight");
    private static final ResourceLocation MODEL_DEFAULT_BLUELIGHT = ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_default_bluelight");
    private static final ResourceLocation MODEL_PEDESTRIAN_REDLIGHT = ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pedestrian_redlight");
    private static final ResourceLocation MODEL_PEDESTRIAN_BLUELIGHT = ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pedestrian_bluelight");
    private static final ResourceLocation MODEL_ARROW_RIGHTLIGHT = ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_arrow_rightlight");
    private static final ResourceLocation MODEL_ARROW_LIGHT = ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_arrow_light");
    private static final ResourceLocation MODEL_ARROW_LEFTLIGHT = ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_arrow_leftlight");

    /**
     * The "on" head is drawn at FULL_BRIGHT and the "off" head at world light, so only the lit
     * state glows.
     */
    private static final ResourceLocation MODEL_STREETLIGHT_ON = ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_streetlights_on");
    private static final ResourceLocation MODEL_STREETLIGHT_OFF = ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_streetlights_off");

    /**
     * Packed light with block light 15 in the low half and sky light 15 in the high half (0xF0 =
     * 15 << 4 each). Models drawn with it ignore the surrounding darkness.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    /**
     * Nothing is taken from the context. The font, model manager and block renderer are fetched
     * from Minecraft.getInstance() at draw time.
     */
    public SignalPillarSideRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(SignalPillarSideBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        List<SignalPillarSideBlockEntity.SignalData> signals = blockEntity.getSignals();
        List<SignalPillarSideBlockEntity.SignalData> tipSignals = blockEntity.getTipSignals();
        // Returns before touching the level or buffers when there is nothing to draw.
        if (signals.isEmpty() && tipSignals.isEmpty()) return;

        Level level = blockEntity.getLevel();
        // Without a level there is no light value or game time, so nothing is drawn.
        if (level == null) return;

        BlockPos pos = blockEntity.getBlockPos();
        // One cutout render type is shared by every model call. The same value is passed to
        // renderModel so the model renderer and the buffer agree.
        RenderType solidType = RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS);
        VertexConsumer vertexConsumer = bufferSource.getBuffer(solidType);
        // Light is sampled at this block's position only. An attachment translated several blocks
        // along the arm is still lit as this block is.
        int light = LevelRenderer.getLightColor(level, pos);
        // Game time drives both the pattern lookup and the 14-tick pedestrian blink in
        // computeOverrideLightState.
        long gameTime = level.getGameTime();
        boolean streetLightLit = blockEntity.isStreetLightLit();

        // ボタン制御信号機用のフェーズ上書き値を取得
        int phaseOverride = blockEntity.getSignalPhaseOverride();

        // Stack levels are recomputed per entry by scanning earlier entries. For example,
        // distances [2.0, 2.0, 3.0, 2.00005] give stack indices 0, 1, 0, 2.
        for (int index = 0; index < signals.size(); index++) {
            SignalPillarSideBlockEntity.SignalData data = signals.get(index);
            int stackIndex = stackIndexAtMountDistance(signals, index);
            renderSignalWithLight(blockEntity, data, stackIndex, gameTime, streetLightLit,
                    phaseOverride, poseStack, vertexConsumer, light, packedOverlay, solidType, bufferSource);
        }
        // Tip entries use their list position as the stack level directly. They are not grouped by
        // distance.
        if (!tipSignals.isEmpty()) {
            float armRotation = blockEntity.getArmAngleDegrees();
            for (int index = 0; index < tipSignals.size(); index++) {
                SignalPillarSideBlockEntity.SignalData data = tipSignals.get(index);
                renderTipAttachment(blockEntity, data, index, armRotation, streetLightLit, poseStack,
                        vertexConsumer, light, packedOverlay, solidType, bufferSource);
            }
        }
    }

    /**
     * Two finite mount distances within 0.0001 of each other count as the same mount point.
     */
    private static final double MOUNT_DISTANCE_EPSILON = 0.0001;

    /**
     * 同じ mountDistance の信号のうち、先に並ぶものの数を返す (縦に積む段数)。
     * 距離が有限でないもの同士も同じ位置として数える。
     */
    private int stackIndexAtMountDistance(List<SignalPillarSideBlockEntity.SignalData> signals, int index) {
        // Only entries before index are counted, so the first entry at a distance gets level 0 and
        // later duplicates get 1, 2 and so on.
        double distance = signals.get(index).mountDistance;
        int stackIndex = 0;
        for (int i = 0; i < index; i++) {
            double previousDistance = signals.get(i).mountDistance;
            // Any two non-finite distances (NaN or either infinity) are grouped together, matching
            // translateToArmDistance, which leaves all of them at the block's own position.
            if ((Double.isFinite(distance) && Double.isFinite(previousDistance)
                    && Math.abs(distance - previousDistance) <= MOUNT_DISTANCE_EPSILON)
                    || (!Double.isFinite(distance) && !Double.isFinite(previousDistance))) {
                stackIndex++;
            }
        }
        return stackIndex;
    }

    private void renderSignalWithLight(SignalPillarSideBlockEntity blockEntity, SignalPillarSideBlockEntity.SignalData data,
                                       int stackIndex, long gameTime, boolean streetLightLit,
                                       int phaseOverride, PoseStack poseStack, VertexConsumer vertexConsumer, int light,
                                       int packedOverlay, RenderType solidType,
                                       MultiBufferSource bufferSource) {
        // Every transform below is undone by the matching pop at the end, so entries do not affect
        // each other's pose.
        poseStack.pushPose();
        // The arm offset is applied first, in world axes. The yaw turn and stack drop that follow
        // act around the already-moved block.
        translateToArmDistance(blockEntity, data.mountDistance, poseStack);
        float signalAngle = data.yawDegrees;
        // Moving to the block center, rotating, and moving back turns the model around the
        // vertical axis through its center instead of around the cell corner.
        poseStack.translate(0.5, 0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(-signalAngle));
        poseStack.translate(-0.5, 0, -0.5);
        if (stackIndex > 0) {
            // Each stack level lowers the entry by 0.625 blocks; for example, level 2 sits 1.25
            // blocks down. Since the only rotation is about Y, this is a straight world-down
            // shift.
            poseStack.translate(0.0f, -stackIndex * 0.625f, 0.0f);
        }

        // 道路標識はバリアント名に応じたモデルを使う
        ResourceLocation bodyModel;
        // A road sign with a non-empty variant uses block/road_sign/<variant>. With an empty
        // variant it falls back to the type's own model.
        if (data.type == SignalType.ROAD_SIGN && !data.variant.isEmpty()) {
            bodyModel = ResourceLocation.fromNamespaceAndPath("miveren",
                    "block/road_sign/" + data.variant);
        } else {
            bodyModel = getBodyModel(data.type);
        }
        renderModel(poseStack, vertexConsumer, bodyModel, light, packedOverlay, solidType);

        // Left null unless a lamp state is computed. The duplex branch uses this to decide whether
        // to redraw lamps on the back.
        SignalLightState lightState = null;
        // Lamp types without a pattern show only the unlit body.
        if (data.type.isSignalLight() && data.pattern != null) {
            // A negative override means no button phase is active, so the entry's pattern decides.
            // Non-button lamp types always use their pattern.
            if (phaseOverride >= 0 && isButtonControlledSignal(data.type)) {
                // ボタン制御信号機: フェーズ別に点灯状態を算出
                lightState = computeOverrideLightState(data.type, phaseOverride, gameTime);
            } else {
                // 通常の点灯パターン
                lightState = data.pattern.getLightState(gameTime);
            }
            // Lamp overlays are drawn after the body with the same pose, layering the lit parts
            // over it.
            renderLightModels(poseStack, vertexConsumer, data.type, lightState, packedOverlay, solidType);
        }

        // Street light heads pick their overlay from the block-wide lit flag, not from a pattern.
        if (data.type.isStreetLight()) {
            renderStreetLightOverlay(streetLightLit, poseStack, vertexConsumer, light, packedOverlay, solidType);
        }

        // 看板文字を描画 (電光掲示板・道路案内標識)
        if (data.type == SignalType.ROAD_SIGN
                && SignalType.isRoadGuideSign(data.variant)
                && !data.extraTexts.isEmpty()) {
            // Road guide sign text wins over the three text fields. A guide sign with an empty
            // text map falls through to the display-board check.
            renderRoadGuideText(poseStack, bufferSource, data.variant, data.extraTexts, light);
        } else if (data.type.hasTextInput() && (!data.text1.isEmpty() || !data.text2.isEmpty() || !data.text3.isEmpty())) {
            // Board text is drawn only if at least one of the three lines is non-empty. Empty
            // lines are skipped individually inside the method.
            renderDisplayBoardText(poseStack, bufferSource, data.type, data.text1, data.text2, data.text3, light, false);
        }

        // 両向き: 背面に同じ信号機を描画
        if (data.duplex) {
            // Nested push so the 180° turn applies only to the back copy and is removed before the
            // outer pop.
            poseStack.pushPose();
            // Turning 180° around the block center puts the copy facing the opposite way in the
            // same cell.
            poseStack.translate(0.5, 0, 0.5);
            poseStack.mulPose(Axis.YP.rotationDegrees(180));
            poseStack.translate(-0.5, 0, -0.5);
            renderModel(poseStack, vertexConsumer, bodyModel, light, packedOverlay, solidType);
            // Reuses the state computed for the front, so both faces show the same color in the
            // same frame.
            if (lightState != null) {
                renderLightModels(poseStack, vertexConsumer, data.type, lightState, packedOverlay, solidType);
            }
            // Text is drawn inside the already-turned pose, so backFace stays false; turning again
            // would face it forward.
            if (data.type == SignalType.ROAD_SIGN
                    && SignalType.isRoadGuideSign(data.variant)
                    && !data.extraTexts.isEmpty()) {
                renderRoadGuideText(poseStack, bufferSource, data.variant, data.extraTexts, light);
            } else if (data.type.hasTextInput() && (!data.text1.isEmpty() || !data.text2.isEmpty() || !data.text3.isEmpty())) {
                renderDisplayBoardText(poseStack, bufferSource, data.type, data.text1, data.text2, data.text3, light, false);
            }
            poseStack.popPose();
        }

        // Restores the pose the entry started from.
        poseStack.popPose();
    }

    /**
     * 電光掲示板・電光掲示板2の看板文字を光らない青色で描画する。
     */
    private void renderDisplayBoardText(PoseStack poseStack, MultiBufferSource bufferSource,
                                        SignalType boardType,
                                        String text1, String text2, String text3, int light,
                                        boolean backFace) {
        // Text goes into the shared buffer source through the client font. It is drawn with world
        // light and no shadow, so it does not glow.
        Font font = Minecraft.getInstance().font;
        // Opaque ARGB color; the leading FF is full alpha.
        int textColor = 0xFF1A5DAD;
        // When set, the text is turned 180° around the block center and popped at the end of the
        // method.
        if (backFace) {
            poseStack.pushPose();
            poseStack.translate(0.5, 0, 0.5);
            poseStack.mulPose(Axis.YP.rotationDegrees(180));
            poseStack.translate(-0.5, 0, -0.5);
        }
        // All board lines share the same depth of 0.249 blocks along local z.
        float baseZ = 0.249f;
        // Only LOCAL_DISPLAY_BOARD2 gets the three-line layout. Every other text-input type uses
        // the two-line layout.
        boolean isThreeLines = (boardType == SignalType.LOCAL_DISPLAY_BOARD2);

        if (isThreeLines) {
            // 3行表記モード (電光掲示板2)
            float centerX = 0.5f;
            // 1行目: 太字・左寄せ
            if (!text1.isEmpty()) {
                poseStack.pushPose();
                float s1 = 0.009f;
                poseStack.translate(centerX, 0.78, baseZ);
                // Font coordinates run y-down, so negating x and y maps them into the block's y-up
                // space. The same flip mirrors x so the glyphs read correctly. At 0.009, a 9-unit
                // font line is about 0.081 blocks tall.
                poseStack.scale(-s1, -s1, s1);
                Component comp1 = Component.literal(text1).withStyle(ChatFormatting.BOLD);
                // Because x is negated, font x -45 lands at block x 0.5 + 45 × 0.009 = 0.905. The
                // line then runs toward smaller block x from there.
                float leftX = -45.0f;
                // The arguments are: no shadow, normal depth-tested mode, no background (0), and
                // world light.
                font.drawInBatch(comp1.getVisualOrderText(), leftX, 0, textColor, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, light);
                poseStack.popPose();
            }
            // 2行目: 大きめの太字の中央寄せ
            if (!text2.isEmpty()) {
                poseStack.pushPose();
                float s2 = 0.018f;
                poseStack.translate(centerX, 0.62, baseZ);
                poseStack.scale(-s2, -s2, s2);
                Component comp2 = Component.literal(text2).withStyle(ChatFormatting.BOLD);
                // Width is measured on the bold component because bold glyphs are wider.
                // Offsetting by half of it centers the line on centerX.
                int w2 = font.width(comp2);
                font.drawInBatch(comp2.getVisualOrderText(), -w2 / 2f, 0, textColor, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, light);
                poseStack.popPose();
            }
            // 3行目: 細字・小サイズの中央寄せ
            if (!text3.isEmpty()) {
                poseStack.pushPose();
                float s3 = 0.007f;
                poseStack.translate(centerX, 0.44, baseZ);
                poseStack.scale(-s3, -s3, s3);
                // The third line is plain, so it is measured and drawn as a plain string.
                int w3 = font.width(text3);
                font.drawInBatch(text3, -w3 / 2f, 0, textColor, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, light);
                poseStack.popPose();
            }
        } else {
            // 2行表記モード (電光掲示板)
            float centerX = 0.5625f;
            // Two-line layout: a large bold centered title and a small plain centered subtitle,
            // both centered on x = 0.5625.
            if (!text1.isEmpty()) {
                poseStack.pushPose();
                float s1 = 0.015f;
                poseStack.translate(centerX, 0.65, baseZ);
                poseStack.scale(-s1, -s1, s1);
                Component comp1 = Component.literal(text1).withStyle(ChatFormatting.BOLD);
                int w1 = font.width(comp1);
                font.drawInBatch(comp1.getVisualOrderText(), -w1 / 2f, 0, textColor, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, light);
                poseStack.popPose();
            }
            if (!text2.isEmpty()) {
                poseStack.pushPose();
                float s2 = 0.006f;
                poseStack.translate(centerX, 0.44, baseZ);
                poseStack.scale(-s2, -s2, s2);
                int w2 = font.width(text2);
                font.drawInBatch(text2, -w2 / 2f, 0, textColor, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, light);
                poseStack.popPose();
            }
        }
        // Pops only when the back-face rotation was pushed, keeping push and pop paired.
        if (backFace) {
            poseStack.popPose();
        }
    }

    /**
     * 道路案内標識のバリアントごとに、保持したテキストを白色で描画する。
     */
    private void renderRoadGuideText(PoseStack poseStack, MultiBufferSource bufferSource,
                                     String variant, Map<String, String> texts, int light) {
        // Guide sign text is opaque white and sits at depth 0.4, in front of the board text depth.
        Font font = Minecraft.getInstance().font;
        int textColor = 0xFFFFFFFF;
        float baseZ = 0.4f;
        // The variant name chooses which text keys and positions are used. An unrecognised variant
        // draws no text.
        switch (variant) {
            case "road_signs_3way":
                renderText3Way(poseStack, bufferSource, font, texts, textColor, light, baseZ);
                break;
            case "road_signs_left":
                renderTextLeft(poseStack, bufferSource, font, texts, textColor, light, baseZ);
                break;
            case "road_signs_right":
                renderTextRight(poseStack, bufferSource, font, texts, textColor, light, baseZ);
                break;
            case "road_signs_km":
                renderTextKm(poseStack, bufferSource, font, texts, textColor, light, baseZ);
                break;
            case "road_signs":
                renderTextPlain(poseStack, bufferSource, font, texts, textColor, light, baseZ);
                break;
            default:
                break;
        }
    }

    /** 3分岐: 上枠・左右枠・下枠(道路名)のテキストを描画する。 */
    private void renderText3Way(PoseStack poseStack, MultiBufferSource bufferSource, Font font,
                                Map<String, String> texts, int textColor, int light, float baseZ) {
        // Missing keys default to "", and every draw helper returns early on empty text. A partly
        // filled map therefore draws only the filled slots.
        float centerX = 0.53125f;
        // 上枠: 日本語(大・太) / 英語(小)
        drawCenteredBoldText(poseStack, bufferSource, font, texts.getOrDefault("forward_jp", ""),
                centerX, 1.0775f, baseZ, 0.030f, textColor, light);
        drawCenteredText(poseStack, bufferSource, font, texts.getOrDefault("forward_en", ""),
                centerX, 0.8375f, baseZ, 0.012f, textColor, light);
        // 左枠1/2: 左端基準で2段
        float leftEdge = 1.5f;
        // Left column slots start at block x 1.5. Because x is mirrored, text runs from there
        // toward smaller block x.
        drawScreenLeftBoldText(poseStack, bufferSource, font, texts.getOrDefault("left1_jp", ""),
                leftEdge, 0.44f, baseZ, 0.018f, textColor, light);
        // English lines sit 0.18 below their Japanese line at less than half its scale.
        drawScreenLeftText(poseStack, bufferSource, font, texts.getOrDefault("left1_en", ""),
                leftEdge, 0.26f, baseZ, 0.008f, textColor, light);
        drawScreenLeftBoldText(poseStack, bufferSource, font, texts.getOrDefault("left2_jp", ""),
                leftEdge, 0.04f, baseZ, 0.018f, textColor, light);
        drawScreenLeftText(poseStack, bufferSource, font, texts.getOrDefault("left2_en", ""),
                leftEdge, -0.14f, baseZ, 0.008f, textColor, light);
        // 右枠1/2: 右端基準で2段
        float rightEdge = -0.4f;
        // Right column slots end at block x -0.4. A 40-unit-wide bold line at scale 0.018 spans
        // 0.72 blocks, from x 0.32 down to -0.4.
        drawScreenRightBoldText(poseStack, bufferSource, font, texts.getOrDefault("right1_jp", ""),
                rightEdge, 0.44f, baseZ, 0.018f, textColor, light);
        drawScreenRightText(poseStack, bufferSource, font, texts.getOrDefault("right1_en", ""),
                rightEdge, 0.26f, baseZ, 0.008f, textColor, light);
        drawScreenRightBoldText(poseStack, bufferSource, font, texts.getOrDefault("right2_jp", ""),
                rightEdge, 0.04f, baseZ, 0.018f, textColor, light);
        drawScreenRightText(poseStack, bufferSource, font, texts.getOrDefault("right2_en", ""),
                rightEdge, -0.14f, baseZ, 0.008f, textColor, light);
        // 下枠: 道路名
        drawCenteredBoldText(poseStack, bufferSource, font, texts.getOrDefault("road_name", ""),
                centerX, -0.90999997f, baseZ, 0.012f, textColor, light);
    }

    /** 左方向: 上枠・左枠・道路名を描画する。 */
    private void renderTextLeft(PoseStack poseStack, MultiBufferSource bufferSource, Font font,
                                Map<String, String> texts, int textColor, int light, float baseZ) {
        // Same top band, left column and road name as the three-way layout. The right-column keys
        // are ignored.
        float centerX = 0.53125f;
        drawCenteredBoldText(poseStack, bufferSource, font, texts.getOrDefault("forward_jp", ""),
                centerX, 1.0775f, baseZ, 0.030f, textColor, light);
        drawCenteredText(poseStack, bufferSource, font, texts.getOrDefault("forward_en", ""),
                centerX, 0.8375f, baseZ, 0.012f, textColor, light);
        float leftEdge = 1.5f;
        drawScreenLeftBoldText(poseStack, bufferSource, font, texts.getOrDefault("left1_jp", ""),
                leftEdge, 0.44f, baseZ, 0.018f, textColor, light);
        drawScreenLeftText(poseStack, bufferSource, font, texts.getOrDefault("left1_en", ""),
                leftEdge, 0.26f, baseZ, 0.008f, textColor, light);
        drawScreenLeftBoldText(poseStack, bufferSource, font, texts.getOrDefault("left2_jp", ""),
                leftEdge, 0.04f, baseZ, 0.018f, textColor, light);
        drawScreenLeftText(poseStack, bufferSource, font, texts.getOrDefault("left2_en", ""),
                leftEdge, -0.14f, baseZ, 0.008f, textColor, light);
        drawCenteredBoldText(poseStack, bufferSource, font, texts.getOrDefault("road_name", ""),
                centerX, -0.90999997f, baseZ, 0.012f, textColor, light);
    }

    /** 右方向: 上枠・右枠・道路名を描画する。 */
    private void renderTextRight(PoseStack poseStack, MultiBufferSource bufferSource, Font font,
                                 Map<String, String> texts, int textColor, int light, float baseZ) {
        // Same top band, right column and road name as the three-way layout. The left-column keys
        // are ignored.
        float centerX = 0.53125f;
        drawCenteredBoldText(poseStack, bufferSource, font, texts.getOrDefault("forward_jp", ""),
                centerX, 1.0775f, baseZ, 0.030f, textColor, light);
        drawCenteredText(poseStack, bufferSource, font, texts.getOrDefault("forward_en", ""),
                centerX, 0.8375f, baseZ, 0.012f, textColor, light);
        float rightEdge = -0.4f;
        drawScreenRightBoldText(poseStack, bufferSource, font, texts.getOrDefault("right1_jp", ""),
                rightEdge, 0.44f, baseZ, 0.018f, textColor, light);
        drawScreenRightText(poseStack, bufferSource, font, texts.getOrDefault("right1_en", ""),
                rightEdge, 0.26f, baseZ, 0.008f, textColor, light);
        drawScreenRightBoldText(poseStack, bufferSource, font, texts.getOrDefault("right2_jp", ""),
                rightEdge, 0.04f, baseZ, 0.018f, textColor, light);
        drawScreenRightText(poseStack, bufferSource, font, texts.getOrDefault("right2_en", ""),
                rightEdge, -0.14f, baseZ, 0.008f, textColor, light);
        drawCenteredBoldText(poseStack, bufferSource, font, texts.getOrDefault("road_name", ""),
                centerX, -0.90999997f, baseZ, 0.012f, textColor, light);
    }

    /** 距離標識: 地名と距離("Km"付き)を3段で描画する。 */
    private void renderTextKm(PoseStack poseStack, MultiBufferSource bufferSource, Font font,
                              Map<String, String> texts, int textColor, int light, float baseZ) {
        // 地名は左寄せ、距離は中央寄せ
        float nameLeftEdge = 1.05f;
        // Distances are centered on x -0.2. Each row is 0.4 blocks below the previous one: 0.49,
        // 0.09 and -0.31.
        float distX = -0.2f;
        float row1Y = 0.49f;
        float row2Y = 0.09f;
        float row3Y = -0.31f;
        // 地名(太字大) / 英語表記(細字小)
        drawScreenLeftBoldText(poseStack, bufferSource, font, texts.getOrDefault("dest1_jp", ""),
                nameLeftEdge, row1Y, baseZ, 0.022f, textColor, light);
        // English place names sit 0.18 below the Japanese name of the same row.
        drawScreenLeftText(poseStack, bufferSource, font, texts.getOrDefault("dest1_en", ""),
                nameLeftEdge, row1Y - 0.18f, baseZ, 0.010f, textColor, light);
        // "Km" is appended only when a distance was entered. For example, "12" becomes "12Km",
        // centered at x -0.2 and 0.02 below the row line. An empty value draws nothing.
        String dist1 = texts.getOrDefault("dist1", "");
        if (!dist1.isEmpty()) {
            drawCenteredText(poseStack, bufferSource, font, dist1 + "Km", distX, row1Y - 0.02f, baseZ, 0.018f, textColor, light);
        }
        drawScreenLeftBoldText(poseStack, bufferSource, font, texts.getOrDefault("dest2_jp", ""),
                nameLeftEdge, row2Y, baseZ, 0.022f, textColor, light);
        drawScreenLeftText(poseStack, bufferSource, font, texts.getOrDefault("dest2_en", ""),
                nameLeftEdge, row2Y - 0.18f, baseZ, 0.010f, textColor, light);
        String dist2 = texts.getOrDefault("dist2", "");
        if (!dist2.isEmpty()) {
            drawCenteredText(poseStack, bufferSource, font, dist2 + "Km", distX, row2Y - 0.02f, baseZ, 0.018f, textColor, light);
        }
        drawScreenLeftBoldText(poseStack, bufferSource, font, texts.getOrDefault("dest3_jp", ""),
                nameLeftEdge, row3Y, baseZ, 0.022f, textColor, light);
        drawScreenLeftText(poseStack, bufferSource, font, texts.getOrDefault("dest3_en", ""),
                nameLeftEdge, row3Y - 0.18f, baseZ, 0.010f, textColor, light);
        String dist3 = texts.getOrDefault("dist3", "");
        if (!dist3.isEmpty()) {
            drawCenteredText(poseStack, bufferSource, font, dist3 + "Km", distX, row3Y - 0.02f, baseZ, 0.018f, textColor, light);
        }
    }

    /** 表記のみ: 日本語(大・太) / 英語(小)。 */
    private void renderTextPlain(PoseStack poseStack, MultiBufferSource bufferSource, Font font,
                                 Map<String, String> texts, int textColor, int light, float baseZ) {
        float centerX = 0.53125f;
        drawCenteredBoldText(poseStack, bufferSource, font, texts.getOrDefault("text_jp", ""),
                centerX, 0.29f, baseZ, 0.022f, textColor, light);
        drawCenteredText(poseStack, bufferSource, font, texts.getOrDefault("text_en", ""),
                centerX, 0.04f, baseZ, 0.010f, textColor, light);
    }

    /**
     * Centers bold text on x by shifting it left by half its measured bold width in font units.
     */
    private void drawCenteredBoldText(PoseStack poseStack, MultiBufferSource bufferSource, Font font,
                                      String text, float x, float y, float z, float scale, int color, int light) {
        // Guards against a null value stored in the text map, since getOrDefault returns a stored
        // null as-is, as well as empty slots.
        if (text == null || text.isEmpty()) return;
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        poseStack.scale(-scale, -scale, scale);
        Component comp = Component.literal(text).withStyle(ChatFormatting.BOLD);
        int w = font.width(comp);
        font.drawInBatch(comp.getVisualOrderText(), -w / 2f, 0, color, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, light);
        poseStack.popPose();
    }

    private void drawCenteredText(PoseStack poseStack, MultiBufferSource bufferSource, Font font,
                                  String text, float x, float y, float z, float scale, int color, int light) {
        if (text == null || text.isEmpty()) return;
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        poseStack.scale(-scale, -scale, scale);
        int w = font.width(text);
        // Offsetting by -w/2 font units centers the string. After the x mirror, the center stays
        // at block x.
        font.drawInBatch(text, -w / 2f, 0, color, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, light);
        poseStack.popPose();
    }

    /**
     * Draws from font x -w to 0, so after the mirror the string's end lands exactly on rightX and
     * the text extends toward larger block x.
     */
    private void drawRightAlignedText(PoseStack poseStack, MultiBufferSource bufferSource, Font font,
                                      String text, float rightX, float y, float z, float scale, int color, int light) {
        if (text == null || text.isEmpty()) return;
        poseStack.pushPose();
        poseStack.translate(rightX, y, z);
        poseStack.scale(-scale, -scale, scale);
        int w = font.width(text);
        font.drawInBatch(text, -w, 0, color, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, light);
        poseStack.popPose();
    }

    /**
     * 指定Xを左端として描く太字テキスト。
     */
    private void drawScreenLeftBoldText(PoseStack poseStack, MultiBufferSource bufferSource, Font font,
                                        String text, float leftEdgeX, float y, float z, float scale, int color, int light) {
        // Starts at font x 0, so the string's first glyph sits on leftEdgeX and the rest extends
        // toward smaller block x.
        if (text == null || text.isEmpty()) return;
        poseStack.pushPose();
        poseStack.translate(leftEdgeX, y, z);
        poseStack.scale(-scale, -scale, scale);
        Component comp = Component.literal(text).withStyle(ChatFormatting.BOLD);
        font.drawInBatch(comp.getVisualOrderText(), 0, 0, color, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, light);
        poseStack.popPose();
    }

    private void drawScreenLeftText(PoseStack poseStack, MultiBufferSource bufferSource, Font font,
                                    String text, float leftEdgeX, float y, float z, float scale, int color, int light) {
        if (text == null || text.isEmpty()) return;
        poseStack.pushPose();
        poseStack.translate(leftEdgeX, y, z);
        poseStack.scale(-scale, -scale, scale);
        // Plain variant of the left-anchored draw, without bold measuring.
        font.drawInBatch(text, 0, 0, color, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, light);
        poseStack.popPose();
    }

    /**
     * 指定Xを右端として描く太字テキスト。
     */
    private void drawScreenRightBoldText(PoseStack poseStack, MultiBufferSource bufferSource, Font font,
                                         String text, float rightEdgeX, float y, float z, float scale, int color, int light) {
        // Bold width is measured so the string ends exactly at rightEdgeX.
        if (text == null || text.isEmpty()) return;
        poseStack.pushPose();
        poseStack.translate(rightEdgeX, y, z);
        poseStack.scale(-scale, -scale, scale);
        Component comp = Component.literal(text).withStyle(ChatFormatting.BOLD);
        int w = font.width(comp);
        font.drawInBatch(comp.getVisualOrderText(), -w, 0, color, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, light);
        poseStack.popPose();
    }

    private void drawScreenRightText(PoseStack poseStack, MultiBufferSource bufferSource, Font font,
                                     String text, float rightEdgeX, float y, float z, float scale, int color, int light) {
        if (text == null || text.isEmpty()) return;
        poseStack.pushPose();
        poseStack.translate(rightEdgeX, y, z);
        poseStack.scale(-scale, -scale, scale);
        // Plain width is measured, and the string is offset by it so its end sits on rightEdgeX.
        int w = font.width(text);
        font.drawInBatch(text, -w, 0, color, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, light);
        poseStack.popPose();
    }

    /**
     * 通常本体モデルのリソースロケーションを返す。
     * type.getModelName() が "/" を含む形式はそのまま使い、含まない形式は "signal/" プレフィックスを補う。
     */
    private ResourceLocation getBodyModel(SignalType type) {
        // For example, a name without a slash such as "signal_default" becomes
        // block/signal/signal_default. A name with a slash such as "road_sign/x" becomes
        // block/road_sign/x.
        String modelName = type.getModelName();
        String bodyPath = "block/" + (modelName.contains("/") ? "" : "signal/") + modelName;
        return ResourceLocation.fromNamespaceAndPath("miveren", bodyPath);
    }

    /**
     * 点灯モデルを点灯色に応じて最大輝度で描画する。
     * default系: _redlight / _yellowlight / _bluelight の1モデルのみ。
     * pedestrian系: _redlight / _bluelight の1モデルのみ。
     * 矢印系(arrow1/arrow3): 赤・青・黄は default の点灯モデル、
     *   RIGHT_ARROW は赤+右矢印、STRAIGHT_LEFT は赤+直進矢印+左矢印を重ねる。
     */
    private void renderLightModels(PoseStack poseStack, VertexConsumer vertexConsumer, SignalType type,
                                   SignalLightState state, int packedOverlay, RenderType solidType) {
        // OFF draws nothing, leaving only the unlit body visible.
        if (state == SignalLightState.OFF) return;
        // Brown pedestrian and arrow types share the lamp models of the normal ones.
        boolean isPedestrian = type == SignalType.PEDESTRIAN
                || type == SignalType.BROWN_PEDESTRIAN;
        // 茶色モデルも同じ点灯処理
        boolean isArrow = type == SignalType.ARROW1
                || type == SignalType.ARROW3
                || type == SignalType.BROWN_ARROW1
                || type == SignalType.BROWN_ARROW3;
        if (isPedestrian) {
            // Pedestrian lamps have only red and blue overlays. YELLOW and the arrow states draw
            // nothing for them.
            ResourceLocation model = switch (state) {
                case RED -> MODEL_PEDESTRIAN_REDLIGHT;
                case BLUE -> MODEL_PEDESTRIAN_BLUELIGHT;
                default -> null;
            };
            if (model != null) {
                renderModel(poseStack, vertexConsumer, model, FULL_BRIGHT, packedOverlay, solidType);
            }
        } else if (isArrow) {
            // The arrow states keep the red lamp lit and add the arrow overlays on top.
            // RIGHT_ARROW draws two models and STRAIGHT_LEFT draws three.
            switch (state) {
                case RED -> renderModel(poseStack, vertexConsumer, MODEL_DEFAULT_REDLIGHT, FULL_BRIGHT, packedOverlay, solidType);
                case BLUE -> renderModel(poseStack, vertexConsumer, MODEL_DEFAULT_BLUELIGHT, FULL_BRIGHT, packedOverlay, solidType);
                case YELLOW -> renderModel(poseStack, vertexConsumer, MODEL_DEFAULT_YELLOWLIGHT, FULL_BRIGHT, packedOverlay, solidType);
                case RIGHT_ARROW -> {
                    renderModel(poseStack, vertexConsumer, MODEL_DEFAULT_REDLIGHT, FULL_BRIGHT, packedOverlay, solidType);
                    renderModel(poseStack, vertexConsumer, MODEL_ARROW_RIGHTLIGHT, FULL_BRIGHT, packedOverlay, solidType);
                }
                case STRAIGHT_LEFT -> {
                    renderModel(poseStack, vertexConsumer, MODEL_DEFAULT_REDLIGHT, FULL_BRIGHT, packedOverlay, solidType);
                    renderModel(poseStack, vertexConsumer, MODEL_ARROW_LIGHT, FULL_BRIGHT, packedOverlay, solidType);
                    renderModel(poseStack, vertexConsumer, MODEL_ARROW_LEFTLIGHT, FULL_BRIGHT, packedOverlay, solidType);
                }
                default -> {
                }
            }
        } else {
            // All other lamp types use the default three-color overlays. Arrow states draw nothing
            // for them.
            ResourceLocation model = switch (state) {
                case RED -> MODEL_DEFAULT_REDLIGHT;
                case BLUE -> MODEL_DEFAULT_BLUELIGHT;
                case YELLOW -> MODEL_DEFAULT_YELLOWLIGHT;
                default -> null;
            };
            if (model != null) {
                renderModel(poseStack, vertexConsumer, model, FULL_BRIGHT, packedOverlay, solidType);
            }
        }
    }

    private void renderModel(PoseStack poseStack, VertexConsumer vertexConsumer, ResourceLocation modelLoc,
                             int light, int packedOverlay, RenderType solidType) {
        // Models are looked up by standalone location on every call. Nothing is cached in this
        // renderer.
        var modelSet = Minecraft.getInstance().getModelManager();
        BakedModel bakedModel = modelSet.getModel(ModelResourceLocation.standalone(modelLoc));
        // Skips the draw if the manager returns no model for the location.
        if (bakedModel != null) {
            // Renders with no block state, white tint (1, 1, 1) and empty model data. The given
            // light and overlay are applied to every quad of the model.
            Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(
                    poseStack.last(), vertexConsumer, null, bakedModel, 1.0f, 1.0f, 1.0f,
                    light, packedOverlay, ModelData.EMPTY, solidType);
        }
    }

    @Override
    public boolean shouldRenderOffScreen(SignalPillarSideBlockEntity blockEntity) {
        // Keeps the renderer running when this block's own position is off-screen, since its
        // attachments can reach well beyond the cell.
        return true;
    }

    public int getViewDistance() {
        // Attachments stay visible up to 256 blocks from the camera.
        return 256;
    }

    /**
     * ボタン制御信号機(デフォルト/歩行者)の、フェーズ別点灯色を返す。
     *   デフォルト信号機: 0=青, 1=黄, 2-4=赤, それ以外=青
     *   歩行者信号機: 0-2=赤, 3=青, 4=青点滅, それ以外=赤
     */
    private SignalLightState computeOverrideLightState(SignalType type, int phase, long gameTime) {
        // For the default types: phase 0 gives BLUE, 1 gives YELLOW, 2 to 4 give RED, and any
        // other phase (for example 7) gives BLUE.
        if (type == SignalType.DEFAULT || type == SignalType.BROWN_DEFAULT) {
            return switch (phase) {
                case 0 -> SignalLightState.BLUE;
                case 1 -> SignalLightState.YELLOW;
                case 2, 3, 4 -> SignalLightState.RED;
                default -> SignalLightState.BLUE;
            };
        }
        // For the pedestrian types: phase 3 gives BLUE, phase 4 blinks, and every other phase
        // gives RED.
        if (type == SignalType.PEDESTRIAN || type == SignalType.BROWN_PEDESTRIAN) {
            return switch (phase) {
                case 3 -> SignalLightState.BLUE;
                // The blink repeats every 14 ticks: blue for 7 ticks, then off for 7. For example,
                // tick 20 gives 20 % 14 = 6, so blue; tick 23 gives 9, so off.
                case 4 -> ((int) (gameTime % 14)) < 7 ? SignalLightState.BLUE : SignalLightState.OFF;
                default -> SignalLightState.RED;
            };
        }
        // Reached only for types outside the two groups. The caller never passes such types
        // because of isButtonControlledSignal.
        return SignalLightState.OFF;
    }

    /**
     * フェーズ上書きで点灯制御される信号機種別 (デフォルト/歩行者と茶色版) か。
     */
    private static boolean isButtonControlledSignal(SignalType type) {
        // The same four types are recognised by computeOverrideLightState. Adding one here without
        // a table there would make it show OFF.
        return type == SignalType.DEFAULT
                || type == SignalType.BROWN_DEFAULT
                || type == SignalType.PEDESTRIAN
                || type == SignalType.BROWN_PEDESTRIAN;
    }

    /**
     * アーム先端に付けた信号機を、アーム角度 +180° の向きで描画する。
     * index が 1 以上のものは下へ積む。
     */
    private void renderTipAttachment(SignalPillarSideBlockEntity blockEntity, SignalPillarSideBlockEntity.SignalData data,
                                     int index, float armRotation, boolean streetLightLit,
                                     PoseStack poseStack, VertexConsumer vertexConsumer, int light,
                                     int packedOverlay, RenderType solidType,
                                     MultiBufferSource bufferSource) {
        // Tip entries always use the body model from getBodyModel, with street light overlay only.
        // No lamp state, road sign variant or text is drawn for them.
        poseStack.pushPose();
        // アーム先端の距離にレンダリング位置を移動
        translateToArmDistance(blockEntity, blockEntity.getArmLength(), poseStack);
        float armAngle = armRotation;
        // Faces back along the arm; for example, an arm at 90° gives a signal turned 270°.
        float signalAngle = armAngle + 180;
        poseStack.translate(0.5, 0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(-signalAngle));
        poseStack.translate(-0.5, 0, -0.5);
        // After the turn, the model is pushed 0.375 blocks along its local -z.
        poseStack.translate(0.0, 0.0, -0.375);
        // スロット間オフセット
        if (index > 0) {
            // Each later tip slot hangs 0.625 blocks lower; slot 2 sits 1.25 blocks down.
            poseStack.translate(0.0f, -index * 0.625f, 0.0f);
        }

        ResourceLocation bodyModel = getBodyModel(data.type);

        renderModel(poseStack, vertexConsumer, bodyModel, light, packedOverlay, solidType);
        if (data.type.isStreetLight()) {
            renderStreetLightOverlay(streetLightLit, poseStack, vertexConsumer, light, packedOverlay, solidType);
        }

        // 両向き: 背面にも描画
        if (data.duplex) {
            // Back copy turned 180° around the block center, with its own street light overlay so
            // both faces match.
            poseStack.pushPose();
            poseStack.translate(0.5, 0, 0.5);
            poseStack.mulPose(Axis.YP.rotationDegrees(180));
            poseStack.translate(-0.5, 0, -0.5);
            renderModel(poseStack, vertexConsumer, bodyModel, light, packedOverlay, solidType);
            if (data.type.isStreetLight()) {
                renderStreetLightOverlay(streetLightLit, poseStack, vertexConsumer, light, packedOverlay, solidType);
            }
            poseStack.popPose();
        }
        poseStack.popPose();
    }

    /**
     * 親ブロックからアーム方向へ指定距離の位置を求め、このブロックからの相対分だけ描画座標を移動する。
     * 親位置が無いか距離が有限でない場合は移動しない。
     */
    private void translateToArmDistance(SignalPillarSideBlockEntity blockEntity, double distance, PoseStack poseStack) {
        // With no parent or a non-finite distance the pose is left unchanged, and the entry draws
        // at this block's own cell.
        BlockPos parentPos = blockEntity.getParentPos();
        if (parentPos == null || !Double.isFinite(distance)) return;

        // Direction is (-sin a, cos a) in X/Z, so 0° points toward +Z and 90° toward -X.
        double radians = Math.toRadians(blockEntity.getArmAngleDegrees());
        double directionX = -Math.sin(radians);
        double directionZ = Math.cos(radians);
        // Target is the parent's cell center moved distance blocks along that direction. For
        // example, parent (10, 64, 10), angle 90 and distance 3 give a center of (7.5, 10.5).
        double targetCenterX = parentPos.getX() + 0.5 + directionX * distance;
        double targetCenterZ = parentPos.getZ() + 0.5 + directionZ * distance;
        BlockPos proxyPos = blockEntity.getBlockPos();
        // The offset is relative to this block's center. With this block at (8, 64, 10), the
        // example above shifts by (-1.0, 0). Height is never changed.
        double deltaX = targetCenterX - (proxyPos.getX() + 0.5);
        double deltaZ = targetCenterZ - (proxyPos.getZ() + 0.5);
        poseStack.translate(deltaX, 0.0, deltaZ);
    }

    private void renderStreetLightOverlay(boolean isLit, PoseStack poseStack, VertexConsumer vertexConsumer,
                                          int light, int packedOverlay, RenderType solidType) {
        // The lit head is drawn at full brightness, while the unlit head uses the sampled world
        // light so it darkens at night.
        if (isLit) {
            renderModel(poseStack, vertexConsumer, MODEL_STREETLIGHT_ON, FULL_BRIGHT, packedOverlay, solidType);
        } else {
            renderModel(poseStack, vertexConsumer, MODEL_STREETLIGHT_OFF, light, packedOverlay, solidType);
        }
    }
}
