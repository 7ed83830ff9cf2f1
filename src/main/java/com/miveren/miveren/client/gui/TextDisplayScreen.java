/*
 * Draws the floating configuration panel for a Text Display and turns mouse and keyboard input
 * into settings packets sent to the server. It works in two modes: with a block position it loads
 * from the TextDisplayBlockEntity and sends ServerboundTextDisplaySettingsPacket, and without one
 * it loads from the held item's custom data and sends ServerboundTextDisplayItemPacket. The
 * current* fields are the shared state: the constructor fills them, the text field and sliders
 * change them, and sendSettings packs them after every change. init must run before any input,
 * because it computes panelScale and panelTop, which every hit test and draw call uses.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.entity.TextDisplayBlockEntity;
import com.miveren.miveren.inventory.TextDisplayMenu;
import com.miveren.miveren.item.TextDisplayItem;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundTextDisplayItemPacket;
import com.miveren.miveren.network.packet.ServerboundTextDisplaySettingsPacket;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * GUI custom de configuracao do Text Display.
 * Panels flutuantes (World Tool UI), usados tanto pelo bloco colocado quanto pelo item.
 *
 * RotZ: tilt angle -180° a +180°.
 */
public class TextDisplayScreen extends WorldToolScreen {

    private static final int BG_COLOR = 0xE0101010;

    // Panel dimensions
    private static final int PANEL_WIDTH = 280;
    /**
     * Height of the panel in unscaled pixels. init scales the panel down when the window is
     * smaller than this plus a 20 pixel margin.
     */
    private static final int PANEL_HEIGHT = 304;
    private static final int PANEL_LEFT = 10;

    /**
     * Horizontal start of every slider track, measured from PANEL_LEFT. Hit tests and drawing
     * share it, so changing it moves both.
     */
    private static final int SLIDER_X = 85;
    private static final int SLIDER_W = 130;
    private static final int SLIDER_H = 10;
    /**
     * Offsets are limited to the range -2 to +2 on all three axes. The slider maps 0 to -2 and 1
     * to +2.
     */
    private static final float OFFSET_LIMIT = 2.0f;

    @Nullable
    private final BlockPos blockPos;  // null = item mode
    /**
     * Set once from blockPos. It chooses where the settings load from and which packet
     * sendSettings builds.
     */
    private final boolean isItemMode;
    private EditBox textField;

    // Current values (updated in real-time via sliders)
    private float currentSize = 1.0f;
    /**
     * Colour channels are kept separately, from 0 to 255, so each one can have its own slider.
     * They are packed back into ARGB only when sending.
     */
    private int currentR = 255, currentG = 255, currentB = 255;
    private float currentOX = 0, currentOY = 0, currentOZ = 0;
    private float currentRotY = 0, currentRotX = 0;
    private float currentRotZ = 0;
    private String currentText = "";
    private boolean currentEmitsLight = false;
    private boolean currentGlowText = true;

    // Slider IDs
    private static final int SL_SIZE = 0;
    private static final int SL_RED = 1;
    private static final int SL_GREEN = 2;
    private static final int SL_BLUE = 3;
    private static final int SL_OX = 4;       // X (left=-2, right=+2)
    private static final int SL_OY = 5;       // Y (-2 to +2)
    private static final int SL_OZ = 6;       // Z (-2 to +2)
    private static final int SL_ROTY = 7;
    private static final int SL_ROTX = 8;
    private static final int SL_ROTZ = 9;
    private static final int SL_COUNT = 10;

    /**
     * Holds the ID of the slider that a left click started on, or -1 when no drag is active.
     * mouseDragged and mouseReleased both read it.
     */
    private int draggingSlider = -1;

    // Panel layout (computed in init)
    private int panelTop;
    private int panelHeight;
    /**
     * A factor of 1 or less, applied to the pose in render and divided out of mouse coordinates.
     * Everything is laid out in unscaled panel pixels.
     */
    private float panelScale = 1.0f;

    /** Open Text Display GUI — a null BlockPos opens item mode. */
    public TextDisplayScreen(@Nullable BlockPos pos) {
        super(Component.translatable("ui.miveren.text_display.title"));
        this.blockPos = pos;
        this.isItemMode = pos == null;

        // Load current settings from block entity or item
        if (!isItemMode && Minecraft.getInstance().level != null) {
            // Block mode reads the values from the client copy of the block entity. If the entity
            // at pos is not a TextDisplayBlockEntity, the field defaults stay.
            BlockEntity be =
                Minecraft.getInstance().level.getBlockEntity(pos);
            if (be instanceof TextDisplayBlockEntity textBE) {
                currentText = textBE.getText();
                currentSize = textBE.getTextSize();
                int color = textBE.getTextColor();
                // Unpacks the ARGB int into channels and drops alpha. For example, 0xFFFF8000
                // gives R=255, G=128, B=0.
                currentR = (color >> 16) & 0xFF;
                currentG = (color >> 8) & 0xFF;
                currentB = color & 0xFF;
                currentOX = textBE.getOffsetX();
                currentOY = textBE.getOffsetY();
                currentOZ = textBE.getOffsetZ();
                currentRotY = textBE.getRotationY();
                currentRotX = textBE.getRotationX();
                currentRotZ = textBE.getRotationZ();
                currentEmitsLight = textBE.isEmitsLight();
                currentGlowText = textBE.isGlowText();
            }
        } else {
            // Item mode: load from held item's CustomData
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                // The main hand is preferred. The off hand is used only when the main hand is not
                // holding a TextDisplayItem, so the off-hand stack is read without a type check.
                ItemStack stack = mc.player.getMainHandItem();
                if (!(stack.getItem() instanceof TextDisplayItem)) {
                    stack = mc.player.getOffhandItem();
                }
                // A missing CUSTOM_DATA component falls back to CustomData.EMPTY. The result is a
                // copy, so reading it leaves the stack unchanged.
                CompoundTag tag = stack.getOrDefault(
                    DataComponents.CUSTOM_DATA,
                    CustomData.EMPTY
                ).copyTag();
                if (tag != null) {
                    // Each key that is absent keeps the same default as the field initialisers:
                    // empty text, size 1, offsets and rotations 0.
                    currentText = tag.contains("TDText") ? tag.getString("TDText") : "";
                    currentSize = tag.contains("TDSize") ? tag.getFloat("TDSize") : 1.0f;
                    if (tag.contains("TDColor")) {
                        int color = tag.getInt("TDColor");
                        currentR = (color >> 16) & 0xFF;
                        currentG = (color >> 8) & 0xFF;
                        currentB = color & 0xFF;
                    }
                    currentOX = tag.contains("TDOffsetX") ? tag.getFloat("TDOffsetX") : 0;
                    currentOY = tag.contains("TDOffsetY") ? tag.getFloat("TDOffsetY") : 0;
                    currentOZ = tag.contains("TDOffsetZ") ? tag.getFloat("TDOffsetZ") : 0;
                    currentRotY = tag.contains("TDRotY") ? tag.getFloat("TDRotY") : 0;
                    currentRotX = tag.contains("TDRotX") ? tag.getFloat("TDRotX") : 0;
                    // The tilt passes through TextDisplayBlockEntity.normalizeTilt before it
                    // reaches the -180 to +180 slider.
                    currentRotZ = TextDisplayBlockEntity.normalizeTilt(tag.getFloat("TDRotZ"));
                    // Light emission defaults to off and glow defaults to on when the key is
                    // absent. This matches the field defaults.
                    currentEmitsLight = tag.contains("TDEmitsLight") && tag.getBoolean("TDEmitsLight");
                    currentGlowText = !tag.contains("TDGlowText") || tag.getBoolean("TDGlowText");
                }
            }
        }
    }

    /** Open from block entity menu (uses the menu's block position). */
    public TextDisplayScreen(TextDisplayMenu menu, Inventory inv, Component title) {
        // The menu's blockPos decides the mode. A null blockPos would open item mode.
        this(menu.blockPos);
    }

    public static void open(@Nullable BlockPos pos) {
        Minecraft.getInstance().setScreen(new TextDisplayScreen(pos));
    }

    /**
     * Open GUI with pre-filled rotation values.
     */
    public static void openWithRotation(@Nullable BlockPos pos, float rotY, float rotX, float rotZ) {
        // The constructor loads the stored values first, and then the three rotations are
        // overwritten. Nothing is sent until the user changes a control.
        TextDisplayScreen screen = new TextDisplayScreen(pos);
        screen.currentRotY = rotY;
        screen.currentRotX = rotX;
        screen.currentRotZ = rotZ;
        Minecraft.getInstance().setScreen(screen);
    }

    // --- Layout ---

    @Override
    protected void init() {
        super.init();

        // Panel dimensions and centering
        this.panelHeight = PANEL_HEIGHT;
        // The smaller of the two fit ratios wins, and the result is capped at 1 and floored at
        // 0.1. For example, with a 427x240 window, scaleY = 220/304 ≈ 0.724 and scaleX = 407/280 ≈
        // 1.45, so panelScale ≈ 0.724.
        float scaleY = (this.height - 20f) / (float) this.panelHeight;
        float scaleX = (this.width - 20f) / (float) PANEL_WIDTH;
        this.panelScale = Math.min(1f, Math.min(scaleY, scaleX));
        this.panelScale = Math.max(0.1f, this.panelScale);
        // Centres the panel vertically in scaled space. With the numbers above, round((240/0.724 −
        // 304)/2) = round(13.8) = 14.
        this.panelTop = Math.round(((float) this.height / this.panelScale - (float) this.panelHeight) / 2f);

        // Text field — positioned below "TEXT" label
        int left = PANEL_LEFT;
        int top = this.panelTop;
        textField = new EditBox(
            this.font, left + 10, top + 34, 260, 16,
            Component.translatable("ui.miveren.text_display.text_label"));
        textField.setMaxLength(256);
        textField.setValue(currentText);
        // The value is set before the responder is attached, so filling the field does not send a
        // packet. After that, each keystroke updates currentText and sends. Because init recreates
        // the field from currentText, typed text survives a resize.
        textField.setResponder(text -> {
            currentText = text;
            sendSettings();
        });
        this.addRenderableWidget(textField);
    }

    /**
     * Computes the Y position of a slider based on its ID, relative to panelTop.
     */
    private int getSliderY(int sliderId) {
        // Rows are grouped with larger gaps between sections to leave room for the section labels.
        // Hit testing, drawing and getToggleY all read these offsets.
        int base = this.panelTop + 58;
        switch (sliderId) {
            case SL_SIZE:  return base;            // top + 58
            case SL_RED:   return base + 26;       // top + 84
            case SL_GREEN: return base + 42;       // top + 100
            case SL_BLUE:  return base + 58;       // top + 116
            case SL_OX:    return base + 86;       // top + 144
            case SL_OY:    return base + 102;      // top + 160
            case SL_OZ:    return base + 118;      // top + 176
            case SL_ROTY:  return base + 146;      // top + 204
            case SL_ROTX:  return base + 166;      // top + 224
            case SL_ROTZ:  return base + 186;      // top + 244
            default:       return 0;
        }
    }

    /** Get slider normalized value (0.0-1.0) for rendering. */
    private float getSliderNormalized(int sliderId) {
        switch (sliderId) {
            // Size runs from 0.5 to 10, so 0.5 maps to 0 and 10 maps to 1. For example, size 1.0
            // gives about 0.053, which is a 6 pixel fill on the 130 pixel track.
            case SL_SIZE:  return (currentSize - 0.5f) / 9.5f;
            case SL_RED:   return currentR / 255f;
            case SL_GREEN: return currentG / 255f;
            case SL_BLUE:  return currentB / 255f;
            // Offsets are clamped here because a stored value may lie outside ±2. The clamp
            // affects only the drawn position and leaves the field unchanged.
            case SL_OX:    return clampNormalized((currentOX + OFFSET_LIMIT) / (OFFSET_LIMIT * 2f));
            case SL_OY:    return clampNormalized((currentOY + OFFSET_LIMIT) / (OFFSET_LIMIT * 2f));
            case SL_OZ:    return clampNormalized((currentOZ + OFFSET_LIMIT) / (OFFSET_LIMIT * 2f));
            case SL_ROTY:  return currentRotY / 360f;
            case SL_ROTX:  return (currentRotX + 90f) / 180f;        // -90° a +90°
            case SL_ROTZ:  return (currentRotZ + 180f) / 360f;      // -180° a +180° → 0 a 1
            default:       return 0;
        }
    }

    /** Set slider value from normalized (0-1). */
    private void setSliderNormalized(int sliderId, float norm) {
        // Clamping first keeps drags past either end of a track pinned to that slider's minimum or
        // maximum. This is the inverse of getSliderNormalized, so for example a norm of 0.5 gives
        // size 5.25, RotX 0 and RotZ 0.
        norm = Math.max(0, Math.min(1, norm));
        switch (sliderId) {
            case SL_SIZE:  currentSize = 0.5f + norm * 9.5f; break;
            case SL_RED:   currentR = Math.round(norm * 255); break;
            case SL_GREEN: currentG = Math.round(norm * 255); break;
            case SL_BLUE:  currentB = Math.round(norm * 255); break;
            case SL_OX:    currentOX = -OFFSET_LIMIT + norm * (OFFSET_LIMIT * 2f); break;
            case SL_OY:    currentOY = -OFFSET_LIMIT + norm * (OFFSET_LIMIT * 2f); break;
            case SL_OZ:    currentOZ = -OFFSET_LIMIT + norm * (OFFSET_LIMIT * 2f); break;
            case SL_ROTY:  currentRotY = norm * 360f; break;
            case SL_ROTX:  currentRotX = -90f + norm * 180f; break;
            case SL_ROTZ:  currentRotZ = -180f + norm * 360f; break;
        }
    }

    private static float clampNormalized(float value) {
        return Math.max(0, Math.min(1, value));
    }

    // --- Input ---

    /** Y of the toggle checkbox row — computed from the last slider (SL_ROTZ). */
    private int getToggleY() {
        // Sits 26 pixels below the tilt slider, at top + 270. The hint text is drawn 16 pixels
        // below that, at top + 286, inside the 304 pixel panel.
        return getSliderY(SL_ROTZ) + 10 + 16;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Convert to actual pixel coordinates (inverse of render scaling)
        mouseX /= panelScale;
        mouseY /= panelScale;
        // From here on, all hit tests compare against unscaled panel coordinates, because the
        // mouse position was divided by panelScale above.
        if (button == 0) {
            // Toggle checkboxes
            int toggleY = getToggleY();
            int panelLeft = PANEL_LEFT;
            // Each checkbox is a 10x10 square. The light toggle sits at panel x+10 and the glow
            // toggle at x+140, and the edges count as inside.
            if (mouseX >= panelLeft + 10 && mouseX <= panelLeft + 10 + 10
                    && mouseY >= toggleY && mouseY <= toggleY + 10) {
                currentEmitsLight = !currentEmitsLight;
                sendSettings();
                return true;
            }
            if (mouseX >= panelLeft + 140 && mouseX <= panelLeft + 140 + 10
                    && mouseY >= toggleY && mouseY <= toggleY + 10) {
                currentGlowText = !currentGlowText;
                sendSettings();
                return true;
            }
            // Sliders start at panel left + SLIDER_X
            int left = PANEL_LEFT + SLIDER_X;
            // Slider rows do not overlap, so at most one matches. A hit selects that slider for
            // dragging and jumps its value to the clicked spot.
            for (int id = 0; id < SL_COUNT; id++) {
                int sy = getSliderY(id);
                if (mouseX >= left && mouseX <= left + SLIDER_W
                        && mouseY >= sy && mouseY <= sy + SLIDER_H) {
                    draggingSlider = id;
                    // For example, a click at unscaled x = 160 gives (160 − 95)/130 = 0.5.
                    float norm = (float) (mouseX - left) / SLIDER_W;
                    setSliderNormalized(id, norm);
                    sendSettings();
                    return true;
                }
            }
        }
        // Passes on the already divided coordinates, so the EditBox, which is laid out in panel
        // space, receives clicks that match where it is drawn.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        mouseX /= panelScale;
        mouseY /= panelScale;
        // While a drag is active, the x position alone sets the value, and the pointer may leave
        // the row or the track without ending the drag. Each move sends a packet.
        if (draggingSlider >= 0) {
            int left = PANEL_LEFT + SLIDER_X;
            float norm = (float) (mouseX - left) / SLIDER_W;
            setSliderNormalized(draggingSlider, norm);
            sendSettings();
            return true;
        }
        // The drag deltas are scaled the same way as the position before being passed on.
        return super.mouseDragged(mouseX, mouseY, button, dragX / panelScale, dragY / panelScale);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        mouseX /= panelScale;
        mouseY /= panelScale;
        if (draggingSlider >= 0) {
            // Only ends the drag, because the last drag event has already sent the value.
            draggingSlider = -1;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    // --- Network ---

    private void sendSettings() {
        // Uses currentText as a fallback until init has created the field.
        String text = textField != null ? textField.getValue() : currentText;
        // Forces the alpha channel to full. For example, R=255, G=128, B=0 gives 0xFFFF8000.
        int color = 0xFF000000 | (currentR << 16) | (currentG << 8) | currentB;

        // Item mode sends no position. Block mode names the block so the server can find the
        // matching entity.
        if (isItemMode) {
            ModMessages.sendToServer(
                new ServerboundTextDisplayItemPacket(
                    text, currentSize, color,
                    currentOX, currentOY, currentOZ, currentRotY, currentRotX, currentRotZ,
                    currentEmitsLight, currentGlowText
                )
            );
        } else {
            ModMessages.sendToServer(
                new ServerboundTextDisplaySettingsPacket(
                    blockPos, text, currentSize, color,
                    currentOX, currentOY, currentOZ, currentRotY, currentRotX, currentRotZ,
                    currentEmitsLight, currentGlowText
                )
            );
        }
    }

    // --- Rendering ---

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Scale everything to fit the actual GUI size
        graphics.pose().pushPose();
        // Z is left at 1 so only the 2D layout shrinks. Every coordinate below is in unscaled
        // panel pixels.
        graphics.pose().scale(panelScale, panelScale, 1f);

        int left = PANEL_LEFT;
        int top = this.panelTop;

        // Main panel background
        graphics.fill(left, top, left + PANEL_WIDTH, top + this.panelHeight, BG_COLOR);

        // Title
        String titleText = isItemMode
            ? "§l" + Component.translatable("ui.miveren.text_display.title_item_mode").getString()
            : "§l" + Component.translatable("ui.miveren.text_display.title").getString();
        // The § prefix applies Minecraft's bold formatting code to the translated title.
        graphics.drawString(this.font, titleText, left + 10, top + 6, 0xFFFFFF, false);

        // Hint
        graphics.drawString(this.font,
            Component.translatable(isItemMode
                ? "ui.miveren.text_display.apply_on_place"
                : "ui.miveren.text_display.preview_hint"),
            left + 10, getToggleY() + 16, 0x888888, false);

        // === TEXT ===
        graphics.drawString(this.font, "§7" + 
            Component.translatable("ui.miveren.text_display.text_label").getString(),
            left + 10, top + 22, 0xAAAAAA, false);

        // === SIZE ===
        drawSlider(graphics, SL_SIZE, Component.translatable("ui.miveren.text_display.size").getString(), 0xFFFFFFFF, left);
        // The value is drawn to the right of the track, with one decimal place and an x suffix,
        // such as "1.0x".
        graphics.drawString(this.font,
            String.format("%.1fx", currentSize),
            left + SLIDER_X + SLIDER_W + 5, getSliderY(SL_SIZE) + 1, 0xCCCCCC, false);

        // === RGB + Color preview ===
        graphics.drawString(this.font, "§c" + 
            Component.translatable("ui.miveren.text_display.color").getString(),
            left + 10, getSliderY(SL_RED) - 12, 0xFFFFFF, false);
        drawSlider(graphics, SL_RED, "R", 0xFFFF6666, left);
        drawSlider(graphics, SL_GREEN, "G", 0xFF66FF66, left);
        drawSlider(graphics, SL_BLUE, "B", 0xFF6666FF, left);
        // Color preview square
        int preview = 0xFF000000 | ((currentR & 0xFF) << 16) | ((currentG & 0xFF) << 8) | (currentB & 0xFF);
        int prevX = left + SLIDER_X + SLIDER_W + 5;
        int prevY = getSliderY(SL_RED);
        graphics.fill(prevX - 1, prevY - 1, prevX + 21, prevY + 21, 0xFF555555);
        graphics.fill(prevX, prevY, prevX + 20, prevY + 20, preview);

        // === POSITION (label + X, Y, Z sliders) ===
        graphics.drawString(this.font, "§e" + 
            Component.translatable("ui.miveren.text_display.position").getString(),
            left + 10, getSliderY(SL_OX) - 12, 0xFFFFFF, false);
        drawSlider(graphics, SL_OX, "X", 0xFFAAAAFF, left);
        graphics.drawString(this.font,
            String.format("%.1f", currentOX),
            left + SLIDER_X + SLIDER_W + 5, getSliderY(SL_OX) + 1, 0xCCCCCC, false);
        drawSlider(graphics, SL_OY, "Y", 0xFFAAAAFF, left);
        graphics.drawString(this.font,
            String.format("%.1f", currentOY),
            left + SLIDER_X + SLIDER_W + 5, getSliderY(SL_OY) + 1, 0xCCCCCC, false);
        drawSlider(graphics, SL_OZ, "Z", 0xFFAAAAFF, left);
        graphics.drawString(this.font,
            String.format("%.1f", currentOZ),
            left + SLIDER_X + SLIDER_W + 5, getSliderY(SL_OZ) + 1, 0xCCCCCC, false);

        // === ROTATION (label + RotY, RotX, RotZ) ===
        graphics.drawString(this.font, "§e" + 
            Component.translatable("ui.miveren.text_display.rotation").getString(),
            left + 10, getSliderY(SL_ROTY) - 12, 0xFFFFFF, false);
        drawSlider(graphics, SL_ROTY, Component.translatable("ui.miveren.text_display.horizontal").getString(), 0xFFFFAA66, left);
        graphics.drawString(this.font,
            String.format("%.0f°", currentRotY),
            left + SLIDER_X + SLIDER_W + 5, getSliderY(SL_ROTY) + 1, 0xCCCCCC, false);
        drawSlider(graphics, SL_ROTX, Component.translatable("ui.miveren.text_display.vertical").getString(), 0xFFFFAA66, left);
        graphics.drawString(this.font,
            String.format("%.0f°", currentRotX),
            left + SLIDER_X + SLIDER_W + 5, getSliderY(SL_ROTX) + 1, 0xCCCCCC, false);
        drawSlider(graphics, SL_ROTZ, Component.translatable("ui.miveren.text_display.tilt").getString(), 0xFFFFAA66, left);
        graphics.drawString(this.font,
            String.format("%.0f°", currentRotZ),
            left + SLIDER_X + SLIDER_W + 5, getSliderY(SL_ROTZ) + 1, 0xCCCCCC, false);

        // === Toggle buttons ===
        int toggleY = getToggleY();
        // Each toggle is drawn as a lit or dark square that matches the hit boxes in mouseClicked.
        graphics.fill(left + 10, toggleY, left + 10 + 10, toggleY + 10,
            currentEmitsLight ? 0xFFFFFF44 : 0xFF444444);
        graphics.drawString(this.font, Component.translatable("ui.miveren.text_display.light_source").getString(),
            left + 23, toggleY + 1, 0xCCCCCC, false);
        graphics.fill(left + 140, toggleY, left + 140 + 10, toggleY + 10,
            currentGlowText ? 0xFF44CCFF : 0xFF444444);
        graphics.drawString(this.font, Component.translatable("ui.miveren.text_display.glow").getString(),
            left + 153, toggleY + 1, 0xCCCCCC, false);

        // Render widgets (EditBox) scaled
        super.render(graphics, (int)(mouseX / panelScale), (int)(mouseY / panelScale), partialTick);
        // The pose is popped only after super.render, so the EditBox is drawn at the same scale as
        // the panel, with mouse coordinates divided to match.
        graphics.pose().popPose(); // restore scale
    }

    private void drawSlider(GuiGraphics graphics, int sliderId, String label, int color, int panelLeft) {
        int sx = panelLeft + SLIDER_X;
        int sy = getSliderY(sliderId);
        float norm = getSliderNormalized(sliderId);

        graphics.drawString(this.font, label, panelLeft + 10, sy + 1, 0xCCCCCC, false);
        graphics.fill(sx, sy + 3, sx + SLIDER_W, sy + 3 + 4, 0xFF444444);
        // The fill width is truncated to whole pixels. The 5 pixel thumb starts 2 pixels left of
        // the fill end, so it is centred on the value.
        int fillW = (int)(SLIDER_W * norm);
        graphics.fill(sx, sy + 3, sx + fillW, sy + 3 + 4, color);
        int thumbX = sx + fillW - 2;
        graphics.fill(thumbX, sy, thumbX + 5, sy + SLIDER_H, 0xFFFFFFFF);
        graphics.fill(thumbX + 1, sy + 1, thumbX + 4, sy + SLIDER_H - 1, color);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer world running while the panel is open.
        return false;
    }
}
