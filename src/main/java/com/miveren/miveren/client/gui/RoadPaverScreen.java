/*
 * Builds the client-side settings form for the road paver, a three-column panel of edit boxes,
 * cycle buttons and checkboxes above six item slots, and seeds every widget from the NBT compound
 * held in menu.savedSettings. Cycle buttons keep their choice in int or boolean fields, because a
 * button only carries its label. Pressing build validates the boxes, packs every value and slots 0
 * to 5 into a ServerboundRoadPaverPacket, asks that packet to check itself against the client
 * level, then sends it and closes. Closing always tries to save, so a successful build also stores
 * the settings. Reset swaps in default settings and rebuilds the form through init.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.inventory.RoadPaverMenu;
import com.miveren.miveren.item.RoadPaverItem;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundRoadPaverPacket;
import com.miveren.miveren.network.packet.ServerboundRoadPaverSaveSettingsPacket;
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

/**
 * The widget fields are reassigned on every init call, so each reference points at the current set
 * of widgets after a reset.
 */
public class RoadPaverScreen extends AbstractContainerScreen<RoadPaverMenu> {

    /**
     * Null means no error to show. sendPacket sets it, resetToDefaults clears it, and render draws
     * it under the panel.
     */
    private Component validationMessage;

    private EditBox laneCountBox;
    private EditBox laneWidthBox;
    private EditBox shoulderWidthBox;
    private EditBox sidewalkWidthBox;
    private Button sidewalkTypeBtn;
    /**
     * Advanced modulo 6 by its button, so it stays within the six keys that getSidewalkTypeKey
     * handles.
     */
    private int sidewalkType = 1; // 0=None,1=White,2=Black,3=Gray,4=ConcreteA,5=ConcreteB

    private Button lineColorBtn;
    private Checkbox dashedCheckbox;
    private EditBox dashLenBox;
    private EditBox dashSpaceBox;

    private Button leftBorderBtn;
    private Button rightBorderBtn;
    /**
     * Each side cycles modulo 5 on its own, so the left and right edges can differ, for example a
     * curb (1) on one side and none (0) on the other.
     */
    private int leftBorderType = 0;
    private int rightBorderType = 0;
    // 0=None, 1=Curb, 2=GR, 3=GP, 4=Brown GR

    private Checkbox dividedCheckbox;

    private Checkbox medianCheckbox;

    private EditBox medianWidthBox;

    private Button lineMethodBtn;

    private Button medianStyleBtn;

    private Checkbox elevatedCheckbox;
    private EditBox thicknessBox;

    private EditBox tunnelWallBox;
    private EditBox tunnelArchBox;
    private Button tunnelTypeBtn;

    /**
     * Advanced modulo 3. When the saved compound has no SavedLineColorMode, init fills it from the
     * older SavedIsOrange flag.
     */
    private int lineColorMode = 0; // 0=White, 1=Orange, 2=None
    private boolean isShieldTunnel = false;

    /**
     * Cycled modulo 6 by a button that init builds as a local variable, so only this field keeps
     * the choice.
     */
    private int roadStyle = 0; // 0=Normal, 1=Old, 2=No road surface, 3=Concrete A, 4=Concrete B, 5=High performance

    private boolean useLineTool = false;
    /**
     * Cycled modulo 7, matching the seven cases in getMedianStyleKey.
     */
    private int medianStyle = 0; // 0=Block, 1=Zebra, 2=Pole, 3=GP, 4=Concrete, 5=Concrete GP, 6=Concrete GR

    public RoadPaverScreen(RoadPaverMenu m, Inventory inv, Component title) {
        super(m, inv, title);
        // These are set before init runs, because AbstractContainerScreen.init centres the panel
        // from imageWidth and imageHeight when it sets leftPos and topPos.
        imageWidth = 320;
        imageHeight = 280;
    }

    @Override
    protected void init() {
        super.init();
        // 280 - 94 puts the player-inventory label at y 186 inside the panel.
        inventoryLabelY = imageHeight - 94;
        titleLabelX = 8;

        // Each read below is guarded by contains, so a missing key falls back to a default. Stored
        // numbers are not range-checked here. An out-of-range cycle index keeps its value, and its
        // key method's switch default supplies the label.
        CompoundTag g = menu.savedSettings;
        int x = leftPos, y = topPos;
        // The columns sit 104 px apart, which lines up with the divider lines that renderBg draws
        // at x + 106 and x + 210.
        int col1X = x + 8, col2X = x + 112, col3X = x + 216;
        // Rows advance by lineH (17). renderLabels uses the same 17 px step for the first column's
        // labels, so text and boxes stay aligned.
        int eboxW = 35, eboxH = 14, lineH = 17;
        int cy = y + 20;

        // Lane count falls back to 2 when the key is absent. The box is placed 60 px right of the
        // column edge to leave room for its label.
        laneCountBox = createEditBox(col1X + 60, cy, eboxW, eboxH, g.contains("SavedLaneCount") ? String.valueOf(g.getInt("SavedLaneCount")) : String.valueOf(2)); cy += lineH;
        // The lane width default comes from RoadPaverItem, not from a literal in this screen.
        laneWidthBox = createEditBox(col1X + 60, cy, eboxW, eboxH, String.valueOf(RoadPaverItem.getSavedLaneWidthOrDefault(g))); cy += lineH;
        shoulderWidthBox = createEditBox(col1X + 60, cy, eboxW, eboxH, g.contains("SavedShoulderWidth") ? String.valueOf(g.getInt("SavedShoulderWidth")) : "1"); cy += lineH;

        // Sidewalk width
        sidewalkWidthBox = createEditBox(col1X + 60, cy, eboxW, eboxH,
                g.contains("SavedSidewalkWidth") ? String.valueOf(g.getInt("SavedSidewalkWidth")) : String.valueOf(0)); cy += lineH;

        // Sidewalk type (cycle button)
        sidewalkType = g.contains("SavedSidewalkType") ? g.getInt("SavedSidewalkType") : 1;
        // Each click advances the index and relabels the button. For example, 5 becomes (5 + 1) %
        // 6 = 0, which shows the none key.
        sidewalkTypeBtn = Button.builder(Component.translatable(getSidewalkTypeKey(sidewalkType)),
                btn -> { sidewalkType = (sidewalkType + 1) % 6; btn.setMessage(Component.translatable(getSidewalkTypeKey(sidewalkType))); })
                .bounds(col1X, cy, 90, 16).build();
        addRenderableWidget(sidewalkTypeBtn);

        roadStyle = g.contains("SavedRoadStyle") ? g.getInt("SavedRoadStyle") : 0;
        // Placed one row below the sidewalk button at cy + lineH. The two rows are then skipped
        // together.
        Button roadStyleBtn = Button.builder(Component.translatable(getRoadStyleKey(roadStyle)),
                btn -> { roadStyle = (roadStyle + 1) % 6; btn.setMessage(Component.translatable(getRoadStyleKey(roadStyle))); })
                .bounds(col1X, cy + lineH, 90, 16).build();
        addRenderableWidget(roadStyleBtn);
        cy += lineH * 2;

        // Road border (independent left/right toggles)
        leftBorderType = g.contains("SavedLeftBorder") ? g.getInt("SavedLeftBorder") : 0;
        // The border name is passed as an argument to the left_border key, so the side label and
        // the type appear in one translated string.
        leftBorderBtn = Button.builder(Component.translatable("ui.miveren.road_paver.left_border", Component.translatable(getBorderKey(leftBorderType))),
                btn -> {
                    leftBorderType = (leftBorderType + 1) % 5;
                    btn.setMessage(Component.translatable("ui.miveren.road_paver.left_border", Component.translatable(getBorderKey(leftBorderType))));
                })
                .bounds(col1X, cy, 45, 16).build();
        addRenderableWidget(leftBorderBtn);
        
        rightBorderType = g.contains("SavedRightBorder") ? g.getInt("SavedRightBorder") : 0;
        // Two 45 px buttons at col1X and col1X + 48 fit in the same 93 px as the wider buttons
        // above them.
        rightBorderBtn = Button.builder(Component.translatable("ui.miveren.road_paver.right_border", Component.translatable(getBorderKey(rightBorderType))),
                btn -> {
                    rightBorderType = (rightBorderType + 1) % 5;
                    btn.setMessage(Component.translatable("ui.miveren.road_paver.right_border", Component.translatable(getBorderKey(rightBorderType))));
                })
                .bounds(col1X + 48, cy, 45, 16).build();
        addRenderableWidget(rightBorderBtn);

        // ===== Column 2: Line =====
        cy = y + 20;
        
        // Migrate: old isOrange (boolean) -> lineColorMode (0-2)
        if (g.contains("SavedLineColorMode")) {
            // A stored SavedLineColorMode takes priority over the legacy SavedIsOrange key.
            lineColorMode = g.getInt("SavedLineColorMode");
        } else if (g.contains("SavedIsOrange")) {
            // Legacy config migration: isOrange=true -> Orange(1), isOrange=false -> White(0)
            lineColorMode = g.getBoolean("SavedIsOrange") ? 1 : 0;
        } else {
            // Default: White
            lineColorMode = 0;
        }

        // Clicking cycles 0 → 1 → 2 → 0 and relabels the button through getLineColorKey.
        lineColorBtn = Button.builder(Component.translatable(getLineColorKey(lineColorMode)),
                btn -> {
                    lineColorMode = (lineColorMode + 1) % 3;
                    btn.setMessage(Component.translatable(getLineColorKey(lineColorMode)));
                })
                .bounds(col2X, cy, 90, 16).build();
        addRenderableWidget(lineColorBtn); cy += lineH;

        // A missing key counts as false, so the block method is the default.
        useLineTool = g.contains("SavedUseLineTool") && g.getBoolean("SavedUseLineTool");
        lineMethodBtn = Button.builder(Component.translatable(getLineMethodKey(useLineTool)),
                btn -> {
                    useLineTool = !useLineTool;
                    btn.setMessage(Component.translatable(getLineMethodKey(useLineTool)));
                })
                .bounds(col2X, cy, 90, 16).build();
        addRenderableWidget(lineMethodBtn); cy += lineH;

        boolean isDashed = g.contains("SavedDashed") && g.getBoolean("SavedDashed");
        // The checkbox starts in the saved state. Its selection is read directly in sendPacket and
        // saveSettings, so no separate field is needed.
        dashedCheckbox = Checkbox.builder(Component.translatable("ui.miveren.road_paver.dashed"), font)
                .pos(col2X, cy).selected(isDashed).build();
        // Adds 4 extra pixels below the checkbox row before the dash boxes.
        addRenderableWidget(dashedCheckbox); cy += lineH + 4;

        // Dash length and dash space share one row. renderLabels places their labels from these
        // boxes' getY, so moving a box also moves its label.
        dashLenBox = createEditBox(col2X + 26, cy, 22, eboxH, g.contains("SavedDashLen") ? String.valueOf(g.getInt("SavedDashLen")) : "5");
        dashSpaceBox = createEditBox(col2X + 75, cy, 22, eboxH, g.contains("SavedDashSpace") ? String.valueOf(g.getInt("SavedDashSpace")) : "3"); cy += lineH;

        cy += 3;
        // Same result as the contains && getBoolean guard used elsewhere: a missing key gives
        // false.
        boolean isDivided = g.contains("SavedIsDivided") ? g.getBoolean("SavedIsDivided") : false;
        dividedCheckbox = Checkbox.builder(Component.translatable("ui.miveren.road_paver.divided"), font)
                .pos(col2X, cy).selected(isDivided).build();
        addRenderableWidget(dividedCheckbox); cy += lineH + 4;

        boolean hasMedian = g.contains("SavedHasMedian") && g.getBoolean("SavedHasMedian");
        medianCheckbox = Checkbox.builder(Component.translatable("ui.miveren.road_paver.median"), font)
                .pos(col2X, cy).selected(hasMedian).build();
        addRenderableWidget(medianCheckbox); cy += lineH + 4;

        // The row cursor is not advanced here, so the line below is what moves the median style
        // button under this box.
        medianWidthBox = createEditBox(col2X + 55, cy, eboxW, eboxH, g.contains("SavedMedianWidth") ? String.valueOf(g.getInt("SavedMedianWidth")) : "3");

        // Median style (cycle button)
        cy += lineH;
        // The median style falls back to 0 (block) when the key is missing.
        medianStyle = g.contains("SavedMedianStyle") ? g.getInt("SavedMedianStyle") : 0;
        medianStyleBtn = Button.builder(Component.translatable(getMedianStyleKey(medianStyle)),
                btn -> { medianStyle = (medianStyle + 1) % 7; btn.setMessage(Component.translatable(getMedianStyleKey(medianStyle))); })
                .bounds(col2X, cy, 95, 16).build();
        addRenderableWidget(medianStyleBtn);

        // ===== Column 3: Structure =====
        cy = y + 20;

        boolean isElevated = g.contains("SavedElevated") && g.getBoolean("SavedElevated");
        elevatedCheckbox = Checkbox.builder(Component.translatable("ui.miveren.road_paver.elevated"), font)
                .pos(col3X, cy).selected(isElevated).build();
        addRenderableWidget(elevatedCheckbox); cy += lineH + 4;

        // Thickness, tunnel wall and tunnel arch each fall back to "0" when their key is absent.
        thicknessBox = createEditBox(col3X + 55, cy, eboxW, eboxH, g.contains("SavedThickness") ? String.valueOf(g.getInt("SavedThickness")) : "0"); cy += lineH;

        tunnelWallBox = createEditBox(col3X + 55, cy, eboxW, eboxH, g.contains("SavedTunnelWall") ? String.valueOf(g.getInt("SavedTunnelWall")) : "0"); cy += lineH;

        tunnelArchBox = createEditBox(col3X + 55, cy, eboxW, eboxH, g.contains("SavedTunnelArch") ? String.valueOf(g.getInt("SavedTunnelArch")) : "0"); cy += lineH;

        isShieldTunnel = g.contains("SavedShieldTunnel") && g.getBoolean("SavedShieldTunnel");
        // The label alternates between the shield and cut keys. The flag is sent to the server as
        // isShieldTunnel.
        tunnelTypeBtn = Button.builder(Component.translatable(isShieldTunnel ? "ui.miveren.road_paver.tunnel_shield" : "ui.miveren.road_paver.tunnel_cut"),
                btn -> {
                    isShieldTunnel = !isShieldTunnel;
                    btn.setMessage(Component.translatable(isShieldTunnel ? "ui.miveren.road_paver.tunnel_shield" : "ui.miveren.road_paver.tunnel_cut"));
                })
                .bounds(col3X, cy, 95, 16).build();
        addRenderableWidget(tunnelTypeBtn);

        // Sits at the top of column 3, in line with the headers.
        Button resetButton = Button.builder(Component.translatable("ui.miveren.road_paver.reset"), btn -> resetToDefaults())
                .bounds(col3X + 52, y + 5, 42, 14).build();
        addRenderableWidget(resetButton);

        // Anchored to the panel's bottom-right corner: x + 320 - 80 = x + 240 and y + 280 - 26 = y
        // + 254.
        Button buildButton = Button.builder(Component.translatable("ui.miveren.road_paver.build"), btn -> sendPacket())
                .bounds(x + imageWidth - 80, y + imageHeight - 26, 72, 20).build();
        addRenderableWidget(buildButton);
    }

    /**
     * Every edit box is limited to 5 characters, so it holds at most 99999 or -9999. The limit is
     * set before the initial value, so setValue trims longer saved text. Each box is also
     * registered as a renderable widget here.
     */
    private EditBox createEditBox(int x, int y, int w, int h, String defaultValue) {
        EditBox box = new EditBox(font, x, y, w, h, Component.literal(""));
        box.setMaxLength(5);
        box.setValue(defaultValue);
        addRenderableWidget(box);
        return box;
    }

    private void resetToDefaults() {
        // Replaces the menu's settings so that the init call below reads defaults instead of the
        // old values.
        menu.savedSettings = RoadToolSettings.defaults(RoadToolSettings.Tool.PAVER);
        validationMessage = null;
        // Removes the existing widgets first. Otherwise the init call would add a second copy of
        // every widget on top of the old ones.
        clearWidgets();
        init();
    }

    /**
     * Takes two validation steps: the local box check, then the packet's own check against the
     * client level. Either failure keeps the screen open and shows the message. Only a clean
     * result sends the packet and closes.
     */
    private void sendPacket() {
        validationMessage = validateInputs();
        if (validationMessage != null) return;
        // These fallbacks repeat the defaults that init uses, so text that fails to parse is sent
        // as the default value.
        int laneCount = parseIntSafe(laneCountBox.getValue(), 2);
        int laneWidth = parseIntSafe(laneWidthBox.getValue(), 5);
        int shoulderWidth = parseIntSafe(shoulderWidthBox.getValue(), 1);
        int sidewalkWidth = parseIntSafe(sidewalkWidthBox.getValue(), 0);
        boolean dashed = dashedCheckbox.selected();
        int dashLen = parseIntSafe(dashLenBox.getValue(), 5);
        int dashSpace = parseIntSafe(dashSpaceBox.getValue(), 3);
        boolean elevated = elevatedCheckbox.selected();
        int thickness = parseIntSafe(thicknessBox.getValue(), 0);
        int tunnelWall = parseIntSafe(tunnelWallBox.getValue(), 0);
        int tunnelArch = parseIntSafe(tunnelArchBox.getValue(), 0);
        boolean isDivided = dividedCheckbox.selected();
        boolean hasMedian = medianCheckbox.selected();
        int medianWidth = parseIntSafe(medianWidthBox.getValue(), 3);
        
        // The stacks are read from the menu's container slots 0 to 5 and passed to the packet as
        // they are.
        ItemStack sideBlock = menu.container.getItem(0); // slot 0: elevated structure block
        ItemStack tb1 = menu.container.getItem(1); // slot 1: tunnel wall block
        ItemStack tb2 = menu.container.getItem(2); // slot 2
        ItemStack tb3 = menu.container.getItem(3); // slot 3
        ItemStack medianBlockA = menu.container.getItem(4); // slot 4: median edge block (a)
        ItemStack medianBlockB = menu.container.getItem(5); // slot 5: median center block (b)
        
        // The arguments are positional, so their order must match the ServerboundRoadPaverPacket
        // constructor exactly, including the three block and position fields from the menu.
        ServerboundRoadPaverPacket packet = new ServerboundRoadPaverPacket(menu.start, menu.end, menu.control,
                laneCount, laneWidth, shoulderWidth, lineColorMode, dashed, dashLen, dashSpace, elevated, thickness,
                sideBlock, tunnelWall, tunnelArch, isShieldTunnel, tb1, tb2, tb3, sidewalkWidth, leftBorderType, rightBorderType, sidewalkType, isDivided, hasMedian, medianWidth, medianBlockA, medianBlockB, roadStyle, useLineTool, medianStyle);
        // A second check that depends on the world, run on the client. A non-null result is stored
        // for render to show, and nothing is sent.
        validationMessage = packet.validationError(minecraft.level);
        if (validationMessage != null) return;
        ModMessages.sendToServer(packet);
        // onClose also calls saveSettings, so a successful build stores the current form as well.
        onClose();
    }

    @Override
    public void onClose() {
        // Saves while the widgets still hold their values, before the base class closes the
        // screen.
        saveSettings();
        super.onClose();
    }

    /**
     * Skips the save silently when any box fails validation, so closing with bad input keeps the
     * previously stored settings. The compound is built from scratch, which is why every field is
     * written below.
     */
    private void saveSettings() {
        Component validationError = validateInputs();
        if (validationError != null) return;
        CompoundTag settings = new CompoundTag();
        settings.putInt("SavedLaneCount", parseIntSafe(laneCountBox.getValue(), 2));
        settings.putInt("SavedLaneWidth", parseIntSafe(laneWidthBox.getValue(), 5));
        settings.putInt("SavedShoulderWidth", parseIntSafe(shoulderWidthBox.getValue(), 1));
        settings.putInt("SavedSidewalkWidth", parseIntSafe(sidewalkWidthBox.getValue(), 0));
        settings.putInt("SavedSidewalkType", sidewalkType);
        settings.putInt("SavedLineColorMode", lineColorMode);
        settings.putBoolean("SavedDashed", dashedCheckbox.selected());
        settings.putInt("SavedDashLen", parseIntSafe(dashLenBox.getValue(), 5));
        settings.putInt("SavedDashSpace", parseIntSafe(dashSpaceBox.getValue(), 3));
        settings.putInt("SavedLeftBorder", leftBorderType);
        settings.putInt("SavedRightBorder", rightBorderType);
        settings.putBoolean("SavedElevated", elevatedCheckbox.selected());
        settings.putInt("SavedThickness", parseIntSafe(thicknessBox.getValue(), 0));
        settings.putInt("SavedTunnelWall", parseIntSafe(tunnelWallBox.getValue(), 0));
        settings.putInt("SavedTunnelArch", parseIntSafe(tunnelArchBox.getValue(), 0));
        settings.putBoolean("SavedShieldTunnel", isShieldTunnel);
        settings.putBoolean("SavedIsDivided", dividedCheckbox.selected());
        settings.putBoolean("SavedHasMedian", medianCheckbox.selected());
        settings.putInt("SavedMedianWidth", parseIntSafe(medianWidthBox.getValue(), 3));
        settings.putInt("SavedRoadStyle", roadStyle);
        settings.putBoolean("SavedUseLineTool", useLineTool);
        settings.putInt("SavedMedianStyle", medianStyle);
        
        // Store slot block flags, not the items themselves
        settings.putBoolean("SavedHasSideBlock", RoadToolAccess.hasSideBlock(menu.container.getItem(0)));
        // True if any of tunnel slots 1, 2 or 3 passes the hasSideBlock check.
        settings.putBoolean("SavedHasTunnelBlock", RoadToolAccess.hasSideBlock(menu.container.getItem(1))
                || RoadToolAccess.hasSideBlock(menu.container.getItem(2))
                || RoadToolAccess.hasSideBlock(menu.container.getItem(3)));
        
        // Only the server packet carries the settings. This method does not update
        // menu.savedSettings.
        ModMessages.sendToServer(new ServerboundRoadPaverSaveSettingsPacket(settings));
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTicks, int mouseX, int mouseY) {
        int x = leftPos, y = topPos, w = imageWidth, h = imageHeight;
        // The fill colour has 0xCC alpha, so the game view shows faintly through the panel body.
        g.fill(x, y, x + w, y + h, 0xCC222222);
        // Four 1 px fills draw the top, bottom, left and right edges of the frame.
        g.fill(x, y, x + w, y + 1, 0xFF888888);
        g.fill(x, y + h - 1, x + w, y + h, 0xFF888888);
        g.fill(x, y, x + 1, y + h, 0xFF888888);
        g.fill(x + w - 1, y, x + w, y + h, 0xFF888888);
        // Column dividers run from y + 16 down to h - 106 = 174, where the horizontal separator
        // below begins.
        g.fill(x + 106, y + 16, x + 107, y + h - 106, 0x44FFFFFF);
        g.fill(x + 210, y + 16, x + 211, y + h - 106, 0x44FFFFFF);
        // This 1 px line at y + 174 separates the settings columns from the slot area.
        g.fill(x + 4, y + h - 106, x + w - 4, y + h - 105, 0x44FFFFFF);

        // Slot backgrounds
        int slotY = y + h - 80;
        // Elevated block slot (slot 0)
        drawSlotBg(g, x + 10, slotY);
        // Tunnel wall slots (slots 1-3)
        drawSlotBg(g, x + 86, slotY);
        // The tunnel slots are 26 px apart (86, 112, 138). render uses the same spacing for its
        // hover tooltips.
        drawSlotBg(g, x + 112, slotY);
        drawSlotBg(g, x + 138, slotY);
        // Median block slots (slots 4,5)
        drawSlotBg(g, x + 210, slotY);
        drawSlotBg(g, x + 240, slotY);
    }

    /**
     * Draws an 18x18 grey frame one pixel outside the 16x16 slot square, then fills the darker
     * inner square.
     */
    private void drawSlotBg(GuiGraphics g, int sx, int sy) {
        g.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF666666);
        g.fill(sx, sy, sx + 16, sy + 16, 0xFF3A3A3A);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Column headers
        g.drawString(font, Component.translatable("ui.miveren.road_paver.header_basic").getString(), 8, 8, 0xFFFFFF, false);
        g.drawString(font, Component.translatable("ui.miveren.road_paver.header_line").getString(), 112, 8, 0xFFFFFF, false);
        g.drawString(font, Component.translatable("ui.miveren.road_paver.header_structure").getString(), 216, 8, 0xFFFFFF, false);

        // The boxes start at y + 20, so 22 drops the text 2 px to sit level with the 14 px tall
        // boxes.
        int ly = 22;
        // Basic column labels
        g.drawString(font, Component.translatable("ui.miveren.road_paver.lane_count").getString(), 8, ly, 0xAAAAAA, false);
        g.drawString(font, Component.translatable("ui.miveren.road_paver.lane_width").getString(), 8, ly + 17, 0xAAAAAA, false);
        g.drawString(font, Component.translatable("ui.miveren.road_paver.shoulder_width").getString(), 8, ly + 34, 0xAAAAAA, false);
        g.drawString(font, Component.translatable("ui.miveren.road_paver.sidewalk_width").getString(), 8, ly + 51, 0xAAAAAA, false);

        // Line column labels (y follows the edit boxes)
        g.drawString(font, Component.translatable("ui.miveren.road_paver.dash_len").getString(), 112, dashLenBox.getY() - topPos + 2, 0xAAAAAA, false);
        g.drawString(font, Component.translatable("ui.miveren.road_paver.dash_space").getString(), 165, dashSpaceBox.getY() - topPos + 2, 0xAAAAAA, false);
        g.drawString(font, Component.translatable("ui.miveren.road_paver.median_width").getString(), 112, medianWidthBox.getY() - topPos + 2, 0xAAAAAA, false);

        // Structure column labels (y follows the edit boxes)
        g.drawString(font, Component.translatable("ui.miveren.road_paver.thickness").getString(), 216, thicknessBox.getY() - topPos + 2, 0xAAAAAA, false);
        g.drawString(font, Component.translatable("ui.miveren.road_paver.tunnel_wall").getString(), 216, tunnelWallBox.getY() - topPos + 2, 0xAAAAAA, false);
        g.drawString(font, Component.translatable("ui.miveren.road_paver.tunnel_arch").getString(), 216, tunnelArchBox.getY() - topPos + 2, 0xAAAAAA, false);

        // Slot area section labels
        int slotSectionY = imageHeight - 102;
        g.drawString(font, Component.translatable("ui.miveren.road_paver.elevated_block").getString(), 6, slotSectionY, 0xFFCC66, false);
        g.drawString(font, Component.translatable("ui.miveren.road_paver.tunnel_wall_setting").getString(), 82, slotSectionY, 0xFFCC66, false);
        g.drawString(font, Component.translatable("ui.miveren.road_paver.median_block_setting").getString(), 202, slotSectionY, 0xFFCC66, false);
        // At 190 the slot captions sit between the section labels and the slot row at 200.
        int slotLabelY = imageHeight - 90;
        g.drawString(font, Component.translatable("ui.miveren.road_paver.slot_block").getString(), 6, slotLabelY, 0xAAAAAA, false);
        g.drawString(font, Component.translatable("ui.miveren.road_paver.slot_dirt1").getString(), 84, slotLabelY, 0xAAAAAA, false);
        g.drawString(font, Component.translatable("ui.miveren.road_paver.slot_dirt2").getString(), 110, slotLabelY, 0xAAAAAA, false);
        g.drawString(font, Component.translatable("ui.miveren.road_paver.slot_dirt3").getString(), 136, slotLabelY, 0xAAAAAA, false);
        g.drawString(font, Component.translatable("ui.miveren.road_paver.slot_edge_a").getString(), 208, slotLabelY, 0xAAAAAA, false);
        g.drawString(font, Component.translatable("ui.miveren.road_paver.slot_center_b").getString(), 238, slotLabelY, 0xAAAAAA, false);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // super.render draws the background, widgets, slots and labels. renderTooltip then adds
        // the tooltip for any hovered item stack.
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
        renderTooltip(guiGraphics, mouseX, mouseY);
        
        // Tooltips for slot groups
        int weatheringSlotY = topPos + imageHeight - 80;
        
        // Tunnel wall (slots 1-3)
        for (int i = 0; i < 3; i++) {
            // For i = 0, 1, 2 this gives x offsets of 86, 112 and 138. The hover box reaches 12 px
            // above the slot so the caption counts too.
            int slotX = leftPos + 86 + i * 26;
            if (mouseX >= slotX && mouseX < slotX + 16 && mouseY >= weatheringSlotY - 12 && mouseY < weatheringSlotY + 16) {
                // Passes the slot's 1-based number as the argument to the translated tooltip.
                guiGraphics.renderTooltip(font, Component.translatable("tooltip.miveren.road_paver.weathering_slot", i + 1), mouseX, mouseY);
            }
        }
        
        if (validationMessage != null) {
            // Draws the message just below the panel, limited to height - 28. For example, with
            // height 300 and topPos 10, min(272, 294) = 272 keeps it on screen.
            guiGraphics.drawWordWrap(font, validationMessage, leftPos, Math.min(height - 28, topPos + imageHeight + 4), imageWidth, 0xFF7777);
        }
    }

    /**
     * Maps each saved-settings key to its edit box so that RoadToolInput can check the text
     * against the paver's rules. A null return means every box passed, as sendPacket and
     * saveSettings assume.
     */
    private Component validateInputs() {
        return RoadToolInput.validate(RoadToolSettings.Tool.PAVER, Map.ofEntries(
                Map.entry("SavedLaneCount", laneCountBox),
                Map.entry("SavedLaneWidth", laneWidthBox),
                Map.entry("SavedShoulderWidth", shoulderWidthBox),
                Map.entry("SavedDashLen", dashLenBox),
                Map.entry("SavedDashSpace", dashSpaceBox),
                Map.entry("SavedThickness", thicknessBox),
                Map.entry("SavedTunnelWall", tunnelWallBox),
                Map.entry("SavedTunnelArch", tunnelArchBox),
                Map.entry("SavedSidewalkWidth", sidewalkWidthBox),
                Map.entry("SavedMedianWidth", medianWidthBox)
        ));
    }

    private static int parseIntSafe(String s, int fallback) {
        // Trims surrounding spaces before parsing. Any text that Integer.parseInt rejects,
        // including an empty box, returns the fallback.
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return fallback; }
    }

    private static String getSidewalkTypeKey(int type) {
        // Any index outside 0 to 5 falls back to the white label.
        return switch (type) {
            case 0 -> "ui.miveren.road_paver.sidewalk_none";
            case 1 -> "ui.miveren.road_paver.sidewalk_white";
            case 2 -> "ui.miveren.road_paver.sidewalk_black";
            case 3 -> "ui.miveren.road_paver.sidewalk_gray";
            case 4 -> "ui.miveren.road_paver.sidewalk_concrete_a";
            case 5 -> "ui.miveren.road_paver.sidewalk_concrete_b";
            default -> "ui.miveren.road_paver.sidewalk_white";
        };
    }

    private static String getBorderKey(int type) {
        // Any index outside 0 to 4 shows the none label.
        return switch (type) {
            case 0 -> "ui.miveren.road_paver.border_none";
            case 1 -> "ui.miveren.road_paver.border_curb";
            case 2 -> "ui.miveren.road_paver.border_gr";
            case 3 -> "ui.miveren.road_paver.border_gp";
            case 4 -> "ui.miveren.road_paver.border_brown_gr";
            default -> "ui.miveren.road_paver.border_none";
        };
    }

    private static String getRoadStyleKey(int style) {
        // An unknown style shows the normal road label.
        return switch (style) {
            case 0 -> "ui.miveren.road_paver.road_normal";
            case 1 -> "ui.miveren.road_paver.road_old";
            case 2 -> "ui.miveren.road_paver.road_none";
            case 3 -> "ui.miveren.road_paver.road_concrete_a";
            case 4 -> "ui.miveren.road_paver.road_concrete_b";
            case 5 -> "ui.miveren.road_paver.road_high_perf";
            default -> "ui.miveren.road_paver.road_normal";
        };
    }

    private static String getLineColorKey(int mode) {
        // Any mode other than 0 to 2 shows the white label.
        return switch (mode) {
            case 0 -> "ui.miveren.road_paver.line_white";
            case 1 -> "ui.miveren.road_paver.line_orange";
            case 2 -> "ui.miveren.road_paver.line_none";
            default -> "ui.miveren.road_paver.line_white";
        };
    }

    private static String getLineMethodKey(boolean useLine) {
        return useLine ? "ui.miveren.road_paver.method_line" : "ui.miveren.road_paver.method_block";
    }

    private static String getMedianStyleKey(int style) {
        // Indexes outside 0 to 6 show the block label.
        return switch (style) {
            case 0 -> "ui.miveren.road_paver.median_block";
            case 1 -> "ui.miveren.road_paver.median_zebra";
            case 2 -> "ui.miveren.road_paver.median_pole";
            case 3 -> "ui.miveren.road_paver.median_gp";
            case 4 -> "ui.miveren.road_paver.median_concrete";
            case 5 -> "ui.miveren.road_paver.median_concrete_gp";
            case 6 -> "ui.miveren.road_paver.median_concrete_gr";
            default -> "ui.miveren.road_paver.median_block";
        };
    }
}
