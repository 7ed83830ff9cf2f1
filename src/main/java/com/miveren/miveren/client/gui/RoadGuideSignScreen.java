/*
 * Provides an editor for the texts of one road-guide sign, with one text box per field of the
 * sign's variant, sent to the server on save. The same field table from getFieldsForVariant drives
 * box creation in init, label drawing in render and the key set of the outgoing map. Typed text
 * lives in the EditBoxes and is copied into initialTexts before every rebuild, so resizing or
 * scrolling rebuilds the widgets without losing edits. When the rows exceed 80% of the screen
 * height, scrolling is simulated by shifting row positions by scrollOffset and rebuilding.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundRoadGuideTextPacket;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Editor for road-guide sign texts.
 * Shows a scrollable panel with the appropriate text fields for the sign variant.
 */
public class RoadGuideSignScreen extends WorldToolScreen {
    private final BlockPos blockPos;
    private final int signalIndex;
    private final String variant;
    /**
     * Private copy of the caller's texts, seeded once in the constructor and then refreshed from
     * the boxes before each rebuild; a null argument becomes an empty map, so every field starts
     * blank.
     */
    private final Map<String, String> initialTexts;

    /**
     * Insertion order follows the field table, so the map sent on save lists keys in the same
     * order as the rows.
     */
    private final Map<String, EditBox> editBoxes = new LinkedHashMap<>();

    private static final int PANEL_WIDTH = 300;
    private static final int FIELD_HEIGHT = 14;
    private static final int FIELD_SPACING = 18;
    private static final int LABEL_WIDTH = 94;

    /**
     * Pixel offset of the rows, kept within 0..maxScroll; it survives rebuilds because init only
     * clamps it.
     */
    private int scrollOffset = 0;
    private int maxScroll = 0;

    public RoadGuideSignScreen(BlockPos pos, int signalIndex, String variant, Map<String, String> texts) {
        super(Component.translatable("ui.miveren.road_guide_sign.road_guide_sign"));
        this.blockPos = pos;
        this.signalIndex = signalIndex;
        this.variant = variant;
        this.initialTexts = texts != null ? new LinkedHashMap<>(texts) : new LinkedHashMap<>();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // ---- Lifecycle ----

    @Override
    protected void init() {
        // Copying the current box values first keeps text typed before a resize, since the boxes
        // are about to be replaced.
        super.init();
        for (Map.Entry<String, EditBox> entry : editBoxes.entrySet()) {
            initialTexts.put(entry.getKey(), entry.getValue().getValue());
        }
        editBoxes.clear();

        String[][] fields = getFieldsForVariant(variant);
        int visibleRows = fields.length;
        int maxPanelHeight = (int) (this.height * 0.8);
        // For example, the 11-row "road_signs_3way" variant gives 26 + 11*18 + 30 = 254; on a
        // 240-pixel-high screen the panel is capped at 192, so maxScroll is 62.
        int contentHeight = 26 + visibleRows * FIELD_SPACING + 30; // title + fields + save button
        int panelHeight = Math.min(contentHeight, maxPanelHeight);
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - panelHeight) / 2;

        maxScroll = Math.max(0, contentHeight - panelHeight);
        // Re-clamping after a resize stops an offset saved from a taller layout from going past
        // the new maxScroll.
        scrollOffset = Math.min(scrollOffset, maxScroll);

        int fieldX = panelX + LABEL_WIDTH + 8;
        int y = panelY + 22 - scrollOffset;

        for (String[] field : fields) {
            String key = field[0];
            String label = field[1];

            // A row is shown only if it overlaps the band between the title (panelY+18) and the
            // save-button area (28 pixels above the panel bottom); render uses the same test for
            // labels.
            if (y + FIELD_HEIGHT >= panelY + 18 && y <= panelY + panelHeight - 28) {
                EditBox box = new EditBox(this.font, fieldX, y, PANEL_WIDTH - LABEL_WIDTH - 18, FIELD_HEIGHT, Component.literal(label));
                box.setMaxLength(32);
                box.setValue(initialTexts.getOrDefault(key, ""));
                addRenderableWidget(box);
                editBoxes.put(key, box);
            } else {
                // Rows outside the band still get a hidden, off-screen box, so their text stays in
                // editBoxes and is included when saving.
                EditBox box = new EditBox(this.font, -1000, -1000, 1, 1, Component.literal(label));
                box.setMaxLength(32);
                box.setValue(initialTexts.getOrDefault(key, ""));
                box.visible = false;
                addRenderableWidget(box);
                editBoxes.put(key, box);
            }

            y += FIELD_SPACING;
        }

        // Save button at bottom
        int buttonY = panelY + panelHeight - 24;
        // Collects every box, hidden ones included, so the packet carries all fields of the
        // variant regardless of scroll position, then closes.
        addRenderableWidget(Button.builder(Component.translatable("ui.miveren.road_guide_sign.save"), btn -> {
            Map<String, String> texts = new LinkedHashMap<>();
            for (Map.Entry<String, EditBox> entry : editBoxes.entrySet()) {
                texts.put(entry.getKey(), entry.getValue().getValue());
            }
            ModMessages.sendToServer(new ServerboundRoadGuideTextPacket(this.blockPos, this.signalIndex, texts));
            this.onClose();
        }).bounds(panelX + PANEL_WIDTH / 2 - 50, buttonY, 100, 20).build());
    }

    // ---- Rendering ----

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(graphics);

        // The geometry is recomputed with the same formulas as init; the two must stay in step or
        // the labels drift from their boxes.
        String[][] fields = getFieldsForVariant(variant);
        int visibleRows = fields.length;
        int maxPanelHeight = (int) (this.height * 0.8);
        int contentHeight = 26 + visibleRows * FIELD_SPACING + 30;
        int panelHeight = Math.min(contentHeight, maxPanelHeight);
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - panelHeight) / 2;

        // Background
        graphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + panelHeight, 0xCC1A1A2E);
        graphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + 1, 0xFF2196F3);
        graphics.fill(panelX, panelY + panelHeight - 1, panelX + PANEL_WIDTH, panelY + panelHeight, 0xFF2196F3);
        graphics.fill(panelX, panelY, panelX + 1, panelY + panelHeight, 0xFF2196F3);
        graphics.fill(panelX + PANEL_WIDTH - 1, panelY, panelX + PANEL_WIDTH, panelY + panelHeight, 0xFF2196F3);

        // Title
        String title = getTitleForVariant(variant);
        graphics.drawCenteredString(this.font, title, panelX + PANEL_WIDTH / 2, panelY + 6, 0xFFFFFF);

        // Labels (left of the text fields)
        int labelY = panelY + 22 - scrollOffset;
        for (String[] field : fields) {
            if (labelY + FIELD_HEIGHT >= panelY + 18 && labelY <= panelY + panelHeight - 28) {
                graphics.drawString(this.font, field[1], panelX + 6, labelY + 3, 0xCCCCCC);
            }
            labelY += FIELD_SPACING;
        }

        // Scroll bar (if needed)
        if (maxScroll > 0) {
            // The thumb height is track squared over content height, where the track is
            // panelHeight-50, with at least 10 pixels; with panelHeight 192 and contentHeight 254
            // that is 142*142/254 = 79.
            int scrollBarHeight = Math.max(10, (panelHeight - 50) * (panelHeight - 50) / contentHeight);
            // The thumb moves over the track's free length in proportion to
            // scrollOffset/maxScroll, e.g. offset 31 of 62 puts it (142-79)/2 = 31 pixels below
            // panelY+20.
            int scrollBarY = panelY + 20 + (int) ((float) (panelHeight - 50 - scrollBarHeight) * ((float) scrollOffset / maxScroll));
            graphics.fill(panelX + PANEL_WIDTH - 4, scrollBarY, panelX + PANEL_WIDTH - 1, scrollBarY + scrollBarHeight, 0x88FFFFFF);
        }

        super.render(graphics, mouseX, mouseY, partialTick);
    }

    // ---- Input ----

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling is consumed only when the content overflows; otherwise it is passed to the
        // parent.
        if (maxScroll > 0) {
            // Save in-progress text edits to initialTexts before rebuilding
            Map<String, String> currentValues = new LinkedHashMap<>();
            for (Map.Entry<String, EditBox> entry : editBoxes.entrySet()) {
                currentValues.put(entry.getKey(), entry.getValue().getValue());
            }
            initialTexts.clear();
            initialTexts.putAll(currentValues);

            // One wheel notch moves one row (18 pixels); a positive scrollY (wheel up) lowers the
            // offset, and the result is clamped to 0..maxScroll.
            scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - scrollY * FIELD_SPACING));
            // rebuildWidgets clears the widgets and calls init again, which re-creates the boxes
            // at the new offset from initialTexts.
            this.rebuildWidgets();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW escape key code; ESC is handled here by calling onClose and consuming
        // the key.
        if (keyCode == 256) { // ESC
            this.onClose();
            return true;
        }

        for (EditBox box : editBoxes.values()) {
            if (box.isFocused()) {
                return super.keyPressed(keyCode, scanCode, modifiers);
            }
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // ---- Helpers ----

    /** Returns [key, label] pairs for the given variant. */
    private static String[][] getFieldsForVariant(String variant) {
        return switch (variant) {
            case "road_signs_left" -> new String[][]{
                    {"forward_jp", Component.translatable("ui.miveren.road_guide_sign.ahead_jp").getString()},
                    {"forward_en", Component.translatable("ui.miveren.road_guide_sign.ahead_en").getString()},
                    {"left1_jp", Component.translatable("ui.miveren.road_guide_sign.upper_left_jp").getString()},
                    {"left1_en", Component.translatable("ui.miveren.road_guide_sign.upper_left_en").getString()},
                    {"left2_jp", Component.translatable("ui.miveren.road_guide_sign.lower_left_jp").getString()},
                    {"left2_en", Component.translatable("ui.miveren.road_guide_sign.lower_left_en").getString()},
                    {"road_name", Component.translatable("ui.miveren.road_guide_sign.road_name").getString()},
            };
            case "road_signs_3way" -> new String[][]{
                    {"forward_jp", Component.translatable("ui.miveren.road_guide_sign.ahead_jp").getString()},
                    {"forward_en", Component.translatable("ui.miveren.road_guide_sign.ahead_en").getString()},
                    {"left1_jp", Component.translatable("ui.miveren.road_guide_sign.upper_left_jp").getString()},
                    {"left1_en", Component.translatable("ui.miveren.road_guide_sign.upper_left_en").getString()},
                    {"left2_jp", Component.translatable("ui.miveren.road_guide_sign.lower_left_jp").getString()},
                    {"left2_en", Component.translatable("ui.miveren.road_guide_sign.lower_left_en").getString()},
                    {"right1_jp", Component.translatable("ui.miveren.road_guide_sign.upper_right_jp").getString()},
                    {"right1_en", Component.translatable("ui.miveren.road_guide_sign.upper_right_en").getString()},
                    {"right2_jp", Component.translatable("ui.miveren.road_guide_sign.lower_right_jp").getString()},
                    {"right2_en", Component.translatable("ui.miveren.road_guide_sign.lower_right_en").getString()},
                    {"road_name", Component.translatable("ui.miveren.road_guide_sign.road_name").getString()},
            };
            case "road_signs_right" -> new String[][]{
                    {"forward_jp", Component.translatable("ui.miveren.road_guide_sign.ahead_jp").getString()},
                    {"forward_en", Component.translatable("ui.miveren.road_guide_sign.ahead_en").getString()},
                    {"right1_jp", Component.translatable("ui.miveren.road_guide_sign.upper_right_jp").getString()},
                    {"right1_en", Component.translatable("ui.miveren.road_guide_sign.upper_right_en").getString()},
                    {"right2_jp", Component.translatable("ui.miveren.road_guide_sign.lower_right_jp").getString()},
                    {"right2_en", Component.translatable("ui.miveren.road_guide_sign.lower_right_en").getString()},
                    {"road_name", Component.translatable("ui.miveren.road_guide_sign.road_name").getString()},
            };
            case "road_signs_km" -> new String[][]{
                    {"dest1_jp", Component.translatable("ui.miveren.road_guide_sign.place_1_jp").getString()},
                    {"dest1_en", Component.translatable("ui.miveren.road_guide_sign.place_1_en").getString()},
                    {"dist1", Component.translatable("ui.miveren.road_guide_sign.distance_1").getString()},
                    {"dest2_jp", Component.translatable("ui.miveren.road_guide_sign.place_2_jp").getString()},
                    {"dest2_en", Component.translatable("ui.miveren.road_guide_sign.place_2_en").getString()},
                    {"dist2", Component.translatable("ui.miveren.road_guide_sign.distance_2").getString()},
                    {"dest3_jp", Component.translatable("ui.miveren.road_guide_sign.place_3_jp").getString()},
                    {"dest3_en", Component.translatable("ui.miveren.road_guide_sign.place_3_en").getString()},
                    {"dist3", Component.translatable("ui.miveren.road_guide_sign.distance_3").getString()},
            };
            default -> new String[][]{
                    {"text_jp", Component.translatable("ui.miveren.road_guide_sign.japanese").getString()},
                    {"text_en", Component.translatable("ui.miveren.road_guide_sign.english").getString()},
            };
        };
    }

    /**
     * Picks the panel title with the same variant strings as getFieldsForVariant; unknown variants
     * get the generic title.
     */
    private static String getTitleForVariant(String variant) {
        return switch (variant) {
            case "road_signs_left" -> Component.translatable("ui.miveren.road_guide_sign.road_guide_sign_left_branch").getString();
            case "road_signs_3way" -> Component.translatable("ui.miveren.road_guide_sign.road_guide_sign_three_directions").getString();
            case "road_signs_right" -> Component.translatable("ui.miveren.road_guide_sign.road_guide_sign_right_branch").getString();
            case "road_signs_km" -> Component.translatable("ui.miveren.road_guide_sign.road_guide_sign_distances").getString();
            default -> Component.translatable("ui.miveren.road_guide_sign.road_guide_sign").getString();
        };
    }
}
