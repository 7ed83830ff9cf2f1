/*
 * Provides the road marking tool's settings panel. The constructor loads settings from the held
 * stack, or from the marking block at editPos when the client has that block entity, then
 * normalizes the rotation and clamps the offsets. init builds a two-column grid of type buttons on
 * the left and direction and position controls on the right. Every control except Done changes the
 * screen's fields, refreshes the affected labels and calls applyAndSend. applyAndSend writes the
 * stack, updates the local block entity when editing one, and sends a packet. ValueSlider connects
 * a 0..1 slider position to these fields through a consumer and builds its label from a supplier.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.entity.RoadMarkingBlockEntity;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundRoadMarkingSettingsPacket;
import com.miveren.miveren.util.RoadMarkingSettings;
import com.miveren.miveren.util.RoadMarkingType;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.DoubleConsumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client configuration screen for the road marking tool. Every change is
 * written to the held ItemStack and sent to the server.
 */
@OnlyIn(Dist.CLIENT)
public class RoadMarkingScreen extends WorldToolScreen {
    /**
     * Panel geometry in GUI pixels. The left edge is fixed; render shrinks the width on narrow
     * windows.
     */
    private static final int PANEL_LEFT = 8;
    private static final int PANEL_WIDTH = 410;
    private static final int PANEL_HEIGHT = 230;

    /**
     * Type grid layout: two columns of 100x19 buttons with 3 px between buttons in both
     * directions.
     */
    private static final int TYPE_X = 8;
    private static final int TYPE_BUTTON_WIDTH = 100;
    private static final int TYPE_BUTTON_HEIGHT = 19;
    private static final int TYPE_GAP = 3;
    private static final int TYPE_COLUMNS = 2;

    /**
     * The control column starts 220 px right of the panel edge, just past the divider drawn at
     * 212.
     */
    private static final int CONTROL_X = 220;
    private static final int CONTROL_WIDTH = 180;
    /**
     * Offsets span [-2, 2] on the sliders, so offset 0 sits at slider position 0.5.
     */
    private static final float OFFSET_LIMIT = 2.0f;

    private final ItemStack stack;
    private final InteractionHand hand;
    @Nullable private final BlockPos editPos;
    /**
     * Maps each type id to its button so the labels can be restyled when the selection changes. It
     * is cleared in init because init rebuilds every widget, for example after a resize.
     */
    private final Map<Integer, Button> typeButtons = new LinkedHashMap<>();

    /**
     * Set in init and read by addTypeButtons and render, so it must be assigned before the type
     * buttons are laid out.
     */
    private int panelTop;
    /**
     * Working copy of the settings. applyAndSend rebuilds a RoadMarkingSettings from these five
     * fields each time.
     */
    private int currentTypeId;
    private boolean followPlayer;
    private float rotationDeg;
    private float sideOffset;
    private float forwardOffset;

    /**
     * Rebuilt in each init. The follow button's callback uses rotationSlider, which is assigned
     * later, but the callback only runs on a click after init has finished.
     */
    private Button followButton;
    private ValueSlider rotationSlider;
    private ValueSlider sideSlider;
    private ValueSlider forwardSlider;

    public RoadMarkingScreen(ItemStack stack, InteractionHand hand, @Nullable BlockPos editPos) {
        super(Component.translatable("ui.miveren.road_marking.title"));
        this.stack = stack;
        this.hand = hand;
        this.editPos = editPos;

        // The stack's settings are the default. When editing a loaded marking block, its stored
        // values replace them, and followPlayer is forced off because the block only supplies a
        // fixed rotation.
        RoadMarkingSettings settings = RoadMarkingSettings.read(stack);
        if (editPos != null && Minecraft.getInstance().level != null) {
            BlockEntity be = Minecraft.getInstance().level.getBlockEntity(editPos);
            if (be instanceof RoadMarkingBlockEntity marking) {
                settings = new RoadMarkingSettings(
                    marking.getMarkingType(), false, marking.getRotationDeg(),
                    marking.getSideOffset(), marking.getForwardOffset());
            }
        }

        this.currentTypeId = settings.typeId();
        this.followPlayer = settings.followPlayer();
        // Values from the stack or block are normalized so the sliders, which divide by 360 and by
        // the offset span, start in range.
        this.rotationDeg = RoadMarkingSettings.normalizeRotation(settings.rotationDeg());
        this.sideOffset = RoadMarkingSettings.clampOffset(settings.sideOffset());
        this.forwardOffset = RoadMarkingSettings.clampOffset(settings.forwardOffset());
    }

    @Override
    protected void init() {
        super.init();
        typeButtons.clear();
        // Centres the panel vertically but keeps it at least 4 px from the top. For example,
        // height 200 gives (200-230)/2 = -15, so 4 is used.
        panelTop = Math.max(4, (this.height - PANEL_HEIGHT) / 2);
        int left = PANEL_LEFT;

        addTypeButtons(left);
        int cx = left + CONTROL_X;
        int y = panelTop + 18;
        // When switching from follow to fixed, the player's current facing becomes the fixed
        // rotation and the slider jumps to match. Switching into follow mode leaves rotationDeg
        // untouched.
        followButton = addRenderableWidget(Button.builder(Component.empty(), button -> {
            followPlayer = !followPlayer;
            if (!followPlayer) {
                rotationDeg = currentPlayerRotation();
                // Degrees map to slider position by /360, for example 90 becomes 0.25.
                rotationSlider.setNormalized(rotationDeg / 360.0);
            }
            updateControlMessages();
            applyAndSend();
        }).bounds(cx, y, CONTROL_WIDTH, 20).build());

        y += 23;
        // Dragging this slider always switches to fixed mode. The position is scaled back to
        // degrees, for example 0.5 becomes 180.
        rotationSlider = addRenderableWidget(new ValueSlider(cx, y, CONTROL_WIDTH, 20, rotationDeg / 360.0, value -> {
            rotationDeg = RoadMarkingSettings.normalizeRotation((float) (value * 360.0));
            followPlayer = false;
            updateControlMessages();
            applyAndSend();
        }, () -> Component.translatable("ui.miveren.road_marking.angle_value",
            Math.round(rotationDeg))));

        y += 22;
        int smallGap = 3;
        // (180 - 3*3) / 4 = 42 with integer division, so four 42 px buttons and three gaps take
        // 177 px of the 180.
        int cardinalWidth = (CONTROL_WIDTH - smallGap * 3) / 4;
        // These angles follow the convention in currentPlayerRotation, which negates the yaw. A
        // player facing east has yaw -90, which becomes 90.
        addAngleButton(cx, y, cardinalWidth, "ui.miveren.road_marking.north", 180.0f);
        addAngleButton(cx + cardinalWidth + smallGap, y, cardinalWidth, "ui.miveren.road_marking.east", 90.0f);
        addAngleButton(cx + (cardinalWidth + smallGap) * 2, y, cardinalWidth, "ui.miveren.road_marking.south", 0.0f);
        addAngleButton(cx + (cardinalWidth + smallGap) * 3, y, cardinalWidth, "ui.miveren.road_marking.west", 270.0f);

        y += 22;
        int fineWidth = (CONTROL_WIDTH - smallGap * 3) / 4;
        // Steps are added to the current rotation, and setRotation passes the sum through
        // normalizeRotation.
        addDeltaButton(cx, y, fineWidth, -15.0f, "-15°");
        addDeltaButton(cx + fineWidth + smallGap, y, fineWidth, -1.0f, "-1°");
        addDeltaButton(cx + (fineWidth + smallGap) * 2, y, fineWidth, 1.0f, "+1°");
        addDeltaButton(cx + (fineWidth + smallGap) * 3, y, fineWidth, 15.0f, "+15°");

        y += 22;
        // Copies the player's present facing into a fixed rotation, through the same path as the
        // angle buttons.
        addRenderableWidget(Button.builder(Component.translatable("ui.miveren.road_marking.fix_current_direction"), button -> {
            followPlayer = false;
            setRotation(currentPlayerRotation());
        }).bounds(cx, y, CONTROL_WIDTH, 20).build());

        y += 32;
        // The offset sliders leave followPlayer alone. They need no updateControlMessages call
        // because ValueSlider.applyValue refreshes the slider's own label.
        sideSlider = addRenderableWidget(new ValueSlider(cx, y, CONTROL_WIDTH, 18, offsetToNormalized(sideOffset), value -> {
            sideOffset = normalizedToOffset(value);
            applyAndSend();
        }, () -> Component.translatable("ui.miveren.road_marking.side_value", formatOffset(sideOffset))));

        y += 19;
        forwardSlider = addRenderableWidget(new ValueSlider(cx, y, CONTROL_WIDTH, 18, offsetToNormalized(forwardOffset), value -> {
            forwardOffset = normalizedToOffset(value);
            applyAndSend();
        }, () -> Component.translatable("ui.miveren.road_marking.forward_value", formatOffset(forwardOffset))));

        y += 22;
        addRenderableWidget(Button.builder(Component.translatable("ui.miveren.road_marking.reset"), button -> {
            // Reset turns follow mode back on only when no block is being edited. An edited block
            // resets to a fixed rotation of 0.
            followPlayer = editPos == null;
            rotationDeg = 0.0f;
            sideOffset = 0.0f;
            forwardOffset = 0.0f;
            // Changing the fields does not move the widgets, so each slider is repositioned
            // explicitly. Offset 0 maps to position 0.5.
            rotationSlider.setNormalized(0.0);
            sideSlider.setNormalized(offsetToNormalized(0.0f));
            forwardSlider.setNormalized(offsetToNormalized(0.0f));
            updateControlMessages();
            applyAndSend();
        }).bounds(cx, y, CONTROL_WIDTH / 2, 20).build());
        // Takes the right half (cx + 90, width 90). Closing sends nothing more, since each change
        // has already been sent.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
            .bounds(cx + CONTROL_WIDTH - CONTROL_WIDTH / 2, y, CONTROL_WIDTH / 2, 20).build());

        // Buttons were built with empty messages, so their real labels are set here once every
        // widget exists.
        updateTypeButtonMessages();
        updateControlMessages();
    }

    /**
     * Places types in enum order, two per row, starting 30 px below the panel top. At the first
     * orange type it finishes any half-filled row and then leaves 14 px for the orange heading.
     * With three white types, the third sits alone, column is 1, so y moves down one row before
     * the extra 14 px.
     */
    private void addTypeButtons(int left) {
        int x0 = left + 8;
        int y = panelTop + 30;
        int column = 0;
        boolean orangeStarted = false;
        for (RoadMarkingType type : RoadMarkingType.values()) {
            if (type.isOrange() && !orangeStarted) {
                orangeStarted = true;
                if (column != 0) y += TYPE_BUTTON_HEIGHT + TYPE_GAP;
                column = 0;
                y += 14;
            }
            int buttonX = x0 + column * (TYPE_BUTTON_WIDTH + TYPE_GAP);
            // Copied into a local so each button's lambda keeps its own id.
            int typeId = type.getId();
            Button button = Button.builder(Component.empty(), ignored -> {
                currentTypeId = typeId;
                updateTypeButtonMessages();
                applyAndSend();
            }).bounds(buttonX, y, TYPE_BUTTON_WIDTH, TYPE_BUTTON_HEIGHT).build();
            // addRenderableWidget returns the same button, which is kept for later relabelling.
            typeButtons.put(typeId, addRenderableWidget(button));
            column++;
            if (column == TYPE_COLUMNS) {
                column = 0;
                y += TYPE_BUTTON_HEIGHT + TYPE_GAP;
            }
        }
    }

    private void addAngleButton(int x, int y, int width, String key, float angle) {
        addRenderableWidget(Button.builder(Component.translatable(key), ignored -> setRotation(angle))
            .bounds(x, y, width, 20).build());
    }

    private void addDeltaButton(int x, int y, int width, float delta, String label) {
        addRenderableWidget(Button.builder(Component.literal(label), ignored -> setRotation(rotationDeg + delta))
            .bounds(x, y, width, 20).build());
    }

    /**
     * Shared path for rotation changes from buttons: switch to fixed mode, normalize, move the
     * slider without firing its consumer, refresh labels and send.
     */
    private void setRotation(float angle) {
        followPlayer = false;
        rotationDeg = RoadMarkingSettings.normalizeRotation(angle);
        rotationSlider.setNormalized(rotationDeg / 360.0);
        updateControlMessages();
        applyAndSend();
    }

    /**
     * Uses the negated player yaw, normalized. Without a player it returns the current
     * rotationDeg, so callers leave the rotation unchanged.
     */
    private float currentPlayerRotation() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player == null ? rotationDeg
            : RoadMarkingSettings.normalizeRotation(-minecraft.player.getYRot());
    }

    /**
     * The selected type gets a green check prefix, other orange types are drawn gold, and the rest
     * keep their plain name.
     */
    private void updateTypeButtonMessages() {
        for (RoadMarkingType type : RoadMarkingType.values()) {
            Button button = typeButtons.get(type.getId());
            if (button == null) continue;
            Component label = type.getName();
            if (type.getId() == currentTypeId) {
                label = Component.literal("✓ ").withStyle(ChatFormatting.GREEN).append(label);
            } else if (type.isOrange()) {
                // Styles a copy so the component returned by getName is not changed.
                label = label.copy().withStyle(ChatFormatting.GOLD);
            }
            button.setMessage(label);
        }
    }

    /**
     * The null checks let this run before init has created the widgets.
     */
    private void updateControlMessages() {
        if (followButton != null) {
            followButton.setMessage(Component.translatable(followPlayer
                ? "ui.miveren.road_marking.mode_follow" : "ui.miveren.road_marking.mode_fixed"));
        }
        // The slider label is read from rotationDeg through its supplier, so it must be refreshed
        // whenever rotationDeg changes outside the slider.
        if (rotationSlider != null) rotationSlider.refreshMessage();
    }

    /**
     * Writes the stack first. When editing a loaded marking block, the client block entity is
     * updated at once with a rotation resolved through resolveRotationDeg against the player. The
     * packet then carries the hand, the possibly null editPos and the full settings.
     */
    private void applyAndSend() {
        RoadMarkingSettings settings = new RoadMarkingSettings(currentTypeId, followPlayer, rotationDeg, sideOffset, forwardOffset);
        settings.write(stack);
        Minecraft minecraft = Minecraft.getInstance();
        if (editPos != null && minecraft.level != null) {
            BlockEntity be = minecraft.level.getBlockEntity(editPos);
            if (be instanceof RoadMarkingBlockEntity marking) {
                marking.setData(currentTypeId, settings.resolveRotationDeg(minecraft.player), sideOffset, forwardOffset);
            }
        }
        ModMessages.sendToServer(new ServerboundRoadMarkingSettingsPacket(hand, editPos, settings));
    }

    /**
     * Maps [-2, 2] linearly onto [0, 1] and clamps: -2 gives 0, 0 gives 0.5, 1 gives 0.75.
     */
    private static double offsetToNormalized(float offset) {
        return Mth.clamp((offset + OFFSET_LIMIT) / (OFFSET_LIMIT * 2.0f), 0.0f, 1.0f);
    }

    /**
     * Inverse of offsetToNormalized: 0.75 gives -2 + 0.75*4 = 1.0, then clampOffset is applied.
     */
    private static float normalizedToOffset(double normalized) {
        return RoadMarkingSettings.clampOffset((float) (-OFFSET_LIMIT + normalized * OFFSET_LIMIT * 2.0));
    }

    /**
     * Always shows a sign and two decimals, with a dot separator whatever the locale. For example
     * 0.5 becomes "+0.50".
     */
    private static String formatOffset(float value) {
        return String.format(Locale.ROOT, "%+.2f", value);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = PANEL_LEFT;
        int top = panelTop;
        // Narrows the panel so it stays 4 px inside the right edge. A 300 px wide window gives
        // 288.
        int panelWidth = Math.min(PANEL_WIDTH, this.width - PANEL_LEFT - 4);
        // Background shapes are drawn before super.render so the widgets appear on top of them.
        graphics.fill(left, top, left + panelWidth, top + PANEL_HEIGHT, 0xE0101010);
        graphics.fill(left, top, left + panelWidth, top + 1, 0xFF777777);
        graphics.fill(left + 212, top + 16, left + 213, top + PANEL_HEIGHT - 8, 0xFF555555);
        graphics.drawString(this.font, this.title, left + 10, top + 7, 0xFFFFFF, false);
        graphics.drawString(this.font, Component.translatable("ui.miveren.road_marking.section_white"), left + 8, top + 19, 0xAAAAAA, false);
        graphics.drawString(this.font, Component.translatable("ui.miveren.road_marking.section_orange"), left + 8, top + 143, 0xAAAAAA, false);
        int controlLeft = left + CONTROL_X;
        graphics.drawString(this.font, Component.translatable("ui.miveren.road_marking.direction"), controlLeft, top + 6, 0xFFFFCC55, false);
        graphics.drawString(this.font, Component.translatable("ui.miveren.road_marking.position"), controlLeft, top + 128, 0xFFFFCC55, false);
        graphics.drawString(this.font, Component.translatable("ui.miveren.road_marking.preview_hint"), left + 10, top + PANEL_HEIGHT - 17, 0xFF999999, false);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind the screen instead of pausing
        // singleplayer.
        return false;
    }

    /**
     * Holds a 0..1 value. applyValue fires on user input and forwards the value to the consumer.
     * setNormalized moves the handle without calling the consumer, so programmatic updates do not
     * trigger another applyAndSend.
     */
    private static final class ValueSlider extends AbstractSliderButton {
        private final DoubleConsumer consumer;
        private final Supplier<Component> messageSupplier;

        private ValueSlider(int x, int y, int width, int height, double initialValue,
                            DoubleConsumer consumer, Supplier<Component> messageSupplier) {
            super(x, y, width, height, Component.empty(), Mth.clamp(initialValue, 0.0, 1.0));
            this.consumer = consumer;
            this.messageSupplier = messageSupplier;
            // The base constructor receives an empty message, so the real label is built here once
            // the supplier is set.
            this.updateMessage();
        }

        private void setNormalized(double normalized) {
            this.value = Mth.clamp(normalized, 0.0, 1.0);
            this.updateMessage();
        }

        private void refreshMessage() {
            this.updateMessage();
        }

        @Override
        protected void updateMessage() {
            if (messageSupplier != null) setMessage(messageSupplier.get());
        }

        @Override
        protected void applyValue() {
            // Called by the base slider when the user moves it. The label refresh follows the
            // consumer so the label shows the value the consumer just stored.
            consumer.accept(this.value);
            this.updateMessage();
        }
    }
}
