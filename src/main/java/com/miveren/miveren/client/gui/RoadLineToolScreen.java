/*
 * Edits the road-line tool settings (line style, solid or dashed, snap mode, dash length and gap)
 * and sends them to the server when the screen closes. The constructor reads the starting values
 * from the item's custom data tag. The buttons then change the fields directly, while the two dash
 * boxes are parsed only in onClose. render draws the panel and the dash labels at positions that
 * repeat init's layout arithmetic.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundRoadLineToolSettingsPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * GUI for the Road Line Tool.
 * Sets color, solid/dashed, dash length, dash space, and snap mode.
 */
public class RoadLineToolScreen extends WorldToolScreen {
    private final ItemStack stack;
    private final InteractionHand hand;

    /**
     * Style index 0..8 matching getColorLabel's cases; it may start outside that range if the tag
     * holds another number.
     */
    private int lineColor;
    private boolean dashed;
    private int dashLen;
    private int dashSpace;
    private int snapMode;

    private Button colorBtn;
    private Button typeBtn;
    private Button snapBtn;
    private EditBox dashLenBox;
    private EditBox dashSpaceBox;

    private static final int PANEL_W = 240;
    private static final int PANEL_H = 230;

    public RoadLineToolScreen(ItemStack stack, InteractionHand hand) {
        super(Component.translatable("ui.miveren.road_line_tool.road_line_settings"));
        this.stack = stack;
        this.hand = hand;

        // Reading from a copy of the tag falls back to an empty tag when the stack has no custom
        // data, so each setting below then takes its default: colour 0, solid, dash 3, gap 2, snap
        // 0.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        this.lineColor = tag.contains("LineColor") ? tag.getInt("LineColor") : 0;
        this.dashed = tag.contains("LineDashed") && tag.getBoolean("LineDashed");
        this.dashLen = tag.contains("DashLen") ? tag.getInt("DashLen") : 3;
        this.dashSpace = tag.contains("DashSpace") ? tag.getInt("DashSpace") : 2;
        this.snapMode = tag.contains("SnapMode") ? tag.getInt("SnapMode") : 0;
    }

    @Override
    protected void init() {
        super.init();

        int cx = this.width / 2;
        int cy = this.height / 2;
        int btnW = 210;
        int btnH = 20;
        int gap = 6;

        int panelTop = cy - PANEL_H / 2;
        int contentY = panelTop + 24;

        // Color button: cycles through white → orange → white-orange-white → zebra → wow_poles → guard_pipe → guardrail → brown_guardrail → stop_line
        colorBtn = Button.builder(Component.literal(getColorLabel()), btn -> {
            // Wraps after the ninth style, so 8 goes back to 0; a stored value outside the range,
            // such as 12, jumps to (12+1)%9 = 4.
            lineColor = (lineColor + 1) % 9;
            btn.setMessage(Component.literal(getColorLabel()));
        }).bounds(cx - btnW / 2, contentY, btnW, btnH).build();
        this.addRenderableWidget(colorBtn);

        // Solid/Dashed toggle
        typeBtn = Button.builder(Component.literal(getTypeLabel()), btn -> {
            dashed = !dashed;
            btn.setMessage(Component.literal(getTypeLabel()));
        }).bounds(cx - btnW / 2, contentY + btnH + gap, btnW, btnH).build();
        this.addRenderableWidget(typeBtn);

        // Snap mode toggle
        snapBtn = Button.builder(Component.literal(getSnapLabel()), btn -> {
            // Alternates between 0 (center) and 1 (corners and center), as the two cases in
            // getSnapLabel.
            snapMode = (snapMode + 1) % 2;
            btn.setMessage(Component.literal(getSnapLabel()));
        }).bounds(cx - btnW / 2, contentY + (btnH + gap) * 2, btnW, btnH).build();
        this.addRenderableWidget(snapBtn);

        // Dash length / space edit boxes
        int dashY = contentY + (btnH + gap) * 3;
        int fieldW = 30;
        int fieldH = 16;
        int labelOffset = 45;

        dashLenBox = new EditBox(this.font, cx - 40, dashY, fieldW, fieldH, Component.literal(""));
        // Three characters allow values such as 999 or -99; no range check is done here, and the
        // text is only parsed when the screen closes.
        dashLenBox.setMaxLength(3);
        dashLenBox.setValue(String.valueOf(dashLen));
        this.addRenderableWidget(dashLenBox);

        dashSpaceBox = new EditBox(this.font, cx + labelOffset + 15, dashY, fieldW, fieldH, Component.literal(""));
        dashSpaceBox.setMaxLength(3);
        dashSpaceBox.setValue(String.valueOf(dashSpace));
        this.addRenderableWidget(dashSpaceBox);

        // Done button
        Button doneBtn = Button.builder(Component.translatable("ui.miveren.road_line_tool.done"), btn -> this.onClose())
                .bounds(cx - btnW / 2, dashY + fieldH + gap * 2, btnW, btnH)
                .build();
        this.addRenderableWidget(doneBtn);
    }

    private String getColorLabel() {
        return switch (lineColor) {
            case 1 -> Component.translatable("ui.miveren.road_line_tool.color_orange").getString();
            case 2 -> Component.translatable("ui.miveren.road_line_tool.color_whiteorangewhite").getString();
            case 3 -> Component.translatable("ui.miveren.road_line_tool.style_zebra").getString();
            case 4 -> Component.translatable("ui.miveren.road_line_tool.style_wow_poles").getString();
            case 5 -> Component.translatable("ui.miveren.road_line_tool.style_guard_pipe").getString();
            case 6 -> Component.translatable("ui.miveren.road_line_tool.style_guardrail").getString();
            case 7 -> Component.translatable("ui.miveren.road_line_tool.style_brown_guardrail").getString();
            case 8 -> Component.translatable("ui.miveren.road_line_tool.style_stop_line").getString();
            // Value 0, and any value not listed above, is shown as white.
            default -> Component.translatable("ui.miveren.road_line_tool.color_white").getString();
        };
    }

    private String getTypeLabel() {
        return Component.translatable("ui.miveren.road_line_tool.type").getString() + (dashed ? Component.translatable("ui.miveren.road_line_tool.dashed").getString() : Component.translatable("ui.miveren.road_line_tool.solid").getString());
    }

    private String getSnapLabel() {
        return Component.translatable("ui.miveren.road_line_tool.snap").getString() + (snapMode == 0 ? Component.translatable("ui.miveren.road_line_tool.center").getString() : Component.translatable("ui.miveren.road_line_tool.corners_center").getString());
    }

    @Override
    public void onClose() {
        // Send settings to server before closing
        int dl = parseIntSafe(dashLenBox.getValue(), 3);
        int ds = parseIntSafe(dashSpaceBox.getValue(), 2);
        // The packet carries the edited values only; the stored stack and hand are not part of it.
        ModMessages.sendToServer(
                new ServerboundRoadLineToolSettingsPacket(lineColor, dashed, dl, ds, snapMode));
        super.onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        this.renderTransparentBackground(graphics);

        int cx = this.width / 2;
        int cy = this.height / 2;
        int left = cx - PANEL_W / 2;
        int top = cy - PANEL_H / 2;
        int right = cx + PANEL_W / 2;
        int bottom = cy + PANEL_H / 2;

        graphics.fill(left, top, right, bottom, 0xCC222222);
        graphics.fill(left, top, right, top + 1, 0xFF888888);
        graphics.fill(left, bottom - 1, right, bottom, 0xFF888888);
        graphics.fill(left, top, left + 1, bottom, 0xFF888888);
        graphics.fill(right - 1, top, right, bottom, 0xFF888888);

        graphics.drawCenteredString(this.font, Component.translatable("ui.miveren.road_line_tool.road_line_settings_17").getString(),
                cx, top + 8, 0xFFFFFF);

        // Dash labels beside the dash boxes
        int dashY = top + 24 + (20 + 6) * 3;
        int labelOffset = 45;
        // The length label starts at cx-85, left of the length box at cx-40, and the gap label at
        // cx+28 sits left of the gap box at cx+60.
        graphics.drawString(this.font, Component.translatable("ui.miveren.road_line_tool.length").getString(), cx - labelOffset - 40, dashY + 4, 0xAAAAAA, false);
        graphics.drawString(this.font, Component.translatable("ui.miveren.road_line_tool.gap").getString(), cx + 28, dashY + 4, 0xAAAAAA, false);

        super.render(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Surrounding spaces are trimmed before parsing, so " 4 " gives 4; any NumberFormatException
     * yields defaultVal instead of failing the close.
     */
    private static int parseIntSafe(String text, int defaultVal) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }
}
