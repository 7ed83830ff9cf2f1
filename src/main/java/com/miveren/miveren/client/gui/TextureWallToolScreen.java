/*
 * Shows a container screen for the texture wall tool, where the player sets a line width from 1 to
 * 16 and a wall height from 1 to 80 with two hand-drawn sliders beside two item slots from the
 * menu. Both values start from the menu's fields and change only inside this screen while the
 * player clicks and drags. They go to the server in one settings packet when onClose runs. That
 * packet also carries the registry ids of the blocks in container slots 0 and 1. renderBg draws
 * the panel, sliders and slot frames, and renderLabels draws the fixed captions.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.inventory.TextureWallToolMenu;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundTextureWallToolSettingsPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

public class TextureWallToolScreen extends AbstractContainerScreen<TextureWallToolMenu> {

    /**
     * ARGB colour; the 0xCC alpha leaves the dark grey panel slightly see-through.
     */
    private static final int BG_COLOR = 0xCC222222;

    // Custom sliders
    private static final int SLIDER_X_OFFSET = 40;
    private static final int SLIDER_W = 120;
    private static final int SLIDER_H = 10;

    /**
     * Slider ids; mouseClicked loops from SL_WIDTH to SL_HEIGHT, so the ids must stay contiguous.
     */
    private static final int SL_WIDTH = 0;
    private static final int SL_HEIGHT = 1;

    /**
     * Holds the id of the slider being dragged, or -1 when none is; a click inside a slider sets
     * it and mouseReleased clears it.
     */
    private int draggingSlider = -1;

    // Values
    private int lineWidth;
    private int wallHeight;

    public TextureWallToolScreen(TextureWallToolMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 200;
        this.imageHeight = 230;
        // The values are copied here, so slider edits stay local until saveSettings sends them.
        this.lineWidth = menu.lineWidth;
        this.wallHeight = menu.wallHeight;
    }

    @Override
    protected void init() {
        super.init();
        // Moves the inventory caption down to y 190 so it sits below the sliders and the two slots
        // in the 230-pixel-tall panel.
        this.inventoryLabelY = 190;
        this.titleLabelX = 8;
    }

    private int sliderLeft() {
        return leftPos + SLIDER_X_OFFSET;
    }

    private int getSliderY(int sliderId) {
        return switch (sliderId) {
            case SL_WIDTH -> topPos + 35;
            case SL_HEIGHT -> topPos + 65;
            default -> 0;
        };
    }

    /**
     * Maps the value onto 0..1 for the fill width; for example lineWidth 9 gives 8/15 ≈ 0.53.
     */
    private float getSliderNorm(int sliderId) {
        return switch (sliderId) {
            case SL_WIDTH -> (lineWidth - 1) / 15.0f; // 1..16 -> 0..1
            case SL_HEIGHT -> (wallHeight - 1) / 79.0f; // 1..80 -> 0..1
            default -> 0f;
        };
    }

    /**
     * Clamps first, so dragging past either end pins the value at 1 or at the maximum; for example
     * norm 0.5 gives width 1 + round(7.5) = 9 and height 1 + round(39.5) = 41.
     */
    private void setSliderFromNorm(int sliderId, float norm) {
        norm = Math.max(0f, Math.min(1f, norm));
        switch (sliderId) {
            case SL_WIDTH -> lineWidth = 1 + Math.round(norm * 15.0f);
            case SL_HEIGHT -> wallHeight = 1 + Math.round(norm * 79.0f);
        }
    }

    /**
     * The height label treats 16 pixels as one block; for example 40 reads "40px (2.5B)".
     */
    private String getSliderValueText(int sliderId) {
        return switch (sliderId) {
            case SL_WIDTH -> String.valueOf(lineWidth);
            case SL_HEIGHT -> {
                String blocks = String.format("%.1f", (double) wallHeight / 16.0);
                yield wallHeight + "px (" + blocks + "B)";
            }
            default -> "";
        };
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int sx = sliderLeft();
            for (int id = SL_WIDTH; id <= SL_HEIGHT; id++) {
                int sy = getSliderY(id);
                // The hit test is inclusive on all four edges, and the click position sets the
                // value at once, so a click with no drag still changes it.
                if (mouseX >= sx && mouseX <= sx + SLIDER_W && mouseY >= sy && mouseY <= sy + SLIDER_H) {
                    draggingSlider = id;
                    // For example, a click 60 px into the 120 px track gives norm 0.5, which is
                    // width 9.
                    float norm = (float) (mouseX - sx) / (float) SLIDER_W;
                    setSliderFromNorm(id, norm);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // This branch doesn't check the button or the pointer's position, so the drag keeps
        // following the mouse outside the track, and setSliderFromNorm clamps the result.
        if (draggingSlider >= 0) {
            int sx = sliderLeft();
            float norm = (float) (mouseX - sx) / (float) SLIDER_W;
            setSliderFromNorm(draggingSlider, norm);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Consumes the release only when a drag was active; other releases go to the default
        // handling.
        if (draggingSlider >= 0) {
            draggingSlider = -1;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        // Settings are sent only from here, so slider changes reach the server when this close
        // path runs; the packet is built before the default close handling.
        saveSettings();
        super.onClose();
    }

    /**
     * Reads the two texture slots from the menu container; any stack that is empty or not a
     * BlockItem leaves its id null.
     */
    private void saveSettings() {
        String blockId = null;
        ItemStack textureBlock = menu.container.getItem(0);
        if (!textureBlock.isEmpty() && textureBlock.getItem() instanceof BlockItem blockItem) {
            blockId = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()).toString();
        }

        String secondBlockId = null;
        ItemStack secondTextureBlock = menu.container.getItem(1);
        if (!secondTextureBlock.isEmpty() && secondTextureBlock.getItem() instanceof BlockItem secondBlockItem) {
            secondBlockId = BuiltInRegistries.BLOCK.getKey(secondBlockItem.getBlock()).toString();
        }

        // A null id is sent as an empty string, so both id fields are always filled.
        ModMessages.sendToServer(
                new ServerboundTextureWallToolSettingsPacket(
                        blockId != null ? blockId : "",
                        lineWidth,
                        wallHeight,
                        secondBlockId != null ? secondBlockId : ""));
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTicks, int mouseX, int mouseY) {
        int lx = leftPos;
        int ly = topPos;
        int w = imageWidth;
        int h = imageHeight;

        // Background
        g.fill(lx, ly, lx + w, ly + h, BG_COLOR);

        // Border
        g.fill(lx, ly, lx + w, ly + 1, 0xFF888888);
        // Bottom, left and right edges of the 1-pixel grey frame.
        g.fill(lx, ly + h - 1, lx + w, ly + h, 0xFF888888);
        g.fill(lx, ly, lx + 1, ly + h, 0xFF888888);
        g.fill(lx + w - 1, ly, lx + w, ly + h, 0xFF888888);

        // Sliders
        drawCustomSlider(g, sliderLeft(), getSliderY(SL_WIDTH), getSliderNorm(SL_WIDTH),
                0xFFFFFFFF, Component.translatable("ui.miveren.texture_wall.width").getString(), getSliderValueText(SL_WIDTH));
        drawCustomSlider(g, sliderLeft(), getSliderY(SL_HEIGHT), getSliderNorm(SL_HEIGHT),
                0xFF66CCFF, Component.translatable("ui.miveren.texture_wall.height").getString(), getSliderValueText(SL_HEIGHT));

        // Slots (Two slots vertical)
        // Slot 1 (Main Texture) - vanilla render will handle the item, we just draw background
        int slotX = lx + 10;
        // Slot frames sit at y 100 and y 124; the captions in renderLabels at y 103 to 137 are
        // placed to line up with them.
        int slot1Y = ly + 100;
        drawSlotBg(g, slotX, slot1Y);

        // Slot 2 (Top Texture)
        int slot2Y = ly + 124; 
        drawSlotBg(g, slotX, slot2Y);
    }

    /**
     * The fill width is truncated to whole pixels, and the 5-pixel thumb starts 2 pixels left of
     * the fill's end, so at norm 0 it extends past the track's left edge.
     */
    private void drawCustomSlider(GuiGraphics g, int sx, int sy, float norm, int color, String label, String valueText) {
        g.drawString(font, label, sx - 30, sy + 1, 0xCCCCCC, false);
        g.fill(sx, sy + 3, sx + SLIDER_W, sy + SLIDER_H - 3, 0xFF444444);
        int fillW = (int) (SLIDER_W * norm);
        g.fill(sx, sy + 3, sx + fillW, sy + SLIDER_H - 3, color);
        int thumbX = sx + fillW - 2;
        g.fill(thumbX, sy, thumbX + 5, sy + SLIDER_H, 0xFFFFFFFF);
        g.fill(thumbX + 1, sy + 1, thumbX + 4, sy + SLIDER_H - 1, color);
        g.drawString(font, valueText, sx + SLIDER_W + 5, sy + 1, 0xCCCCCC, false);
    }

    /**
     * Draws an 18x18 grey frame around a 16x16 dark square, which is the size of an item icon.
     */
    private void drawSlotBg(GuiGraphics g, int sx, int sy) {
        // Simple 18x18 slot
        g.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF666666);
        g.fill(sx, sy, sx + 16, sy + 16, 0xFF3A3A3A);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // AbstractContainerScreen draws these labels relative to leftPos and topPos, so the
        // coordinates here are panel-relative.
        g.drawString(font, Component.translatable("ui.miveren.texture_wall.title").getString(), 8, 6, 0xFFFFFF, false);

        // Labels to the right of slot 1 (y=100)
        g.drawString(font, Component.translatable("ui.miveren.texture_wall.texture").getString(), 30, 103, 0xFFCC66, false);
        g.drawString(font, Component.translatable("ui.miveren.texture_wall.place_block").getString(), 30, 113, 0x888888, false);
        // Labels to the right of slot 2 (y=124)
        g.drawString(font, Component.translatable("ui.miveren.texture_wall.upper_texture").getString(), 30, 127, 0xFFCC66, false);
        g.drawString(font, Component.translatable("ui.miveren.texture_wall.for_3blocks").getString(), 30, 137, 0x888888, false);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // The tooltip is drawn after super.render so it appears above the slots and the panel.
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
