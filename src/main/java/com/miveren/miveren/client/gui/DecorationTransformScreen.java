/*
 * Provides a side panel of seven hand-drawn sliders that edit an entity's position offset, yaw,
 * pitch, roll and scale. The constructor captures the entity's position and transform once. The
 * sliders then write into local fields, and sendSettings applies those fields to the client entity
 * for immediate feedback and sends the full transform, plus the captured base position, to the
 * server. Clicking a slider's track starts a drag that mouseDragged follows until mouseReleased.
 * Every change, including reset, resends all values.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.entity.EditableTransformEntity;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundDecorationTransformPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public final class DecorationTransformScreen extends WorldToolScreen {
    private static final int PANEL_WIDTH = 190;
    private static final int PANEL_HEIGHT = 240;
    private static final int SLIDER_X = 42;
    private static final int SLIDER_WIDTH = 90;
    private static final int SLIDER_HEIGHT = 10;
    /**
     * Slider ids are the keys of the switch statements and also the loop range 0 to SLIDER_COUNT -
     * 1, so they must stay contiguous from 0.
     */
    private static final int SLIDER_OFFSET_X = 0;
    private static final int SLIDER_OFFSET_Y = 1;
    private static final int SLIDER_OFFSET_Z = 2;
    private static final int SLIDER_YAW = 3;
    private static final int SLIDER_PITCH = 4;
    private static final int SLIDER_ROLL = 5;
    private static final int SLIDER_SCALE = 6;
    private static final int SLIDER_COUNT = 7;

    private final Entity entity;
    private final EditableTransformEntity editable;
    /**
     * Position at open time; offsets are always added to these, so a slider sets an absolute
     * displacement from where the entity stood when the screen opened rather than accumulating
     * moves.
     */
    private final double baseX;
    private final double baseY;
    private final double baseZ;
    /**
     * Kept so reset can restore the transform the entity had when the screen opened.
     */
    private final float initialYaw;
    private final float initialPitch;
    private final float initialRoll;
    private final float initialScale;
    private float offsetX;
    private float offsetY;
    private float offsetZ;
    private float roll;
    private float scale;
    private int panelLeft;
    private int panelTop;
    /**
     * Id of the slider being dragged, or -1 when no drag is in progress.
     */
    private int draggingSlider = -1;

    public DecorationTransformScreen(Entity entity) {
        super(Component.translatable("ui.miveren.decoration_transform.title"));
        // Only entities implementing EditableTransformEntity can be edited; anything else fails at
        // construction.
        if (!(entity instanceof EditableTransformEntity editable)) {
            throw new IllegalArgumentException("Entity does not support editable transforms");
        }
        this.entity = entity;
        this.editable = editable;
        this.baseX = entity.getX();
        this.baseY = entity.getY();
        this.baseZ = entity.getZ();
        // Yaw is folded into 0 to 360 because the yaw slider spans exactly that range, so -90
        // becomes 270. Pitch is clamped to the slider's -90 to 90 and roll is wrapped into -180 to
        // 180. Scale is taken as is, so a value outside 0.5 to 3.0 is kept until the scale slider
        // is touched.
        this.initialYaw = normalizeYaw(entity.getYRot());
        this.initialPitch = Mth.clamp(entity.getXRot(), -90.0F, 90.0F);
        this.initialRoll = Mth.wrapDegrees(editable.getTransformRoll());
        this.initialScale = editable.getTransformScale();
        this.yaw = initialYaw;
        this.pitch = initialPitch;
        this.roll = initialRoll;
        this.scale = initialScale;
    }

    /**
     * Declared after the constructor but still assigned there from the captured values.
     */
    private float yaw;
    private float pitch;

    @Override
    protected void init() {
        // The panel is pinned at x 10 and centered vertically; every button and slider position is
        // relative to panelTop.
        this.panelLeft = 10;
        this.panelTop = (this.height - PANEL_HEIGHT) / 2;

        this.addRenderableWidget(Button.builder(Component.translatable("ui.miveren.decoration_transform.reset"), btn -> this.reset())
                .bounds(this.panelLeft + 12, this.panelTop + 211, 72, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("ui.miveren.decoration_transform.done"), btn -> this.onClose())
                .bounds(this.panelLeft + 106, this.panelTop + 211, 72, 20)
                .build());
    }

    /**
     * Zero offsets return the entity to its base position, and the angles and scale go back to
     * their opening values. Sending at once makes the entity and server follow without waiting for
     * a slider move.
     */
    private void reset() {
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
        this.offsetZ = 0.0F;
        this.yaw = this.initialYaw;
        this.pitch = this.initialPitch;
        this.roll = this.initialRoll;
        this.scale = this.initialScale;
        this.sendSettings();
    }

    /**
     * Rows sit 17 pixels apart within a group, with wider gaps where render draws the position,
     * rotation and size headers; an unknown id yields 0.
     */
    private int getSliderY(int id) {
        return switch (id) {
            case SLIDER_OFFSET_X -> this.panelTop + 52;
            case SLIDER_OFFSET_Y -> this.panelTop + 69;
            case SLIDER_OFFSET_Z -> this.panelTop + 86;
            case SLIDER_YAW -> this.panelTop + 121;
            case SLIDER_PITCH -> this.panelTop + 138;
            case SLIDER_ROLL -> this.panelTop + 155;
            case SLIDER_SCALE -> this.panelTop + 189;
            default -> 0;
        };
    }

    /**
     * Maps each value onto 0..1 over its slider's range: offsetX 1.0 gives (1 + 2) / 4 = 0.75,
     * pitch 0 gives 0.5, and scale 1.75 gives 0.5. Out-of-range values fall outside 0..1, and
     * drawSlider clamps them for display.
     */
    private float getSliderNormalized(int id) {
        float offsetLimit = 2.0F;
        return switch (id) {
            case SLIDER_OFFSET_X -> (this.offsetX + offsetLimit) / (offsetLimit * 2.0F);
            case SLIDER_OFFSET_Y -> (this.offsetY + offsetLimit) / (offsetLimit * 2.0F);
            case SLIDER_OFFSET_Z -> (this.offsetZ + offsetLimit) / (offsetLimit * 2.0F);
            case SLIDER_YAW -> this.yaw / 360.0F;
            case SLIDER_PITCH -> (this.pitch + 90.0F) / 180.0F;
            case SLIDER_ROLL -> (this.roll - -180.0F) / 360.0F;
            case SLIDER_SCALE -> (this.scale - 0.5F) / 2.5F;
            default -> 0.0F;
        };
    }

    /**
     * Inverse of getSliderNormalized after clamping, so dragging past either end pins the value at
     * the range limit; 0.25 on an offset slider gives -2 + 0.25 * 4 = -1.0.
     */
    private void setSliderNormalized(int id, float normalized) {
        float value = Mth.clamp(normalized, 0.0F, 1.0F);
        float offsetLimit = 2.0F;
        switch (id) {
            case SLIDER_OFFSET_X -> this.offsetX = -offsetLimit + value * offsetLimit * 2.0F;
            case SLIDER_OFFSET_Y -> this.offsetY = -offsetLimit + value * offsetLimit * 2.0F;
            case SLIDER_OFFSET_Z -> this.offsetZ = -offsetLimit + value * offsetLimit * 2.0F;
            case SLIDER_YAW -> this.yaw = value * 360.0F;
            case SLIDER_PITCH -> this.pitch = -90.0F + value * 180.0F;
            case SLIDER_ROLL -> this.roll = -180.0F + value * 360.0F;
            case SLIDER_SCALE -> this.scale = 0.5F + value * 2.5F;
            default -> {
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button starts a drag. The hit box includes its edges, and the click itself
        // already sets the value: with panelLeft 10 the track starts at x 52, so a click at x 97
        // gives (97 - 52) / 90 = 0.5, which is an offset of 0 or a yaw of 180.
        if (button == 0) {
            int left = this.panelLeft + SLIDER_X;
            for (int id = 0; id < SLIDER_COUNT; id++) {
                int y = this.getSliderY(id);
                if (mouseX >= left && mouseX <= left + SLIDER_WIDTH && mouseY >= y && mouseY <= y + SLIDER_HEIGHT) {
                    this.draggingSlider = id;
                    this.setSliderNormalized(id, (float) (mouseX - left) / SLIDER_WIDTH);
                    this.sendSettings();
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Once started, the drag follows the slider chosen on click even if the pointer leaves its
        // row; only the pointer's X sets the value, clamped by setSliderNormalized.
        if (this.draggingSlider >= 0) {
            int left = this.panelLeft + SLIDER_X;
            this.setSliderNormalized(this.draggingSlider, (float) (mouseX - left) / SLIDER_WIDTH);
            this.sendSettings();
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Consumes the release that ends a slider drag so the base class does not handle it too.
        if (this.draggingSlider >= 0) {
            this.draggingSlider = -1;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private void sendSettings() {
        // Target position is base plus offset.
        double x = this.baseX + this.offsetX;
        double y = this.baseY + this.offsetY;
        double z = this.baseZ + this.offsetZ;
        // The client entity is moved first so the change shows without a round trip; a removed
        // entity is left alone, but the packet is still sent.
        if (!this.entity.isRemoved()) {
            // moveTo gets the yaw wrapped to -180..180, while the packet carries the raw 0..360
            // slider value.
            this.entity.moveTo(x, y, z, Mth.wrapDegrees(this.yaw), this.pitch);
            this.editable.setTransformRoll(this.roll);
            this.editable.setTransformScale(this.scale);
        }
        // The base position travels with the target so the receiver gets both the original and new
        // coordinates; the entity is named by its numeric id.
        ModMessages.sendToServer(new ServerboundDecorationTransformPacket(
                this.entity.getId(), this.baseX, this.baseY, this.baseZ,
                x, y, z, this.yaw, this.pitch, this.roll, this.scale));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(graphics);
        // Background first, then text, then super.render, so the buttons appear on top of the
        // panel.
        graphics.fill(this.panelLeft, this.panelTop, this.panelLeft + PANEL_WIDTH,
                this.panelTop + PANEL_HEIGHT, 0xE0101010);
        int cx = this.panelLeft + PANEL_WIDTH / 2;
        graphics.drawCenteredString(this.font, this.title, cx, this.panelTop + 8, 0xFFFFFF);
        graphics.drawCenteredString(this.font,
                Component.translatable("ui.miveren.decoration_transform.hint"),
                cx, this.panelTop + 23, 0x999999);

        graphics.drawString(this.font, Component.translatable("ui.miveren.text_display.position"),
                this.panelLeft + 10, this.panelTop + 39, 0xFFCC66, false);
        // Value labels show the raw fields, not the clamped slider position, so an out-of-range
        // scale still displays its real number.
        this.drawSlider(graphics, SLIDER_OFFSET_X, "X", String.format("%.2f", this.offsetX), 0xFFAAAAFF);
        this.drawSlider(graphics, SLIDER_OFFSET_Y, "Y", String.format("%.2f", this.offsetY), 0xFFAAAAFF);
        this.drawSlider(graphics, SLIDER_OFFSET_Z, "Z", String.format("%.2f", this.offsetZ), 0xFFAAAAFF);

        graphics.drawString(this.font, Component.translatable("ui.miveren.text_display.rotation"),
                this.panelLeft + 10, this.panelTop + 106, 0xFFCC66, false);
        this.drawSlider(graphics, SLIDER_YAW, Component.translatable("ui.miveren.text_display.horizontal").getString(),
                String.format("%.1f\u00b0", this.yaw), 0xFFFFAA66);
        this.drawSlider(graphics, SLIDER_PITCH, Component.translatable("ui.miveren.text_display.vertical").getString(),
                String.format("%.1f\u00b0", this.pitch), 0xFFFFAA66);
        this.drawSlider(graphics, SLIDER_ROLL, Component.translatable("ui.miveren.text_display.tilt").getString(),
                String.format("%.1f\u00b0", this.roll), 0xFFFFAA66);

        graphics.drawString(this.font, Component.translatable("ui.miveren.text_display.size"),
                this.panelLeft + 10, this.panelTop + 174, 0xFFCC66, false);
        this.drawSlider(graphics, SLIDER_SCALE, Component.translatable("ui.miveren.text_display.size").getString(),
                String.format("%.2fx", this.scale), 0xFF66DD88);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws the label, a dark track, a colored fill from the left edge to the value, and a
     * five-pixel thumb centered on the fill end. With normalized 0.5, the fill is 45 and the thumb
     * spans left + 43 to left + 48.
     */
    private void drawSlider(GuiGraphics graphics, int id, String label, String value, int color) {
        int left = this.panelLeft + SLIDER_X;
        int y = this.getSliderY(id);
        float normalized = Mth.clamp(this.getSliderNormalized(id), 0.0F, 1.0F);
        graphics.drawString(this.font, label, this.panelLeft + 10, y + 1, 0xCCCCCC, false);
        graphics.fill(left, y + 3, left + SLIDER_WIDTH, y + 7, 0xFF444444);
        int fill = Math.round(SLIDER_WIDTH * normalized);
        graphics.fill(left, y + 3, left + fill, y + 7, color);
        int thumbX = left + fill - 2;
        graphics.fill(thumbX, y, thumbX + 5, y + SLIDER_HEIGHT, 0xFFFFFFFF);
        graphics.fill(thumbX + 1, y + 1, thumbX + 4, y + SLIDER_HEIGHT - 1, color);
        graphics.drawString(this.font, value, left + SLIDER_WIDTH + 6, y + 1, 0xCCCCCC, false);
    }

    /**
     * Java's % keeps the dividend's sign, so the first remainder can be negative; adding 360 and
     * taking the remainder again gives 0 up to just under 360. For example, -450 gives -90 and
     * then 270.
     */
    private static float normalizeYaw(float value) {
        return ((value % 360.0F) + 360.0F) % 360.0F;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
