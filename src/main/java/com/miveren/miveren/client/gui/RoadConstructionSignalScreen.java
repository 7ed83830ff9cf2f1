/*
 * A client-only screen for a construction signal block entity's countdown (1 to 99 seconds) and
 * rotation (0 to below 360 degrees). The two sliders and their button rows all write to
 * countdownSeconds and rotationDeg, then call updateMessages and applyAndSend. Every change is
 * applied straight away: applyAndSend writes to the block entity for a local preview and sends a
 * settings packet to the server. When a button moves a value, the matching slider's position is
 * updated through setNormalized, which does not fire the slider's consumer, so each change sends
 * exactly one packet.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.entity.RoadConstructionSignalBlockEntity;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundRoadConstructionSignalSettingsPacket;

import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class RoadConstructionSignalScreen extends WorldToolScreen {
    private static final int PANEL_LEFT = 8;
    private static final int PANEL_WIDTH = 250;
    private static final int PANEL_HEIGHT = 231;
    private static final int CONTROL_LEFT = 12;
    private static final int CONTROL_WIDTH = 226;
    /**
     * Full scale for the rotation slider. A slider value of 1.0 gives 359.9, which stays in range,
     * whereas 360 would wrap to 0.
     */
    private static final float MAX_ROTATION_DEG = 359.9f;

    /**
     * Written to directly by updateLocalPreview, so the world shows the settings before the server
     * answers.
     */
    private final RoadConstructionSignalBlockEntity blockEntity;

    private int panelTop;
    private int countdownSeconds;
    private float rotationDeg;
    private ValueSlider countdownSlider;
    private ValueSlider rotationSlider;

    private RoadConstructionSignalScreen(RoadConstructionSignalBlockEntity blockEntity) {
        super(Component.translatable("ui.miveren.road_construction_signal.title"));
        this.blockEntity = blockEntity;
        // Starting values are clamped into the slider ranges. A stored 0 becomes 1, and a rotation
        // of -90 becomes 270.
        this.countdownSeconds = Mth.clamp(blockEntity.getCountdownSeconds(), 1, 99);
        this.rotationDeg = normalizeRotation(blockEntity.getRotationDeg());
    }

    public static void open(RoadConstructionSignalBlockEntity blockEntity) {
        Minecraft.getInstance().setScreen(new RoadConstructionSignalScreen(blockEntity));
    }

    @Override
    protected void init() {
        super.init();

        // Centres the panel vertically with a margin of at least 4. With a height of 480, (480 -
        // 231) / 2 gives 124.
        this.panelTop = Math.max(4, (this.height - PANEL_HEIGHT) / 2);
        int left = PANEL_LEFT + CONTROL_LEFT;
        this.countdownSlider = addRenderableWidget(new ValueSlider(
                left,
                panelTop + 39,
                CONTROL_WIDTH,
                20,
                secondsToNormalized(countdownSeconds),
                value -> {
                    countdownSeconds = normalizedToSeconds(value);
                    updateMessages();
                    applyAndSend();
                },
                () -> Component.translatable("ui.miveren.road_construction_signal.countdown_value", countdownSeconds)
        ));

        int gap = 4;
        // Four buttons and three 4-pixel gaps share 226 pixels: (226 - 12) / 4 = 53 each.
        int quarterWidth = (CONTROL_WIDTH - gap * 3) / 4;
        addSecondsButton(left, panelTop + 62, quarterWidth, -10, "-10");
        addSecondsButton(left + quarterWidth + gap, panelTop + 62, quarterWidth, -1, "-1");
        addSecondsButton(left + (quarterWidth + gap) * 2, panelTop + 62, quarterWidth, 1, "+1");
        addSecondsButton(left + (quarterWidth + gap) * 3, panelTop + 62, quarterWidth, 10, "+10");

        this.rotationSlider = addRenderableWidget(new ValueSlider(
                left,
                panelTop + 107,
                CONTROL_WIDTH,
                20,
                rotationDeg / MAX_ROTATION_DEG,
                value -> {
                    // Each slider movement sends a packet. For example, 0.5 gives 179.95 degrees.
                    rotationDeg = normalizeRotation((float) (value * MAX_ROTATION_DEG));
                    updateMessages();
                    applyAndSend();
                },
                () -> Component.translatable("ui.miveren.road_construction_signal.rotation_value", formatRotation(rotationDeg))
        ));

        addAngleButton(left, panelTop + 130, quarterWidth, "ui.miveren.road_construction_signal.north", 0.0f);
        addAngleButton(left + quarterWidth + gap, panelTop + 130, quarterWidth, "ui.miveren.road_construction_signal.east", 90.0f);
        addAngleButton(left + (quarterWidth + gap) * 2, panelTop + 130, quarterWidth, "ui.miveren.road_construction_signal.south", 180.0f);
        addAngleButton(left + (quarterWidth + gap) * 3, panelTop + 130, quarterWidth, "ui.miveren.road_construction_signal.west", 270.0f);

        addAngleDeltaButton(left, panelTop + 153, quarterWidth, -15.0f, "-15\u00b0");
        addAngleDeltaButton(left + quarterWidth + gap, panelTop + 153, quarterWidth, -1.0f, "-1\u00b0");
        addAngleDeltaButton(left + (quarterWidth + gap) * 2, panelTop + 153, quarterWidth, 1.0f, "+1\u00b0");
        addAngleDeltaButton(left + (quarterWidth + gap) * 3, panelTop + 153, quarterWidth, 15.0f, "+15\u00b0");

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(left, panelTop + 202, CONTROL_WIDTH, 20)
                .build());

        // Runs after both sliders exist, so both labels show the values they start with.
        updateMessages();
    }

    private void addSecondsButton(int x, int y, int width, int delta, String label) {
        addRenderableWidget(Button.builder(Component.literal(label), button -> {
                    // Clamped to 1..99. When the clamp leaves the value unchanged, for example +10
                    // at 99, nothing is updated or sent.
                    int updated = Mth.clamp(countdownSeconds + delta, 1, 99);
                    if (updated != countdownSeconds) {
                        countdownSeconds = updated;
                        // setNormalized moves the slider without calling applyValue, so there is
                        // no second packet.
                        countdownSlider.setNormalized(secondsToNormalized(countdownSeconds));
                        updateMessages();
                        applyAndSend();
                    }
                })
                .bounds(x, y, width, 20)
                .build());
    }

    private void addAngleButton(int x, int y, int width, String key, float angle) {
        addRenderableWidget(Button.builder(Component.translatable(key), button -> setRotation(angle))
                .bounds(x, y, width, 20)
                .build());
    }

    private void addAngleDeltaButton(int x, int y, int width, float delta, String label) {
        // The delta is added to the current angle before normalizing, so -15 from 5 gives -10,
        // which becomes 350.
        addRenderableWidget(Button.builder(Component.literal(label), button -> setRotation(rotationDeg + delta))
                .bounds(x, y, width, 20)
                .build());
    }

    /**
     * Unlike addSecondsButton, this always sends, even when the angle has not changed.
     */
    private void setRotation(float angle) {
        rotationDeg = normalizeRotation(angle);
        rotationSlider.setNormalized(rotationDeg / MAX_ROTATION_DEG);
        updateMessages();
        applyAndSend();
    }

    private void updateMessages() {
        // The null checks cover calls made before init has assigned the sliders.
        if (countdownSlider != null) {
            countdownSlider.refreshMessage();
        }
        if (rotationSlider != null) {
            rotationSlider.refreshMessage();
        }
    }

    private void applyAndSend() {
        // The block entity is updated before the packet goes out, so the preview changes at once.
        // The game time is passed along and falls back to 0 when there is no level.
        updateLocalPreview();
        ModMessages.sendToServer(new ServerboundRoadConstructionSignalSettingsPacket(blockEntity.getBlockPos(), countdownSeconds, rotationDeg));
    }

    private void updateLocalPreview() {
        Minecraft minecraft = Minecraft.getInstance();
        long gameTime = minecraft.level == null ? 0L : minecraft.level.getGameTime();
        blockEntity.setSettings(countdownSeconds, rotationDeg, gameTime);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = PANEL_LEFT;
        int top = panelTop;
        // The panel narrows on small windows, to width - 12 when that is less than 250.
        int panelWidth = Math.min(PANEL_WIDTH, width - PANEL_LEFT - 4);
        graphics.fill(left, top, left + panelWidth, top + PANEL_HEIGHT, 0xE0101010);
        graphics.fill(left, top, left + panelWidth, top + 1, 0xFF777777);

        graphics.drawString(font, title, left + 12, top + 8, 0xFFFFFF, false);
        graphics.drawString(font, Component.translatable("ui.miveren.road_construction_signal.countdown"), left + 12, top + 27, 0xFFFFCC55, false);
        graphics.drawString(font, Component.translatable("ui.miveren.road_construction_signal.rotation"), left + 12, top + 95, 0xFFFFCC55, false);
        graphics.drawString(font, Component.translatable("ui.miveren.road_construction_signal.preview_hint"), left + 12, top + 181, 0xFFAAAAAA, false);

        // The panel and text are drawn first, then super draws the widgets over them.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the world running while the screen is open, so the preview stays
        // live.
        return false;
    }

    private static double secondsToNormalized(int seconds) {
        int min = 1;
        int max = 99;
        // Maps 1..99 onto 0..1. For example, 50 gives 49 / 98 = 0.5.
        return (double) (Mth.clamp(seconds, min, max) - min) / (max - min);
    }

    private static int normalizedToSeconds(double normalized) {
        int min = 1;
        int max = 99;
        // The inverse of secondsToNormalized with rounding. 0.5 times 98 rounds to 49, which gives
        // 50. The clamp keeps out-of-range input within 1..99.
        return min + Mth.clamp((int) Math.round(normalized * (max - min)), 0, max - min);
    }

    /**
     * Infinite and NaN values fall back to 0. Java's % keeps the sign, so -10 % 360 is -10 and the
     * correction makes it 350.
     */
    private static float normalizeRotation(float value) {
        if (!Float.isFinite(value)) {
            return 0.0f;
        }
        float normalized = value % 360.0f;
        if (normalized < 0.0f) {
            normalized += 360.0f;
        }
        // A tiny negative remainder plus 360 can round to exactly 360.0f in float arithmetic, so
        // this maps that case to 0.
        return normalized >= 360.0f ? 0.0f : normalized;
    }

    private static String formatRotation(float value) {
        // Locale.ROOT fixes the decimal separator as '.', whatever the user's locale.
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * A slider that reports user changes as a 0..1 value and builds its label from a supplier each
     * time it updates.
     */
    private static final class ValueSlider extends AbstractSliderButton {
        private final DoubleConsumer consumer;
        private final Supplier<Component> messageSupplier;

        private ValueSlider(int x, int y, int width, int height, double initialValue,
                            DoubleConsumer consumer,
                            Supplier<Component> messageSupplier) {
            // The initial value is clamped to 0..1, and the real label is set by the updateMessage
            // call below.
            super(x, y, width, height, Component.empty(), Mth.clamp(initialValue, 0.0, 1.0));
            this.consumer = consumer;
            this.messageSupplier = messageSupplier;
            updateMessage();
        }

        /**
         * A programmatic move that bypasses the consumer, so nothing is sent.
         */
        private void setNormalized(double normalized) {
            this.value = Mth.clamp(normalized, 0.0, 1.0);
            updateMessage();
        }

        private void refreshMessage() {
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            // While the supplier is null, the call does nothing.
            if (this.messageSupplier != null) {
                setMessage(this.messageSupplier.get());
            }
        }

        @Override
        protected void applyValue() {
            // Only user input on the slider reaches this, and it passes the raw 0..1 value to the
            // screen's lambda.
            consumer.accept(value);
            updateMessage();
        }
    }
}
