/*
 * Edits the settings for building a road branch and sends them to the server. init reads each
 * value from the menu's savedSettings tag and falls back to a fixed default for any missing key.
 * The toggle buttons keep their state in fields, not in widgets. Build runs two checks: the input
 * check, then the packet's own validationError against the client level. If either fails, the
 * message is stored in validationMessage and drawn under the panel. Otherwise the packet is sent
 * and the screen closes. Every close goes through onClose, which saves the current values with a
 * separate settings packet, but only when the inputs pass the check.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.inventory.RoadBranchMenu;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundRoadBranchPacket;
import com.miveren.miveren.network.packet.ServerboundRoadBranchSaveSettingsPacket;
import com.miveren.miveren.util.RoadToolAccess;
import com.miveren.miveren.util.RoadToolSettings;

import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class RoadBranchScreen extends AbstractContainerScreen<RoadBranchMenu> {

    private EditBox branchWidthBox;
    private EditBox shoulderWidthBox;

    private Checkbox elevatedCheckbox;
    private EditBox thicknessBox;

    private EditBox dashLenBox;
    private EditBox dashSpaceBox;

    private Button flipDirectionBtn;
    /**
     * flipDirection and useLineTool live here rather than in widgets. The button lambdas flip
     * them, and sendPacket and saveSettings read them.
     */
    private boolean flipDirection = false;
    private boolean useLineTool = false;
    private Button lineMethodBtn;

    /**
     * Index into the six surface styles. getRoadStyleLabel shows any value other than 1 to 5 as
     * the standard style.
     */
    private int roadStyle = 0;
    private Button roadStyleBtn;

    /**
     * Null means no error. sendPacket sets it, resetToDefaults clears it, and render draws it.
     */
    private Component validationMessage;

    public RoadBranchScreen(RoadBranchMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // These are set in the constructor so that the base init already uses the 220x200 size
        // when it centres leftPos and topPos.
        this.imageWidth = 220;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();

        // Puts the inventory label at 106, which is imageHeight minus 94.
        this.inventoryLabelY = this.imageHeight - 94;
        this.titleLabelX = 8;

        // Every key is optional. The fallback literals used below match the parseIntSafe defaults
        // in sendPacket and saveSettings, so a missing value and an unparsable one both end up
        // with the same number.
        CompoundTag saved = this.menu.savedSettings;

        int x = leftPos;
        int y = topPos;

        int col1X = x + 8;
        int col2X = x + 116;

        int fieldW = 35;
        int fieldH = 14;
        // Rows are 17 pixels apart. The elevated and thickness rows add 4 more, so the thickness
        // label's position has to be read from its box.
        int _rowH = 17;
        int startY = y + 20;

        // Left column: branch settings.
        int cy = startY;
        branchWidthBox = createEditBox(col1X + 60, cy, fieldW, fieldH,
                saved.contains("SavedBranchWidth") ? String.valueOf(saved.getInt("SavedBranchWidth")) : "5");
        cy += _rowH;
        shoulderWidthBox = createEditBox(col1X + 60, cy, fieldW, fieldH,
                saved.contains("SavedBranchShoulderWidth") ? String.valueOf(saved.getInt("SavedBranchShoulderWidth")) : "1");
        cy += _rowH;
        // The checkbox starts ticked only when the key is present and true. A missing key gives an
        // unticked box.
        boolean isElevated = saved.contains("SavedBranchElevated") && saved.getBoolean("SavedBranchElevated");
        elevatedCheckbox = Checkbox.builder(Component.translatable("ui.miveren.road_branch.elevated"), font)
                .pos(col1X, cy).selected(isElevated).build();
        addRenderableWidget(elevatedCheckbox);
        cy += _rowH + 4;
        thicknessBox = createEditBox(col1X + 60, cy, fieldW, fieldH,
                saved.contains("SavedBranchThickness") ? String.valueOf(saved.getInt("SavedBranchThickness")) : "0");
        cy += _rowH + 4;
        // The flag is restored before the button is built, so the first label already matches the
        // saved side.
        flipDirection = saved.contains("SavedBranchFlipDirection") && saved.getBoolean("SavedBranchFlipDirection");
        flipDirectionBtn = Button.builder(
                Component.literal(flipDirection
                        ? Component.translatable("ui.miveren.road_branch.side_right").getString()
                        : Component.translatable("ui.miveren.road_branch.side_left").getString()),
                btn -> {
                    flipDirection = !flipDirection;
                    btn.setMessage(Component.literal(flipDirection
                            ? Component.translatable("ui.miveren.road_branch.side_right").getString()
                            : Component.translatable("ui.miveren.road_branch.side_left").getString()));
                })
                .bounds(col1X, cy, 90, 16).build();
        addRenderableWidget(flipDirectionBtn);
        // Road style used for branches.
        cy += _rowH + 2;
        // The stored style is taken without a range check. A click then wraps it with modulo 6, so
        // 5 becomes 0 and an out-of-range 7 becomes 2.
        roadStyle = saved.contains("SavedBranchRoadStyle") ? saved.getInt("SavedBranchRoadStyle") : 0;
        roadStyleBtn = Button.builder(
                Component.literal(getRoadStyleLabel(roadStyle)),
                btn -> {
                    roadStyle = (roadStyle + 1) % 6;
                    btn.setMessage(Component.literal(getRoadStyleLabel(roadStyle)));
                })
                .bounds(col1X, cy, 90, 16).build();
        addRenderableWidget(roadStyleBtn);

        // Right column: dashed line settings.
        cy = startY;
        // The right column starts again at startY, so the dash rows line up with the left column's
        // width and shoulder rows. renderLabels draws their labels at the same offsets.
        dashLenBox = createEditBox(col2X + 46, cy, 30, fieldH,
                saved.contains("SavedBranchDashLen") ? String.valueOf(saved.getInt("SavedBranchDashLen")) : "5");
        cy += _rowH;
        dashSpaceBox = createEditBox(col2X + 46, cy, 30, fieldH,
                saved.contains("SavedBranchDashSpace") ? String.valueOf(saved.getInt("SavedBranchDashSpace")) : "3");
        cy += _rowH + 4;
        useLineTool = saved.contains("SavedBranchUseLineTool") && saved.getBoolean("SavedBranchUseLineTool");
        lineMethodBtn = Button.builder(
                Component.literal(getLineMethodLabel(useLineTool)),
                btn -> {
                    useLineTool = !useLineTool;
                    btn.setMessage(Component.literal(getLineMethodLabel(useLineTool)));
                })
                .bounds(col2X, cy, 90, 16).build();
        addRenderableWidget(lineMethodBtn);

        // Reset button.
        Button resetBtn = Button.builder(Component.translatable("ui.miveren.road_branch.reset"), btn -> resetToDefaults())
                .bounds(col2X + 50, y + 5, 42, 14).build();
        addRenderableWidget(resetBtn);

        // Build button (bottom right corner).
        Button buildBtn = Button.builder(Component.translatable("ui.miveren.road_branch.build_branch"), btn -> sendPacket())
                .bounds(x + imageWidth - 80, y + imageHeight - 26, 72, 20).build();
        addRenderableWidget(buildBtn);
    }

    /**
     * Caps input at 5 characters and registers the box for rendering. The caller keeps the
     * returned box in a field, which validation and parsing read later.
     */
    private EditBox createEditBox(int x, int y, int w, int h, String defaultValue) {
        EditBox box = new EditBox(font, x, y, w, h, Component.literal(""));
        box.setMaxLength(5);
        box.setValue(defaultValue);
        addRenderableWidget(box);
        return box;
    }

    /**
     * Replaces the menu's tag with the branch defaults, then rebuilds the screen. clearWidgets has
     * to run first; otherwise init would stack a second set of widgets over the old ones. init
     * then rereads every value from the new tag.
     */
    private void resetToDefaults() {
        this.menu.savedSettings = RoadToolSettings.defaults(RoadToolSettings.Tool.BRANCH);
        this.validationMessage = null;
        clearWidgets();
        init();
    }

    /**
     * The input check runs before anything is parsed. If it fails, nothing is sent and the screen
     * stays open with the message.
     */
    private void sendPacket() {
        this.validationMessage = validateInputs();
        if (validationMessage != null) {
            return;
        }

        // The parse defaults only apply if a value gets past validateInputs and still fails to
        // parse. They are the same values init uses.
        int branchWidth = parseIntSafe(branchWidthBox.getValue(), 5);
        int shoulderWidth = parseIntSafe(shoulderWidthBox.getValue(), 1);
        boolean elevated = elevatedCheckbox.selected();
        int thickness = parseIntSafe(thicknessBox.getValue(), 0);

        int dashLen = parseIntSafe(dashLenBox.getValue(), 5);
        int dashSpace = parseIntSafe(dashSpaceBox.getValue(), 3);
        // Slot 0 of the menu's container holds the side block sent with the branch.
        ItemStack sideBlock = this.menu.container.getItem(0);

        var packet = new ServerboundRoadBranchPacket(
                this.menu.start, this.menu.end, this.menu.control, this.menu.extEnd, this.menu.control2,
                branchWidth, shoulderWidth, dashLen, dashSpace, elevated, thickness,
                sideBlock, flipDirection, useLineTool, roadStyle);
        // A second check on the finished packet, using the client level. A failure is shown just
        // like an input error.
        this.validationMessage = packet.validationError(minecraft.level);
        if (validationMessage != null) {
            return;
        }

        ModMessages.sendToServer(packet);
        // Closing also runs saveSettings, so a successful build stores the values it was built
        // with.
        onClose();
    }

    @Override
    public void onClose() {
        saveSettings();
        super.onClose();
    }

    private void saveSettings() {
        // Invalid input is not stored, and the server keeps whatever settings it had before.
        if (validateInputs() != null) {
            return;
        }
        CompoundTag settings = new CompoundTag();
        settings.putInt("SavedBranchWidth", parseIntSafe(branchWidthBox.getValue(), 5));
        settings.putInt("SavedBranchShoulderWidth", parseIntSafe(shoulderWidthBox.getValue(), 1));
        settings.putBoolean("SavedBranchElevated", elevatedCheckbox.selected());
        settings.putInt("SavedBranchThickness", parseIntSafe(thicknessBox.getValue(), 0));
        settings.putInt("SavedBranchDashLen", parseIntSafe(dashLenBox.getValue(), 5));
        settings.putInt("SavedBranchDashSpace", parseIntSafe(dashSpaceBox.getValue(), 3));
        settings.putBoolean("SavedBranchFlipDirection", flipDirection);
        settings.putBoolean("SavedBranchUseLineTool", useLineTool);
        settings.putInt("SavedBranchRoadStyle", roadStyle);
        settings.putBoolean("SavedBranchHasSideBlock", RoadToolAccess.hasSideBlock(this.menu.container.getItem(0)));

        ModMessages.sendToServer(new ServerboundRoadBranchSaveSettingsPacket(settings));
    }

    // --- Rendering ---

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        int lx = leftPos;
        int ly = topPos;
        int w = imageWidth;
        int h = imageHeight;

        // Background.
        graphics.fill(lx, ly, lx + w, ly + h, 0xCC222222);

        // Border.
        graphics.fill(lx, ly, lx + w, ly + 1, 0xFF888888);
        graphics.fill(lx, ly + h - 1, lx + w, ly + h, 0xFF888888);
        graphics.fill(lx, ly, lx + 1, ly + h, 0xFF888888);
        graphics.fill(lx + w - 1, ly, lx + w, ly + h, 0xFF888888);

        // Vertical divider: separates the two columns.
        graphics.fill(lx + 110, ly + 16, lx + 111, ly + h - 46, 0x44FFFFFF);

        // Horizontal divider: separates the settings area from the lower inventory area.
        graphics.fill(lx + 4, ly + h - 46, lx + w - 4, ly + h - 45, 0x44FFFFFF);

        // Support block slot background.
        int slotY = ly + h - 60;
        // slotY is ly + 140, so the slot is drawn at ly + 160, under the label that renderLabels
        // places at y 146.
        drawSlotBg(graphics, lx + 10, slotY + 20);
    }

    private void drawSlotBg(GuiGraphics graphics, int sx, int sy) {
        // 18x18 border with an 16x16 slot interior.
        graphics.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF666666);
        graphics.fill(sx, sy, sx + 16, sy + 16, 0xFF3A3A3A);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Left column header.
        graphics.drawString(font, Component.translatable("ui.miveren.road_branch.branch_settings").getString(), 8, 8, 0xFFFFFF, false);
        // Right column header.
        graphics.drawString(font, Component.translatable("ui.miveren.road_branch.line_settings").getString(), 116, 8, 0xFFFFFF, false);

        // Label positions are relative to the panel. 22 is the first field row (offset 20) plus 2,
        // which centres the text beside a 14-pixel box.
        int ly = 18 + 4; // Labels line up with the first row.
        graphics.drawString(font, Component.translatable("ui.miveren.road_branch.lane_width").getString(), 8, ly, 0xAAAAAA, false);
        graphics.drawString(font, Component.translatable("ui.miveren.road_branch.shoulder").getString(), 8, ly + 17, 0xAAAAAA, false);
        // Its y is taken from the box's real position minus topPos, so the label follows the
        // thickness row even though extra gaps are added above it.
        graphics.drawString(font, Component.translatable("ui.miveren.road_branch.thickness").getString(), 8, thicknessBox.getY() - topPos + 2, 0xAAAAAA, false);

        graphics.drawString(font, Component.translatable("ui.miveren.road_branch.dash_length").getString(), 116, ly, 0xAAAAAA, false);
        graphics.drawString(font, Component.translatable("ui.miveren.road_branch.dash_gap").getString(), 116, ly + 17, 0xAAAAAA, false);

        // Section label above the support block slot.
        int slotSectionY = imageHeight - 54;
        graphics.drawString(font, Component.translatable("ui.miveren.road_branch.support_block").getString(), 6, slotSectionY, 0xFFCC66, false);

        // Show whether the C point has already been set.
        if (this.menu.extEnd != null) {
            graphics.drawString(font, Component.translatable("ui.miveren.road_branch.point_c_set").getString(), 116, ly + 40, 0x55FF55, false);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // The widgets and tooltip are drawn first, so the validation message is painted on top of
        // them.
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
        renderTooltip(guiGraphics, mouseX, mouseY);
        if (validationMessage != null) {
            // The message goes just below the panel, but y is capped at height - 28 so it stays on
            // screen in short windows.
            guiGraphics.drawWordWrap(font, validationMessage, leftPos, Math.min(height - 28, topPos + imageHeight + 4), imageWidth, 0xFF7777);
        }
    }

    /**
     * The map keys are the same names used in the saved-settings tag, each paired with its box. A
     * null result means every field passed.
     */
    private Component validateInputs() {
        return RoadToolInput.validate(RoadToolSettings.Tool.BRANCH, Map.ofEntries(
                Map.entry("SavedBranchWidth", branchWidthBox),
                Map.entry("SavedBranchShoulderWidth", shoulderWidthBox),
                Map.entry("SavedBranchDashLen", dashLenBox),
                Map.entry("SavedBranchDashSpace", dashSpaceBox),
                Map.entry("SavedBranchThickness", thicknessBox)
        ));
    }

    /**
     * Trims first, so " 7 " parses to 7. Text such as "" or "abc" throws NumberFormatException and
     * gets the default.
     */
    private static int parseIntSafe(String text, int defaultVal) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    private static String getLineMethodLabel(boolean useLine) {
        return useLine ? Component.translatable("ui.miveren.road_branch.line_mode").getString() : Component.translatable("ui.miveren.road_branch.block_mode").getString();
    }

    /**
     * Labels for the six surface styles. The default branch covers 0 and any out-of-range index.
     */
    private static String getRoadStyleLabel(int style) {
        return switch (style) {
            case 1 -> Component.translatable("ui.miveren.road_branch.surface_aged").getString();
            case 2 -> Component.translatable("ui.miveren.road_branch.surface_none").getString();
            case 3 -> Component.translatable("ui.miveren.road_branch.surface_conc_a").getString();
            case 4 -> Component.translatable("ui.miveren.road_branch.surface_conc_b").getString();
            case 5 -> Component.translatable("ui.miveren.road_branch.surface_porous").getString();
            default -> Component.translatable("ui.miveren.road_branch.surface_standard").getString();
        };
    }

}
