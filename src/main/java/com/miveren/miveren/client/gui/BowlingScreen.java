/*
 * Renders a bowling lane aiming screen and turns the player's key presses into one throw request
 * sent to the server. Input moves through position, curve and power phases in order, each
 * confirmed with Enter, and the active phase decides which keys keyPressed accepts and what the
 * instructions panel shows. The power value swings between 0 and 1 in tick while the power phase
 * is active, and the value at the moment of confirmation is what gets sent. Pin states, the player
 * list, the current player and the frame are read from the lane block entity on every render, so
 * the scoreboard follows whatever that entity holds.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.bowling.BowlingGameLogic;
import com.miveren.miveren.block.bowling.BowlingLaneBlockEntity;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundBowlingActionPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * ボウリングスクリーン — ボウリングレーンのUI。
 *
 * <h3>フェーズ</h3>
 * <ol>
 *   <li>POSITION — 左右の移動でスローポジションを選択</li>
 *   <li>CURVE — 左右で曲がる方向、上下でカーブ強度を選択</li>
 *   <li>POWER — ゲージが振れている間にタイミングを合わせて確定</li>
 *   <li>THROWING — 投球後</li>
 * </ol>
 */
public class BowlingScreen extends WorldToolScreen {

    // 色定義
    private static final int BG_COLOR = 0xe0080810;
    private static final int LANE_COLOR = 0xff8B6914;
    private static final int GUTTER_COLOR = 0xff333333;
    private static final int PIN_COLOR = 0xffffffff;
    private static final int PIN_KNOCKED_COLOR = 0xff555555;
    private static final int BALL_COLOR = 0xff3366ff;
    private static final int CURVE_COLOR = 0xffffaa00;
    private static final int POWER_BAR_BG = 0xff222222;
    private static final int POWER_BAR_LOW = 0xff33cc33;
    private static final int POWER_BAR_MID = 0xffffcc00;
    private static final int POWER_BAR_HIGH = 0xffff3333;

    /**
     * Lane block entity whose position identifies the throw in the packet and which supplies pins,
     * players and frame for drawing.
     */
    private final BowlingLaneBlockEntity laneEntity;

    /**
     * Phases only advance forward; THROWING has no key handling, so keys pressed in it go straight
     * to the parent screen.
     */
    private enum Phase { POSITION, CURVE, POWER, THROWING }
    private Phase currentPhase = Phase.POSITION;

    // 入力値
    private float throwPositionX = 0.0f;
    /**
     * Curve direction is kept in [-1, 1] and curve strength in [0, 1] by the clamps in keyPressed,
     * moving 0.1 per key press.
     */
    private float curveDirection = 0.0f;
    private float curveStrength = 0.3f;
    private float powerGaugeValue = 0.0f;
    /**
     * Direction of the power gauge swing; reset to upward whenever the power phase begins.
     */
    private boolean powerGoingUp = true;

    // UI描画位置
    private int laneDrawX, laneDrawY, laneDrawW, laneDrawH;

    /**
     * The constructor is protected, so outside code opens the screen through open.
     */
    protected BowlingScreen(BowlingLaneBlockEntity laneEntity) {
        super(Component.translatable("ui.miveren.bowling.bowling"));
        this.laneEntity = laneEntity;
    }

    public static void open(BowlingLaneBlockEntity lane) {
        Minecraft.getInstance().setScreen(new BowlingScreen(lane));
    }

    @Override
    protected void init() {
        super.init();
        // レーンの描画領域を計算
        laneDrawW = 120;
        laneDrawH = 280;
        // The lane is moved 80 px left of centre to leave room on its right for the gauge and
        // instructions; with width 480 this gives laneDrawX = 240 - 60 - 80 = 100.
        laneDrawX = width / 2 - laneDrawW / 2 - 80;
        laneDrawY = (height - laneDrawH) / 2;
    }

    @Override
    public void tick() {
        super.tick();
        // The gauge moves only during the power phase, at 0.03 per tick, so going from 0 to 1
        // takes 34 ticks, after which it is clamped and turns back.
        if (currentPhase == Phase.POWER) {
            float speed = 0.03f;
            if (powerGoingUp) {
                powerGaugeValue += speed;
                // Clamping at the ends keeps the sent power inside [0, 1] even though 0.03 does
                // not divide 1 evenly.
                if (powerGaugeValue >= 1.0f) {
                    powerGaugeValue = 1.0f;
                    powerGoingUp = false;
                }
            } else {
                powerGaugeValue -= speed;
                if (powerGaugeValue <= 0.0f) {
                    powerGaugeValue = 0.0f;
                    powerGoingUp = true;
                }
            }
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        switch (currentPhase) {
            case POSITION -> {
                // ← → でポジション移動
                if (keyCode == 263) { // ←
                    // The position moves in 0.5 steps between -6 and 6, giving 25 possible spots;
                    // the cursor drawing treats the lane as 13 units wide.
                    throwPositionX = Math.max(-6.0f, throwPositionX - 0.5f);
                    return true;
                } else if (keyCode == 262) { // →
                    throwPositionX = Math.min(6.0f, throwPositionX + 0.5f);
                    return true;
                } else if (keyCode == 257 || keyCode == 335) { // Enter/NumpadEnter
                    // Each arrow-style case returns only when a key matched; any other key drops
                    // out of the switch to the parent handler, so Escape and similar keys still
                    // work.
                    currentPhase = Phase.CURVE;
                    return true;
                }
            }
            case CURVE -> {
                if (keyCode == 263) { // ←
                    curveDirection = Math.max(-1.0f, curveDirection - 0.1f);
                    return true;
                } else if (keyCode == 262) { // →
                    curveDirection = Math.min(1.0f, curveDirection + 0.1f);
                    return true;
                } else if (keyCode == 265) { // ↑
                    curveStrength = Math.min(1.0f, curveStrength + 0.1f);
                    return true;
                } else if (keyCode == 264) { // ↓
                    curveStrength = Math.max(0.0f, curveStrength - 0.1f);
                    return true;
                } else if (keyCode == 257 || keyCode == 335) { // Enter
                    // Entering the power phase restarts the gauge from empty going up, so each
                    // attempt starts the same way.
                    currentPhase = Phase.POWER;
                    powerGaugeValue = 0.0f;
                    powerGoingUp = true;
                    return true;
                }
            }
            case POWER -> {
                // Space is accepted only in this phase, because the gauge timing needs a quick
                // key.
                if (keyCode == 257 || keyCode == 335 || keyCode == 32) { // Enter/Space/NumpadEnter
                    throwBall();
                    return true;
                }
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void throwBall() {
        // The phase is set to THROWING before the packet is sent and the screen closes, so nothing
        // later in this screen can accept another throw.
        currentPhase = Phase.THROWING;
        ModMessages.sendToServer(new ServerboundBowlingActionPacket(
                laneEntity.getBlockPos(), throwPositionX,
                curveDirection, curveStrength, powerGaugeValue));
        onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The full screen is dimmed first so the later lane and widget drawing lands on top of it.
        graphics.fill(0, 0, width, height, BG_COLOR);

        drawLane(graphics);
        drawPins(graphics);
        drawCurvePreview(graphics);
        drawPositionCursor(graphics);
        drawPowerGauge(graphics);
        drawScoreboard(graphics);
        drawInstructions(graphics);
        drawCurrentInfo(graphics);

        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private void drawLane(GuiGraphics g) {
        // ガター（溝）
        g.fill(laneDrawX - 10, laneDrawY, laneDrawX, laneDrawY + laneDrawH, GUTTER_COLOR);
        // Gutters are 10 px strips just outside each side of the lane.
        g.fill(laneDrawX + laneDrawW, laneDrawY, laneDrawX + laneDrawW + 10, laneDrawY + laneDrawH, GUTTER_COLOR);
        // レーン
        g.fill(laneDrawX, laneDrawY, laneDrawX + laneDrawW, laneDrawY + laneDrawH, LANE_COLOR);
        // 板目
        for (int i = 0; i < laneDrawH; i += 20) {
            // A one-pixel translucent line every 20 px draws the board pattern.
            g.fill(laneDrawX, laneDrawY + i, laneDrawX + laneDrawW, laneDrawY + i + 1, 0x20000000);
        }
        // ファウルライン
        int foulLineY = laneDrawY + laneDrawH - 40;
        g.fill(laneDrawX, foulLineY, laneDrawX + laneDrawW, foulLineY + 2, 0xffff0000);
        // レーン境界線
        g.fill(laneDrawX - 1, laneDrawY, laneDrawX, laneDrawY + laneDrawH, 0xff666666);
        g.fill(laneDrawX + laneDrawW, laneDrawY, laneDrawX + laneDrawW + 1, laneDrawY + laneDrawH, 0xff666666);
    }

    private void drawPins(GuiGraphics g) {
        // Each of the 10 indices reads one entry from the pin state array; true means standing.
        boolean[] pins = laneEntity.getPinStates();
        int pinAreaTop = laneDrawY + 15;
        // Horizontal pin offsets use the same 13-unit lane scale as the cursor, while the depth
        // offset is scaled by a fixed 18 px per unit from the far end.
        float scaleX = laneDrawW / 13.0f;
        for (int i = 0; i < 10; i++) {
            float[] pos = com.miveren.miveren.block.bowling.BowlingGameLogic.getPinPosition(i);
            int px = laneDrawX + laneDrawW / 2 + (int)(pos[0] * scaleX);
            int py = pinAreaTop + (int)(pos[1] * 18);
            int color = pins[i] ? PIN_COLOR : PIN_KNOCKED_COLOR;
            g.fill(px - 3, py - 3, px + 4, py + 4, color);
            // Standing pins get a lighter inner square and their 1-based number; knocked pins stay
            // as a grey square.
            if (pins[i]) {
                g.fill(px - 2, py - 2, px + 3, py + 3, 0xffdddddd);
                // ピン番号
                g.drawString(font, String.valueOf(i + 1), px - 3, py - 3, 0xff000000, false);
            }
        }
    }

    private void drawCurvePreview(GuiGraphics g) {
        var bezier = com.miveren.miveren.block.bowling.BowlingGameLogic.calculateBezierPoints(
                throwPositionX, curveDirection, curveStrength);
        // Bezier曲線を点群で描画
        int segments = 30;
        for (int i = 0; i < segments; i++) {
            float t = (float) i / segments;
            if (i % 2 != 0) continue; // 疎にする
            float[] p1 = com.miveren.miveren.block.bowling.BowlingGameLogic.evaluateBezier(bezier, t);
            float[] p2 = com.miveren.miveren.block.bowling.BowlingGameLogic.evaluateBezier(bezier, (float)(i + 1) / segments);
            int x1 = laneDrawX + laneDrawW / 2 + (int)(p1[0] * laneDrawW / 13);
            // Depth grows upward from 35 px above the lane's lower edge, scaled so 13 units cover
            // laneDrawH - 60 px; with height 280 that is 220/13, about 16.9 px per unit.
            int y1 = laneDrawY + laneDrawH - 35 - (int)(p1[1] * (laneDrawH - 60) / 13);
            int x2 = laneDrawX + laneDrawW / 2 + (int)(p2[0] * laneDrawW / 13);
            int y2 = laneDrawY + laneDrawH - 35 - (int)(p2[1] * (laneDrawH - 60) / 13);
            drawLine(g, x1, y1, x2, y2, CURVE_COLOR);
        }
    }

    /**
     * Draws a line by stepping along the longer axis one pixel per step and drawing a 2x2 square
     * at each point; a line from (0,0) to (4,2) draws 5 squares.
     */
    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        int dx = Math.abs(x2 - x1), dy = Math.abs(y2 - y1);
        int steps = Math.max(dx, dy);
        // Both ends on the same pixel would make a division by zero below, so a single square is
        // drawn in that case.
        if (steps == 0) {
            g.fill(x1, y1, x1 + 2, y1 + 2, color);
            return;
        }
        float sx = (float)(x2 - x1) / steps;
        float sy = (float)(y2 - y1) / steps;
        for (int s = 0; s <= steps; s++) {
            int x = x1 + (int)(sx * s);
            int y = y1 + (int)(sy * s);
            g.fill(x, y, x + 2, y + 2, color);
        }
    }

    private void drawPositionCursor(GuiGraphics g) {
        // With laneDrawW 120, each unit is about 9.2 px, so the extreme position 6 lands 55 px
        // from centre, inside the 60 px half width.
        int cursorX = laneDrawX + laneDrawW / 2 + (int)(throwPositionX * laneDrawW / 13.0f);
        int cursorY = laneDrawY + laneDrawH - 25;
        // The cursor is orange only while the position is being chosen and grey afterwards.
        int color = currentPhase == Phase.POSITION ? 0xffff6b35 : 0xff888888;
        g.fill(cursorX - 4, cursorY, cursorX + 5, cursorY + 4, color);
        g.fill(cursorX - 2, cursorY - 3, cursorX + 3, cursorY, color);
        g.fill(cursorX, cursorY - 5, cursorX + 1, cursorY - 3, color);
    }

    private void drawPowerGauge(GuiGraphics g) {
        int gaugeX = laneDrawX + laneDrawW + 25;
        int gaugeY = laneDrawY + 20;
        int gaugeW = 20;
        int gaugeH = laneDrawH - 40;
        // ゲージ背景
        g.drawString(font, Component.translatable("ui.miveren.bowling.power").getString(), gaugeX - 2, gaugeY - 12, 0xffffff, false);
        g.fill(gaugeX, gaugeY, gaugeX + gaugeW, gaugeY + gaugeH, POWER_BAR_BG);
        // ゲージ充填
        int fillH = (int)(gaugeH * powerGaugeValue);
        int fillTop = gaugeY + gaugeH - fillH;
        int gaugeColor;
        // Colour follows the value bands: below 0.33 green, below 0.66 yellow, otherwise red.
        if (powerGaugeValue < 0.33f) gaugeColor = POWER_BAR_LOW;
        else if (powerGaugeValue < 0.66f) gaugeColor = POWER_BAR_MID;
        else gaugeColor = POWER_BAR_HIGH;
        g.fill(gaugeX + 1, fillTop, gaugeX + gaugeW - 1, gaugeY + gaugeH, gaugeColor);
        // 枠線
        g.fill(gaugeX, gaugeY, gaugeX + gaugeW, gaugeY + 1, 0xff666666);
        g.fill(gaugeX, gaugeY + gaugeH - 1, gaugeX + gaugeW, gaugeY + gaugeH, 0xff666666);
        g.fill(gaugeX, gaugeY, gaugeX + 1, gaugeY + gaugeH, 0xff666666);
        g.fill(gaugeX + gaugeW - 1, gaugeY, gaugeX + gaugeW, gaugeY + gaugeH, 0xff666666);
        // ゲージカーソル
        if (currentPhase == Phase.POWER) {
            // The marker is drawn only in the power phase and sits level with the top of the fill;
            // the § code tints it yellow.
            g.drawString(font, "§e▶", gaugeX + gaugeW + 3, fillTop - 4, 0xffffff, false);
        }
        // パーセント表示
        g.drawCenteredString(font, (int)(powerGaugeValue * 100) + "%", gaugeX + gaugeW / 2, gaugeY + gaugeH + 5, 0xcccccc);
    }

    private void drawScoreboard(GuiGraphics g) {
        List<com.miveren.miveren.block.bowling.BowlingGameLogic.PlayerData> players = laneEntity.getPlayers();
        // With no players neither the header nor the rows are drawn.
        if (players.isEmpty()) return;

        int sbX = 5;
        // Rows are 14 px apart starting 50 px above the lower edge, and the 10 frame columns of 28
        // px begin after a 60 px name column.
        int sbY = height - 50;
        int cellW = 28;
        int nameW = 60;

        // ヘッダー
        g.drawString(font, Component.translatable("ui.miveren.bowling.name").getString(), sbX + 5, sbY - 10, 0xffffff, false);
        for (int f = 0; f < 10; f++) {
            g.drawCenteredString(font, String.valueOf(f + 1), sbX + nameW + f * cellW + cellW / 2, sbY - 10, 0xcccccc);
        }

        // 各プレイヤー
        for (int p = 0; p < players.size(); p++) {
            var player = players.get(p);
            int rowY = sbY + p * 14;
            boolean isCurrent = p == laneEntity.getCurrentPlayerIndex();
            g.drawString(font, (isCurrent ? "§e" : "§7") + player.name, sbX + 2, rowY, 0xffffff, false);

            for (int f = 0; f < 10; f++) {
                String scoreStr = "";
                // A non-negative frame score is shown as a number; otherwise the first roll
                // decides: 10 shows X, two rolls summing to 10 (for example 7 and 3) show /, and
                // anything else shows the first roll only (7 and 2 shows 7). A negative first roll
                // leaves the cell empty.
                if (player.frameScores[f] >= 0) {
                    scoreStr = String.valueOf(player.frameScores[f]);
                } else if (player.rolls[f][0] >= 0) {
                    if (player.rolls[f][0] == 10) scoreStr = "X";
                    else if (player.rolls[f][1] >= 0 && player.rolls[f][0] + player.rolls[f][1] == 10) scoreStr = "/";
                    else scoreStr = String.valueOf(player.rolls[f][0]);
                }
                g.drawCenteredString(font, scoreStr, sbX + nameW + f * cellW + cellW / 2, rowY, 0xffffff);
            }
        }
    }

    private void drawInstructions(GuiGraphics g) {
        // Instructions sit to the right of the power gauge, at the same height as the gauge's
        // upper edge.
        int x = laneDrawX + laneDrawW + 55;
        int y = laneDrawY + 20;

        String[] instructions;
        switch (currentPhase) {
            case POSITION -> instructions = new String[]{
                Component.translatable("ui.miveren.bowling.position").getString(),
                Component.translatable("ui.miveren.bowling.move").getString(),
                Component.translatable("ui.miveren.bowling.enter_confirm").getString()
            };
            case CURVE -> instructions = new String[]{
                Component.translatable("ui.miveren.bowling.curve").getString(),
                Component.translatable("ui.miveren.bowling.curve_direction").getString(),
                Component.translatable("ui.miveren.bowling.curve_strength").getString(),
                Component.translatable("ui.miveren.bowling.enter_confirm").getString()
            };
            case POWER -> instructions = new String[]{
                Component.translatable("ui.miveren.bowling.power_9").getString(),
                Component.translatable("ui.miveren.bowling.gauge_is_moving").getString(),
                Component.translatable("ui.miveren.bowling.spaceenter_confirm").getString()
            };
            // Only THROWING reaches the default branch.
            default -> instructions = new String[]{Component.translatable("ui.miveren.bowling.ball_in_play").getString()};
        }
        for (int i = 0; i < instructions.length; i++) {
            g.drawString(font, instructions[i], x, y + i * 12, 0xcccccc, false);
        }

        // パラメータ表示
        y += instructions.length * 12 + 10;
        g.drawString(font, Component.translatable("ui.miveren.bowling.position_13").getString() + String.format("%.1f", throwPositionX), x, y, 0x999999, false);
        g.drawString(font, Component.translatable("ui.miveren.bowling.curve_14").getString() + String.format("%.1f", curveDirection), x, y + 12, 0x999999, false);
        // Strength is shown as a whole percentage, so 0.3 shows 30%.
        g.drawString(font, Component.translatable("ui.miveren.bowling.strength").getString() + String.format("%.0f%%", curveStrength * 100), x, y + 24, 0x999999, false);
    }

    private void drawCurrentInfo(GuiGraphics g) {
        List<com.miveren.miveren.block.bowling.BowlingGameLogic.PlayerData> players = laneEntity.getPlayers();
        if (players.isEmpty()) return;
        int frame = laneEntity.getCurrentFrame();
        int playerIdx = laneEntity.getCurrentPlayerIndex();
        // The player index from the lane entity is used directly, so it has to be a valid index
        // into the player list.
        var current = players.get(playerIdx);
        // The translated text is used as the format pattern, filled with the player name and the
        // frame number counted from 1.
        String info = String.format(Component.translatable("ui.miveren.bowling.s_frame_d").getString(), current.name, frame + 1);
        g.drawCenteredString(font, info, width / 2, 5, 0xffff6b35);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
