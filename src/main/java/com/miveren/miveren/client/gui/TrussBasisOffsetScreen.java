/*
 * Opens a screen tied to one truss basis block position where the player edits its X, Y and Z
 * connection offsets, each from -2 to 2, with three diverging sliders and a hand-drawn reset area.
 * The offsets start from the client-side block entity at that position when one is found. Each
 * click, each drag step and each reset sends a packet with all three current values, so the server
 * gets updates during the drag. When the player holds a truss builder in either hand, init adds a
 * button that opens the line thickness screen and passes this screen to it. tick enables that
 * button only while hasEditableLines reports true.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.entity.TrussBasisBlockEntity;
import com.miveren.miveren.item.TrussBuilderItem;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundTrussBasisOffsetPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Truss_Basis 블록에 대한 세부 조절 GUI.
 */
public class TrussBasisOffsetScreen extends WorldToolScreen {

    /**
     * ARGB colour with alpha 0xE0, an almost opaque dark panel.
     */
    private static final int BG_COLOR = 0xE0101010;
    private static final int PANEL_WIDTH = 200;
    private static final int PANEL_LEFT = 10;
    private static final int SLIDER_X = 40;
    private static final int SLIDER_W = 100;
    private static final int SLIDER_H = 10;
    /**
     * Offsets run from -2 to +2, so the sliders map a span of 4 onto the track.
     */
    private static final float OFFSET_LIMIT = 2.0f;

    /**
     * The position is used for every packet and for the thickness screen, and it never changes
     * after construction.
     */
    private final BlockPos blockPos;
    /**
     * Offsets stay 0 when the level is null or the position holds no TrussBasisBlockEntity.
     */
    private float currentOX = 0;
    private float currentOY = 0;
    private float currentOZ = 0;

    private static final int SL_OX = 0;
    private static final int SL_OY = 1;
    private static final int SL_OZ = 2;
    /**
     * Loop bound for the hit test; slider ids must stay 0..SL_COUNT-1.
     */
    private static final int SL_COUNT = 3;

    /**
     * Holds the id of the slider being dragged, or -1 when none is.
     */
    private int draggingSlider = -1;
    private int panelTop;
    private int panelHeight;

    /**
     * The reset control is not a widget; mouseClicked and render both use these bounds for hit
     * testing and drawing.
     */
    private int resetBtnX, resetBtnY;
    private int resetBtnW = 80, resetBtnH = 16;

    private Button thicknessButton;

    public TrussBasisOffsetScreen(BlockPos pos) {
        super(Component.translatable("ui.miveren.truss_offset.title"));
        this.blockPos = pos;

        if (Minecraft.getInstance().level != null) {
            BlockEntity be = Minecraft.getInstance().level.getBlockEntity(pos);
            if (be instanceof TrussBasisBlockEntity basisBE) {
                this.currentOX = basisBE.getOffsetX();
                this.currentOY = basisBE.getOffsetY();
                this.currentOZ = basisBE.getOffsetZ();
            }
        }
    }

    public static void open(BlockPos pos) {
        Minecraft.getInstance().setScreen(new TrussBasisOffsetScreen(pos));
    }

    @Override
    protected void init() {
        super.init();
        this.panelHeight = 140;
        // Centres the panel vertically; its horizontal position stays fixed at PANEL_LEFT. For
        // example a height of 240 gives panelTop 50.
        this.panelTop = (height - panelHeight) / 2;

        // 리셋 버튼 위치 (좌측 하단)
        this.resetBtnX = PANEL_LEFT + 10;
        // Places the reset area 28 pixels above the panel bottom, which is 162 when panelTop is
        // 50.
        this.resetBtnY = panelTop + panelHeight - 28;

        // init can run more than once, for example on resize, so the button reference is cleared
        // before it is rebuilt.
        this.thicknessButton = null;
        if (minecraft != null && minecraft.player != null) {
            if (minecraft.player.getMainHandItem().getItem() instanceof TrussBuilderItem || minecraft.player.getOffhandItem().getItem() instanceof TrussBuilderItem) {
                // The thickness button shares the reset area's row at x 110 and opens the
                // thickness screen, passing this screen and the block position.
                this.thicknessButton = Button
                        .builder(Component.translatable("ui.miveren.truss_thickness.open"),
                                button -> minecraft.setScreen(new TrussLineThicknessScreen(this, blockPos)))
                        .bounds(110, resetBtnY, 90, resetBtnH)
                        .build();
                // The button starts disabled when hasEditableLines reports false for this
                // position.
                this.thicknessButton.active = TrussLineThicknessScreen.hasEditableLines(blockPos);
                addRenderableWidget(this.thicknessButton);
            }
        }
    }

    @Override
    public void tick() {
        // Checks again on every tick, so the button becomes enabled as soon as lines become
        // editable, without reopening the screen.
        if (thicknessButton != null) {
            thicknessButton.active = TrussLineThicknessScreen.hasEditableLines(blockPos);
        }
    }

    /**
     * Rows start 30 pixels below the panel top and sit 26 pixels apart.
     */
    private int getSliderY(int sliderId) {
        int base = panelTop + 30;
        return switch (sliderId) {
            case SL_OX -> base;
            case SL_OY -> base + 26;
            case SL_OZ -> base + 52;
            default -> 0;
        };
    }

    /**
     * For example currentOX 0.5 gives (0.5 + 2) / 4 = 0.625; the clamp keeps the fill on the track
     * when a stored offset lies outside ±2.
     */
    private float getSliderNormalized(int sliderId) {
        float normalized = switch (sliderId) {
            case SL_OX -> (currentOX + OFFSET_LIMIT) / (OFFSET_LIMIT * 2);
            case SL_OY -> (currentOY + OFFSET_LIMIT) / (OFFSET_LIMIT * 2);
            case SL_OZ -> (currentOZ + OFFSET_LIMIT) / (OFFSET_LIMIT * 2);
            default -> 0;
        };
        return Math.max(0, Math.min(1, normalized));
    }

    /**
     * Inverse of getSliderNormalized; for example norm 0.25 gives -2 + 0.25 * 4 = -1.0.
     */
    private void setSliderNormalized(int sliderId, float norm) {
        norm = Math.max(0, Math.min(1, norm));
        float value = -OFFSET_LIMIT + norm * (OFFSET_LIMIT * 2);
        switch (sliderId) {
            case SL_OX -> currentOX = value;
            case SL_OY -> currentOY = value;
            case SL_OZ -> currentOZ = value;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A reset zeroes all three axes and sends them at once; its area lies below the last
        // slider row, so the two hit tests never overlap.
        if (button == 0) {
            // Reset 버튼 클릭 체크
            if (mouseX >= resetBtnX && mouseX <= resetBtnX + resetBtnW &&
                    mouseY >= resetBtnY && mouseY <= resetBtnY + resetBtnH) {
                currentOX = 0;
                currentOY = 0;
                currentOZ = 0;
                sendSettings();
                return true;
            }

            // Uses the same fixed PANEL_LEFT origin as render, so hit testing matches the drawn
            // track.
            int left = PANEL_LEFT + SLIDER_X; // X offset for slider start
            for (int id = 0; id < SL_COUNT; id++) {
                int sy = getSliderY(id);
                if (mouseX >= left && mouseX <= left + SLIDER_W &&
                        mouseY >= sy && mouseY <= sy + SLIDER_H) {
                    draggingSlider = id;
                    // For example a click 75 px into the 100 px track gives norm 0.75, which is
                    // offset 1.0.
                    float norm = (float) (mouseX - left) / SLIDER_W;
                    setSliderNormalized(id, norm);
                    sendSettings();
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Every drag event sends a packet, so the block updates while the drag goes on; the
        // pointer may leave the track because setSliderNormalized clamps.
        if (draggingSlider >= 0) {
            int left = PANEL_LEFT + SLIDER_X;
            float norm = (float) (mouseX - left) / SLIDER_W;
            setSliderNormalized(draggingSlider, norm);
            sendSettings();
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (draggingSlider >= 0) {
            draggingSlider = -1;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Sends all three offsets each time, not only the axis that changed.
     */
    private void sendSettings() {
        ModMessages.sendToServer(
                new ServerboundTrussBasisOffsetPacket(blockPos, currentOX, currentOY, currentOZ, false));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The panel and sliders are drawn here, and super.render then draws the registered
        // widgets, such as the thickness button.
        int left = PANEL_LEFT;
        int top = panelTop;

        graphics.fill(left, top, left + PANEL_WIDTH, top + panelHeight, BG_COLOR);

        // The § prefixes are Minecraft formatting codes: §l bold, §7 grey, §e yellow, §c red.
        graphics.drawString(font, "§l" + Component.translatable("ui.miveren.truss_offset.header").getString(), left + 10, top + 6, 0xFFFFFF, false);

        // Indicator for realtime
        graphics.drawString(font, "§7" + Component.translatable("ui.miveren.truss_offset.realtime").getString(), left + 120, top + 6, 0x888888, false);

        graphics.drawString(font, "§e" + Component.translatable("ui.miveren.truss_offset.connection_offset").getString(), left + 10, top + 20, 0xFFFFFF, false);

        // Draw sliders
        drawSlider(graphics, SL_OX, "X", 0xFFFF6666, left);
        // The value is shown with two decimals to the right of its track.
        graphics.drawString(font, String.format("%.2f", currentOX), left + SLIDER_X + SLIDER_W + 5, getSliderY(SL_OX) + 1, 0xCCCCCC, false);

        drawSlider(graphics, SL_OY, "Y", 0xFF66FF66, left);
        graphics.drawString(font, String.format("%.2f", currentOY), left + SLIDER_X + SLIDER_W + 5, getSliderY(SL_OY) + 1, 0xCCCCCC, false);

        drawSlider(graphics, SL_OZ, "Z", 0xFF6666FF, left);
        graphics.drawString(font, String.format("%.2f", currentOZ), left + SLIDER_X + SLIDER_W + 5, getSliderY(SL_OZ) + 1, 0xCCCCCC, false);

        // Reset 버튼 렌더링
        boolean hoveredReset = mouseX >= resetBtnX && mouseX <= resetBtnX + resetBtnW &&
                mouseY >= resetBtnY && mouseY <= resetBtnY + resetBtnH;
        // Hovering lightens the fill and turns the border red.
        int resetBtnColor = hoveredReset ? 0xFF555555 : 0xFF333333;
        int resetBtnBorder = hoveredReset ? 0xFFFF6666 : 0xFF666666;

        // Reset 버튼 배경 및 테두리
        graphics.fill(resetBtnX - 1, resetBtnY - 1, resetBtnX + resetBtnW + 1, resetBtnY + resetBtnH + 1,
                resetBtnBorder);
        // The border is a rectangle 1 pixel larger on each side and drawn first, so this fill
        // leaves only its outline showing.
        graphics.fill(resetBtnX, resetBtnY, resetBtnX + resetBtnW, resetBtnY + resetBtnH, resetBtnColor);
        graphics.drawCenteredString(font, "§c" + Component.translatable("ui.miveren.truss_offset.reset").getString(),
                resetBtnX + resetBtnW / 2, resetBtnY + 4, 0xFFFFFF);

        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * The fill grows from the track centre toward the thumb; for example norm 0.25 fills from
     * sx+25 to sx+50, and norm 0.75 fills from sx+50 to sx+75.
     */
    private void drawSlider(GuiGraphics graphics, int sliderId, String label, int color, int panelLeft) {
        int sx = panelLeft + SLIDER_X;
        int sy = getSliderY(sliderId);
        float norm = getSliderNormalized(sliderId);

        graphics.drawString(font, label, panelLeft + 10, sy + 1, 0xCCCCCC, false);
        graphics.fill(sx, sy + 3, sx + SLIDER_W, sy + SLIDER_H - 3, 0xFF444444);

        // 중앙선
        int centerX = sx + SLIDER_W / 2;
        graphics.fill(centerX, sy + 1, centerX + 1, sy + SLIDER_H - 1, 0xFF888888);

        // Draw diverging fill
        int fillX = sx + (int) (SLIDER_W * norm);
        if (norm >= 0.5f) {
            graphics.fill(centerX, sy + 3, fillX, sy + SLIDER_H - 3, color);
        } else {
            graphics.fill(fillX, sy + 3, centerX, sy + SLIDER_H - 3, color);
        }

        // The 5-pixel white thumb starts 2 pixels left of the fill end and has a coloured 3-pixel
        // core.
        int thumbX = fillX - 2;
        graphics.fill(thumbX, sy, thumbX + 5, sy + SLIDER_H, 0xFFFFFFFF);
        graphics.fill(thumbX + 1, sy + 1, thumbX + 4, sy + SLIDER_H - 1, color);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while this screen is open.
        return false;
    }
}
