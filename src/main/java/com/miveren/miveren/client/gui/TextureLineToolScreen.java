/*
 * Runs a container screen for the Texture Line Tool that adds a drag slider for line width (1 to
 * 16) above a single texture slot. The width starts from the menu's value and changes only locally
 * while the screen is open. It is sent to the server once, on close, together with the registry ID
 * of the block in slot 0, with an empty string when there is none. Background, slider and slot
 * frame are drawn in screen coordinates in renderBg, and the text labels are drawn relative to the
 * panel in renderLabels.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.inventory.TextureLineToolMenu;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundTextureLineToolSettingsPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

/**
 * Custom GUI for the Texture Line Tool.
 */
public class TextureLineToolScreen extends AbstractContainerScreen<TextureLineToolMenu> {

    private static final int BG_COLOR = 0xCC222222;
    private static final int SLIDER_X_OFFSET = 40;  // pixels from left edge
    private static final int SLIDER_W = 120;
    private static final int SLIDER_H = 10;

    /**
     * Kept from 1 to 16 by setWidthFromNorm once the user drags. The initial value is copied from
     * the menu.
     */
    private int lineWidth;
    private boolean draggingWidth = false;

    public TextureLineToolScreen(TextureLineToolMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 200;
        this.imageHeight = 190;
        this.lineWidth = menu.lineWidth;
    }

    @Override
    protected void init() {
        super.init();
        // Labels
        this.inventoryLabelY = this.imageHeight - 94;
        this.titleLabelX = 8;
    }

    // --- Slider helpers ---

    private int sliderLeft() { return leftPos + SLIDER_X_OFFSET; }
    /**
     * Both helpers add leftPos and topPos, so they are valid only after super.init has computed
     * those positions.
     */
    private int sliderY()    { return topPos + 40; }

    private float getWidthNorm() {
        // Maps a width of 1 to 0 and 16 to 1. For example, a width of 9 gives 8/15 ≈ 0.533.
        return (lineWidth - 1) / 15.0f;
    }

    private void setWidthFromNorm(float norm) {
        norm = Math.max(0, Math.min(1, norm));
        // Rounds to a whole width. For example, a norm of 0.5 gives 1 + round(7.5) = 9.
        lineWidth = 1 + Math.round(norm * 15);
    }

    // --- Input ---

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int sx = sliderLeft();
            int sy = sliderY();
            // A click inside the track starts a drag and sets the width straight away. Every other
            // click goes to the container screen for slot handling.
            if (mouseX >= sx && mouseX <= sx + SLIDER_W && mouseY >= sy && mouseY <= sy + SLIDER_H) {
                draggingWidth = true;
                float norm = (float)(mouseX - sx) / SLIDER_W;
                setWidthFromNorm(norm);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingWidth) {
            int sx = sliderLeft();
            float norm = (float)(mouseX - sx) / SLIDER_W;
            setWidthFromNorm(norm);
            return true;
        }
        // During a drag only the x position counts, so moving outside the track clamps the width
        // to 1 or 16.
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (draggingWidth) {
            draggingWidth = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        // Settings are sent before the screen closes. This is the only place where the width and
        // texture block reach the server.
        saveSettings();
        super.onClose();
    }

    private void saveSettings() {
        String blockId = null;
        // Only a BlockItem in slot 0 yields an ID. Other items or an empty slot fall through to
        // the empty string below.
        ItemStack textureBlock = menu.container.getItem(0);
        if (!textureBlock.isEmpty() && textureBlock.getItem() instanceof BlockItem blockItem) {
            blockId = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()).toString();
        }
        ModMessages.sendToServer(new ServerboundTextureLineToolSettingsPacket(
            blockId != null ? blockId : "",
            lineWidth
        ));
    }

    // --- Rendering ---

    @Override
    protected void renderBg(GuiGraphics g, float partialTicks, int mouseX, int mouseY) {
        int lx = leftPos, ly = topPos;
        int w = imageWidth, h = imageHeight;

        // Background
        g.fill(lx, ly, lx + w, ly + h, BG_COLOR);
        // Four one pixel grey strips frame the panel's top, bottom, left and right edges.
        g.fill(lx, ly, lx + w, ly + 1, 0xFF888888);
        g.fill(lx, ly + h - 1, lx + w, ly + h, 0xFF888888);
        g.fill(lx, ly, lx + 1, ly + h, 0xFF888888);
        g.fill(lx + w - 1, ly, lx + w, ly + h, 0xFF888888);

        // Width slider
        drawCustomSlider(g, sliderLeft(), sliderY(), getWidthNorm(), 0xFFFFFFFF,
            Component.translatable("ui.miveren.texture_line.width").getString(), String.valueOf(lineWidth));

        // Texture slot background
        int slotX = lx + 10, slotY = ly + 130;
        // Draws a 16x16 dark square with a one pixel lighter border at panel offset (10, 130). The
        // texture labels in renderLabels line up with it at y 133 and 143.
        drawSlotBg(g, slotX, slotY);
    }

    private void drawCustomSlider(GuiGraphics g, int sx, int sy, float norm, int color, String label, String valueText) {
        g.drawString(this.font, label, sx - 30, sy + 1, 0xCCCCCC, false);
        g.fill(sx, sy + 3, sx + SLIDER_W, sy + 3 + 4, 0xFF444444);
        // The value text is placed 5 pixels past the track's right end, and the label 30 pixels
        // before its start.
        int fillW = (int)(SLIDER_W * norm);
        g.fill(sx, sy + 3, sx + fillW, sy + 3 + 4, color);
        int thumbX = sx + fillW - 2;
        g.fill(thumbX, sy, thumbX + 5, sy + SLIDER_H, 0xFFFFFFFF);
        g.fill(thumbX + 1, sy + 1, thumbX + 4, sy + SLIDER_H - 1, color);
        g.drawString(this.font, valueText, sx + SLIDER_W + 5, sy + 1, 0xCCCCCC, false);
    }

    private void drawSlotBg(GuiGraphics g, int sx, int sy) {
        g.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF666666);
        g.fill(sx, sy, sx + 16, sy + 16, 0xFF3A3A3A);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // These coordinates are relative to the panel's top-left corner, because the container
        // screen translates by leftPos and topPos before calling this method.
        g.drawString(this.font, Component.translatable("ui.miveren.texture_line.title").getString(), 8, 6, 0xFFFFFF, false);
        g.drawString(this.font, Component.translatable("ui.miveren.texture_line.texture").getString(), 30, 133, 0xFFCC66, false);
        g.drawString(this.font, Component.translatable("ui.miveren.texture_line.place_block").getString(), 30, 143, 0x888888, false);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
        // Called after super.render so hovered-slot tooltips draw over the panel and items.
        renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
