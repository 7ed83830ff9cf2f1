/*
 * Runs the client-side editor for a search light block entity: colour through sliders and 0–255
 * text boxes, intensity, cone angle, distance, yaw, pitch, on/off, blinking and blink period.
 * Every slider click or drag, key press and typed character refreshes the current* fields and
 * pushes a one-keyframe live preview into the block entity through updateLocalPreview. Nothing
 * reaches the server until commitSettings validates the boxes, writes the values into the block
 * entity and sends a ServerboundSearchLightPacket. Closing, saving or switching to the animation
 * editor clears the client preview. getSliderY is the single layout source shared by init, render,
 * drawSlider and the mouse handlers.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.SearchLightBlock;
import com.miveren.miveren.block.entity.SearchLightBlockEntity;
import com.miveren.miveren.block.entity.SearchLightKeyframe;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundSearchLightPacket;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class SearchLightScreen extends WorldToolScreen {
    private final SearchLightBlockEntity blockEntity;

    private EditBox redBox;
    private EditBox greenBox;
    private EditBox blueBox;

    /**
     * Working copies of the edited values, read by render and the sliders and written by them; the
     * RGB values are mirrored in the three edit boxes.
     */
    private int currentR;
    private int currentG;
    private int currentB;
    /**
     * Slider-driven ranges are intensity 0–1, angle 5–90, distance 1–32, yaw -180–180 and pitch
     * -90–90; the constructor copies block entity values without clamping them to these ranges.
     */
    private float currentIntensity;
    private float currentAngle;
    private float currentDistance;
    private float currentYaw;
    private float currentPitch;
    private boolean isLit;
    private boolean blinking;
    private EditBox blinkPeriodBox;

    /**
     * Empty means no error; render draws the text only when it is non-empty.
     */
    private String inputError = "";

    private static final int PANEL_WIDTH = 300;
    private static final int PANEL_LEFT = 10;
    private static final int BG_COLOR = 0xE0101010;

    private static final int SLIDER_X = 90;
    private static final int SLIDER_W = 100;
    private static final int SLIDER_H = 10;

    /**
     * -1 means no drag in progress; otherwise it holds the SL_* id picked on mouse press and kept
     * until release.
     */
    private int draggingSlider = -1;

    /**
     * Slider ids must stay contiguous from 0, because mouseClicked hit-tests ids 0 through
     * SL_PITCH in a loop.
     */
    private static final int SL_RED = 0;
    private static final int SL_GREEN = 1;
    private static final int SL_BLUE = 2;
    private static final int SL_INTENSITY = 3;
    private static final int SL_ANGLE = 4;
    private static final int SL_DISTANCE = 5;
    private static final int SL_YAW = 6;
    private static final int SL_PITCH = 7;

    /**
     * Set in init and read by getSliderY, so every row position depends on init having run.
     */
    private int panelTop;
    private int panelHeight;

    protected SearchLightScreen(SearchLightBlockEntity blockEntity) {
        super(Component.translatable("ui.miveren.searchlight.title"));
        this.blockEntity = blockEntity;

        // Unpacks the 0xRRGGBB colour into 0–255 channels, for example 0x3366FF gives 51, 102 and
        // 255.
        this.isLit = blockEntity.getBlockState().getValue(SearchLightBlock.LIT);
        this.currentR = (blockEntity.getColor() >> 16) & 0xFF;
        this.currentG = (blockEntity.getColor() >> 8) & 0xFF;
        this.currentB = blockEntity.getColor() & 0xFF;
        this.currentIntensity = blockEntity.getIntensity();
        this.currentAngle = blockEntity.getAngle();
        this.currentDistance = blockEntity.getDistance();
        this.currentYaw = blockEntity.getYaw();
        this.currentPitch = blockEntity.getPitch();
        this.blinking = blockEntity.isBlinking();
    }

    public static void open(SearchLightBlockEntity be) {
        Minecraft.getInstance().setScreen(new SearchLightScreen(be));
    }

    @Override
    protected void init() {
        super.init();

        panelHeight = Math.min(this.height - 10, 230);
        panelTop = Math.max(5, (this.height - panelHeight) / 2);
        int px = PANEL_LEFT;
        int py = panelTop;

        // Each RGB box sits 5 px right of its slider track, on the same row.
        redBox = addSmallEditBox(px + SLIDER_X + SLIDER_W + 5, getSliderY(SL_RED), 30, String.valueOf(currentR));
        greenBox = addSmallEditBox(px + SLIDER_X + SLIDER_W + 5, getSliderY(SL_GREEN), 30, String.valueOf(currentG));
        blueBox = addSmallEditBox(px + SLIDER_X + SLIDER_W + 5, getSliderY(SL_BLUE), 30, String.valueOf(currentB));

        // Thirty pixels below the pitch slider, matching render, which draws the blink label at
        // +16 and the period label at blinkInputY + 4.
        int blinkInputY = getSliderY(SL_PITCH) + 30;
        // The box shows the stored tick count as seconds with one decimal, for example 40 ticks
        // shows "2.0".
        blinkPeriodBox = addDecimalEditBox(px + 95, blinkInputY, 45, ticksToSeconds(blockEntity.getBlinkPeriodTicks()));

        int btnRow = blinkInputY + 22;
        // Toggling only changes the local isLit and the preview; the block entity is not given
        // isLit here, and it goes out only in the packet from commitSettings.
        addRenderableWidget(Button.builder(
                Component.literal(isLit ? "§aON" : "§cOFF"),
                btn -> {
                    isLit = !isLit;
                    btn.setMessage(Component.literal(isLit ? "§aON" : "§cOFF"));
                    updateLocalPreview();
                }).bounds(px + 10, btnRow, 40, 16).build());

        addRenderableWidget(Button.builder(
                Component.translatable(blinking ? "ui.miveren.searchlight.blink_on" : "ui.miveren.searchlight.blink_off"),
                btn -> {
                    blinking = !blinking;
                    btn.setMessage(Component.translatable(blinking ? "ui.miveren.searchlight.blink_on" : "ui.miveren.searchlight.blink_off"));
                    updateLocalPreview();
                }).bounds(px + 55, btnRow, 55, 16).build());

        // commitSettings runs first, so invalid input keeps this screen open with the error shown;
        // the animation screen is built before the preview is cleared.
        addRenderableWidget(Button.builder(Component.translatable("ui.miveren.searchlight.anim_edit"), btn -> {
            if (!commitSettings()) return;
            SearchLightAnimScreen animationScreen = new SearchLightAnimScreen(blockEntity);
            blockEntity.clearClientPreview();
            Minecraft.getInstance().setScreen(animationScreen);
        }).bounds(px + 115, btnRow, 75, 16).build());

        addRenderableWidget(Button.builder(Component.translatable("ui.miveren.searchlight.save_close"), btn -> {
            if (!commitSettings()) return;
            closeAfterSave();
        }).bounds(px + 10, btnRow + 20, 280, 18).build());

        // Recomputed so the panel ends 4 px below the 18 px save button, which starts at btnRow +
        // 20.
        panelHeight = (btnRow + 20 + 22) - panelTop;

        // Shows the loaded values in the world straight away.
        updateLocalPreview();
    }

    private EditBox addSmallEditBox(int x, int y, int width, String defaultValue) {
        EditBox box = new EditBox(font, x, y, width, 14, Component.empty());
        // The filter only limits input to at most three digits, so "999" can be typed;
        // syncFromEditBoxes clamps it and parseRgb rejects it.
        box.setFilter(value -> value.isEmpty() || value.matches("\\d{0,3}"));
        box.setValue(defaultValue);
        addRenderableWidget(box);
        return box;
    }

    private EditBox addDecimalEditBox(int x, int y, int width, String defaultValue) {
        EditBox box = new EditBox(font, x, y, width, 14, Component.empty());
        box.setFilter(SearchLightScreen::isValidDecimalInput);
        box.setValue(defaultValue);
        addRenderableWidget(box);
        return box;
    }

    private void closeAfterSave() {
        blockEntity.clearClientPreview();
        Minecraft.getInstance().setScreen(null);
    }

    /**
     * Returns false and leaves the block entity untouched if any box is invalid. On success it
     * writes each value into the block entity locally and then sends the same values to the
     * server.
     */
    private boolean commitSettings() {
        Integer parsedR = parseRgb(redBox.getValue());
        Integer parsedG = parseRgb(greenBox.getValue());
        Integer parsedB = parseRgb(blueBox.getValue());
        // Strict parsing rejects rather than clamps. "0.05" gives round(0.5) = 1, doubled to 2
        // ticks, which is accepted, while "0.04" gives 0 ticks and returns null.
        Integer blinkPeriodTicks = parseSecondsToTicksStrict(blinkPeriodBox.getValue(), 2, 1200);
        if (parsedR == null || parsedG == null || parsedB == null) {
            inputError = Component.translatable("ui.miveren.search_light.enter_rgb_values_from_0_to_255").getString();
            return false;
        }
        if (blinkPeriodTicks == null) {
            inputError = Component.translatable("ui.miveren.search_light.blink_period_must_be_01_to_600_seconds").getString();
            return false;
        }
        currentR = parsedR;
        currentG = parsedG;
        currentB = parsedB;
        inputError = "";

        // Packs the channels back into 0xRRGGBB; each channel is 0–255 here, so no bits overlap.
        int color = (currentR << 16) | (currentG << 8) | currentB;
        blockEntity.setColor(color);
        blockEntity.setIntensity(currentIntensity);
        blockEntity.setAngle(currentAngle);
        blockEntity.setDistance(currentDistance);
        blockEntity.setYaw(currentYaw);
        blockEntity.setPitch(currentPitch);
        blockEntity.setBlinkPeriodTicks(blinkPeriodTicks);
        blockEntity.setBlinking(blinking);
        // The packet is the only path for isLit, which is not set on the block entity in this
        // method.
        ModMessages.sendToServer(new ServerboundSearchLightPacket(
                blockEntity.getBlockPos(),
                color,
                currentIntensity,
                currentAngle,
                currentDistance,
                currentYaw,
                currentPitch,
                isLit,
                blinking,
                blinkPeriodTicks
        ));
        return true;
    }

    private void updateLocalPreview() {
        // Returns early until init has created all four boxes.
        if (redBox == null || greenBox == null || blueBox == null || blinkPeriodBox == null) return;
        // Lenient sync: a box that does not parse leaves its channel at the previous value, so the
        // preview never fails on partial input.
        syncFromEditBoxes();

        int color = (currentR << 16) | (currentG << 8) | currentB;
        // Unlike commit, bad input falls back to the block entity's stored period, and
        // out-of-range values are clamped to 2–1200 ticks.
        int blinkPeriodTicks = parseSecondsToTicks(blinkPeriodBox.getValue(), blockEntity.getBlinkPeriodTicks(), 2, 1200);
        // A single keyframe at time 0 carries colour, intensity and angle; its direction is then
        // set from the current yaw and pitch.
        SearchLightKeyframe fixedKf = new SearchLightKeyframe(0, 0f, -1f, 0f, color, currentIntensity, currentAngle);
        fixedKf.setDirectionFromYawPitch(currentYaw, currentPitch);
        blockEntity.setClientBasicPreview(fixedKf, currentDistance, isLit, blinking, blinkPeriodTicks);
    }

    private void syncFromEditBoxes() {
        // Clamps typed values, for example "300" becomes 255; empty text throws, so the channel
        // keeps its value.
        try { currentR = Math.max(0, Math.min(255, Integer.parseInt(redBox.getValue()))); } catch (NumberFormatException ignored) {}
        try { currentG = Math.max(0, Math.min(255, Integer.parseInt(greenBox.getValue()))); } catch (NumberFormatException ignored) {}
        try { currentB = Math.max(0, Math.min(255, Integer.parseInt(blueBox.getValue()))); } catch (NumberFormatException ignored) {}
    }

    /**
     * Returns the top y of each slider row; the larger gap before yaw leaves room for the
     * direction heading drawn 12 px above it. Unknown ids give 0.
     */
    private int getSliderY(int sliderId) {
        int row1 = panelTop + 30;
        return switch (sliderId) {
            case SL_RED -> row1;
            case SL_GREEN -> row1 + 13;
            case SL_BLUE -> row1 + 26;
            case SL_INTENSITY -> row1 + 43;
            case SL_ANGLE -> row1 + 58;
            case SL_DISTANCE -> row1 + 73;
            case SL_YAW -> row1 + 99;
            case SL_PITCH -> row1 + 115;
            default -> 0;
        };
    }

    /**
     * Maps each value onto 0–1 as the inverse of setSliderNormalized, for example an angle of 47.5
     * gives (47.5 - 5) / 85 = 0.5.
     */
    private float getSliderNormalized(int sliderId) {
        return switch (sliderId) {
            case SL_RED -> currentR / 255f;
            case SL_GREEN -> currentG / 255f;
            case SL_BLUE -> currentB / 255f;
            case SL_INTENSITY -> currentIntensity;
            case SL_ANGLE -> (currentAngle - 5f) / 85f;
            case SL_DISTANCE -> (currentDistance - 1f) / 31f;
            case SL_YAW -> (currentYaw + 180f) / 360f;
            case SL_PITCH -> (currentPitch + 90f) / 180f;
            default -> 0f;
        };
    }

    /**
     * Clamps the position and maps it into the slider's range. The RGB cases also rewrite the box
     * text so the box and slider agree, for example 0.5 gives round(127.5) = 128.
     */
    private void setSliderNormalized(int sliderId, float norm) {
        norm = Math.max(0, Math.min(1, norm));
        switch (sliderId) {
            case SL_RED -> { currentR = Math.round(norm * 255); redBox.setValue(String.valueOf(currentR)); }
            case SL_GREEN -> { currentG = Math.round(norm * 255); greenBox.setValue(String.valueOf(currentG)); }
            case SL_BLUE -> { currentB = Math.round(norm * 255); blueBox.setValue(String.valueOf(currentB)); }
            case SL_INTENSITY -> currentIntensity = norm;
            case SL_ANGLE -> currentAngle = 5f + norm * 85f;
            case SL_DISTANCE -> currentDistance = 1f + norm * 31f;
            case SL_YAW -> currentYaw = -180f + norm * 360f;
            case SL_PITCH -> currentPitch = -90f + norm * 180f;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int px = PANEL_LEFT;
            // Hit-tests each track with inclusive edges; a click at x = 150 on a track starting at
            // 100 sets norm 0.5 and starts a drag on that slider.
            for (int i = 0; i <= SL_PITCH; i++) {
                int sx = px + SLIDER_X;
                int sy = getSliderY(i);
                if (mouseX >= sx && mouseX <= sx + SLIDER_W && mouseY >= sy && mouseY <= sy + SLIDER_H) {
                    draggingSlider = i;
                    float norm = (float)(mouseX - sx) / SLIDER_W;
                    setSliderNormalized(i, norm);
                    updateLocalPreview();
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only x is used while dragging, so the pointer may leave the row vertically; positions
        // past either end clamp to 0 or 1.
        if (draggingSlider >= 0) {
            int px = PANEL_LEFT;
            int sx = px + SLIDER_X;
            float norm = (float)(mouseX - sx) / SLIDER_W;
            setSliderNormalized(draggingSlider, norm);
            updateLocalPreview();
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Ends the drag and consumes the release so it does not also reach widgets.
        if (draggingSlider >= 0) {
            draggingSlider = -1;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        boolean result = super.keyPressed(keyCode, scanCode, modifiers);
        // If the key closed this screen, for example Escape running onClose, refreshing now would
        // set a preview again right after it was cleared.
        if (Minecraft.getInstance().screen == this) updateLocalPreview();
        return result;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        boolean result = super.charTyped(codePoint, modifiers);
        // Typing into a box refreshes the preview on every character.
        updateLocalPreview();
        return result;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int px = PANEL_LEFT;
        int py = panelTop;

        // The background is drawn before super.render, so widgets appear on top of it.
        graphics.fill(px, py, px + PANEL_WIDTH, py + panelHeight, BG_COLOR);
        graphics.drawString(font, Component.translatable("ui.miveren.searchlight.title_label").getString(), px + 10, py + 6, 0xFFFFFF, false);
        graphics.drawString(font, Component.translatable("ui.miveren.searchlight.check_right").getString(), px + 180, py + 6, 0x888888, false);

        graphics.drawString(font, Component.translatable("ui.miveren.searchlight.color").getString(), px + 10, py + 20, 0xFFFFFF, false);
        drawSlider(graphics, SL_RED, "R", 0xFFFF6666, px);
        drawSlider(graphics, SL_GREEN, "G", 0xFF66FF66, px);
        drawSlider(graphics, SL_BLUE, "B", 0xFF6666FF, px);

        // Forces full alpha so the swatch is opaque whatever the channel values are.
        int previewColor = 0xFF000000 | ((currentR & 0xFF) << 16) | ((currentG & 0xFF) << 8) | (currentB & 0xFF);
        int previewY = getSliderY(SL_BLUE) + 10;
        graphics.fill(px + 10, previewY, px + 35, previewY + 7, previewColor);
        // Four 1 px lines draw a grey border over the swatch edges.
        graphics.fill(px + 10, previewY, px + 35, previewY + 1, 0xFF555555);
        graphics.fill(px + 10, previewY + 6, px + 35, previewY + 7, 0xFF555555);
        graphics.fill(px + 10, previewY, px + 11, previewY + 7, 0xFF555555);
        graphics.fill(px + 34, previewY, px + 35, previewY + 7, 0xFF555555);

        drawSlider(graphics, SL_INTENSITY, Component.translatable("ui.miveren.searchlight.intensity").getString(), 0xFFFFFFFF, px);
        // Truncates the percentage, for example 0.456 shows "45%".
        graphics.drawString(font, String.format("%d%%", (int)(currentIntensity * 100)), px + SLIDER_X + SLIDER_W + 5, getSliderY(SL_INTENSITY) + 1, 0xCCCCCC, false);

        drawSlider(graphics, SL_ANGLE, Component.translatable("ui.miveren.searchlight.angle").getString(), 0xFFFFFFFF, px);
        graphics.drawString(font, String.format("%d°", (int)currentAngle), px + SLIDER_X + SLIDER_W + 5, getSliderY(SL_ANGLE) + 1, 0xCCCCCC, false);

        drawSlider(graphics, SL_DISTANCE, Component.translatable("ui.miveren.searchlight.distance").getString(), 0xFFFFFFFF, px);
        graphics.drawString(font, String.format("%dm", (int)currentDistance), px + SLIDER_X + SLIDER_W + 5, getSliderY(SL_DISTANCE) + 1, 0xCCCCCC, false);

        graphics.drawString(font, Component.translatable("ui.miveren.searchlight.direction").getString(), px + 10, getSliderY(SL_YAW) - 12, 0xFFFFFF, false);

        drawSlider(graphics, SL_YAW, Component.translatable("ui.miveren.searchlight.horizontal").getString(), 0xFFAAAAFF, px);
        graphics.drawString(font, String.format("%.0f°", currentYaw), px + SLIDER_X + SLIDER_W + 5, getSliderY(SL_YAW) + 1, 0xCCCCCC, false);

        drawSlider(graphics, SL_PITCH, Component.translatable("ui.miveren.searchlight.vertical").getString(), 0xFFAAAAFF, px);
        graphics.drawString(font, String.format("%.0f°", currentPitch), px + SLIDER_X + SLIDER_W + 5, getSliderY(SL_PITCH) + 1, 0xCCCCCC, false);

        int blinkLabelY = getSliderY(SL_PITCH) + 16;
        graphics.drawString(font, Component.translatable("ui.miveren.searchlight.blink").getString(), px + 10, blinkLabelY, 0xFFFFFF, false);
        int blinkInputY = blinkLabelY + 14;
        graphics.drawString(font, Component.translatable("ui.miveren.search_light.period").getString(), px + 55, blinkInputY + 4, 0xCCCCCC, false);
        graphics.drawString(font, Component.translatable("ui.miveren.search_light.scycle").getString(), px + 145, blinkInputY + 4, 0x888888, false);

        if (!inputError.isEmpty()) {
            // Drawn just below the panel, but never lower than 24 px from the screen bottom.
            graphics.drawWordWrap(font, Component.literal(inputError), px + 10, Math.min(height - 24, py + panelHeight + 4), 280, 0xFF5555);
        }

        // Drawn last so the buttons and edit boxes sit over the panel.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws the label, a dark track, a coloured fill proportional to norm, and a 5 px thumb
     * starting 2 px left of the fill's end.
     */
    private void drawSlider(GuiGraphics graphics, int sliderId, String label, int color, int px) {
        int sx = px + SLIDER_X;
        int sy = getSliderY(sliderId);
        float norm = getSliderNormalized(sliderId);

        graphics.drawString(font, label, px + 10, sy + 1, 0xCCCCCC, false);
        graphics.fill(sx, sy + 3, sx + SLIDER_W, sy + SLIDER_H - 3, 0xFF444444);
        int fillW = (int)(SLIDER_W * norm);
        graphics.fill(sx, sy + 3, sx + fillW, sy + SLIDER_H - 3, color);
        int thumbX = sx + fillW - 2;
        graphics.fill(thumbX, sy, thumbX + 5, sy + SLIDER_H, 0xFFFFFFFF);
        graphics.fill(thumbX + 1, sy + 1, thumbX + 4, sy + SLIDER_H - 1, color);
    }

    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void onClose() {
        // The preview is cleared before the parent close logic runs.
        blockEntity.clearClientPreview();
        super.onClose();
    }

    /**
     * Locale.ROOT fixes a dot as the decimal separator, which both isValidDecimalInput and
     * Float.parseFloat accept.
     */
    private static String ticksToSeconds(int ticks) {
        return String.format(Locale.ROOT, "%.1f", ticks / 20.0f);
    }

    // Seconds are rounded to 0.1 s steps, i.e. multiples of 2 ticks.
    private static int parseSecondsToTicks(String value, int fallback, int minTicks, int maxTicks) {
        // For example "1.25" gives round(12.5) = 13, or 26 ticks, while "0" gives 0 and clamps up
        // to minTicks.
        try {
            float seconds = Float.parseFloat(value);
            // Rejects NaN and infinities, which Float.parseFloat can return.
            if (!Float.isFinite(seconds)) return fallback;
            int ticks = Math.round(seconds * 10.0f) * 2;
            return Math.max(minTicks, Math.min(maxTicks, ticks));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Same conversion as parseSecondsToTicks, but it returns null for out-of-range or unparseable
     * input instead of a fallback.
     */
    private static Integer parseSecondsToTicksStrict(String value, int minTicks, int maxTicks) {
        try {
            float seconds = Float.parseFloat(value);
            if (!Float.isFinite(seconds)) return null;
            int ticks = Math.round(seconds * 10.0f) * 2;
            return ticks >= minTicks && ticks <= maxTicks ? ticks : null;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Null for empty text, non-digits or values outside 0–255.
     */
    private static Integer parseRgb(String value) {
        try {
            int parsed = Integer.parseInt(value);
            return parsed >= 0 && parsed <= 255 ? parsed : null;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Accepts up to three integer digits and an optional dot followed by at most one digit, such
     * as "12.5", "12." or ".5", and rejects "1.25" and "1234". Empty text is allowed so the box
     * can be cleared.
     */
    private static boolean isValidDecimalInput(String value) {
        return value.isEmpty()
                || value.matches("\\d{0,3}(?:\\.\\d?)?");
    }
}
