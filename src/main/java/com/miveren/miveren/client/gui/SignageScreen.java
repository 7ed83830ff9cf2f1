/*
 * Client-side panel for editing signage settings, either on a placed signage block entity at a
 * given position or, when the position is null, as a preset stored in the custom data of a held
 * signage item. The constructor seeds the current* fields from that block entity or item tag. The
 * text field, twelve sliders and two toggles then change those fields, and every change sends the
 * full settings set to the server through ModMessages. All content positions subtract
 * scrollOffset, and getSliderY is the one layout source shared by render and the mouse hit tests.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.entity.SignageBlockEntity;
import com.miveren.miveren.item.SignageItem;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundSignageItemPacket;
import com.miveren.miveren.network.packet.ServerboundSignageSettingsPacket;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The layout rows are fixed pixel offsets from panelTop, so CONTENT_HEIGHT must stay at least as
 * tall as the lowest row (the toggle row) for scrolling to reach it.
 */
public class SignageScreen extends WorldToolScreen {

    private static final int BG_COLOR = 0xE0101010;
    private static final int PANEL_WIDTH = 200;
    private static final int PANEL_LEFT = 10;
    private static final int SLIDER_X = 40;
    private static final int SLIDER_W = 100;
    private static final int SLIDER_H = 10;
    private static final int CONTENT_HEIGHT = 320;

    /**
     * Null means item mode; sendSettings only puts this position in the block packet.
     */
    @Nullable private final BlockPos blockPos;
    private final boolean isItemMode;

    private EditBox textField;

    /**
     * Working copy of every setting that render draws and sendSettings sends; the defaults stay in
     * place when no block entity or item data is found.
     */
    private float currentSize = 1.0f;
    private int currentR = 255, currentG = 255, currentB = 255;
    private float currentSpeed = 1.0f;
    private int currentRangeW = 4, currentRangeH = 1;
    private float currentOX = 0, currentOY = 0, currentOZ = 0;
    private float currentRotY = 0, currentRotX = 0;
    private String currentText = "";
    private boolean currentEmitsLight = false;
    private boolean currentGlowText = true;

    /**
     * Slider ids index getSliderY, getSliderNormalized and setSliderNormalized, and the click loop
     * walks ids 0 up to SL_COUNT, so a new slider needs an id below SL_COUNT and a case in all
     * three switches.
     */
    private static final int SL_SIZE = 0;
    private static final int SL_RED = 1;
    private static final int SL_GREEN = 2;
    private static final int SL_BLUE = 3;
    private static final int SL_SPEED = 4;
    private static final int SL_RANGEW = 5;
    private static final int SL_RANGEH = 6;
    private static final int SL_OX = 7;
    private static final int SL_OY = 8;
    private static final int SL_OZ = 9;
    private static final int SL_ROTY = 10;
    private static final int SL_ROTX = 11;
    private static final int SL_COUNT = 12;

    /**
     * Id of the slider held by the mouse, or -1 when none; set on click and cleared on release.
     */
    private int draggingSlider = -1;
    private int scrollOffset = 0;
    /**
     * Both are set in init from the screen height, so they are only valid after init has run.
     */
    private int panelTop;
    private int panelVisibleHeight;

    public SignageScreen(@Nullable BlockPos pos) {
        super(Component.translatable("ui.miveren.signage.title"));
        this.blockPos = pos;
        this.isItemMode = (pos == null);

        // A block position is read only when a client level exists; if the block entity there is
        // not signage, the defaults are kept.
        if (!isItemMode && Minecraft.getInstance().level != null) {
            BlockEntity be = Minecraft.getInstance().level.getBlockEntity(pos);
            if (be instanceof SignageBlockEntity signageBE) {
                this.currentText = signageBE.getText();
                this.currentSize = signageBE.getTextSize();
                int color = signageBE.getTextColor();
                // Unpacks a packed RGB int; for example 0xFF8040 gives R=255, G=128, B=64, and any
                // alpha byte above bit 23 is dropped.
                this.currentR = (color >> 16) & 0xFF;
                this.currentG = (color >> 8) & 0xFF;
                this.currentB = color & 0xFF;
                this.currentSpeed = signageBE.getScrollSpeed();
                this.currentRangeW = signageBE.getScrollRangeW();
                this.currentRangeH = signageBE.getScrollRangeH();
                this.currentOX = signageBE.getOffsetX();
                this.currentOY = signageBE.getOffsetY();
                this.currentOZ = signageBE.getOffsetZ();
                this.currentRotY = signageBE.getRotationY();
                this.currentRotX = signageBE.getRotationX();
                this.currentEmitsLight = signageBE.isEmitsLight();
                this.currentGlowText = signageBE.isGlowText();
            }
        } else {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                // The main hand is used when it holds a SignageItem, otherwise the offhand is read
                // without checking its item type.
                ItemStack stack = mc.player.getMainHandItem();
                if (!(stack.getItem() instanceof SignageItem)) stack = mc.player.getOffhandItem();
                // Items without custom data read as an empty tag, so every setting below falls
                // back to its default.
                CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
                if (tag != null) {
                    currentText = tag.contains("SGText") ? tag.getString("SGText") : "";
                    currentSize = tag.contains("SGSize") ? tag.getFloat("SGSize") : 1.0f;
                    if (tag.contains("SGColor")) {
                        int color = tag.getInt("SGColor");
                        currentR = (color >> 16) & 0xFF; currentG = (color >> 8) & 0xFF; currentB = color & 0xFF;
                    }
                    currentSpeed = tag.contains("SGSpeed") ? tag.getFloat("SGSpeed") : 1.0f;
                    currentRangeW = tag.contains("SGRangeW") ? tag.getInt("SGRangeW") : 4;
                    currentRangeH = tag.contains("SGRangeH") ? tag.getInt("SGRangeH") : 1;
                    currentOX = tag.contains("SGOffsetX") ? tag.getFloat("SGOffsetX") : 0.0f;
                    currentOY = tag.contains("SGOffsetY") ? tag.getFloat("SGOffsetY") : 0.0f;
                    currentOZ = tag.contains("SGOffsetZ") ? tag.getFloat("SGOffsetZ") : 0.0f;
                    currentRotY = tag.contains("SGRotY") ? tag.getFloat("SGRotY") : 0.0f;
                    currentRotX = tag.contains("SGRotX") ? tag.getFloat("SGRotX") : 0.0f;
                    currentEmitsLight = tag.contains("SGEmitsLight") ? tag.getBoolean("SGEmitsLight") : false;
                    currentGlowText = tag.contains("SGGlowText") ? tag.getBoolean("SGGlowText") : true;
                }
            }
        }
    }

    public static void open(@Nullable BlockPos pos) {
        Minecraft.getInstance().setScreen(new SignageScreen(pos));
    }

    /**
     * The rotation is set after the constructor has loaded saved values, so these arguments
     * override any stored rotation.
     */
    public static void openWithRotation(@Nullable BlockPos pos, float rotY, float rotX) {
        SignageScreen screen = new SignageScreen(pos);
        screen.currentRotY = rotY;
        screen.currentRotX = rotX;
        Minecraft.getInstance().setScreen(screen);
    }

    @Override
    protected void init() {
        super.init();
        // A 10-pixel margin above and below the panel; for a screen height of 260 the visible
        // panel is 240 pixels tall.
        panelTop = 10;
        panelVisibleHeight = this.height - 20;
        // Recreates the text field now that panelTop is known.
        updateTextFieldPosition();
    }

    /**
     * Called on init and on every scroll: the old field is removed and a new one is built at the
     * scrolled y, seeded from currentText, so typed text survives the rebuild.
     */
    private void updateTextFieldPosition() {
        if (textField != null) removeWidget(textField);
        int yPos = panelTop + 16 + 6 - scrollOffset;
        textField = new EditBox(font, PANEL_LEFT + 10, yPos, PANEL_WIDTH - 20, 16,
            Component.literal(""));
        textField.setMaxLength(256);
        textField.setValue(currentText);
        // The responder is attached after setValue, so seeding the text does not send a packet,
        // but each later keystroke does.
        textField.setResponder(text -> { currentText = text; sendSettings(); });
        // The field is registered only while some of its 16-pixel height overlaps the panel;
        // otherwise it is neither drawn nor clickable.
        if (yPos + 16 > panelTop && yPos < panelTop + panelVisibleHeight) {
            addRenderableWidget(textField);
        }
    }

    /**
     * With panelTop 10 and no scroll, base is 56, so SL_ROTX sits at 280 and the toggle row at
     * 306; the larger steps leave room for the group headings drawn 12 pixels above the rows.
     */
    private int getSliderY(int sliderId) {
        int base = panelTop + 40 + 6 - scrollOffset;
        switch (sliderId) {
            case SL_SIZE:    return base;
            case SL_RED:     return base + 28;
            case SL_GREEN:   return base + 44;
            case SL_BLUE:    return base + 60;
            case SL_SPEED:   return base + 88;
            case SL_RANGEW:  return base + 104;
            case SL_RANGEH:  return base + 120;
            case SL_OX:      return base + 148;
            case SL_OY:      return base + 164;
            case SL_OZ:      return base + 180;
            case SL_ROTY:    return base + 208;
            case SL_ROTX:    return base + 224;
            default:         return 0;
        }
    }

    /**
     * Maps each setting to its slider position from 0 to 1, the inverse of setSliderNormalized;
     * for example a size of 5.25 gives (5.25 - 0.5) / 9.5 = 0.5.
     */
    private float getSliderNormalized(int sliderId) {
        switch (sliderId) {
            case SL_SIZE:    return (currentSize - 0.5f) / 9.5f;
            case SL_RED:     return currentR / 255f;
            case SL_GREEN:   return currentG / 255f;
            case SL_BLUE:    return currentB / 255f;
            case SL_SPEED:   return (currentSpeed - 0.1f) / 9.9f;
            case SL_RANGEW:  return (currentRangeW - 1) / 15f;
            case SL_RANGEH:  return (currentRangeH - 1) / 15f;
            case SL_OX:      return (currentOX + 8f) / 16f;
            case SL_OY:      return (currentOY + 8f) / 16f;
            case SL_OZ:      return (currentOZ + 8f) / 16f;
            case SL_ROTY:    return currentRotY / 360f;
            case SL_ROTX:    return (currentRotX + 90f) / 180f;
            default:         return 0;
        }
    }

    /**
     * Clamping first keeps every value in range even when a drag leaves the slider; range width at
     * norm 0.25 is 1 + round(3.75) = 5, and vertical rotation at 0.5 is 0 degrees.
     */
    private void setSliderNormalized(int sliderId, float norm) {
        norm = Math.max(0.0f, Math.min(1.0f, norm));
        switch (sliderId) {
            case SL_SIZE:    currentSize = 0.5f + norm * 9.5f; break;
            case SL_RED:     currentR = Math.round(norm * 255); break;
            case SL_GREEN:   currentG = Math.round(norm * 255); break;
            case SL_BLUE:    currentB = Math.round(norm * 255); break;
            case SL_SPEED:   currentSpeed = 0.1f + norm * 9.9f; break;
            case SL_RANGEW:  currentRangeW = 1 + Math.round(norm * 15); break;
            case SL_RANGEH:  currentRangeH = 1 + Math.round(norm * 15); break;
            case SL_OX:      currentOX = -8f + norm * 16f; break;
            case SL_OY:      currentOY = -8f + norm * 16f; break;
            case SL_OZ:      currentOZ = -8f + norm * 16f; break;
            case SL_ROTY:    currentRotY = norm * 360f; break;
            case SL_ROTX:    currentRotX = -90f + norm * 180f; break;
        }
    }

    /**
     * With a visible height of 240 and 320 of content the maximum is 80; panels taller than the
     * content cannot scroll.
     */
    private int getMaxScroll() {
        return Math.max(0, CONTENT_HEIGHT - panelVisibleHeight);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double delta) {
        // Only scrolls when the pointer is over the panel's horizontal span; one wheel notch
        // (delta 1) moves the content up by 16 pixels.
        if (mouseX >= PANEL_LEFT && mouseX <= PANEL_LEFT + PANEL_WIDTH) {
            scrollOffset -= (int)(delta * 16);
            scrollOffset = Math.max(0, Math.min(scrollOffset, getMaxScroll()));
            // The text field is a real widget and does not read scrollOffset while drawing, so it
            // must be rebuilt after each scroll.
            updateTextFieldPosition();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontal, delta);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Toggle light (making toggle positions scroll-aware)
            int toggleY = getSliderY(SL_ROTX) + 10 + 16 - scrollOffset + scrollOffset; // already includes base offset
            // This y equals getSliderY(SL_ROTX) + 26, the same row render draws the toggles on, so
            // the hit boxes follow scrolling.
            int baseToggleY = panelTop + 40 + 6 - scrollOffset + 224 + 10 + 16;
            // Each toggle is a 10 by 10 box; unlike the sliders there is no check that the row is
            // inside the visible panel.
            if (mouseX >= PANEL_LEFT + 10 && mouseX <= PANEL_LEFT + 20 && mouseY >= baseToggleY && mouseY <= baseToggleY + 10) {
                currentEmitsLight = !currentEmitsLight; sendSettings(); return true;
            }
            if (mouseX >= PANEL_LEFT + 90 && mouseX <= PANEL_LEFT + 100 && mouseY >= baseToggleY && mouseY <= baseToggleY + 10) {
                currentGlowText = !currentGlowText; sendSettings(); return true;
            }

            int sliderX = PANEL_LEFT + SLIDER_X;
            for (int id = 0; id < SL_COUNT; id++) {
                int sy = getSliderY(id);
                // A slider takes clicks only when its whole row lies inside the visible panel, so
                // rows hidden by the scissor cannot be grabbed.
                if (sy >= panelTop && sy + SLIDER_H <= panelTop + panelVisibleHeight &&
                    mouseX >= sliderX && mouseX <= sliderX + SLIDER_W && mouseY >= sy && mouseY <= sy + SLIDER_H) {
                    draggingSlider = id;
                    // The click jumps the value to the pointer; a click 25 pixels into the
                    // 100-pixel track gives norm 0.25.
                    float norm = (float)(mouseX - sliderX) / SLIDER_W;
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
        // Dragging follows only the x position of the held slider, even outside its row;
        // setSliderNormalized clamps the result.
        if (draggingSlider >= 0) {
            int sliderX = PANEL_LEFT + SLIDER_X;
            float norm = (float)(mouseX - sliderX) / SLIDER_W;
            setSliderNormalized(draggingSlider, norm);
            sendSettings();
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (draggingSlider >= 0) { draggingSlider = -1; return true; }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private void sendSettings() {
        // Reads the live field value when it exists, which matches currentText since the responder
        // keeps them in step.
        String text = textField != null ? textField.getValue() : currentText;
        // Forces full alpha; R=255, G=128, B=64 packs to 0xFFFF8040.
        int color = 0xFF000000 | (currentR << 16) | (currentG << 8) | currentB;
        // Both packets carry the full settings set, so the server receives every value on each
        // change, not just the one that changed.
        if (isItemMode) {
            ModMessages.sendToServer(new ServerboundSignageItemPacket(
                text, currentSize, color, currentSpeed, currentRangeW, currentRangeH,
                currentOX, currentOY, currentOZ, currentRotY, currentRotX,
                currentEmitsLight, currentGlowText));
        } else {
            ModMessages.sendToServer(new ServerboundSignageSettingsPacket(
                blockPos, text, currentSize, color, currentSpeed,
                currentRangeW, currentRangeH, currentOX, currentOY, currentOZ,
                currentRotY, currentRotX, currentEmitsLight, currentGlowText));
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = PANEL_LEFT;
        graphics.fill(left, panelTop, left + PANEL_WIDTH, panelTop + panelVisibleHeight, BG_COLOR);

        // Everything drawn until disableScissor is clipped to the panel, which hides rows scrolled
        // outside it.
        graphics.enableScissor(left, panelTop, left + PANEL_WIDTH, panelTop + panelVisibleHeight);

        int titleY = panelTop + 6 - scrollOffset;
        String titleText = isItemMode ? Component.translatable("ui.miveren.signage.title_preset").getString() : Component.translatable("ui.miveren.signage.title_edit").getString();
        graphics.drawString(font, titleText, left + 10, titleY, 0xFFFFFF, false);
        if (!isItemMode) {
            graphics.drawString(font, Component.translatable("ui.miveren.signage.check_right").getString(), left + 120, titleY, 0x888888, false);
        } else {
            graphics.drawString(font, Component.translatable("ui.miveren.signage.apply_on_place").getString(), left + 120, titleY, 0x888888, false);
        }

        graphics.drawString(font, Component.translatable("ui.miveren.signage.text").getString(), left + 10, panelTop + 14 - scrollOffset, 0xAAAAAA, false);

        // Size
        drawSlider(graphics, SL_SIZE, Component.translatable("ui.miveren.signage.size").getString(), -1, left);
        drawSliderValue(graphics, SL_SIZE, String.format("%.1fx", currentSize), left);

        // Color
        graphics.drawString(font, Component.translatable("ui.miveren.signage.color").getString(), left + 10, getSliderY(SL_RED) - 12, 0xFFFFFF, false);
        drawSlider(graphics, SL_RED, "R", 0xFFFF6666, left); drawSlider(graphics, SL_GREEN, "G", 0xFF66FF66, left); drawSlider(graphics, SL_BLUE, "B", 0xFF6666ff, left);
        // Each channel is masked to 8 bits before packing; the swatch is drawn 20 pixels square
        // next to the colour sliders with a 1-pixel grey border.
        int preview = 0xFF000000 | ((currentR & 0xFF) << 16) | ((currentG & 0xFF) << 8) | (currentB & 0xFF);
        int prevX = left + SLIDER_X + SLIDER_W + 5; int prevY = getSliderY(SL_RED);
        graphics.fill(prevX - 1, prevY - 1, prevX + 21, prevY + 21, 0xFF555555);
        graphics.fill(prevX, prevY, prevX + 20, prevY + 20, preview);

        graphics.drawString(font, Component.translatable("ui.miveren.signage.scroll").getString(), left + 10, getSliderY(SL_SPEED) - 12, 0xFFFFFF, false);
        drawSlider(graphics, SL_SPEED, Component.translatable("ui.miveren.signage.speed").getString(), 0xFF66CCFF, left);
        drawSliderValue(graphics, SL_SPEED, String.format("%.1f", currentSpeed), left);

        drawSlider(graphics, SL_RANGEW, Component.translatable("ui.miveren.signage.width").getString(), 0xFF66CCFF, left);
        drawSliderValue(graphics, SL_RANGEW, String.format("%d", currentRangeW), left);
        drawSlider(graphics, SL_RANGEH, Component.translatable("ui.miveren.signage.height").getString(), 0xFF66CCFF, left);
        drawSliderValue(graphics, SL_RANGEH, String.format("%d", currentRangeH), left);

        graphics.drawString(font, Component.translatable("ui.miveren.signage.position").getString(), left + 10, getSliderY(SL_OX) - 12, 0xFFFFFF, false);
        drawSlider(graphics, SL_OX, "X", 0xFFAAAAFF, left);
        drawSliderValue(graphics, SL_OX, String.format("%.1f", currentOX), left);
        drawSlider(graphics, SL_OY, "Y", 0xFFAAAAFF, left);
        drawSliderValue(graphics, SL_OY, String.format("%.1f", currentOY), left);
        drawSlider(graphics, SL_OZ, "Z", 0xFFAAAAFF, left);
        drawSliderValue(graphics, SL_OZ, String.format("%.1f", currentOZ), left);

        graphics.drawString(font, Component.translatable("ui.miveren.signage.rotation").getString(), left + 10, getSliderY(SL_ROTY) - 12, 0xFFFFFF, false);
        drawSlider(graphics, SL_ROTY, Component.translatable("ui.miveren.signage.horizontal").getString(), 0xFFFFAA66, left);
        drawSliderValue(graphics, SL_ROTY, String.format("%.0f°", currentRotY), left);
        drawSlider(graphics, SL_ROTX, Component.translatable("ui.miveren.signage.vertical").getString(), 0xFFFFAA66, left);
        drawSliderValue(graphics, SL_ROTX, String.format("%.0f°", currentRotX), left);

        // Scroll indicator
        int maxScroll = getMaxScroll();
        if (maxScroll > 0) {
            // The thumb length is proportional to the visible share of the content, with at least
            // 20 pixels; at 240 visible it is 240 * 240 / 320 = 180.
            int barHeight = Math.max(20, panelVisibleHeight * panelVisibleHeight / CONTENT_HEIGHT);
            // At scrollOffset 40 of a maximum 80 the thumb sits halfway down its free travel:
            // panelTop + 0.5 * 60 = panelTop + 30.
            int barY = panelTop + (int)((float) scrollOffset / maxScroll * (panelVisibleHeight - barHeight));
            int barX = left + PANEL_WIDTH - 4;
            graphics.fill(barX, panelTop, barX + 3, panelTop + panelVisibleHeight, 0x40FFFFFF);
            graphics.fill(barX, barY, barX + 3, barY + barHeight, 0xAAFFFFFF);
        }

        // Light toggles (scroll-aware)
        int toggleY = getSliderY(SL_ROTX) + 10 + 16;
        graphics.fill(left + 10, toggleY, left + 20, toggleY + 10, currentEmitsLight ? 0xFFFFFF44 : 0xFF444444);
        graphics.drawString(font, Component.translatable("ui.miveren.signage.light_source").getString(), left + 23, toggleY + 1, 0xCCCCCC, false);
        graphics.fill(left + 90, toggleY, left + 100, toggleY + 10, currentGlowText ? 0xFF44FFFF : 0xFF444444);
        graphics.drawString(font, Component.translatable("ui.miveren.signage.glow").getString(), left + 103, toggleY + 1, 0xCCCCCC, false);

        graphics.disableScissor();

        // Widgets, including the text field, are drawn after the scissor is disabled, which is why
        // its visibility is decided in updateTextFieldPosition.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * The value is drawn 5 pixels right of the track end, in the same column as the colour swatch.
     */
    private void drawSliderValue(GuiGraphics graphics, int sliderId, String value, int panelLeft) {
        int sy = getSliderY(sliderId);
        graphics.drawString(font, value, panelLeft + SLIDER_X + SLIDER_W + 5, sy + 1, 0xCCCCCC, false);
    }

    /**
     * The track is a 4-pixel bar in the middle of the 10-pixel row, coloured up to norm times its
     * width; the 5-pixel thumb starts 2 pixels left of the fill end, so it is centred on the
     * current value.
     */
    private void drawSlider(GuiGraphics graphics, int sliderId, String label, int color, int panelLeft) {
        int sx = panelLeft + SLIDER_X; int sy = getSliderY(sliderId);
        float norm = getSliderNormalized(sliderId);
        graphics.drawString(font, label, panelLeft + 10, sy + 1, 0xCCCCCC, false);
        graphics.fill(sx, sy + 3, sx + SLIDER_W, sy + 7, 0xFF444444);
        int fillW = (int)(SLIDER_W * norm);
        graphics.fill(sx, sy + 3, sx + fillW, sy + 7, color);
        int thumbX = sx + fillW - 2;
        graphics.fill(thumbX, sy, thumbX + 5, sy + SLIDER_H, 0xFFFFFFFF);
        graphics.fill(thumbX + 1, sy + 1, thumbX + 4, sy + SLIDER_H - 1, color);
    }

    /**
     * Returning false keeps the game running while the panel is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
