/*
 * Lets the player choose a weathering pattern and opacity for the weathering tool in one hand.
 * Pattern buttons in a three-column grid and an opacity slider change only this screen's fields.
 * On close the settings are written into the stack and sent to the server, at most once per
 * screen. This only happens if the same stack is still in that hand and, for the main hand, the
 * hotbar slot hasn't changed. init and render work out the panel position with the same formulas
 * from the current screen size.
 */
package com.miveren.miveren.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.miveren.miveren.item.WeatheringToolItem;
import com.miveren.miveren.network.packet.ServerboundWeatheringToolSettingsPacket;
import com.miveren.miveren.weathering.WeatheringNetwork;
import com.miveren.miveren.weathering.WeatheringPattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class WeatheringToolScreen extends WorldToolScreen {
    private static final int MAX_PANEL_WIDTH = 358;
    private static final int COLUMNS = 3;
    private static final int HORIZONTAL_PADDING = 8;
    private static final int COLUMN_GAP = 6;
    private static final int PATTERN_TOP = 35;
    private static final int ROW_HEIGHT = 18;
    private static final int CONTROLS_GAP = 4;
    private static final int BOTTOM_PADDING = 10;
    private static final int PREVIEW_SIZE = 12;
    private final ItemStack stack;
    private final InteractionHand hand;
    /**
     * Hotbar slot at opening time. It is checked on close and sent in the packet.
     */
    private final int selectedSlot;
    private WeatheringPattern selected;
    private int opacity;
    /**
     * Stops onClose from writing and sending a second time.
     */
    private boolean settingsSent;

    private WeatheringToolScreen(ItemStack stack, InteractionHand hand) {
        super(Component.translatable("screen.miveren.weathering_tool.title"));
        this.stack = stack;
        this.hand = hand;
        // Assumes a player exists; open checks this before constructing.
        this.selectedSlot = Minecraft.getInstance().player.getInventory().selected;
        this.selected = WeatheringToolItem.getPattern(stack);
        this.opacity = WeatheringToolItem.getOpacity(stack);
    }

    public static void open(ItemStack stack, InteractionHand hand) {
        if (Minecraft.getInstance().player != null) {
            Minecraft.getInstance().setScreen(new WeatheringToolScreen(stack, hand));
        }
    }

    @Override
    protected void init() {
        int panelWidth = panelWidth();
        int panelHeight = panelHeight();
        int left = (this.width - panelWidth) / 2;
        int top = (this.height - panelHeight) / 2;
        // Width left for buttons after padding and two gaps, e.g. 358 − 16 − 12 = 330, so each
        // button is 110 wide.
        int usableWidth = panelWidth - HORIZONTAL_PADDING * 2
                - COLUMN_GAP * (COLUMNS - 1);
        int buttonWidth = usableWidth / COLUMNS;
        WeatheringPattern[] patterns = WeatheringPattern.values();
        for (int index = 0; index < patterns.length; index++) {
            // index % COLUMNS picks the column and index / COLUMNS the row, e.g. index 4 lands in
            // column 1, row 1.
            int x = left + HORIZONTAL_PADDING + index % COLUMNS
                    * (buttonWidth + COLUMN_GAP);
            int y = top + PATTERN_TOP + index / COLUMNS * ROW_HEIGHT;
            this.addRenderableWidget(new PatternButton(x, y, buttonWidth, patterns[index]));
        }
        // Ceiling division, e.g. 7 patterns need 3 rows.
        int rows = (patterns.length + COLUMNS - 1) / COLUMNS;
        int controlsY = top + PATTERN_TOP + rows * ROW_HEIGHT + CONTROLS_GAP;
        int doneWidth = 64;
        // The slider takes the width left of the Done button and its gap.
        this.addRenderableWidget(new OpacitySlider(left + HORIZONTAL_PADDING, controlsY,
                panelWidth - doneWidth - HORIZONTAL_PADDING * 2 - COLUMN_GAP));
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"),
                        button -> onClose())
                .bounds(left + panelWidth - doneWidth - HORIZONTAL_PADDING, controlsY,
                        doneWidth, 20)
                .build());
    }

    @Override
    public void onClose() {
        if (!settingsSent && minecraft != null && minecraft.player != null) {
            settingsSent = true;
            // Compares stack identity with ==. If the player switched items or hotbar slots while
            // the screen was open, the choices are dropped instead of being applied to another
            // item. The off hand skips the slot check.
            if (minecraft.player.getItemInHand(hand) == stack
                    && (hand != InteractionHand.MAIN_HAND
                    || minecraft.player.getInventory().selected == selectedSlot)) {
                WeatheringToolItem.setSettings(stack, selected, opacity);
                WeatheringNetwork.sendToServer(new ServerboundWeatheringToolSettingsPacket(
                        hand, selectedSlot, selected.id(), opacity));
            }
        }
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(graphics);
        int panelWidth = panelWidth();
        int panelHeight = panelHeight();
        int left = (this.width - panelWidth) / 2;
        int top = (this.height - panelHeight) / 2;
        graphics.fill(left, top, left + panelWidth, top + panelHeight, 0xF0202324);
        graphics.renderOutline(left, top, panelWidth, panelHeight, 0xFF777C76);
        graphics.drawCenteredString(font, title, this.width / 2, top + 7, 0xFFFFFF);
        graphics.drawCenteredString(font, fitText(Component.translatable(
                        "screen.miveren.weathering_tool.hint"), panelWidth - 16),
                this.width / 2, top + 21, 0xB9BDB6);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private int panelWidth() {
        // Leaves a 4 px margin on each side, capped at 358 and never below 1.
        return Math.min(MAX_PANEL_WIDTH, Math.max(1, this.width - 8));
    }

    private int panelHeight() {
        int rows = (WeatheringPattern.values().length + COLUMNS - 1) / COLUMNS;
        // Title area, pattern rows, gap, a 20 px control row and bottom padding, e.g. 7 patterns
        // give 35 + 54 + 4 + 20 + 10 = 123.
        return PATTERN_TOP + rows * ROW_HEIGHT + CONTROLS_GAP + 20 + BOTTOM_PADDING;
    }

    /**
     * When too wide, keeps the longest prefix that leaves room for "..." and appends it.
     */
    private String fitText(Component component, int availableWidth) {
        String text = component.getString();
        if (font.width(text) <= availableWidth) return text;
        return font.plainSubstrByWidth(text,
                Math.max(1, availableWidth - font.width("..."))) + "...";
    }

    private final class PatternButton extends Button {
        private final WeatheringPattern pattern;
        private final ResourceLocation texture;

        private PatternButton(int x, int y, int width, WeatheringPattern pattern) {
            super(x, y, width, 16, WeatheringToolItem.patternName(pattern),
                    button -> selected = pattern, DEFAULT_NARRATION);
            this.pattern = pattern;
            this.texture = ResourceLocation.fromNamespaceAndPath("miveren",
                    "textures/block/weathering/" + pattern.id() + ".png");
            this.setTooltip(Tooltip.create(getMessage()));
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY,
                                    float partialTick) {
            int x = getX();
            int y = getY();
            boolean chosen = selected == pattern;
            graphics.fill(x, y, x + getWidth(), y + getHeight(),
                    chosen ? 0xFF50513D : isHoveredOrFocused() ? 0xFF414746 : 0xFF2C3231);
            graphics.renderOutline(x, y, getWidth(), getHeight(),
                    chosen ? 0xFFE5D08A : isHoveredOrFocused() ? 0xFFB3B7B2 : 0xFF5B625E);
            graphics.fill(x + 2, y + 2, x + 2 + PREVIEW_SIZE, y + 2 + PREVIEW_SIZE, 0xFFACABA3);
            // Full texture size as a grid of tiles; blit draws the whole texture scaled into the
            // preview.
            int textureWidth = pattern.columns() * pattern.tileSize();
            int textureHeight = pattern.rows() * pattern.tileSize();
            // Fits the texture's aspect ratio in the 12 px square, e.g. 4 columns by 2 rows give
            // 12×6, centred by the offsets below.
            int previewWidth = Math.max(1, PREVIEW_SIZE * pattern.columns()
                    / Math.max(pattern.columns(), pattern.rows()));
            int previewHeight = Math.max(1, PREVIEW_SIZE * pattern.rows()
                    / Math.max(pattern.columns(), pattern.rows()));
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // Preview alpha follows the current opacity so slider changes show live. The colour
            // and blend are reset afterwards so other widgets are not tinted.
            graphics.setColor(1f, 1f, 1f, opacity / 100f);
            graphics.blit(texture, x + 2 + (PREVIEW_SIZE - previewWidth) / 2,
                    y + 2 + (PREVIEW_SIZE - previewHeight) / 2, previewWidth,
                    previewHeight, 0f, 0f, textureWidth, textureHeight,
                    textureWidth, textureHeight);
            graphics.setColor(1f, 1f, 1f, 1f);
            RenderSystem.disableBlend();
            int textWidth = getWidth() - PREVIEW_SIZE - 10;
            graphics.drawString(font, fitText(getMessage(), textWidth),
                    x + PREVIEW_SIZE + 6, y + 4, chosen ? 0xFFE5D08A : 0xFFFFFF, false);
        }
    }

    private final class OpacitySlider extends AbstractSliderButton {
        private OpacitySlider(int x, int y, int width) {
            // Inverse of applyValue: opacity 1 maps to 0.0 and 100 to 1.0.
            super(x, y, width, 20, Component.empty(), (opacity - 1) / 99.0D);
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("screen.miveren.weathering_tool.opacity", opacity));
        }

        @Override
        protected void applyValue() {
            // Maps 0..1 onto 1..100, e.g. value 0.5 gives 1 + round(49.5) = 51. The clamp bounds
            // the result.
            opacity = Math.max(1, Math.min(100,
                    1 + (int) Math.round(value * 99.0D)));
            updateMessage();
        }
    }
}
