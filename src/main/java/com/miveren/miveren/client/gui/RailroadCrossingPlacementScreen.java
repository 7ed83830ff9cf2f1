/*
 * Client screen that edits crossing-placement settings stored on an item stack: either follow the
 * player's facing or use a fixed rotation in degrees. The constructor reads the settings from the
 * stack. Every control changes followPlayer or rotationDeg and then calls applyAndSend, which
 * writes the settings back into the stack and sends them to the server together with the hand.
 * Every rotation control switches to fixed mode. updateMessages keeps the follow button's label
 * and the slider's text and enabled state in step with the fields.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundRailroadCrossingPlacementSettingsPacket;
import com.miveren.miveren.util.CrossingPlacementSettings;

import java.util.function.DoubleConsumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class RailroadCrossingPlacementScreen extends WorldToolScreen {
    private static final int PANEL_WIDTH = 270;
    private static final int PANEL_HEIGHT = 198;
    private static final int MARGIN = 12;
    /**
     * 270 - 2 * 12 = 246 px wide controls.
     */
    private static final int CONTROL_WIDTH = PANEL_WIDTH - MARGIN * 2;

    private final ItemStack stack;
    private final InteractionHand hand;
    private int panelLeft;
    private int panelTop;
    private boolean followPlayer;
    private float rotationDeg;

    private Button followButton;
    private ValueSlider rotationSlider;

    private RailroadCrossingPlacementScreen(ItemStack stack, InteractionHand hand) {
        super(Component.translatable("ui.miveren.railroad_crossing_placement.title"));
        this.stack = stack;
        this.hand = hand;
        CrossingPlacementSettings settings = CrossingPlacementSettings.read(stack);
        this.followPlayer = settings.followPlayer();
        this.rotationDeg = settings.rotationDeg();
    }

    public static void open(ItemStack stack, InteractionHand hand) {
        Minecraft.getInstance().setScreen(new RailroadCrossingPlacementScreen(stack, hand));
    }

    @Override
    protected void init() {
        super.init();
        panelLeft = 8;
        // Centers the panel vertically, but never above y = 4.
        panelTop = Math.max(4, (height - PANEL_HEIGHT) / 2);
        int x = panelLeft + MARGIN;
        int y = panelTop + 28;

        // Switching follow off snaps the fixed angle to the player's current yaw. Switching it on
        // keeps rotationDeg as it was.
        followButton = addRenderableWidget(Button.builder(Component.empty(), b -> {
            followPlayer = !followPlayer;
            if (!followPlayer) {
                rotationDeg = currentPlayerRotation();
                // The slider stores 0–1, mapped linearly to 0–360 degrees.
                rotationSlider.setNormalized(rotationDeg / 360.0D);
            }
            updateMessages();
            applyAndSend();
        }).bounds(x, y, CONTROL_WIDTH, 20).build());
        y += 26;

        rotationSlider = addRenderableWidget(new ValueSlider(
            x,
            y,
            CONTROL_WIDTH,
            20,
            rotationDeg / 360.0D,
            value -> {
                // Dragging the slider always switches to fixed mode.
                followPlayer = false;
                rotationDeg = CrossingPlacementSettings.normalizeRotation((float) (value * 360.0D));
                updateMessages();
                applyAndSend();
            },
                () -> Component.translatable("ui.miveren.railroad_crossing_placement.angle_value", Math.round(rotationDeg))
        ));
        y += 25;

        int gap = 3;
        // (246 - 9) / 4 = 59 px per button, so four buttons plus three 3 px gaps span 245 px.
        int cardinalWidth = (CONTROL_WIDTH - gap * 3) / 4;
        addAngleButton(x, y, cardinalWidth, "ui.miveren.railroad_crossing_placement.north", 0.0F);
        addAngleButton(x + cardinalWidth + gap, y, cardinalWidth, "ui.miveren.railroad_crossing_placement.east", 90.0F);
        addAngleButton(x + (cardinalWidth + gap) * 2, y, cardinalWidth, "ui.miveren.railroad_crossing_placement.south", 180.0F);
        addAngleButton(x + (cardinalWidth + gap) * 3, y, cardinalWidth, "ui.miveren.railroad_crossing_placement.west", 270.0F);
        y += 23;

        int fineWidth = (CONTROL_WIDTH - gap * 3) / 4;
        // Each step is applied to the current angle through setRotation.
        addDeltaButton(x, y, fineWidth, -15.0F, "-15°");
        addDeltaButton(x + fineWidth + gap, y, fineWidth, -1.0F, "-1°");
        addDeltaButton(x + (fineWidth + gap) * 2, y, fineWidth, 1.0F, "+1°");
        addDeltaButton(x + (fineWidth + gap) * 3, y, fineWidth, 15.0F, "+15°");
        y += 23;

        addRenderableWidget(Button.builder(Component.translatable("ui.miveren.railroad_crossing_placement.fix_current_direction"), b -> {
            followPlayer = false;
            setRotation(currentPlayerRotation());
        }).bounds(x, y, CONTROL_WIDTH, 20).build());
        y += 28;

        // Reset restores follow mode with a 0° angle and sends the result.
        addRenderableWidget(Button.builder(Component.translatable("controls.reset"), b -> {
            followPlayer = true;
            rotationDeg = 0.0F;
            rotationSlider.setNormalized(0.0D);
            updateMessages();
            applyAndSend();
        }).bounds(x, y, 100, 20).build());
        // Done only closes the screen; every change has already been sent.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
            .bounds(x + CONTROL_WIDTH - 100, y, 100, 20).build());

        // Gives the follow button its first label, since it was built with empty text, and sets
        // the slider's enabled state.
        updateMessages();
    }

    private void addAngleButton(int x, int y, int width, String key, float angle) {
        addRenderableWidget(Button.builder(Component.translatable(key), b -> setRotation(angle))
            .bounds(x, y, width, 20).build());
    }

    private void addDeltaButton(int x, int y, int width, float delta, String label) {
        addRenderableWidget(Button.builder(Component.literal(label), b -> setRotation(rotationDeg + delta))
            .bounds(x, y, width, 20).build());
    }

    /**
     * Shared path for the buttons: fix the angle, move the slider to match, refresh the labels,
     * then store and send.
     */
    private void setRotation(float angle) {
        followPlayer = false;
        rotationDeg = CrossingPlacementSettings.normalizeRotation(angle);
        rotationSlider.setNormalized(rotationDeg / 360.0D);
        updateMessages();
        applyAndSend();
    }

    /**
     * Falls back to the stored angle when there is no local player.
     */
    private float currentPlayerRotation() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player == null
            ? rotationDeg
            : CrossingPlacementSettings.normalizeRotation(minecraft.player.getYRot());
    }

    private void updateMessages() {
        // The null checks let this run even if init has not yet created the widgets.
        if (followButton != null) {
            followButton.setMessage(Component.translatable(followPlayer
                ? "ui.miveren.railroad_crossing_placement.mode_follow"
                : "ui.miveren.railroad_crossing_placement.mode_fixed"));
        }
        if (rotationSlider != null) {
            rotationSlider.refreshMessage();
            // In follow mode the slider is disabled, so it cannot be dragged.
            rotationSlider.active = !followPlayer;
        }
    }

    private void applyAndSend() {
        // A fresh settings object is written to the stack on the client, and the same object is
        // sent to the server with the hand.
        CrossingPlacementSettings settings = new CrossingPlacementSettings(followPlayer, rotationDeg);
        settings.write(stack);
        ModMessages.sendToServer(new ServerboundRailroadCrossingPlacementSettingsPacket(hand, settings));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dark panel with a 1 px lighter line along the top edge.
        graphics.fill(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + PANEL_HEIGHT, 0xE0101010);
        graphics.fill(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + 1, 0xFF777777);
        graphics.drawString(font, title, panelLeft + MARGIN, panelTop + 9, 0xFFFFFF, false);
        graphics.drawString(
            font,
            Component.translatable("ui.miveren.railroad_crossing_placement.preview_hint"),
            panelLeft + MARGIN,
            panelTop + PANEL_HEIGHT - 15,
            0xFFAAAAAA,
            false
        );
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Vanilla slider that reports user changes to a callback and takes its label from a supplier,
     * so the screen owns the displayed value.
     */
    private static final class ValueSlider extends AbstractSliderButton {
        private final DoubleConsumer consumer;
        private final Supplier<Component> messageSupplier;

        private ValueSlider(int x, int y, int width, int height, double initialValue, DoubleConsumer consumer,
                            Supplier<Component> messageSupplier) {
            super(x, y, width, height, Component.empty(), Mth.clamp(initialValue, 0.0D, 1.0D));
            this.consumer = consumer;
            this.messageSupplier = messageSupplier;
            updateMessage();
        }

        /**
         * Sets the position without calling applyValue, so moving the slider from code does not
         * fire the callback and send again.
         */
        private void setNormalized(double normalized) {
            this.value = Mth.clamp(normalized, 0.0D, 1.0D);
            updateMessage();
        }

        private void refreshMessage() {
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(messageSupplier.get());
        }

        @Override
        protected void applyValue() {
            consumer.accept(value);
            updateMessage();
        }
    }
}
