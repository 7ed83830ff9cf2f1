/*
 * Client screen for a weeding tool with one range slider and a Done button. The slider writes the
 * screen's range field, and closing the screen by any path writes that range to the held stack and
 * sends it to the server once.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.item.WeedingToolItem;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundWeedingToolSettingsPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class WeedingToolScreen extends WorldToolScreen {
    private static final int PANEL_WIDTH = 250;
    private static final int PANEL_HEIGHT = 92;
    private static final int MARGIN = 10;
    private static final int ROW_HEIGHT = 20;

    private final ItemStack stack;
    private final InteractionHand hand;
    private int range;
    /**
     * Set on the first onClose so a repeated call does not save or send again.
     */
    private boolean settingsSent;

    private WeedingToolScreen(ItemStack stack, InteractionHand hand) {
        super(Component.translatable("screen.miveren.weeding_tool.title"));
        this.stack = stack;
        this.hand = hand;
        this.range = WeedingToolItem.getRange(stack);
    }

    public static void open(ItemStack stack, InteractionHand hand) {
        Minecraft.getInstance().setScreen(new WeedingToolScreen(stack, hand));
    }

    @Override
    protected void init() {
        super.init();
        // The panel is 250 px wide, or the window width minus 12 px when narrower; render repeats
        // this arithmetic, so both must change together.
        int panelWidth = Math.min(PANEL_WIDTH, width - 12);
        int left = (width - panelWidth) / 2;
        int top = (height - PANEL_HEIGHT) / 2;
        int contentLeft = left + MARGIN;
        int contentWidth = panelWidth - MARGIN * 2;

        addRenderableWidget(new RangeSlider(contentLeft, top + 25, contentWidth, ROW_HEIGHT));
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(contentLeft, top + 55, contentWidth, ROW_HEIGHT)
                .build());
    }

    @Override
    public void onClose() {
        if (!settingsSent) {
            settingsSent = true;
            // The stack and the packet get the same range, so the client copy matches what the
            // server is asked to store.
            WeedingToolItem.setRange(stack, range);
            ModMessages.sendToServer(new ServerboundWeedingToolSettingsPacket(hand, range));
        }
        super.onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The tint is drawn here because WorldToolScreen suppresses renderBackground; widgets come
        // after the panel so they sit on top.
        this.renderTransparentBackground(graphics);
        int panelWidth = Math.min(PANEL_WIDTH, width - 12);
        int left = (width - panelWidth) / 2;
        int top = (height - PANEL_HEIGHT) / 2;
        graphics.fill(left, top, left + panelWidth, top + PANEL_HEIGHT, 0xCC101010);
        graphics.drawCenteredString(font, title, width / 2, top + MARGIN - 2, 0xFFFFFF);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private static double toNormalized(int range) {
        // Range 1 maps to 0 and range 16 maps to 1.
        return (range - 1) / 15.0;
    }

    private final class RangeSlider extends AbstractSliderButton {
        private RangeSlider(int x, int y, int width, int height) {
            super(x, y, width, height, Component.empty(), toNormalized(range));
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("screen.miveren.weeding_tool.range_value", range));
        }

        @Override
        protected void applyValue() {
            int span = 15;
            // Value 0..1 becomes a whole range 1..16, e.g. 0.3 gives 1 + round(4.5) = 6.
            range = Mth.clamp(1 + (int) Math.round(this.value * span), 1, 16);
            // Snap the slider to the chosen whole range
            this.value = toNormalized(range);
            updateMessage();
        }
    }
}
