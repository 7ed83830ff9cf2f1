/*
 * Client screen for moving, rotating and resizing one holo sign entity with seven hand-drawn
 * sliders in a panel pinned to the left edge. Each slider turns its field into a 0–1 fraction
 * through getSliderNormalized and back through setSliderNormalized. mouseClicked hit-tests the
 * slider rows from getSliderY and stores the hit row in draggingSlider, mouseDragged keeps
 * updating that row, and mouseReleased clears it. Every change goes through sendSettings, which
 * applies the transform to the local entity and sends the same values to the server. Position is
 * kept as offsets from where the entity stood when the screen opened, so Reset returns it there.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.entity.HoloSignEntity;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundHoloSignTransformPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class HoloSignEditScreen extends WorldToolScreen {
    private static final int PANEL_WIDTH = 190;
    private static final int PANEL_HEIGHT = 240;
    private static final int SLIDER_X = 42;
    private static final int SLIDER_WIDTH = 90;
    private static final int SLIDER_HEIGHT = 10;
    /**
     * Offsets span -2 to +2 blocks on each axis around the captured base position.
     */
    private static final float POSITION_LIMIT = 2.0F;

    /**
     * Slider ids double as row indices. mouseClicked hit-tests ids 0 to SLIDER_COUNT-1, so a new
     * slider needs an id below the count and a row in getSliderY.
     */
    private static final int SLIDER_OFFSET_X = 0;
    private static final int SLIDER_OFFSET_Y = 1;
    private static final int SLIDER_OFFSET_Z = 2;
    private static final int SLIDER_YAW = 3;
    private static final int SLIDER_PITCH = 4;
    private static final int SLIDER_ROLL = 5;
    private static final int SLIDER_SCALE = 6;
    private static final int SLIDER_COUNT = 7;

    private final HoloSignEntity entity;
    /**
     * The base coordinates are captured once. sendSettings always adds the offsets to these rather
     * than to the entity's current position, so repeated drags don't accumulate.
     */
    private final double baseX;
    private final double baseY;
    private final double baseZ;
    /**
     * These are the Reset targets. Yaw is normalized to [0, 360), pitch is clamped to ±90 and roll
     * is wrapped to ±180, so each starts inside its slider's range.
     */
    private final float initialYaw;
    private final float initialPitch;
    private final float initialRoll;
    private final float initialScale;

    private float offsetX;
    private float offsetY;
    private float offsetZ;
    private float yaw;
    private float pitch;
    private float roll;
    private float scale;

    private int panelLeft;
    private int panelTop;
    /**
     * -1 means no slider is being dragged.
     */
    private int draggingSlider = -1;

    public HoloSignEditScreen(HoloSignEntity entity) {
        super(Component.translatable("ui.miveren.holo_sign_edit.title"));
        this.entity = entity;
        this.baseX = entity.getX();
        this.baseY = entity.getY();
        this.baseZ = entity.getZ();
        this.initialYaw = normalizeYaw(entity.getYRot());
        this.initialPitch = Mth.clamp(entity.getXRot(), -90.0F, 90.0F);
        this.initialRoll = Mth.wrapDegrees(entity.getTransformRoll());
        this.initialScale = entity.getScale();
        this.yaw = initialYaw;
        this.pitch = initialPitch;
        this.roll = initialRoll;
        this.scale = initialScale;
    }

    @Override
    protected void init() {
        panelLeft = 10;
        // The panel is centered vertically; for example, a height of 480 gives panelTop 120.
        panelTop = (this.height - PANEL_HEIGHT) / 2;

        // Reset restores the initial transform and sends it at once, so the entity snaps back
        // without another slider move.
        addRenderableWidget(Button.builder(Component.translatable("ui.miveren.holo_sign_edit.reset"), button -> {
            offsetX = 0.0F;
            offsetY = 0.0F;
            offsetZ = 0.0F;
            yaw = initialYaw;
            pitch = initialPitch;
            roll = initialRoll;
            scale = initialScale;
            sendSettings();
        }).bounds(panelLeft + 12, panelTop + 211, 72, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("ui.miveren.holo_sign_edit.done"), button -> this.onClose())
                .bounds(panelLeft + 106, panelTop + 211, 72, 20)
                .build());
    }

    /**
     * Rows sit 17 px apart within a group. Larger gaps leave room for the section headers that
     * render draws at panelTop+39, +106 and +174.
     */
    private int getSliderY(int sliderId) {
        return switch (sliderId) {
            case SLIDER_OFFSET_X -> panelTop + 52;
            case SLIDER_OFFSET_Y -> panelTop + 69;
            case SLIDER_OFFSET_Z -> panelTop + 86;
            case SLIDER_YAW -> panelTop + 121;
            case SLIDER_PITCH -> panelTop + 138;
            case SLIDER_ROLL -> panelTop + 155;
            case SLIDER_SCALE -> panelTop + 189;
            default -> 0;
        };
    }

    /**
     * Example: offsetX 1.0 gives (1+2)/4 = 0.75, and scale 1.0 gives (1-0.5)/2.5 = 0.2. An initial
     * scale outside 0.5–3.0 yields a fraction outside 0–1, which drawSlider clamps only for
     * display.
     */
    private float getSliderNormalized(int sliderId) {
        return switch (sliderId) {
            case SLIDER_OFFSET_X -> (offsetX + POSITION_LIMIT) / (POSITION_LIMIT * 2.0F);
            case SLIDER_OFFSET_Y -> (offsetY + POSITION_LIMIT) / (POSITION_LIMIT * 2.0F);
            case SLIDER_OFFSET_Z -> (offsetZ + POSITION_LIMIT) / (POSITION_LIMIT * 2.0F);
            case SLIDER_YAW -> yaw / 360.0F;
            case SLIDER_PITCH -> (pitch + 90.0F) / 180.0F;
            case SLIDER_ROLL -> (roll - -180.0F) / 360.0F;
            case SLIDER_SCALE -> (scale - 0.5F) / 2.5F;
            default -> 0.0F;
        };
    }

    /**
     * The input is clamped, so dragging past either end pins the value at its limit. Example:
     * pitch at 0.25 gives -90 + 45 = -45.
     */
    private void setSliderNormalized(int sliderId, float normalized) {
        float value = Mth.clamp(normalized, 0.0F, 1.0F);
        switch (sliderId) {
            case SLIDER_OFFSET_X -> offsetX = -POSITION_LIMIT + value * POSITION_LIMIT * 2.0F;
            case SLIDER_OFFSET_Y -> offsetY = -POSITION_LIMIT + value * POSITION_LIMIT * 2.0F;
            case SLIDER_OFFSET_Z -> offsetZ = -POSITION_LIMIT + value * POSITION_LIMIT * 2.0F;
            case SLIDER_YAW -> yaw = value * 360.0F;
            case SLIDER_PITCH -> pitch = -90.0F + value * 180.0F;
            case SLIDER_ROLL -> roll = -180.0F + value * 360.0F;
            case SLIDER_SCALE -> scale = 0.5F + value * 2.5F;
            default -> { }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button starts a drag. Bounds are inclusive, and the fraction is the
        // cursor's distance into the 90 px track; a click 45 px in gives 0.5.
        if (button == 0) {
            int sliderLeft = panelLeft + SLIDER_X;
            for (int sliderId = 0; sliderId < SLIDER_COUNT; sliderId++) {
                int sliderY = getSliderY(sliderId);
                if (mouseX >= sliderLeft && mouseX <= sliderLeft + SLIDER_WIDTH
                        && mouseY >= sliderY && mouseY <= sliderY + SLIDER_HEIGHT) {
                    draggingSlider = sliderId;
                    setSliderNormalized(sliderId, (float) (mouseX - sliderLeft) / SLIDER_WIDTH);
                    sendSettings();
                    return true;
                }
            }
        }
        // Clicks that miss every slider fall through, so the Reset and Done buttons still receive
        // them.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only a drag that started on a slider is handled here. Mouse y is ignored, so the cursor
        // can leave the row and keep adjusting.
        if (draggingSlider >= 0) {
            int sliderLeft = panelLeft + SLIDER_X;
            setSliderNormalized(draggingSlider, (float) (mouseX - sliderLeft) / SLIDER_WIDTH);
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
     * The local entity is updated only while it isn't removed. The packet is sent in either case
     * and identifies the entity by its id.
     */
    private void sendSettings() {
        double targetX = baseX + offsetX;
        double targetY = baseY + offsetY;
        double targetZ = baseZ + offsetZ;
        if (!entity.isRemoved()) {
            entity.moveTo(targetX, targetY, targetZ, yaw, pitch);
            entity.setTransformRoll(roll);
            entity.setScale(scale);
        }
        ModMessages.sendToServer(new ServerboundHoloSignTransformPacket(
                entity.getId(), targetX, targetY, targetZ, yaw, pitch, roll, scale));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(graphics);
        // The panel, headers and sliders are drawn before super.render, so the buttons appear on
        // top.
        graphics.fill(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + PANEL_HEIGHT, 0xE0101010);
        graphics.drawCenteredString(this.font, this.title, panelLeft + PANEL_WIDTH / 2, panelTop + 8, 0xFFFFFF);
        graphics.drawCenteredString(this.font, Component.translatable("ui.miveren.holo_sign_edit.hint"),
                panelLeft + PANEL_WIDTH / 2, panelTop + 23, 0x999999);

        graphics.drawString(this.font, Component.translatable("ui.miveren.text_display.position"), panelLeft + 10, panelTop + 39, 0xFFCC66, false);
        drawSlider(graphics, SLIDER_OFFSET_X, "X", String.format("%.2f", offsetX), 0xFFAAAAFF);
        drawSlider(graphics, SLIDER_OFFSET_Y, "Y", String.format("%.2f", offsetY), 0xFFAAAAFF);
        drawSlider(graphics, SLIDER_OFFSET_Z, "Z", String.format("%.2f", offsetZ), 0xFFAAAAFF);

        graphics.drawString(this.font, Component.translatable("ui.miveren.text_display.rotation"), panelLeft + 10, panelTop + 106, 0xFFCC66, false);
        // The angle sliders show one decimal and a degree sign; offsets and scale show two
        // decimals.
        drawSlider(graphics, SLIDER_YAW, Component.translatable("ui.miveren.text_display.horizontal").getString(), String.format("%.1f°", yaw), 0xFFFFAA66);
        drawSlider(graphics, SLIDER_PITCH, Component.translatable("ui.miveren.text_display.vertical").getString(), String.format("%.1f°", pitch), 0xFFFFAA66);
        drawSlider(graphics, SLIDER_ROLL, Component.translatable("ui.miveren.text_display.tilt").getString(), String.format("%.1f°", roll), 0xFFFFAA66);

        graphics.drawString(this.font, Component.translatable("ui.miveren.text_display.size"), panelLeft + 10, panelTop + 174, 0xFFCC66, false);
        drawSlider(graphics, SLIDER_SCALE, Component.translatable("ui.miveren.text_display.size").getString(), String.format("%.2fx", scale), 0xFF66DD88);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws the label, then a 4 px track, then a fill up to the fraction, then a 5 px thumb
     * centered on the fill end. Example: fraction 0.5 gives fillWidth 45 and a thumb from
     * sliderLeft+43 to +48.
     */
    private void drawSlider(GuiGraphics graphics, int sliderId, String label, String value, int color) {
        int sliderLeft = panelLeft + SLIDER_X;
        int sliderY = getSliderY(sliderId);
        float normalized = Mth.clamp(getSliderNormalized(sliderId), 0.0F, 1.0F);
        graphics.drawString(this.font, label, panelLeft + 10, sliderY + 1, 0xCCCCCC, false);
        graphics.fill(sliderLeft, sliderY + 3, sliderLeft + SLIDER_WIDTH, sliderY + 7, 0xFF444444);
        int fillWidth = Math.round(SLIDER_WIDTH * normalized);
        graphics.fill(sliderLeft, sliderY + 3, sliderLeft + fillWidth, sliderY + 7, color);
        int thumbX = sliderLeft + fillWidth - 2;
        graphics.fill(thumbX, sliderY, thumbX + 5, sliderY + SLIDER_HEIGHT, 0xFFFFFFFF);
        graphics.fill(thumbX + 1, sliderY + 1, thumbX + 4, sliderY + SLIDER_HEIGHT - 1, color);
        graphics.drawString(this.font, value, sliderLeft + SLIDER_WIDTH + 6, sliderY + 1, 0xCCCCCC, false);
    }

    // Maps any angle into [0, 360).
    private static float normalizeYaw(float value) {
        // Java's % keeps the dividend's sign, so the extra +360 is needed: -90 % 360 = -90, then
        // +360 = 270, then % 360 = 270.
        return ((value % 360.0F) + 360.0F) % 360.0F;
    }

    /**
     * Returning false keeps the game running while the panel is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
