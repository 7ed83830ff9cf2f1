/*
 * Client screen for editing a weed tool: a range slider, one row per weed type with a chosen
 * plant, an on/off toggle and a weight slider, and a clickable 36-slot view of the player's
 * inventory. The constructor loads the stack's saved values and cleans them into the screen's own
 * fields, which every widget and handler then reads and writes. Clicking a plant cell selects that
 * row, and clicking a valid block item in the inventory puts that plant into the selected row.
 * Closing the screen writes the settings to the held stack and sends them to the server once.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.item.WeedToolItem;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundWeedToolSettingsPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public class WeedToolScreen extends WorldToolScreen {
    /**
     * The panel is at most this wide and shrinks with the window; every position below is computed
     * from the panel's top-left corner.
     */
    private static final int MAX_PANEL_WIDTH = 316;
    private static final int PANEL_MARGIN = 2;
    private static final int PANEL_HEIGHT = 238;
    private static final int CONTENT_MARGIN = 6;
    /**
     * Vertical offsets from the panel top for the range row, hint text, first weed row, inventory
     * label and inventory grid; the grid's 4 rows of 18 px start at 165 and end at 237, inside the
     * 238 px panel.
     */
    private static final int TOP_CONTROL_Y = 15;
    private static final int HINT_Y = 36;
    private static final int ROWS_Y = 46;
    private static final int ROW_HEIGHT = 17;
    private static final int ROW_GAP = 1;
    private static final int TOGGLE_WIDTH = 42;
    private static final int PROBABILITY_WIDTH = 84;
    private static final int COLUMN_GAP = 3;
    private static final int INVENTORY_LABEL_Y = 155;
    private static final int INVENTORY_Y = 165;
    private static final int INVENTORY_COLUMNS = 9;
    private static final int INVENTORY_ROWS = 4;
    private static final int INVENTORY_SLOT_SIZE = 18;
    /**
     * 9 columns of 18 px gives 162 px.
     */
    private static final int INVENTORY_WIDTH = INVENTORY_COLUMNS * INVENTORY_SLOT_SIZE;

    private final ItemStack stack;
    private final InteractionHand hand;
    /**
     * Per-weed arrays indexed by weed number; the widget arrays hold null until init creates the
     * widgets.
     */
    private final int[] weights = new int[WeedToolItem.WEED_TYPE_COUNT];
    private final ResourceLocation[] selectedWeedIds = new ResourceLocation[WeedToolItem.WEED_TYPE_COUNT];
    private final Button[] toggleButtons = new Button[WeedToolItem.WEED_TYPE_COUNT];
    private final ProbabilitySlider[] probabilitySliders = new ProbabilitySlider[WeedToolItem.WEED_TYPE_COUNT];

    private int range;
    /**
     * Bit i set means weed i is enabled; the screen keeps at least one bit set.
     */
    private int enabledMask;
    /**
     * Row that an inventory click fills; starts at row 0.
     */
    private int selectedSlot;
    /**
     * Set on the first onClose so a repeated call does not save or send again.
     */
    private boolean settingsSent;

    private WeedToolScreen(ItemStack stack, InteractionHand hand) {
        super(Component.translatable("screen.miveren.weed_tool.title"));
        this.stack = stack;
        this.hand = hand;
        this.range = WeedToolItem.getRange(stack);
        // Bits outside the known weeds are dropped, and an empty mask is replaced by all weeds
        // enabled, matching the rule that at least one stays on.
        this.enabledMask = WeedToolItem.getEnabledMask(stack) & WeedToolItem.ALL_WEEDS_MASK;
        if (this.enabledMask == 0) {
            this.enabledMask = WeedToolItem.ALL_WEEDS_MASK;
        }

        int[] savedWeights = WeedToolItem.getWeights(stack);
        ResourceLocation[] savedWeeds = WeedToolItem.getSelectedWeedIds(stack);
        ResourceLocation[] defaults = WeedToolItem.getDefaultSelectedWeedIds();
        // Saved arrays may be shorter than WEED_TYPE_COUNT or hold null ids; a missing weight
        // takes DEFAULT_WEIGHT, every weight is clamped to the item's limits, and a missing id
        // takes that row's default plant.
        for (int i = 0; i < weights.length; i++) {
            int savedWeight = i < savedWeights.length ? savedWeights[i] : WeedToolItem.DEFAULT_WEIGHT;
            weights[i] = Mth.clamp(savedWeight, WeedToolItem.MIN_WEIGHT, WeedToolItem.MAX_WEIGHT);
            selectedWeedIds[i] = i < savedWeeds.length && savedWeeds[i] != null
                    ? savedWeeds[i]
                    : defaults[i];
        }
    }

    public static void open(ItemStack stack, InteractionHand hand) {
        Minecraft.getInstance().setScreen(new WeedToolScreen(stack, hand));
    }

    @Override
    protected void init() {
        super.init();
        // render, mouseClicked and renderHoveredTooltip repeat this same layout arithmetic, so a
        // change to positions must be made in all of them.
        int panelWidth = panelWidth();
        int left = (width - panelWidth) / 2;
        int top = (height - PANEL_HEIGHT) / 2;
        int contentLeft = left + CONTENT_MARGIN;
        int contentWidth = panelWidth - CONTENT_MARGIN * 2;
        int rangeWidth = 44;
        // The range slider fills the top row except for the Done button's 44 px and one gap.
        int rangeTrackWidth = contentWidth - rangeWidth - COLUMN_GAP;

        addRenderableWidget(new RangeSlider(contentLeft, top + TOP_CONTROL_Y, rangeTrackWidth, ROW_HEIGHT));
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(contentLeft + contentWidth - rangeWidth, top + TOP_CONTROL_Y, rangeWidth, ROW_HEIGHT)
                .build());

        // Each weed row holds a plant cell on the left (drawn in render, hit-tested in
        // mouseClicked), then the toggle, then the slider; with the full 316 px panel the content
        // is 304 px and the cell is 304 - 42 - 84 - 6 = 172 px.
        int selectionWidth = selectionWidth(contentWidth);
        int toggleX = contentLeft + selectionWidth + COLUMN_GAP;
        int probabilityX = toggleX + TOGGLE_WIDTH + COLUMN_GAP;

        for (int i = 0; i < WeedToolItem.WEED_TYPE_COUNT; i++) {
            // Copied to a local so each lambda and slider keeps this row's index.
            int weedIndex = i;
            // Rows are 17 px tall with a 1 px gap, so row i starts 46 + 18 * i below the panel
            // top.
            int rowY = top + ROWS_Y + i * (ROW_HEIGHT + ROW_GAP);
            // The label is filled by updateRows; narration reads the plant name and enabled state
            // at the moment it is spoken.
            toggleButtons[i] = addRenderableWidget(Button.builder(Component.empty(), button -> toggleWeed(weedIndex))
                    .bounds(toggleX, rowY, TOGGLE_WIDTH, ROW_HEIGHT)
                    .createNarration(defaultNarration -> Component.translatable(
                            "screen.miveren.weed_tool.toggle_narration",
                            selectedPlantName(weedIndex),
                            Component.translatable(isWeedEnabled(weedIndex)
                                    ? "screen.miveren.weed_tool.enabled"
                                    : "screen.miveren.weed_tool.disabled")))
                    .build());

            probabilitySliders[i] = addRenderableWidget(new ProbabilitySlider(
                    probabilityX,
                    rowY,
                    PROBABILITY_WIDTH,
                    ROW_HEIGHT,
                    weedIndex));
        }

        // Sets toggle labels and slider percentages now that all widgets exist.
        updateRows();
    }

    @Override
    public void onClose() {
        if (!settingsSent) {
            settingsSent = true;
            // The stack is updated with the same values the packet carries, so the client copy
            // matches what the server is asked to store.
            ResourceLocation[] ids = selectedWeedIds.clone();
            WeedToolItem.setSettings(stack, range, enabledMask, weights, ids);
            ModMessages.sendToServer(new ServerboundWeedToolSettingsPacket(
                    hand, range, enabledMask, weights.clone(), ids));
        }
        super.onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The tint is drawn here because WorldToolScreen suppresses renderBackground.
        this.renderTransparentBackground(graphics);
        int panelWidth = panelWidth();
        int centerX = width / 2;
        int top = (height - PANEL_HEIGHT) / 2;
        int left = (width - panelWidth) / 2;
        int right = left + panelWidth;
        int bottom = top + PANEL_HEIGHT;
        int contentLeft = left + CONTENT_MARGIN;
        int contentWidth = panelWidth - CONTENT_MARGIN * 2;
        int selectionWidth = selectionWidth(contentWidth);

        // Dark panel fill, then a 1 px grey border on each side.
        graphics.fill(left, top, right, bottom, 0xE0222222);
        graphics.fill(left, top, right, top + 1, 0xFF888888);
        graphics.fill(left, bottom - 1, right, bottom, 0xFF888888);
        graphics.fill(left, top, left + 1, bottom, 0xFF888888);
        graphics.fill(right - 1, top, right, bottom, 0xFF888888);

        graphics.drawCenteredString(font, this.title, centerX, top + 3, 0xFFFFFF);
        graphics.drawCenteredString(font,
                fitText(Component.translatable("screen.miveren.weed_tool.hint"), contentWidth),
                centerX, top + HINT_Y, 0xAAAAAA);

        for (int i = 0; i < WeedToolItem.WEED_TYPE_COUNT; i++) {
            renderSelectedPlantRow(graphics, i, contentLeft, top + ROWS_Y + i * (ROW_HEIGHT + ROW_GAP),
                    selectionWidth);
        }

        graphics.drawCenteredString(font,
                fitText(Component.translatable("screen.miveren.weed_tool.inventory_hint"), contentWidth),
                centerX, top + INVENTORY_LABEL_Y, 0xBBBBBB);
        renderInventory(graphics, top, contentLeft, contentWidth);

        // Widgets are drawn after the panel, rows and inventory so they sit on top, and the
        // tooltip comes last so nothing covers it.
        super.render(graphics, mouseX, mouseY, partialTick);
        renderHoveredTooltip(graphics, mouseX, mouseY, top, contentLeft, contentWidth);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks are handled here: plant cells are tested first, then the inventory
        // grid, and anything else goes to super so buttons and sliders receive it.
        if (button == 0) {
            int panelWidth = panelWidth();
            int left = (width - panelWidth) / 2;
            int top = (height - PANEL_HEIGHT) / 2;
            int contentLeft = left + CONTENT_MARGIN;
            int contentWidth = panelWidth - CONTENT_MARGIN * 2;
            int rowWidth = selectionWidth(contentWidth);

            for (int i = 0; i < WeedToolItem.WEED_TYPE_COUNT; i++) {
                int rowY = top + ROWS_Y + i * (ROW_HEIGHT + ROW_GAP);
                // Plant cells end before the toggle column, so this test does not take clicks
                // aimed at a widget.
                if (isInside(mouseX, mouseY, contentLeft, rowY, rowWidth, ROW_HEIGHT)) {
                    selectedSlot = i;
                    return true;
                }
            }

            int inventorySlot = inventorySlotAt(mouseX, mouseY, top, contentLeft, contentWidth);
            if (inventorySlot >= 0) {
                ResourceLocation candidate = validWeedId(inventoryItem(inventorySlot));
                if (candidate != null) {
                    assignSelectedPlant(candidate);
                }
                // A click on any grid slot is consumed, even when the slot is empty or holds no
                // valid weed.
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private int panelWidth() {
        // Never below 1, so a very narrow window still yields a positive width.
        return Math.min(MAX_PANEL_WIDTH, Math.max(1, width - PANEL_MARGIN * 2));
    }

    private static int selectionWidth(int contentWidth) {
        // Width left for the plant cell after the toggle, the slider and two gaps, but never under
        // 24 px.
        return Math.max(24, contentWidth - TOGGLE_WIDTH - PROBABILITY_WIDTH - COLUMN_GAP * 2);
    }

    /**
     * Text that fits is returned unchanged; otherwise it is cut to the width minus the ellipsis
     * and "..." is appended, with the cut width kept at 1 px or more.
     */
    private String fitText(Component text, int availableWidth) {
        String value = text.getString();
        if (font.width(value) <= availableWidth) return value;
        int ellipsisWidth = font.width("...");
        return font.plainSubstrByWidth(value, Math.max(1, availableWidth - ellipsisWidth)) + "...";
    }

    private void renderSelectedPlantRow(GuiGraphics graphics, int index, int x, int y, int rowWidth) {
        // The selected row is drawn with a gold border, and a disabled weed's name is greyed.
        boolean selected = index == selectedSlot;
        boolean enabled = isWeedEnabled(index);
        int background = selected ? 0xC05A4A1C : 0xA0333333;
        int border = selected ? 0xFFFFD35A : 0xFF666666;
        graphics.fill(x, y, x + rowWidth, y + ROW_HEIGHT, background);
        graphics.fill(x, y, x + rowWidth, y + 1, border);
        graphics.fill(x, y + ROW_HEIGHT - 1, x + rowWidth, y + ROW_HEIGHT, border);
        graphics.fill(x, y, x + 1, y + ROW_HEIGHT, border);
        graphics.fill(x + rowWidth - 1, y, x + rowWidth, y + ROW_HEIGHT, border);

        ItemStack selectedPlant = selectedPlantStack(index);
        if (!selectedPlant.isEmpty()) {
            graphics.renderItem(selectedPlant, x + 1, y);
        }
        // The name starts past the 16 px icon; 21 px of the row is kept for the icon and borders.
        int nameX = x + 19;
        int nameWidth = Math.max(1, rowWidth - 21);
        graphics.drawString(font, fitText(selectedPlantName(index), nameWidth), nameX, y + 4,
                enabled ? 0xFFFFFF : 0x888888, false);
    }

    private void renderInventory(GuiGraphics graphics, int top, int contentLeft, int contentWidth) {
        int inventoryLeft = inventoryLeft(contentLeft, contentWidth);
        int inventoryTop = top + INVENTORY_Y;
        for (int slot = 0; slot < INVENTORY_COLUMNS * INVENTORY_ROWS; slot++) {
            // Slots run row by row across the grid: slot 10 is column 1 of row 1.
            int slotX = inventoryLeft + (slot % INVENTORY_COLUMNS) * INVENTORY_SLOT_SIZE;
            int slotY = inventoryTop + (slot / INVENTORY_COLUMNS) * INVENTORY_SLOT_SIZE;
            ItemStack inventoryStack = inventoryItem(slot);
            ResourceLocation candidate = validWeedId(inventoryStack);
            boolean valid = candidate != null;
            // Gold border means the block already fills a row, green means valid but unused, grey
            // means not a weed; a non-empty invalid item is also dimmed by a translucent overlay.
            boolean alreadySelected = valid && selectedIndexOf(candidate) >= 0;
            int border = alreadySelected ? 0xFFFFD35A : (valid ? 0xFF66AA66 : 0xFF555555);
            graphics.fill(slotX, slotY, slotX + INVENTORY_SLOT_SIZE, slotY + INVENTORY_SLOT_SIZE, border);
            graphics.fill(slotX + 1, slotY + 1, slotX + INVENTORY_SLOT_SIZE - 1,
                    slotY + INVENTORY_SLOT_SIZE - 1, 0xE0222222);
            if (!inventoryStack.isEmpty()) {
                graphics.renderItem(inventoryStack, slotX + 1, slotY + 1);
                graphics.renderItemDecorations(font, inventoryStack, slotX + 1, slotY + 1);
                if (!valid) {
                    graphics.fill(slotX + 1, slotY + 1, slotX + INVENTORY_SLOT_SIZE - 1,
                            slotY + INVENTORY_SLOT_SIZE - 1, 0x70000000);
                }
            }
        }
    }

    private void renderHoveredTooltip(GuiGraphics graphics, int mouseX, int mouseY, int top,
                                      int contentLeft, int contentWidth) {
        // Uses the same hit tests as mouseClicked; hovering a plant cell ends the search even when
        // that row's plant is empty.
        int rowWidth = selectionWidth(contentWidth);
        for (int i = 0; i < WeedToolItem.WEED_TYPE_COUNT; i++) {
            int rowY = top + ROWS_Y + i * (ROW_HEIGHT + ROW_GAP);
            if (isInside(mouseX, mouseY, contentLeft, rowY, rowWidth, ROW_HEIGHT)) {
                ItemStack selectedPlant = selectedPlantStack(i);
                if (!selectedPlant.isEmpty()) graphics.renderTooltip(font, selectedPlant, mouseX, mouseY);
                return;
            }
        }

        int inventorySlot = inventorySlotAt(mouseX, mouseY, top, contentLeft, contentWidth);
        if (inventorySlot >= 0) {
            ItemStack hovered = inventoryItem(inventorySlot);
            if (!hovered.isEmpty()) graphics.renderTooltip(font, hovered, mouseX, mouseY);
        }
    }

    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Left and top edges count as inside, right and bottom edges do not, so touching areas
        // never both match.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private static int inventoryLeft(int contentLeft, int contentWidth) {
        return contentLeft + (contentWidth - INVENTORY_WIDTH) / 2;
    }

    private int inventorySlotAt(double mouseX, double mouseY, int top, int contentLeft, int contentWidth) {
        // Flooring before the int cast keeps a fractional position just left of or above the grid
        // negative instead of truncating it to 0.
        int x = (int) Math.floor(mouseX) - inventoryLeft(contentLeft, contentWidth);
        int y = (int) Math.floor(mouseY) - (top + INVENTORY_Y);
        if (x < 0 || y < 0
                || x >= INVENTORY_WIDTH || y >= INVENTORY_ROWS * INVENTORY_SLOT_SIZE) {
            return -1;
        }
        // Example: 20 px right and 40 px down from the grid corner gives row 2, column 1, so slot
        // 2 * 9 + 1 = 19.
        return (y / INVENTORY_SLOT_SIZE) * INVENTORY_COLUMNS + x / INVENTORY_SLOT_SIZE;
    }

    private ItemStack inventoryItem(int visualSlot) {
        // EMPTY when there is no player or the slot lies outside the 9 x 4 grid.
        if (minecraft == null || minecraft.player == null || visualSlot < 0 || visualSlot >= 36) {
            return ItemStack.EMPTY;
        }
        // Main inventory rows first, hotbar last
        int inventoryIndex = visualSlot < 27 ? visualSlot + 9 : visualSlot - 27;
        // Example: visual slot 0 reads inventory index 9, and visual slot 30 reads hotbar index 3.
        return minecraft.player.getInventory().getItem(inventoryIndex);
    }

    private static ResourceLocation validWeedId(ItemStack stack) {
        // Only block items qualify, and only when WeedToolItem.isValidWeedId accepts the block's
        // registry id; anything else yields null.
        if (stack.getItem() instanceof BlockItem blockItem) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock());
            return WeedToolItem.isValidWeedId(id) ? id : null;
        }
        return null;
    }

    private ItemStack selectedPlantStack(int index) {
        if (index < 0 || index >= selectedWeedIds.length) return ItemStack.EMPTY;
        // EMPTY when the id is not registered or its block has no item form, and the row then
        // shows the empty-slot label.
        Block block = BuiltInRegistries.BLOCK.getOptional(selectedWeedIds[index]).orElse(null);
        return block == null || block.asItem() == Items.AIR ? ItemStack.EMPTY : new ItemStack(block);
    }

    private Component selectedPlantName(int index) {
        ItemStack selectedPlant = selectedPlantStack(index);
        return selectedPlant.isEmpty()
                ? Component.translatable("screen.miveren.weed_tool.empty_slot")
                : selectedPlant.getHoverName();
    }

    private int selectedIndexOf(ResourceLocation id) {
        for (int i = 0; i < selectedWeedIds.length; i++) {
            // equals is called on id, so null entries in the array simply do not match.
            if (id.equals(selectedWeedIds[i])) return i;
        }
        return -1;
    }

    private void assignSelectedPlant(ResourceLocation candidate) {
        int duplicate = selectedIndexOf(candidate);
        // The candidate already fills the selected row, so nothing changes.
        if (duplicate == selectedSlot) return;

        // Swap with the slot that already holds the candidate, if any
        ResourceLocation replaced = selectedWeedIds[selectedSlot];
        selectedWeedIds[selectedSlot] = candidate;
        // Example: rows hold A, B, C, row 0 is selected and the candidate is C; the result is C,
        // B, A, so no plant is left in two rows.
        if (duplicate >= 0) selectedWeedIds[duplicate] = replaced;
        updateRows();
    }

    private void toggleWeed(int weedIndex) {
        int bit = 1 << weedIndex;
        // Keep at least one weed enabled
        if ((enabledMask & bit) != 0 && Integer.bitCount(enabledMask) <= 1) {
            // updateRows still runs so the toggle's label and inactive state are refreshed.
            updateRows();
            return;
        }
        // Because of the guard above, this flip never clears the last enabled weed.
        enabledMask ^= bit;
        updateRows();
    }

    private boolean isWeedEnabled(int weedIndex) {
        return (enabledMask & (1 << weedIndex)) != 0;
    }

    private int actualPercent(int weedIndex) {
        // Disabled weeds show 0 and are left out of the total.
        if (!isWeedEnabled(weedIndex)) return 0;
        int total = 0;
        for (int i = 0; i < weights.length; i++) {
            if (isWeedEnabled(i)) total += weights[i];
        }
        if (total <= 0) return 0;

        // Largest-remainder rounding so enabled percentages sum to 100
        int[] percentages = new int[weights.length];
        int[] remainders = new int[weights.length];
        int assigned = 0;
        for (int i = 0; i < weights.length; i++) {
            if (!isWeedEnabled(i)) continue;
            // Each share starts at its floor and keeps its remainder: weights 1, 1, 1 give 33 each
            // with remainder 1, summing to 99.
            int scaledWeight = weights[i] * 100;
            percentages[i] = scaledWeight / total;
            remainders[i] = scaledWeight % total;
            assigned += percentages[i];
        }
        // Leftover points go one at a time to the largest remaining remainder, which is then set
        // to -1; ties go to the lowest index because of the strict comparison, so 1, 1, 1 ends as
        // 34, 33, 33.
        for (int remaining = 100 - assigned; remaining > 0; remaining--) {
            int bestIndex = -1;
            for (int i = 0; i < weights.length; i++) {
                if (!isWeedEnabled(i)) continue;
                if (bestIndex < 0 || remainders[i] > remainders[bestIndex]) bestIndex = i;
            }
            if (bestIndex < 0) break;
            percentages[bestIndex]++;
            remainders[bestIndex] = -1;
        }
        return percentages[weedIndex];
    }

    private void updateRows() {
        // Every row is refreshed because changing one weight or toggle changes every percentage.
        int enabledCount = Integer.bitCount(enabledMask & WeedToolItem.ALL_WEEDS_MASK);
        for (int i = 0; i < WeedToolItem.WEED_TYPE_COUNT; i++) {
            boolean enabled = isWeedEnabled(i);
            Button toggle = toggleButtons[i];
            if (toggle != null) {
                toggle.setMessage(Component.translatable(enabled
                        ? "screen.miveren.weed_tool.enabled"
                        : "screen.miveren.weed_tool.disabled"));
                // The only enabled weed's toggle is made inactive, matching the guard in
                // toggleWeed.
                toggle.active = !enabled || enabledCount > 1;
            }
            ProbabilitySlider slider = probabilitySliders[i];
            if (slider != null) {
                // A disabled weed's slider cannot be moved, and its label reads 0.
                slider.active = enabled;
                slider.updateMessage();
            }
        }
    }

    private static double toRangeNormalized(int currentRange) {
        int span = 15;
        if (span <= 0) return 0;
        // Maps range 1..16 onto 0..1: range 9 gives 8/15, about 0.53.
        return Mth.clamp((currentRange - 1) / (double) span, 0.0, 1.0);
    }

    private static double toWeightNormalized(int weight) {
        int span = 99;
        if (span <= 0) return 0;
        // Maps weight 1..100 onto 0..1: weight 50 gives 49/99.
        return Mth.clamp((weight - 1) / (double) span, 0.0, 1.0);
    }

    /**
     * Writes the screen's range field directly; the value reaches the stack and the server only
     * when the screen closes.
     */
    private final class RangeSlider extends AbstractSliderButton {
        private RangeSlider(int x, int y, int width, int height) {
            super(x, y, width, height, Component.empty(), toRangeNormalized(range));
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("screen.miveren.weed_tool.range_value", range));
        }

        @Override
        protected void applyValue() {
            // Slider value 0..1 becomes range 1..16, e.g. 0.5 gives 1 + round(7.5) = 9, and is
            // then clamped to the item's range limits.
            range = 1 + (int) Math.round(this.value * 15.0);
            range = Mth.clamp(range, WeedToolItem.MIN_RANGE, WeedToolItem.MAX_RANGE);
            updateMessage();
        }
    }

    /**
     * One slider per weed row; its label shows the derived percentage, not the raw weight.
     */
    private final class ProbabilitySlider extends AbstractSliderButton {
        private final int weedIndex;

        private ProbabilitySlider(int x, int y, int width, int height, int weedIndex) {
            super(x, y, width, height, Component.empty(), toWeightNormalized(weights[weedIndex]));
            this.weedIndex = weedIndex;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("screen.miveren.weed_tool.probability_value",
                    actualPercent(weedIndex)));
        }

        @Override
        protected MutableComponent createNarrationMessage() {
            return Component.translatable("gui.narrate.slider",
                    Component.translatable("screen.miveren.weed_tool.probability_narration",
                            selectedPlantName(weedIndex), actualPercent(weedIndex)));
        }

        @Override
        protected void applyValue() {
            // Value 0..1 becomes weight 1..100 before clamping to the item's limits; updateRows
            // then refreshes every row's percentage.
            weights[weedIndex] = 1 + (int) Math.round(this.value * 99.0);
            weights[weedIndex] = Mth.clamp(weights[weedIndex], WeedToolItem.MIN_WEIGHT, WeedToolItem.MAX_WEIGHT);
            updateRows();
        }
    }
}
