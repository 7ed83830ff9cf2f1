/*
 * Draws a bowling score monitor: a block model turned to the block's facing, then text on its face
 * taken from the lane linked to the monitor, then a fading STRIKE or SPARE picture. With no linked
 * lane, or with a lane that has no players, it shows only a prompt and stops. Otherwise it lays
 * out a fixed-width table from top to bottom by advancing one y cursor: title, frame headers, two
 * rows per player (roll symbols from formatRollsForFrame and stored frame scores), the current
 * frame, and the game state. The text and the overlay are each placed by moving to a point above
 * the block centre, turning by the negated facing yaw and stepping out along local Z.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.bowling.BowlingGameLogic;
import com.miveren.miveren.block.bowling.BowlingLaneBlockEntity;
import com.miveren.miveren.block.bowling.BowlingMonitorBlockEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class BowlingMonitorRenderer implements BlockEntityRenderer<BowlingMonitorBlockEntity> {

    private final Font font;

    private static final ResourceLocation MONITOR_MODEL_LOC = ResourceLocation.fromNamespaceAndPath("miveren", "block/bowling/score_monitor");
    /**
     * Pictures drawn over the screen while the lane's result timer is positive after a strike or a
     * spare.
     */
    private static final ResourceLocation STRIKE_TEXTURE = ResourceLocation.fromNamespaceAndPath("miveren", "textures/gui/bowling/strike.png");
    private static final ResourceLocation SPARE_TEXTURE = ResourceLocation.fromNamespaceAndPath("miveren","textures/gui/bowling/spare.png");

    // 配色体系
    private static final int COLOR_TITLE = 0xFFFF6B35;          // 橙色标题
    private static final int COLOR_HEADER = 0xFF888888;         // 暗灰色表头文字
    private static final int COLOR_CURRENT_PLAYER = 0xFFFF3333; // 亮红色（当前玩家高亮）
    private static final int COLOR_OTHER_PLAYER = 0xFFCCCCCC;   // 银灰色（其他玩家）
    private static final int COLOR_SCORE = 0xFFAAFFAA;          // 亮绿色（分数）
    private static final int COLOR_FRAME_NUM = 0xFF666666;      // 深灰色（帧号）

    private static final int COLOR_SEPARATOR = 0xFF444444;      // 暗色分隔线
    private static final int COLOR_STATUS = 0xFF55FF55;         // 绿色状态文字

    public BowlingMonitorRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    @Override
    public void render(BowlingMonitorBlockEntity entity, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // 第一步：渲染显示器物理模型
        renderPhysicalModel(entity, poseStack, bufferSource, packedLight, packedOverlay);

        // Every frame reads the lane's live state. With no linked lane, two hint lines are drawn
        // at heights 0.5 and 0.3 and the table is skipped.
        BowlingLaneBlockEntity lane = entity.getLinkedLane();
        if (lane == null) {
            renderCenteredText(poseStack, bufferSource, entity,
                    Component.translatable("ui.miveren.bowling_monitor.not_linked").getString(),
                    0xFFFF5555, 0.5f, 0.02f, packedLight);
            renderCenteredText(poseStack, bufferSource, entity,
                    Component.translatable("ui.miveren.bowling_monitor.shift_rightclick").getString(),
                    0xFFAAAAAA, 0.3f, 0.012f, packedLight);
            return;
        }

        // With an empty player list, a single waiting line is shown and the table is skipped.
        List<BowlingGameLogic.PlayerData> players = lane.getPlayers();
        if (players.isEmpty()) {
            renderCenteredText(poseStack, bufferSource, entity,
                    Component.translatable("ui.miveren.bowling_monitor.waiting").getString(),
                    0xFFAAAA00, 0.5f, 0.02f, packedLight);
            return;
        }

        // 第二步：渲染记分板文字
        poseStack.pushPose();
        BlockState state = entity.getBlockState();
        // The state must carry HorizontalDirectionalBlock.FACING, since getValue throws for a
        // property the state lacks.
        Direction facing = state.getValue(HorizontalDirectionalBlock.FACING);
        float yRot = -facing.toYRot();

                        poseStack.translate(0.5, 0.5, 0.5); 
        poseStack.mulPose(Axis.YP.rotationDegrees(yRot));
        // 0.501 is just beyond the block's half-width of 0.5, which keeps the text in front of the
        // model's face.
        poseStack.translate(0, 0, -0.501);

        // 文字缩放与方向校正
        float scale = 0.009f;
                        // The negative Y scale flips the font's downward-growing y so text reads
                        // upright. One text unit is 0.009 blocks, so the table's x range of about
                        // -130 to 151 spans roughly 2.5 blocks.
                        poseStack.scale(scale, -scale, scale);

        // ===== 布局参数 =====
        int currentIdx = lane.getCurrentPlayerIndex();
        int currentFrame = lane.getCurrentFrame();

        // A cursor in text units, advanced after each row. Because of the flipped Y scale, -110
        // puts the title 0.99 blocks above the block centre.
        int y = -110; 

        // ===== 标题 =====
        String title = "BOWLING SCORE";
        drawText(poseStack, bufferSource, title,
                -font.width(title) / 2, y, COLOR_TITLE, packedLight);
        y += 14;

        float baseX = -130; 
        float nameColW = 38;  
        float frameColW = 21; 

        // Frame columns start at baseX + nameColW = -92 and step by 21, so frame 10 ends at 118
        // and TOTAL starts 3 units later, at 121.
        float totalColX = baseX + nameColW + frameColW * 10 + 3;

        drawText(poseStack, bufferSource, "NAME", baseX, y, COLOR_HEADER, packedLight);
        for (int f = 1; f <= 10; f++) {
            float fx = baseX + nameColW + frameColW * (f - 1);
            String num = String.valueOf(f);
            // Each label is centred in its 21-unit column; for example, a 5-unit-wide digit is
            // drawn (21-5)/2 = 8 units into its column.
            drawText(poseStack, bufferSource, num, fx + (frameColW - font.width(num)) / 2f, y, COLOR_HEADER, packedLight);
        }
        drawText(poseStack, bufferSource, "TOTAL", totalColX, y, COLOR_HEADER, packedLight);
        y += 10;

        String separator = "-----------------------------------------------";
        drawText(poseStack, bufferSource, separator, -font.width(separator) / 2, y, COLOR_SEPARATOR, packedLight);
        y += 10;

        for (int p = 0; p < players.size(); p++) {
            BowlingGameLogic.PlayerData player = players.get(p);
            boolean isCurrent = p == currentIdx;
            int nameColor = isCurrent ? COLOR_CURRENT_PLAYER : COLOR_OTHER_PLAYER;
            // The current player gets a '>' prefix and red text; every other player gets a space
            // prefix and silver text.
            String marker = isCurrent ? ">" : " ";

            String name = player.name;
            // Names longer than 6 characters are cut to their first 6.
            if (name.length() > 6) name = name.substring(0, 6);
            drawText(poseStack, bufferSource, marker + name, baseX, y, nameColor, packedLight);

            for (int f = 0; f < 10; f++) {
                float fx = baseX + nameColW + frameColW * f;
                // The symbols are padded to four characters, but they are trimmed here because
                // each cell is centred by its measured width instead.
                String rollStr = formatRollsForFrame(player, f).trim();
                drawText(poseStack, bufferSource, rollStr, fx + (frameColW - font.width(rollStr)) / 2f, y, nameColor, packedLight);
            }

            int totalScore = -1;
            // Scans from frame 10 back to frame 1 and takes the first score that is set (not
            // negative) as the total. If no frame is scored yet, it stays -1 and '-' is shown.
            for (int f = 9; f >= 0; f--) {
                if (player.frameScores[f] >= 0) { totalScore = player.frameScores[f]; break; }
            }
            String totalStr = totalScore >= 0 ? String.valueOf(totalScore) : "-";
            // Centred in a 30-unit column. The division is integer, so an odd leftover rounds
            // toward zero.
            drawText(poseStack, bufferSource, totalStr, totalColX + (30 - font.width(totalStr)) / 2, y, nameColor, packedLight);
            y += 10;

            // Second row: the stored score under each frame that has one. Frames with a negative
            // score stay blank.
            for (int f = 0; f < 10; f++) {
                if (player.frameScores[f] >= 0) {
                    float fx = baseX + nameColW + frameColW * f;
                    String scoreStr = String.valueOf(player.frameScores[f]);
                    drawText(poseStack, bufferSource, scoreStr, fx + (frameColW - font.width(scoreStr)) / 2f, y, COLOR_SCORE, packedLight);
                }
            }
            y += 12;

            // Dividers go only between players, never after the last one.
            if (p < players.size() - 1) {
                String divider = "- - - - - - - - - - - - - - - - - - - - - - -";
                drawText(poseStack, bufferSource, divider, -font.width(divider) / 2, y, COLOR_SEPARATOR, packedLight);
                y += 8;
            }
        }

        y += 8;
        // currentFrame is zero-based, so index 0 shows as 'Frame 1 / 10'.
        String frameStr = "Frame " + (currentFrame + 1) + " / 10";
        drawText(poseStack, bufferSource, frameStr, -font.width(frameStr) / 2, y, 0xFF88FF88, packedLight);
        y += 12;

        BowlingGameLogic.GameState gs = lane.getGameState();
        String statusStr;
        int statusColor;
        switch (gs) {
            case WAITING_FOR_THROW -> {
                statusStr = Component.translatable("ui.miveren.bowling_monitor.throw_the_ball").getString();
                statusColor = COLOR_STATUS;
            }
            case BALL_ROLLING -> {
                statusStr = Component.translatable("ui.miveren.bowling_monitor.ball_rolling").getString();
                statusColor = 0xFF5555FF;
            }
            case PIN_SETTER_ACTIVE -> {
                statusStr = Component.translatable("ui.miveren.bowling_monitor.resetting_pins").getString();
                statusColor = 0xFFAAAA55;
            }
            case GAME_OVER -> {
                statusStr = Component.translatable("ui.miveren.bowling_monitor.game_over").getString();
                statusColor = 0xFFFFCC00;
            }
            // A state not listed gets no status line; the empty string is skipped below.
            default -> {
                statusStr = "";
                statusColor = 0;
            }
        }
        if (!statusStr.isEmpty()) {
            drawText(poseStack, bufferSource, statusStr, -font.width(statusStr) / 2, y, statusColor, packedLight);
        }

        // Closes the table transform before the overlay builds its own.
        poseStack.popPose();

        // 渲染 STRIKE / SPARE 特效贴图
        int timer = lane.getResultDisplayTimer();
        BowlingGameLogic.FrameResult result = lane.getLastFrameResult();
        if (timer > 0 && (result == BowlingGameLogic.FrameResult.STRIKE || result == BowlingGameLogic.FrameResult.SPARE)) {
            ResourceLocation texture = result == BowlingGameLogic.FrameResult.STRIKE ? STRIKE_TEXTURE : SPARE_TEXTURE;
            
            // 计算平滑透明度动画
            float alpha;
            // Fades in over timer values 59..51 and out over 9..1. For example, timer 55 gives
            // (60-55)/10 = 0.5, 5 gives 0.5, and 30 gives 1. The clamp turns values above 60 into
            // 0.
            if (timer > 50) alpha = (60 - timer) / 10.0f; // 渐显
            else if (timer < 10) alpha = timer / 10.0f;   // 渐隐
            else alpha = 1.0f;
            alpha = Math.max(0.0f, Math.min(1.0f, alpha));

            poseStack.pushPose();
            BlockState timerState = entity.getBlockState();
            Direction timerFacing = timerState.getValue(HorizontalDirectionalBlock.FACING);
            float timerYRot = -timerFacing.toYRot();

                            poseStack.translate(0.5, 0.9, 0.5);
            poseStack.mulPose(Axis.YP.rotationDegrees(timerYRot));
            poseStack.translate(0, 0, -0.48); // 稍微凸出屏幕表面

            // The quad is 2.5 by 1.25 blocks, centred 0.9 above the block base. Unlike the text
            // there is no Y flip, so v=1 goes on the bottom edge.
            float halfW = 1.25f;
            float halfH = 0.625f;

            // A translucent entity render type, so the fade alpha takes effect.
            VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucent(texture));
            Matrix4f matrix = poseStack.last().pose();
            Matrix3f normalMat = poseStack.last().normal();
            
            int r = 255, g = 255, b = 255;
            // Alpha is converted to 0..255 by truncation; 0.5 gives 127.
            int a = (int)(alpha * 255);

            // 绘制贴图（发光拉满）
            consumer.addVertex(matrix, -halfW, -halfH, 0.0f).setColor(r, g, b, a).setUv(0, 1).setOverlay(packedOverlay).setLight(15728880).setNormal(normalMat.m00()*0 + normalMat.m10()*0 + normalMat.m20()*-1, normalMat.m01()*0 + normalMat.m11()*0 + normalMat.m21()*-1, normalMat.m02()*0 + normalMat.m12()*0 + normalMat.m22()*-1);
            consumer.addVertex(matrix,  halfW, -halfH, 0.0f).setColor(r, g, b, a).setUv(1, 1).setOverlay(packedOverlay).setLight(15728880).setNormal(normalMat.m00()*0 + normalMat.m10()*0 + normalMat.m20()*-1, normalMat.m01()*0 + normalMat.m11()*0 + normalMat.m21()*-1, normalMat.m02()*0 + normalMat.m12()*0 + normalMat.m22()*-1);
            consumer.addVertex(matrix,  halfW,  halfH, 0.0f).setColor(r, g, b, a).setUv(1, 0).setOverlay(packedOverlay).setLight(15728880).setNormal(normalMat.m00()*0 + normalMat.m10()*0 + normalMat.m20()*-1, normalMat.m01()*0 + normalMat.m11()*0 + normalMat.m21()*-1, normalMat.m02()*0 + normalMat.m12()*0 + normalMat.m22()*-1);
            consumer.addVertex(matrix, -halfW,  halfH, 0.0f).setColor(r, g, b, a).setUv(0, 0).setOverlay(packedOverlay).setLight(15728880).setNormal(normalMat.m00()*0 + normalMat.m10()*0 + normalMat.m20()*-1, normalMat.m01()*0 + normalMat.m11()*0 + normalMat.m21()*-1, normalMat.m02()*0 + normalMat.m12()*0 + normalMat.m22()*-1);

            poseStack.popPose();
        }
    }

    /**
     * Builds the roll symbols for one zero-based frame from player.rolls, where -1 marks a roll
     * not yet thrown. In frames 0..8, an unthrown frame gives four spaces and a first roll of 10
     * gives ' ><|'. A single roll gives, for example, ' 7| ', and two rolls summing to 10 give '
     * 7|^'.
     */
    private String formatRollsForFrame(BowlingGameLogic.PlayerData player, int frame) {
        int[] rolls = player.rolls[frame];
        if (rolls[0] == -1) return "    ";
        if (frame < 9) {
            if (rolls[0] == 10) return " ><|";
            if (rolls[1] == -1) return String.format(" %d| ", rolls[0]);
            if (rolls[0] + rolls[1] == 10) return String.format(" %d|^", rolls[0]);
            // In an open frame, a zero shows as '-', so 0 then 4 gives ' -|4'.
            String r0 = rolls[0] == 0 ? "-" : String.valueOf(rolls[0]);
            String r1 = rolls[1] == 0 ? "-" : String.valueOf(rolls[1]);
            return String.format(" %s|%s", r0, r1);
        } else {
            StringBuilder sb = new StringBuilder();
            // True while the next roll faces a full rack. A 10 on a full rack keeps it true, other
            // plain rolls toggle it, and a '/' sets it back to true. For example, 0 then 10 gives
            // '-/': the 0 sets it false, and 10 + 0 = 10 then counts as a spare.
            boolean freshRack = true;
            for (int r = 0; r < 3; r++) {
                if (rolls[r] == -1) break;
                // In the tenth frame each of up to three rolls gets one symbol. "/" is used only
                // when the roll clears the pins left by the previous roll on the same rack, e.g.
                // 10,7,3 gives "X7/" and 9,1,10 gives "9/X".
                if (!freshRack && rolls[r] + rolls[r-1] == 10) { sb.append("/"); freshRack = true; }
                else if (rolls[r] == 10) sb.append("X");
                else if (rolls[r] == 0) { sb.append("-"); freshRack = !freshRack; }
                else { sb.append(rolls[r]); freshRack = !freshRack; }
            }
            // Left-justified and padded to four characters, so 'X7/' becomes 'X7/ '.
            return String.format("%-4s", sb.toString());
        }
    }

    private void drawText(PoseStack poseStack, MultiBufferSource bufferSource,
                            String text, float x, int y, int color, int packedLight) {
        // Draws at the given position in the current pose, with no shadow and with background
        // colour 0.
        font.drawInBatch(text, x, y, color, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, packedLight);
    }

    /**
     * Draws one line centred on the monitor face, separately from the table transform. It uses the
     * same facing turn and 0.501 offset, but places the line yOffset above the block base with its
     * own scale, and gives it a translucent dark background.
     */
    private void renderCenteredText(PoseStack poseStack, MultiBufferSource bufferSource,
                                     BowlingMonitorBlockEntity entity, String text, int color,
                                     float yOffset, float scale, int packedLight) {
        poseStack.pushPose();
        BlockState state = entity.getBlockState();
        Direction facing = state.getValue(HorizontalDirectionalBlock.FACING);
        float yRot = -facing.toYRot();

        poseStack.translate(0.5, yOffset, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(yRot));
        poseStack.translate(0, 0, -0.501);
        poseStack.scale(scale, -scale, scale);
        font.drawInBatch(text, -font.width(text) / 2, 0, color, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0x40000000, packedLight);
        poseStack.popPose();
    }

    /**
     * Draws the model only when it is loaded and is not the missing model. The translate pair
     * around the rotation turns the model about the vertical axis through the block centre, so
     * turning does not move it off its block.
     */
    private void renderPhysicalModel(BowlingMonitorBlockEntity entity, PoseStack poseStack,
                                      MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Minecraft mc = Minecraft.getInstance();
        ModelManager modelManager = mc.getModelManager();
        BakedModel monitorModel = modelManager.getModel(ModelResourceLocation.standalone(MONITOR_MODEL_LOC));

        if (monitorModel != null && monitorModel != modelManager.getMissingModel()) {
            BlockRenderDispatcher blockRenderer = mc.getBlockRenderer();
            VertexConsumer solidBuffer = bufferSource.getBuffer(RenderType.solid());

            poseStack.pushPose();


            // 按方块朝向旋转模型
            BlockState state = entity.getBlockState();
            Direction facing = state.getValue(HorizontalDirectionalBlock.FACING);

            poseStack.translate(0.5f, 0.0f, 0.5f);
            float yRot = -facing.toYRot();
            poseStack.mulPose(Axis.YP.rotationDegrees(yRot));
            poseStack.translate(-0.5f, 0.0f, -0.5f);

            blockRenderer.getModelRenderer().renderModel(
                    poseStack.last(), solidBuffer, null, monitorModel,
                    1.0f, 1.0f, 1.0f, packedLight, packedOverlay
            );
            poseStack.popPose();
        }
    }

    /**
     * Keeps drawing while the block is off screen, since the 2.5-block-wide overlay quad reaches
     * past the block's edges.
     */
    @Override
    public boolean shouldRenderOffScreen(BowlingMonitorBlockEntity blockEntity) {
        return true;
    }

    public int getViewDistance() {
        return 64;
    }
}
