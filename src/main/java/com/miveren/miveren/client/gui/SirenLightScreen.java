/*
 * Client-side editor for a siren light block entity. The constructor copies the block's lit state,
 * packed RGB color, intensity, distance and rotation speed into local fields. The player changes
 * them through six hand-drawn sliders, three RGB text boxes and two buttons, and the full set goes
 * to the server in one packet after each slider, key, typed-character or button action.
 * getSliderY, getSliderNorm and setSliderNorm define the slider geometry, and both hit-testing and
 * drawing use them. init must run before any input handler, because those handlers read the edit
 * boxes and panelTop.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.SirenLightBlock;
import com.miveren.miveren.block.entity.SirenLightBlockEntity;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundSirenLightPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.properties.Property;

public class SirenLightScreen extends WorldToolScreen {

    // ═══ 颜色 ═══
    private static final int BG_COLOR       = 0xE0101010;

    // ═══ 布局 ═══
    private static final int PANEL_WIDTH    = 190;
    private static final int PANEL_LEFT     = 10;
    private static final int SL_X           = 40;   // 滑块起始 x (基于面板左偏移)
    private static final int SL_W           = 100;
    private static final int SL_H           = 10;

    // ═══ 滑块 ID ═══
    private static final int SL_RED         = 0;
    private static final int SL_GREEN       = 1;
    private static final int SL_BLUE        = 2;
    private static final int SL_INTENSITY   = 3;
    private static final int SL_DISTANCE    = 4;
    private static final int SL_SPEED       = 5;

    // ═══ 状态 ═══
    private final SirenLightBlockEntity blockEntity;
    /**
     * Color channels held as separate 0..255 ints; sendPacket repacks them into one 0xRRGGBB int.
     */
    private int currentR, currentG, currentB;
    /**
     * Stored as 0..1 and used directly as the slider position; render shows it as a percentage.
     */
    private float currentIntensity;
    /**
     * Range 1..32, produced by setSliderNorm as 1 + norm * 31.
     */
    private float currentDistance;
    /**
     * Range 1..30, produced by setSliderNorm as 1 + norm * 29.
     */
    private float currentSpeed;
    private boolean isLit;
    /**
     * Id of the slider being dragged, or -1 for none; set in mouseClicked and cleared in
     * mouseReleased.
     */
    private int draggingSlider = -1;

    // ═══ 文本框 ═══
    private EditBox redBox, greenBox, blueBox;

    // ═══ 面板尺寸（init() 中计算） ═══
    private int panelTop;
    private int panelHeight;

    protected SirenLightScreen(SirenLightBlockEntity blockEntity) {
        super(Component.translatable("ui.miveren.siren_light.title"));
        this.blockEntity = blockEntity;
        this.isLit = blockEntity.getBlockState().getValue(SirenLightBlock.LIT);
        // Unpacks the packed color, e.g. 0xFF8000 gives R=255, G=128, B=0.
        this.currentR = (blockEntity.getColor() >> 16) & 0xFF;
        this.currentG = (blockEntity.getColor() >> 8) & 0xFF;
        this.currentB = blockEntity.getColor() & 0xFF;
        this.currentIntensity = blockEntity.getIntensity();
        this.currentDistance = blockEntity.getDistance();
        this.currentSpeed = blockEntity.getRotationSpeed();
    }

    public static void open(SirenLightBlockEntity be) {
        Minecraft.getInstance().setScreen(new SirenLightScreen(be));
    }

    @Override
    protected void init() {
        super.init();

        // ═══ 动态面板尺寸（自适应屏幕高度） ═══
        this.panelHeight = Math.min(this.height - 20, 220);
        this.panelTop = (this.height - panelHeight) / 2;

        // ═══ RGB 数值输入框 ═══
        // 放在 RGB 滑块右侧
        int left = PANEL_LEFT;
        int rgbBoxX = left + SL_X + SL_W + 5;  // 155
        int rgbBoxY = getSliderY(SL_RED);

        // The 16 px spacing matches the R, G and B slider offsets in getSliderY, so each box sits
        // beside its slider.
        redBox   = addSmallEditBox(rgbBoxX, rgbBoxY,           28, String.valueOf(currentR));
        greenBox = addSmallEditBox(rgbBoxX, rgbBoxY + 16,      28, String.valueOf(currentG));
        blueBox  = addSmallEditBox(rgbBoxX, rgbBoxY + 32,      28, String.valueOf(currentB));

        // ═══ 按钮 ═══
        int btnY = panelTop + panelHeight - 30;

        this.addRenderableWidget(Button.builder(
                Component.literal(isLit ? "§aON" : "§cOFF"),
                button -> {
                    // Flips the local flag and relabels the button before sending, so the packet
                    // carries the new state.
                    isLit = !isLit;
                    button.setMessage(Component.literal(isLit ? "§aON" : "§cOFF"));
                    sendPacket();
                }
        ).bounds(left + 10, btnY, 40, 18).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("ui.miveren.siren_light.save_close"), button -> {
                    // Sends the current values once more before closing, which also picks up text
                    // typed into the RGB boxes.
                    sendPacket();
                    this.onClose();
                }
        ).bounds(left + 55, btnY, 125, 18).build());
    }

    private EditBox addSmallEditBox(int x, int y, int w, String val) {
        EditBox box = new EditBox(this.font, x, y, w, 14, Component.empty());
        box.setValue(val);
        this.addRenderableWidget(box);
        return box;
    }

    // ═══ 网络发送 ═══
    private void sendPacket() {
        syncFromEditBoxes();
        // Packs the channels back into one int, e.g. 255, 128, 0 gives 0xFF8000.
        int color = (currentR << 16) | (currentG << 8) | currentB;
        ModMessages.sendToServer(new ServerboundSirenLightPacket(
                blockEntity.getBlockPos(), color, currentIntensity,
                currentDistance, currentSpeed, isLit
        ));
    }

    private void syncFromEditBoxes() {
        // Each parsed value is clamped, so "300" gives 255 and "-5" gives 0; empty or non-numeric
        // text leaves the previous channel value unchanged.
        try { currentR = Math.max(0, Math.min(255, Integer.parseInt(redBox.getValue()))); } catch (NumberFormatException ignored) {}
        try { currentG = Math.max(0, Math.min(255, Integer.parseInt(greenBox.getValue()))); } catch (NumberFormatException ignored) {}
        try { currentB = Math.max(0, Math.min(255, Integer.parseInt(blueBox.getValue()))); } catch (NumberFormatException ignored) {}
    }

    // ═══ 滑块布局辅助 ═══

    private int getSliderY(int id) {
        // Sliders start 28 px below the panel top, leaving room for the title and the color label;
        // the larger gaps after blue leave space for the color preview.
        int base = panelTop + 28;
        return switch (id) {
            case SL_RED -> base;
            case SL_GREEN -> base + 16;
            case SL_BLUE -> base + 32;
            case SL_INTENSITY -> base + 56;
            case SL_DISTANCE -> base + 76;
            case SL_SPEED -> base + 96;
            default -> 0;
        };
    }

    private float getSliderNorm(int id) {
        return switch (id) {
            case SL_RED -> currentR / 255f;
            case SL_GREEN -> currentG / 255f;
            case SL_BLUE -> currentB / 255f;
            case SL_INTENSITY -> currentIntensity;
            // Maps distance 1..32 to 0..1, e.g. distance 16.5 gives (15.5 / 31) = 0.5.
            case SL_DISTANCE -> (currentDistance - 1) / 31f;
            case SL_SPEED -> (currentSpeed - 1) / 29f;
            default -> 0f;
        };
    }

    private void setSliderNorm(int id, float norm) {
        // Clamping lets a drag run past either end of the track without leaving the valid range.
        norm = Math.max(0, Math.min(1, norm));
        switch (id) {
            // Writes the rounded value back into the edit box so the text and the slider agree.
            case SL_RED -> { currentR = Math.round(norm * 255); redBox.setValue(String.valueOf(currentR)); }
            case SL_GREEN -> { currentG = Math.round(norm * 255); greenBox.setValue(String.valueOf(currentG)); }
            case SL_BLUE -> { currentB = Math.round(norm * 255); blueBox.setValue(String.valueOf(currentB)); }
            case SL_INTENSITY -> currentIntensity = norm;
            case SL_DISTANCE -> currentDistance = 1f + norm * 31f;
            case SL_SPEED -> currentSpeed = 1f + norm * 29f;
        }
    }

    // ═══ 鼠标交互 ═══
    @Override
    public boolean mouseClicked(double mx, double my, int btn) {
        // Only the left button starts a slider drag; other buttons fall through to the widgets.
        if (btn == 0) {
            int sx = PANEL_LEFT + SL_X; // 50
            for (int id = SL_RED; id <= SL_SPEED; id++) {
                int sy = getSliderY(id);
                // Inclusive bounds, so a click on the track's right edge (mx = sx + 100) maps to
                // norm 1.
                if (mx >= sx && mx <= sx + SL_W && my >= sy && my <= sy + SL_H) {
                    draggingSlider = id;
                    // Example: a click at mx = 100 with sx = 50 gives norm 0.5, so a color channel
                    // becomes Math.round(127.5) = 128.
                    setSliderNorm(id, (float)(mx - sx) / SL_W);
                    sendPacket();
                    return true;
                }
            }
        }
        return super.mouseClicked(mx, my, btn);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int btn, double dx, double dy) {
        if (draggingSlider >= 0) {
            // Only the x position counts here, so the slider keeps following the mouse even when
            // the pointer leaves the track vertically.
            setSliderNorm(draggingSlider, (float)(mx - (PANEL_LEFT + SL_X)) / SL_W);
            sendPacket();
            return true;
        }
        return super.mouseDragged(mx, my, btn, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int btn) {
        if (draggingSlider >= 0) {
            // Ends the drag and consumes the release, so the widgets never see it.
            draggingSlider = -1;
            return true;
        }
        return super.mouseReleased(mx, my, btn);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mod) {
        // The key goes to the focused widget first, so the edit box text is already updated when
        // the values are synced and sent.
        boolean r = super.keyPressed(key, scan, mod);
        syncFromEditBoxes();
        sendPacket();
        return r;
    }

    @Override
    public boolean charTyped(char c, int mod) {
        // Typed characters reach the edit box here, after keyPressed, so send again once applied.
        boolean r = super.charTyped(c, mod);
        sendPacket();
        return r;
    }

    // ═══ 渲染 ═══
    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        int left = PANEL_LEFT;
        int top = panelTop;

        // 面板背景
        g.fill(left, top, left + PANEL_WIDTH, top + panelHeight, BG_COLOR);

        // 标题
        g.drawString(this.font, Component.translatable("ui.miveren.siren_light.title_label").getString(), left + 10, top + 6, 0xFFFFFF, false);
        g.drawString(this.font, Component.translatable("ui.miveren.siren_light.check_right").getString(), left + 110, top + 6, 0x888888, false);

        // "颜色"标签
        g.drawString(this.font, Component.translatable("ui.miveren.siren_light.color").getString(), left + 10, top + 18, 0xFFFFFF, false);

        // RGB 滑块
        drawSlider(g, SL_RED, "R", 0xFFFF6666, left);
        drawSlider(g, SL_GREEN, "G", 0xFF66FF66, left);
        drawSlider(g, SL_BLUE, "B", 0xFF6666FF, left);

        // 颜色预览块
        int pv = 0xFF000000 | ((currentR & 0xFF) << 16) | ((currentG & 0xFF) << 8) | (currentB & 0xFF);
        int pvY = getSliderY(SL_BLUE) + 14;
        g.fill(left + 10, pvY, left + 35, pvY + 10, pv);

        // 亮度
        drawSlider(g, SL_INTENSITY, Component.translatable("ui.miveren.siren_light.intensity").getString(), 0xFFFFFFFF, left);
        // The cast truncates, so intensity 0.999 shows as 99%.
        g.drawString(this.font, String.format("%d%%", (int)(currentIntensity * 100)), left + SL_X + SL_W + 5, getSliderY(SL_INTENSITY) + 1, 0xCCCCCC, false);

        // 照射距离
        drawSlider(g, SL_DISTANCE, Component.translatable("ui.miveren.siren_light.distance").getString(), 0xFFFFFFFF, left);
        // The cast truncates, e.g. distance 16.5 shows as 16m.
        g.drawString(this.font, String.format("%dm", (int)currentDistance), left + SL_X + SL_W + 5, getSliderY(SL_DISTANCE) + 1, 0xCCCCCC, false);

        // 旋转速度
        drawSlider(g, SL_SPEED, Component.translatable("ui.miveren.siren_light.rotation").getString(), 0xFFFFAAAA, left);
        // "%.0f" rounds, unlike the truncating casts above.
        g.drawString(this.font, String.format("%.0f", currentSpeed), left + SL_X + SL_W + 5, getSliderY(SL_SPEED) + 1, 0xCCCCCC, false);

        // Called after the panel is painted, so the edit boxes and buttons draw on top of the
        // background fill.
        super.render(g, mx, my, pt);
    }

    private void drawSlider(GuiGraphics g, int id, String label, int color, int panelLeft) {
        int sx = panelLeft + SL_X;
        int sy = getSliderY(id);
        float norm = getSliderNorm(id);

        g.drawString(this.font, label, panelLeft + 10, sy + 1, 0xCCCCCC, false);
        g.fill(sx, sy + 3, sx + SL_W, sy + 7, 0xFF444444);
        // Filled width is truncated, e.g. norm 0.5 fills 50 of the 100 px.
        int fw = (int)(SL_W * norm);
        g.fill(sx, sy + 3, sx + fw, sy + 7, color);
        // The 5 px thumb starts 2 px left of the fill end, so it is centred on the current value.
        int tx = sx + fw - 2;
        g.fill(tx, sy, tx + 5, sy + SL_H, 0xFFFFFFFF);
        g.fill(tx + 1, sy + 1, tx + 4, sy + SL_H - 1, color);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
