/*
 * Builds the Y-branch road tool's settings panel: a trunk column, a branch column and a structure
 * column of inputs, plus cycle buttons, a reset button and a build button. init fills every widget
 * from the menu's saved settings tag, using built-in defaults for absent keys. Build runs two
 * checks, sends the road packet and closes the screen. Every close then saves the settings as a
 * tag under the same keys, but only while the numeric boxes pass validation. The screen state is
 * plain fields read at send and save time, so a widget change reaches the server only through
 * those two paths.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.inventory.YBranchMenu;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundYBranchPacket;
import com.miveren.miveren.network.packet.ServerboundYBranchSaveSettingsPacket;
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
 * Y分岐ツールのGUI画面。幹線A→枝路Bの設定を1画面で完結させる。
 *
 * 【構成要素】
 *   - A線パレット: 車線数, 車線幅, 路肩幅
 *   - 分岐パレット: 左枝路幅, 右枝路幅, 左zebra幅, 右zebra幅
 *   - 構造パレット: 高架ON/OFF + 厚み + 脇ブロックスロット
 */
public class YBranchScreen extends AbstractContainerScreen<YBranchMenu> {

    /**
     * Error shown under the panel; null means nothing is drawn. sendPacket sets it and
     * resetToDefaults clears it.
     */
    private Component validationMessage;

    // ─── A線パレット（幹線）───
    private EditBox laneCountBox;
    private EditBox laneWidthBox;
    private EditBox shoulderWidthBox;

    // ─── 分岐パレット ───
    private EditBox leftBranchWidthBox;
    private EditBox rightBranchWidthBox;
    private EditBox leftZebraWidthBox;
    private EditBox rightZebraWidthBox;

    // ─── 構造パレット ───
    private Checkbox elevatedCheckbox;
    private EditBox thicknessBox;

    // ─── 分岐モード: 0=均等 1=右寄り 2=左寄り ───
    private int splitMode = 0;
    private Button splitModeBtn;

    // ─── 描画方式: false=ブロック / true=ライン ───
    private boolean useLineTool = false;
    private Button lineMethodBtn;

    /** 道路スタイルインデックス（0=通常, 1=旧, 2=道路なし, 3=コンA, 4=コンB, 5=高機能） */
    private int roadStyle = 0;
    private Button roadStyleBtn;

    private static final String[] SPLIT_MODE_KEYS = {
            "ui.miveren.ybranch.split_even",
            "ui.miveren.ybranch.split_right",
            "ui.miveren.ybranch.split_left"
    };

    /**
     * The panel size must be set here, before init, because the base init centres leftPos and
     * topPos from imageWidth and imageHeight.
     */
    public YBranchScreen(YBranchMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 260;
        this.imageHeight = 228;
    }

    @Override
    protected void init() {
        super.init();

        this.inventoryLabelY = 190;
        this.titleLabelX = 8;

        // Each box below uses the stored integer when its key is present and a literal default
        // otherwise, so a missing key gives, for example, a lane count of "2".
        CompoundTag saved = menu.savedSettings;

        // ─── レイアウト定数 ───
        int lx = leftPos, ty = topPos;
        int col1X = lx + 8;    // A線パレット
        int col2X = lx + 95;   // 分岐パレット
        int col3X = lx + 180;  // 構造パレット
        int inputW = 30;
        int inputH = 14;
        int rowH = 17;
        // Rows are 17 px apart, and each box is 14 px high. The first row starts 22 px down, just
        // under the 16 px header band drawn in renderBg.
        int y = ty + 22;

        // ─── A線パレット（幹線） ───

        // 車線数
        laneCountBox = createEditBox(col1X + 50, y, inputW, inputH,
                saved.contains("SavedYLaneCount") ? String.valueOf(saved.getInt("SavedYLaneCount")) : "2");
        // Advances to the next row, so the lane width box sits at ty + 39.
        y += rowH;

        // 車線幅
        laneWidthBox = createEditBox(col1X + 50, y, inputW, inputH,
                saved.contains("SavedYLaneWidth") ? String.valueOf(saved.getInt("SavedYLaneWidth")) : "3");
        y += rowH;

        // 路肩幅
        shoulderWidthBox = createEditBox(col1X + 50, y, inputW, inputH,
                saved.contains("SavedYShoulderWidth") ? String.valueOf(saved.getInt("SavedYShoulderWidth")) : "1");

        // ─── 分岐パレット ───
        // lane 等と字の上端基準を揃えるので ty+22 から開始する
        y = ty + 22;

        // 左枝路幅
        leftBranchWidthBox = createEditBox(col2X + 50, y, inputW, inputH,
                saved.contains("SavedYLeftBranchWidth") ? String.valueOf(saved.getInt("SavedYLeftBranchWidth")) : "3");
        y += rowH;

        // 右枝路幅
        rightBranchWidthBox = createEditBox(col2X + 50, y, inputW, inputH,
                saved.contains("SavedYRightBranchWidth") ? String.valueOf(saved.getInt("SavedYRightBranchWidth")) : "3");
        y += rowH;

        // 左zebra/区画線幅
        leftZebraWidthBox = createEditBox(col2X + 50, y, inputW, inputH,
                saved.contains("SavedYLeftZebraWidth") ? String.valueOf(saved.getInt("SavedYLeftZebraWidth")) : "3");
        y += rowH;

        // 右zebra/区画線幅
        rightZebraWidthBox = createEditBox(col2X + 50, y, inputW, inputH,
                saved.contains("SavedYRightZebraWidth") ? String.valueOf(saved.getInt("SavedYRightZebraWidth")) : "3");

        // ─── 構造パレット ───
        // 分岐パレットと同じく ty+22 開始で字の上端を合わせる
        y = ty + 22;

        // 高架ON/OFF
        boolean elevated = saved.contains("SavedYElevated") && saved.getBoolean("SavedYElevated");
        elevatedCheckbox = Checkbox.builder(Component.translatable("ui.miveren.ybranch.elevated"), font)
                .pos(col3X, y)
                .selected(elevated)
                .build();
        addRenderableWidget(elevatedCheckbox);
        y += rowH;

        // 厚み
        thicknessBox = createEditBox(col3X + 30, y, inputW, inputH,
                saved.contains("SavedYThickness") ? String.valueOf(saved.getInt("SavedYThickness")) : "0");
        y += rowH + 4;

        // 分岐モード切替ボタン
        splitMode = saved.contains("SavedYSplitMode") ? saved.getInt("SavedYSplitMode") : 0;
        // Stored values outside 0..2 fall back to 0. Otherwise SPLIT_MODE_KEYS[splitMode] below
        // would throw an ArrayIndexOutOfBoundsException.
        if (splitMode < 0 || splitMode > 2) splitMode = 0;
        splitModeBtn = Button.builder(Component.translatable(SPLIT_MODE_KEYS[splitMode]), btn -> {
            // Cycles 0→1→2→0 and relabels the same button in place, with no rebuild.
            splitMode = (splitMode + 1) % 3;
            btn.setMessage(Component.translatable(SPLIT_MODE_KEYS[splitMode]));
        })
        .bounds(col3X, y, 72, 16)
        .build();
        addRenderableWidget(splitModeBtn);
        y += rowH + 2;

        // 道路スタイルボタン（6スタイルをサイクル切替）
        roadStyle = saved.contains("SavedYRoadStyle") ? saved.getInt("SavedYRoadStyle") : 0;
        roadStyleBtn = Button.builder(Component.translatable(getYRoadStyleKey(roadStyle)), btn -> {
            // Cycles through the six styles, 0..5, wrapping after 5.
            roadStyle = (roadStyle + 1) % 6;
            btn.setMessage(Component.translatable(getYRoadStyleKey(roadStyle)));
        })
        .bounds(col3X, y, 72, 16)
        .build();
        addRenderableWidget(roadStyleBtn);
        y += rowH + 2;

        // 描画方式切替ボタン（ブロック / ライン）
        useLineTool = saved.contains("SavedYUseLineTool") && saved.getBoolean("SavedYUseLineTool");
        lineMethodBtn = Button.builder(Component.translatable(getYLineMethodKey(useLineTool)), btn -> {
            useLineTool = !useLineTool;
            btn.setMessage(Component.translatable(getYLineMethodKey(useLineTool)));
        })
        .bounds(col3X, y, 72, 16)
        .build();
        addRenderableWidget(lineMethodBtn);

        // ─── Resetボタン ───
        Button resetBtn = Button.builder(Component.translatable("ui.miveren.ybranch.reset"), btn -> {
            // Rebuilds every widget from the default settings; see resetToDefaults.
            resetToDefaults();
        })
        .bounds(col3X + 30, ty + 5, 42, 14)
        .build();
        addRenderableWidget(resetBtn);

        // ─── 建設ボタン ───
        Button btn = Button.builder(Component.translatable("ui.miveren.ybranch.build"), b -> {
            // The right edge is lx + 174 + 78 = lx + 252, 8 px inside the 260 px panel.
            sendPacket();
        })
        .bounds(lx + imageWidth - 86, ty + 164, 78, 20)
        .build();
        addRenderableWidget(btn);
    }

    /**
     * Limits each box to 5 characters and registers it as a renderable widget so that it draws and
     * takes input. The empty literal is the box's narration message.
     */
    private EditBox createEditBox(int x, int y, int w, int h, String defaultValue) {
        EditBox box = new EditBox(this.font, x, y, w, h, Component.literal(""));
        box.setMaxLength(5);
        box.setValue(defaultValue);
        addRenderableWidget(box);
        return box;
    }

    private void resetToDefaults() {
        // Swaps the menu's saved tag first so that the following init reads the defaults.
        menu.savedSettings = RoadToolSettings.defaults(RoadToolSettings.Tool.Y_BRANCH);
        validationMessage = null;
        // Without clearing, init would add a second set of widgets on top of the old ones, and the
        // fields would point only at the new set.
        this.clearWidgets();
        this.init();
    }

    /**
     * Two checks run in order. The box-level check runs first, then the packet's own check against
     * the client level. Either one failing leaves the screen open with its message.
     */
    private void sendPacket() {
        validationMessage = validateInputs();
        if (validationMessage != null) return;

        // The fallback values match init's literal defaults. After a passing validateInputs they
        // act only as a guard for unparsable text.
        int laneCount = parseIntSafe(laneCountBox.getValue(), 2);
        int laneWidth = parseIntSafe(laneWidthBox.getValue(), 3);
        int shoulderWidth = parseIntSafe(shoulderWidthBox.getValue(), 1);
        int leftBranchWidth = parseIntSafe(leftBranchWidthBox.getValue(), 3);
        int rightBranchWidth = parseIntSafe(rightBranchWidthBox.getValue(), 3);
        int leftZebraWidth = parseIntSafe(leftZebraWidthBox.getValue(), 3);
        int rightZebraWidth = parseIntSafe(rightZebraWidthBox.getValue(), 3);
        boolean elevated = elevatedCheckbox.selected();
        int thickness = parseIntSafe(thicknessBox.getValue(), 0);

        // Slot 0 of the menu container holds the side block. The stack is passed as is; an empty
        // stack is passed the same way.
        ItemStack sideBlock = menu.container.getItem(0);

        var packet = new ServerboundYBranchPacket(
                menu.start, menu.end,
                laneCount, laneWidth, shoulderWidth,
                leftBranchWidth, rightBranchWidth,
                leftZebraWidth, rightZebraWidth,
                elevated, thickness,
                sideBlock,
                splitMode,
                useLineTool,
                roadStyle
        );

        // A null result means the packet is acceptable. Any other value is shown in render and
        // stops the send.
        validationMessage = packet.validationError(minecraft.level);
        if (validationMessage != null) return;

        ModMessages.sendToServer(packet);
        // Closing triggers saveSettings. The server therefore receives the build packet first and
        // then the settings save packet.
        this.onClose();
    }

    @Override
    public void onClose() {
        // Saving happens on every close path, including the build button, and always before the
        // base class tears the screen down.
        saveSettings();
        super.onClose();
    }

    private void saveSettings() {
        // Invalid box contents abort the whole save, so the last valid tag stays on the server
        // side. The screen still closes.
        if (validateInputs() != null) return;

        CompoundTag tag = new CompoundTag();

        tag.putInt("SavedYLaneCount", parseIntSafe(laneCountBox.getValue(), 2));
        tag.putInt("SavedYLaneWidth", parseIntSafe(laneWidthBox.getValue(), 3));
        tag.putInt("SavedYShoulderWidth", parseIntSafe(shoulderWidthBox.getValue(), 1));
        tag.putInt("SavedYLeftBranchWidth", parseIntSafe(leftBranchWidthBox.getValue(), 3));
        tag.putInt("SavedYRightBranchWidth", parseIntSafe(rightBranchWidthBox.getValue(), 3));
        tag.putInt("SavedYLeftZebraWidth", parseIntSafe(leftZebraWidthBox.getValue(), 3));
        tag.putInt("SavedYRightZebraWidth", parseIntSafe(rightZebraWidthBox.getValue(), 3));
        tag.putBoolean("SavedYElevated", elevatedCheckbox.selected());
        tag.putInt("SavedYThickness", parseIntSafe(thicknessBox.getValue(), 0));
        // Saved exactly as currently cycled, so the next init restores the same button label.
        tag.putInt("SavedYSplitMode", splitMode);
        tag.putBoolean("SavedYUseLineTool", useLineTool);
        tag.putInt("SavedYRoadStyle", roadStyle);
        // Stores only whether slot 0 counts as a side block, as RoadToolAccess.hasSideBlock judges
        // it; the item itself is not stored.
        tag.putBoolean("SavedYHasSideBlock", RoadToolAccess.hasSideBlock(menu.container.getItem(0)));

        ModMessages.sendToServer(new ServerboundYBranchSaveSettingsPacket(tag));
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
        int lx = leftPos, ty = topPos;
        int w = imageWidth, h = imageHeight;

        // 背景
        guiGraphics.fill(lx, ty, lx + w, ty + h, 0xCC_222222);

        // 外枠
        guiGraphics.fill(lx, ty, lx + w, ty + 1, 0xFF_888888);
        // Four 1 px strips form the outer frame: the top one above, then bottom, left and right.
        guiGraphics.fill(lx, ty + h - 1, lx + w, ty + h, 0xFF_888888);
        guiGraphics.fill(lx, ty, lx + 1, ty + h, 0xFF_888888);
        guiGraphics.fill(lx + w - 1, ty, lx + w, ty + h, 0xFF_888888);

        // 3パレット区切り線（縦）
        int headerH = 16;
        // The dividers at x 90 and 175 fall between the column starts of 8, 95 and 180. They run
        // from the header band down to the palette/slot separator at y 146.
        guiGraphics.fill(lx + 90, ty + headerH, lx + 91, ty + 146, 0x44_FFFFFF);
        guiGraphics.fill(lx + 175, ty + headerH, lx + 176, ty + 146, 0x44_FFFFFF);

        // パレットとスロット欄の区切り
        guiGraphics.fill(lx + 4, ty + 146, lx + w - 4, ty + 147, 0x44_FFFFFF);

        // プレイヤーインベントリの区切り
        guiGraphics.fill(lx + 4, ty + 190, lx + w - 4, ty + 191, 0x44_FFFFFF);

        // 構造パレット: 脇ブロックスロット背景
        drawSlotBg(guiGraphics, lx + 10, ty + 164);

        // プレイヤーインベントリスロット背景（1列のみ）
        for (int col = 0; col < 9; col++) {
            drawSlotBg(guiGraphics, lx + 49 + col * 18, ty + 204);
        }
    }

    /**
     * Draws an 18×18 border with a 16×16 inner square, the size of one item slot with a 1 px rim.
     */
    private void drawSlotBg(GuiGraphics g, int sx, int sy) {
        g.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF_666666);
        g.fill(sx, sy, sx + 16, sy + 16, 0xFF_3A3A3A);
    }

    /**
     * Coordinates here are relative to the panel's top-left corner, so they match init's offsets
     * minus leftPos and topPos.
     */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // ─── ヘッダー（3パレットの見出し） ───
        guiGraphics.drawString(font, Component.translatable("ui.miveren.ybranch.header_a").getString(), 8, 8, 0xFFFFFF, false);
        guiGraphics.drawString(font, Component.translatable("ui.miveren.ybranch.header_branch").getString(), 95, 8, 0xFFFFFF, false);
        guiGraphics.drawString(font, Component.translatable("ui.miveren.ybranch.header_structure").getString(), 180, 8, 0xFFFFFF, false);

        // ─── A線パレット ───
        int labelColor = 0xAAAAAA;
        // Labels start 2 px below their boxes' top (22) so the text sits vertically inside each 14
        // px row.
        int y = 24;

        guiGraphics.drawString(font, Component.translatable("ui.miveren.ybranch.lane_count").getString(), 8, y, labelColor, false);
        y += 17;
        guiGraphics.drawString(font, Component.translatable("ui.miveren.ybranch.lane_width").getString(), 8, y, labelColor, false);
        y += 17;
        guiGraphics.drawString(font, Component.translatable("ui.miveren.ybranch.shoulder_width").getString(), 8, y, labelColor, false);

        // ─── 分岐パレット ───
        y = 24;
        guiGraphics.drawString(font, Component.translatable("ui.miveren.ybranch.left_branch").getString(), 95, y, labelColor, false);
        y += 17;
        guiGraphics.drawString(font, Component.translatable("ui.miveren.ybranch.right_branch").getString(), 95, y, labelColor, false);
        y += 17;
        guiGraphics.drawString(font, Component.translatable("ui.miveren.ybranch.left_zebra").getString(), 95, y, labelColor, false);
        y += 17;
        guiGraphics.drawString(font, Component.translatable("ui.miveren.ybranch.right_zebra").getString(), 95, y, labelColor, false);

        // ─── 構造パレット ───
        // 厚みラベル（チェックボックスの次の行）
        guiGraphics.drawString(font, Component.translatable("ui.miveren.ybranch.thickness").getString(), 180, 41, labelColor, false);

        // 高架ブロックスロットラベル
        guiGraphics.drawString(font, Component.translatable("ui.miveren.ybranch.elevated_block").getString(), 6, 150, 0xFFCC66, false);

        // インベントリラベル
        guiGraphics.drawString(font, Component.translatable("container.inventory").getString(), 49, 190, labelColor, false);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
        this.renderTooltip(guiGraphics, mouseX, mouseY);

        if (validationMessage != null) {
            // The message is wrapped to the panel width just below the panel, but never lower than
            // 28 px above the screen bottom. For example, with a height of 240, topPos is 6 and
            // topPos + 232 = 238, so it draws at min(212, 238) = 212.
            guiGraphics.drawWordWrap(font, validationMessage, leftPos, Math.min(height - 28, topPos + imageHeight + 4), imageWidth, 0xFF7777);
        }
    }

    /**
     * The keys are the same tag names that saveSettings writes. RoadToolInput.validate returns
     * null when every box is acceptable. The checkbox and the cycle buttons are not part of this
     * check.
     */
    private Component validateInputs() {
        return RoadToolInput.validate(RoadToolSettings.Tool.Y_BRANCH, Map.ofEntries(
                Map.entry("SavedYLaneCount", laneCountBox),
                Map.entry("SavedYLaneWidth", laneWidthBox),
                Map.entry("SavedYShoulderWidth", shoulderWidthBox),
                Map.entry("SavedYLeftBranchWidth", leftBranchWidthBox),
                Map.entry("SavedYRightBranchWidth", rightBranchWidthBox),
                Map.entry("SavedYLeftZebraWidth", leftZebraWidthBox),
                Map.entry("SavedYRightZebraWidth", rightZebraWidthBox),
                Map.entry("SavedYThickness", thicknessBox)));
    }

    private static int parseIntSafe(String text, int defaultVal) {
        // Surrounding spaces are trimmed first, so " 4 " parses as 4. Empty or non-numeric text,
        // and values beyond int range, return defaultVal.
        try { return Integer.parseInt(text.trim()); } catch (NumberFormatException e) { return defaultVal; }
    }

    /** 描画方式の翻訳キーを返す */
    private static String getYLineMethodKey(boolean useLine) {
        return useLine ? "ui.miveren.ybranch.method_line" : "ui.miveren.ybranch.method_block";
    }

    /** 道路スタイルインデックスに対応するクライアントローカライズキーを返す */
    private static String getYRoadStyleKey(int style) {
        // Indices 1–5 map to their own keys, and everything else, including 0 and negatives, gets
        // the normal style label. The keys are shared with the road paver's translations.
        return switch (style) {
            case 1 -> "ui.miveren.road_paver.road_old";
            case 2 -> "ui.miveren.road_paver.road_none";
            case 3 -> "ui.miveren.road_paver.road_concrete_a";
            case 4 -> "ui.miveren.road_paver.road_concrete_b";
            case 5 -> "ui.miveren.road_paver.road_high_perf";
            default -> "ui.miveren.road_paver.road_normal";
        };
    }
}
