/*
 * Shows a panel for editing a line's start, end and optional control point by offsetting each
 * point along X, Y and Z with nine sliders. Offsets are stored apart from the original
 * EditableLineData. createPreviewData combines them into a new geometry through withGeometry. That
 * result is pushed to EditableLinePreviewRenderer on every change and sent to the server on apply.
 * The preview is cleared in removed, so it disappears however the screen closes.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.client.renderer.EditableLinePreviewRenderer;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundEditableLinePacket;
import com.miveren.miveren.util.EditableLineData;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class EditableLineScreen extends WorldToolScreen {
    private static final int PANEL_LEFT = 10;
    private static final int PANEL_WIDTH = 226;
    private static final int PANEL_HEIGHT = 278;
    private static final int SLIDER_X = 42;
    private static final int SLIDER_WIDTH = 126;
    private static final int SLIDER_HEIGHT = 10;
    private static final double OFFSET_LIMIT = 2.0;
    /**
     * Sliders come in threes: ids 0 to 2 move the start, 3 to 5 the end and 6 to 8 the control
     * point, each in X, Y, Z order. START_X, END_X and CONTROL_X are the first id of each group.
     */
    private static final int SLIDER_COUNT = 9;
    private static final int START_X = 0;
    private static final int END_X = 3;
    private static final int CONTROL_X = 6;

    private final BlockPos selectedPos;
    private final EditableLineData data;
    /**
     * Offset per slider in blocks, held within plus or minus OFFSET_LIMIT and rounded to
     * hundredths by setNormalized.
     */
    private final double[] offsets = new double[SLIDER_COUNT];

    /**
     * Whether a control point is included; it starts from, and resets to, whether the original
     * data had one.
     */
    private boolean useControl;
    private int panelTop;
    private int draggingSlider = -1;
    /**
     * Kept so resetOffsets can update the label outside the button's own handler.
     */
    private Button controlButton;

    public EditableLineScreen(BlockPos selectedPos, EditableLineData data) {
        super(Component.translatable("ui.miveren.edit_line.title"));
        this.selectedPos = selectedPos;
        this.data = data;
        this.useControl = data.hasControl();
    }

    @Override
    protected void init() {
        // Centers the panel vertically but never places its top above y 6.
        this.panelTop = Math.max(6, (this.height - PANEL_HEIGHT) / 2);
        // Toggling only flips the flag; the control offsets are kept, so switching back on
        // restores the earlier offset.
        this.controlButton = this.addRenderableWidget(Button.builder(this.controlLabel(), btn -> {
            this.useControl = !this.useControl;
            btn.setMessage(this.controlLabel());
            this.updatePreview();
        }).bounds(PANEL_LEFT + 10, this.panelTop + 145, PANEL_WIDTH - 20, 18).build());

        this.addRenderableWidget(Button.builder(Component.translatable("ui.miveren.edit_line.reset"), btn -> this.resetOffsets())
                .bounds(PANEL_LEFT + 10, this.panelTop + 226, PANEL_WIDTH - 20, 18)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("ui.miveren.edit_line.apply"), btn -> this.applyChanges())
                .bounds(PANEL_LEFT + 10, this.panelTop + 250, (PANEL_WIDTH - 30) / 2, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), btn -> this.onClose())
                .bounds(PANEL_LEFT + 118, this.panelTop + 250, (PANEL_WIDTH - 30) / 2, 20)
                .build());
        // Shows the unedited geometry as soon as the screen opens, with all offsets at zero and
        // the control set by the original data.
        this.updatePreview();
    }

    private Component controlLabel() {
        return Component.translatable(this.useControl
                ? "ui.miveren.edit_line.control_enabled"
                : "ui.miveren.edit_line.control_disabled");
    }

    /**
     * Clears all nine offsets and restores the control toggle to the original data's state, then
     * refreshes both the button text and the preview.
     */
    private void resetOffsets() {
        Arrays.fill(this.offsets, 0.0);
        this.useControl = this.data.hasControl();
        this.controlButton.setMessage(this.controlLabel());
        this.updatePreview();
    }

    private void applyChanges() {
        // The packet carries the selected block position and the edited copy; closing afterwards
        // also clears the preview through removed.
        ModMessages.sendToServer(new ServerboundEditableLinePacket(this.selectedPos, this.createPreviewData()));
        this.onClose();
    }

    private EditableLineData createPreviewData() {
        Vec3 start = this.offset(this.data.getStart(), START_X);
        Vec3 end = this.offset(this.data.getEnd(), END_X);
        // With no stored control point, the control sliders offset from the midpoint of the
        // original start and end, so start (0,0,0) and end (4,2,0) give (2,1,0). When the toggle
        // is off, the control is passed as null whatever its offsets.
        Vec3 baseControl = this.data.getControl() != null
                ? this.data.getControl()
                : this.data.getStart().add(this.data.getEnd()).scale(0.5);
        Vec3 control = this.useControl ? this.offset(baseControl, CONTROL_X) : null;
        return this.data.withGeometry(start, end, control);
    }

    private Vec3 offset(Vec3 base, int firstSlider) {
        // Reads three consecutive offsets starting at firstSlider as X, Y and Z.
        return base.add(this.offsets[firstSlider], this.offsets[firstSlider + 1], this.offsets[firstSlider + 2]);
    }

    private void updatePreview() {
        EditableLinePreviewRenderer.show(this.createPreviewData());
    }

    private int getSliderY(int sliderId) {
        // The group picks the block's top and the axis picks a row 14 pixels apart; id 7 is group
        // 2, axis 1, at panelTop + 169 + 14 = panelTop + 183.
        int group = sliderId / 3;
        int axis = sliderId % 3;
        int groupTop = switch (group) {
            case 0 -> 45;
            case 1 -> 100;
            default -> 169;
        };
        return this.panelTop + groupTop + axis * 14;
    }

    private boolean isSliderEnabled(int sliderId) {
        // Start and end sliders are always live; control sliders are live only while the toggle is
        // on.
        return sliderId < CONTROL_X || this.useControl;
    }

    private double getNormalized(int sliderId) {
        return (this.offsets[sliderId] + OFFSET_LIMIT) / (OFFSET_LIMIT * 2.0);
    }

    private void setNormalized(int sliderId, double normalized) {
        // Clamps, maps 0..1 onto -2..2, then rounds to two decimals. A click 100 pixels into the
        // 126-wide track gives 0.7937, then -2 + 0.7937 * 4 = 1.1746, stored as 1.17. Each call
        // refreshes the preview, so the line follows a drag live.
        normalized = Math.max(0.0, Math.min(1.0, normalized));
        double value = -OFFSET_LIMIT + normalized * (OFFSET_LIMIT * 2.0);
        this.offsets[sliderId] = Math.round(value * 100.0) / 100.0;
        this.updatePreview();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int left = PANEL_LEFT + SLIDER_X;
            for (int sliderId = 0; sliderId < SLIDER_COUNT; sliderId++) {
                int sliderY = this.getSliderY(sliderId);
                // Clicks on disabled control sliders fall through to the base class.
                if (this.isSliderEnabled(sliderId)
                        && mouseX >= left && mouseX <= left + SLIDER_WIDTH
                        && mouseY >= sliderY && mouseY <= sliderY + SLIDER_HEIGHT) {
                    this.draggingSlider = sliderId;
                    this.setNormalized(sliderId, (mouseX - left) / (double) SLIDER_WIDTH);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.draggingSlider >= 0) {
            // Same X-to-value mapping as the click; the row is no longer checked once a drag has
            // started.
            this.setNormalized(this.draggingSlider, (mouseX - PANEL_LEFT - SLIDER_X) / (double) SLIDER_WIDTH);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (this.draggingSlider >= 0) {
            this.draggingSlider = -1;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void removed() {
        EditableLinePreviewRenderer.clear();
        super.removed();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(PANEL_LEFT, this.panelTop, PANEL_LEFT + PANEL_WIDTH, this.panelTop + PANEL_HEIGHT, 0xE0101010);
        int cx = PANEL_LEFT + PANEL_WIDTH / 2;
        graphics.drawCenteredString(this.font, this.title, cx, this.panelTop + 7, 0xFFFFFF);
        graphics.drawCenteredString(this.font, Component.translatable("ui.miveren.edit_line.realtime"),
                cx, this.panelTop + 20, 0x999999);

        this.drawGroup(graphics, Component.translatable("ui.miveren.edit_line.start"), START_X, 0xFFFFCC66);
        this.drawGroup(graphics, Component.translatable("ui.miveren.edit_line.end"), END_X, 0xFF66FF99);
        this.drawGroup(graphics, Component.translatable("ui.miveren.edit_line.control"), CONTROL_X,
                this.useControl ? 0xFF66CCFF : 0xFF777777);
        graphics.drawCenteredString(this.font, Component.translatable("ui.miveren.edit_line.offset_range"),
                cx, this.panelTop + 215, 0x888888);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private void drawGroup(GuiGraphics graphics, Component label, int firstSlider, int labelColor) {
        // The control group draws no heading; its label would fall at panelTop + 157, inside the
        // toggle button that spans 145 to 163.
        if (firstSlider < CONTROL_X) {
            int labelY = this.getSliderY(firstSlider) - 12;
            graphics.drawString(this.font, label, PANEL_LEFT + 10, labelY, labelColor, false);
        }
        this.drawSlider(graphics, firstSlider, "X", 0xFFFF6666);
        this.drawSlider(graphics, firstSlider + 1, "Y", 0xFF66FF66);
        this.drawSlider(graphics, firstSlider + 2, "Z", 0xFF6699FF);
    }

    /**
     * Sliders are centered on zero: a gray tick marks the middle, and the colored bar runs from
     * there to the thumb, rightward for positive offsets and leftward for negative ones. Disabled
     * sliders use muted colors.
     */
    private void drawSlider(GuiGraphics graphics, int sliderId, String axis, int color) {
        int left = PANEL_LEFT + SLIDER_X;
        int y = this.getSliderY(sliderId);
        boolean enabled = this.isSliderEnabled(sliderId);
        int axisColor = enabled ? 0xFFCCCCCC : 0xFF666666;
        int trackColor = enabled ? 0xFF444444 : 0xFF292929;
        int activeColor = enabled ? color : 0xFF555555;
        double normalized = this.getNormalized(sliderId);

        graphics.drawString(this.font, axis, PANEL_LEFT + 12, y + 1, axisColor, false);
        graphics.fill(left, y + 3, left + SLIDER_WIDTH, y + 7, trackColor);
        int centerX = left + SLIDER_WIDTH / 2;
        graphics.fill(centerX, y + 1, centerX + 1, y + 9, 0xFF888888);
        // An offset of 1.0 normalizes to 0.75, so the thumb sits round(126 * 0.75) = 95 pixels in,
        // with the bar running from the center at 63 to 95.
        int fillX = left + (int) Math.round(SLIDER_WIDTH * normalized);
        if (normalized >= 0.5) {
            graphics.fill(centerX, y + 3, fillX, y + 7, activeColor);
        } else {
            graphics.fill(fillX, y + 3, centerX, y + 7, activeColor);
        }
        graphics.fill(fillX - 2, y, fillX + 3, y + SLIDER_HEIGHT, enabled ? 0xFFFFFFFF : 0xFF777777);
        graphics.fill(fillX - 1, y + 1, fillX + 2, y + SLIDER_HEIGHT - 1, activeColor);
        // Locale.ROOT keeps a dot decimal separator whatever the client language, and %+ always
        // prints the sign.
        graphics.drawString(this.font, String.format(Locale.ROOT, "%+.2f", this.offsets[sliderId]),
                left + SLIDER_WIDTH + 6, y + 1, axisColor, false);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
