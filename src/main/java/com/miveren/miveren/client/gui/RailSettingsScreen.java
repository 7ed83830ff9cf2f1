/*
 * Client-side screen that edits one rail segment and the rail support block it starts from. The
 * constructor copies the current values out of the block entity and the segment into local fields.
 * The sliders and buttons change only those fields, and each change ends in sendPacket, which
 * writes the whole set back into the local objects, clears render caches and sends everything to
 * the server. Mouse handling and drawing share getSliderY, getSliderNorm, setSliderNorm and
 * isSliderEnabled, so hit areas always line up with the drawn bars. panelTop is set in init, so
 * slider positions are valid only after init has run.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.entity.RailSupportBlockEntity;
import com.miveren.miveren.client.renderer.rail.RailModelRegistry;
import com.miveren.miveren.coaster.RailSegment;
import com.miveren.miveren.coaster.RailType;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundRailSettingsPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class RailSettingsScreen extends WorldToolScreen {

    /**
     * ARGB panel fill; the 0xE0 alpha keeps the panel nearly opaque while the world stays faintly
     * visible behind it.
     */
    private static final int BG_COLOR   = 0xE0101010;
    private static final int PANEL_WIDTH = 270;
    private static final int PANEL_LEFT  = 10;

    /**
     * Bars start SL_X pixels right of the panel's left edge. SL_W is both the drawn width and the
     * divisor that turns a mouse x into a 0–1 value.
     */
    private static final int SL_X = 86;
    private static final int SL_W = 90;
    private static final int SL_H = 10;

    /**
     * The bank angle and the control-point XZ offset are stored on the block entity; every other
     * edited value is stored on the segment.
     */
    private final RailSupportBlockEntity blockEntity;
    private final RailSegment segment;

    /**
     * Working copies of the settings. Only sendPacket pushes them back to blockEntity and segment.
     */
    private float   blockBankAngle;
    private float   cpXZOffset;
    private float   speed;
    private float   brakeTargetSpeed;
    /** Station stop time in seconds (5–30). */
    private int     stopTimeSeconds;
    private boolean autoCant;
    private float   cantAngle;
    private float   controlPointYOffset;
    private int     trainLength;
    private String  vehicleModelId;
    private String  railModelId;
    private boolean straightLocked;

    /**
     * Holds the ID of the slider being dragged, or -1 while no drag is active.
     */
    private int draggingSlider = -1;
    /**
     * Both are computed in init from the screen height and read by the layout and render code.
     */
    private int panelTop;
    private int panelHeight;

    /**
     * Parallel to VEHICLE_MODEL_NAMES by index. The array order is also the order in which the
     * vehicle button cycles.
     */
    private static final String[] VEHICLE_MODELS = {
        "minecraft:minecart",
        "steel_coaster",
    };
    private static final Component[] VEHICLE_MODEL_NAMES = {
        Component.translatable("ui.miveren.rail_settings.default"),
        Component.translatable("ui.miveren.rail_settings.steel_coaster"),
    };

    // Slider IDs
    private static final int SL_BANK      = 0;
    /**
     * IDs double as row indices: getSliderY multiplies by 20, and mouseClicked loops from 0 to
     * SL_TRAIN_LEN. The IDs must therefore stay contiguous from 0.
     */
    private static final int SL_TANGENT   = 1;
    private static final int SL_CP_Y      = 2;
    private static final int SL_SPEED     = 3;
    private static final int SL_BRAKE     = 4;
    private static final int SL_STOP_TIME = 5;
    private static final int SL_CANT      = 6;
    private static final int SL_TRAIN_LEN = 7;

    /**
     * Callers go through open(), which builds the screen and shows it.
     */
    protected RailSettingsScreen(RailSupportBlockEntity blockEntity, RailSegment segment) {
        super(Component.translatable("ui.miveren.rail_settings.rail_settings"));
        this.blockEntity = blockEntity;
        this.segment = segment;
        this.blockBankAngle = blockEntity.getBankAngle();
        this.cpXZOffset = blockEntity.getControlPointXZOffset();
        this.speed = segment.getSpeed();
        this.brakeTargetSpeed = segment.getBrakeTargetSpeed();
        this.stopTimeSeconds = segment.getStopTimeSeconds();
        this.autoCant = segment.isAutoCant();
        this.cantAngle = segment.getCantAngle();
        this.controlPointYOffset = segment.getControlPointYOffset();
        this.trainLength = segment.getTrainLength();
        this.vehicleModelId = segment.getVehicleModelId();
        this.railModelId = segment.getRailModelId();
        this.straightLocked = segment.isStraightLocked();
    }

    public static void open(RailSupportBlockEntity blockEntity, RailSegment segment) {
        Minecraft.getInstance().setScreen(new RailSettingsScreen(blockEntity, segment));
    }

    @Override
    protected void init() {
        super.init();

        int left = PANEL_LEFT;
        // Eight sliders (SL_BANK … SL_TRAIN_LEN) stacked vertically.
        int sliderBase = 30;
        int sliderSpacing = 20;
        // With base 30 and spacing 20, the eighth slider (index 7) starts at 170, so this is 184
        // relative to panelTop.
        int lastSliderBottom = sliderBase + 7 * sliderSpacing + 14; // last slider's lower edge

        boolean hasStation = segment.getRailType().hasStationSettings();
        // Buttons below the sliders: rail → shape → [vehicle] → auto banking → save.
        if (hasStation) {
            // Each button row takes 20 px. Five rows (with vehicle) add 100 and four add 80,
            // giving 298 or 278 in total.
            panelHeight = lastSliderBottom + 6 + 100 + 8;
        } else {
            panelHeight = lastSliderBottom + 6 + 80 + 8;
        }
        // Centers the panel vertically, but never above y = 2 on screens shorter than the panel.
        panelTop = Math.max(2, (height - panelHeight) / 2);

        int btnStartY = panelTop + lastSliderBottom + 6;

        // The translated prefix is resolved to a plain string here, so the label is a fixed
        // literal until the button sets a new message.
        this.addRenderableWidget(Button.builder(
            Component.literal(Component.translatable("ui.miveren.rail_settings.rail").getString()
                + RailModelRegistry.INSTANCE.displayName(railModelId)),
            b -> {
                // Cycling before relabeling and sending means both the label and the packet carry
                // the new id.
                cycleRailModel();
                b.setMessage(Component.literal(Component.translatable("ui.miveren.rail_settings.rail").getString()
                    + RailModelRegistry.INSTANCE.displayName(railModelId)));
                sendPacket();
            }
        ).bounds(left + 10, btnStartY, 250, 18).build());
        // Each row advances 20 px: an 18 px button plus a 2 px gap.
        btnStartY += 20;

        this.addRenderableWidget(Button.builder(
            straightModeLabel(),
            b -> {
                straightLocked = !straightLocked;
                b.setMessage(straightModeLabel());
                sendPacket();
            }
        ).bounds(left + 10, btnStartY, 250, 18).build());
        btnStartY += 20;

        // Only rail types with station settings get a vehicle row, which is why panelHeight uses
        // 100 instead of 80.
        if (hasStation) {
            this.addRenderableWidget(Button.builder(
                Component.literal(Component.translatable("ui.miveren.rail_settings.vehicle").getString() + getVehicleModelName()),
                b -> {
                    cycleVehicleModel();
                    b.setMessage(Component.literal(Component.translatable("ui.miveren.rail_settings.vehicle").getString() + getVehicleModelName()));
                    sendPacket();
                }
            ).bounds(left + 10, btnStartY, 250, 18).build());
            btnStartY += 20;
        }

        this.addRenderableWidget(Button.builder(
            autoCant ? Component.literal(Component.translatable("ui.miveren.rail_settings.auto_banking_on").getString()) : Component.literal(Component.translatable("ui.miveren.rail_settings.auto_banking_off").getString()),
            b -> {
                autoCant = !autoCant;
                b.setMessage(autoCant ? Component.literal(Component.translatable("ui.miveren.rail_settings.auto_banking_on").getString()) : Component.literal(Component.translatable("ui.miveren.rail_settings.auto_banking_off").getString()));
                sendPacket();
            }
        ).bounds(left + 10, btnStartY, 250, 18).build());
        btnStartY += 20;

        // Sends the current values once more, then closes the screen.
        this.addRenderableWidget(Button.builder(Component.translatable("ui.miveren.rail_settings.save_and_close"), b -> {
            sendPacket();
            this.onClose();
        }).bounds(left + 10, btnStartY, 250, 18).build());
    }

    /**
     * Writes every local field into the block entity and segment first, so client-side rendering
     * reflects the change at once, then clears caches and sends the packet. The packet names the
     * segment by the block's position and the segment's end position. The rail style is not
     * editable here and is passed through from the segment.
     */
    private void sendPacket() {
        blockEntity.setBankAngle(blockBankAngle);
        blockEntity.setControlPointXZOffset(cpXZOffset);
        segment.setSpeed(speed);
        segment.setBrakeTargetSpeed(brakeTargetSpeed);
        segment.setStopTimeSeconds(stopTimeSeconds);
        segment.setAutoCant(autoCant);
        segment.setCantAngle(cantAngle);
        segment.setControlPointYOffset(controlPointYOffset);
        segment.setTrainLength(trainLength);
        segment.setVehicleModelId(vehicleModelId);
        segment.setRailModelId(railModelId);
        segment.setStraightLocked(straightLocked);
        // With a level, only neighbor caches are cleared. Without one, all caches are cleared.
        if (blockEntity.getLevel() != null) {
            blockEntity.invalidateNeighborCaches(blockEntity.getLevel());
        } else {
            blockEntity.invalidateAllCaches();
        }
        ModMessages.sendToServer(new ServerboundRailSettingsPacket(
            blockEntity.getBlockPos(),
            segment.getEndPos(),
            speed,
            brakeTargetSpeed,
            stopTimeSeconds,
            autoCant,
            cantAngle,
            blockBankAngle,
            cpXZOffset,
            controlPointYOffset,
            trainLength,
            vehicleModelId,
            segment.getRailStyle(),
            railModelId,
            straightLocked
        ));
    }

    private Component straightModeLabel() {
        return Component.literal(straightLocked
            ? Component.translatable("ui.miveren.rail_settings.shape_straight").getString()
            : Component.translatable("ui.miveren.rail_settings.shape_auto_smooth").getString());
    }

    // ── Slider layout ────────────────────────────────────────────────────────

    private int getSliderY(int id) {
        // Rows are 20 px apart starting 30 px below panelTop; for example, SL_SPEED (3) sits at
        // panelTop + 90. This must match sliderBase and sliderSpacing in init.
        int base = panelTop + 30;
        return base + id * 20;
    }

    /**
     * Maps each stored value to the 0–1 fill fraction of its bar. For example, a bank angle of -90
     * gives (-90 + 180) / 360 = 0.25.
     */
    private float getSliderNorm(int id) {
        RailType type = segment.getRailType();
        return switch (id) {
            case SL_BANK      -> (blockBankAngle   + 180f) / 360f;
            case SL_TANGENT   -> (cpXZOffset       +  20f) / 40f;
            case SL_CP_Y      -> (controlPointYOffset + 20f) / 40f;
            case SL_SPEED     -> {
                // When the rail type has no speed setting, the bar shows empty rather than using
                // that type's speed range.
                if (!type.hasSpeedSetting()) yield 0f;
                yield (speed - type.getMinSpeed()) / (type.getMaxSpeed() - type.getMinSpeed());
            }
            // Brake target spans 0–80, stop time 5–30, and train length 1–10 cars.
            case SL_BRAKE     -> brakeTargetSpeed / 80f;
            case SL_STOP_TIME -> (stopTimeSeconds - 5) / 25f;
            case SL_CANT      -> (cantAngle        +  90f) / 180f;
            case SL_TRAIN_LEN -> (trainLength      -   1)  / 9f;
            default           -> 0f;
        };
    }

    /**
     * Inverse of getSliderNorm. The clamp pins the value to the range ends when the mouse is left
     * or right of the bar.
     */
    private void setSliderNorm(int id, float norm) {
        norm = Math.max(0f, Math.min(1f, norm));
        RailType type = segment.getRailType();
        switch (id) {
            case SL_BANK      -> blockBankAngle   = -180f + norm * 360f;
            case SL_TANGENT   -> cpXZOffset       =  -20f + norm * 40f;
            case SL_CP_Y      -> controlPointYOffset = -20f + norm * 40f;
            // Speed is left unchanged for types without a speed setting. IDs not listed here are
            // ignored.
            case SL_SPEED     -> { if (type.hasSpeedSetting()) speed = type.getMinSpeed() + norm * (type.getMaxSpeed() - type.getMinSpeed()); }
            case SL_BRAKE     -> brakeTargetSpeed = norm * 80f;
            // Integer settings are rounded. For example, norm 0.5 gives 5 + round(12.5) = 18
            // seconds, and for train length 1 + round(4.5) = 6 cars.
            case SL_STOP_TIME -> stopTimeSeconds  = 5 + Math.round(norm * 25f);
            case SL_CANT      -> cantAngle        =  -90f + norm * 180f;
            case SL_TRAIN_LEN -> trainLength      = 1 + Math.round(norm * 9f);
        }
    }

    /**
     * One gate for both clicking and drawing: disabled sliders are skipped by mouseClicked and
     * drawn dimmed without a thumb. The cant slider stays locked while automatic banking is on.
     */
    private boolean isSliderEnabled(int id) {
        RailType type = segment.getRailType();
        return switch (id) {
            case SL_BANK      -> true;
            case SL_TANGENT   -> true;
            case SL_CP_Y      -> segment.hasControlPoint();
            case SL_SPEED     -> type.hasSpeedSetting();
            case SL_BRAKE     -> type.hasBrakeTargetSetting();
            case SL_STOP_TIME -> type.hasStationSettings();
            case SL_CANT      -> !autoCant;
            case SL_TRAIN_LEN -> type.hasStationSettings();
            default           -> false;
        };
    }

    // ── Slider interaction ───────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the primary button starts a slider drag. Other clicks, and clicks outside any
        // enabled bar, go to the widgets.
        if (button == 0) {
            int sx = PANEL_LEFT + SL_X;
            for (int id = 0; id <= SL_TRAIN_LEN; id++) {
                if (!isSliderEnabled(id)) continue;
                int sy = getSliderY(id);
                // Hit test with inclusive edges. A click at sx + 45 sets norm 45 / 90 = 0.5 and
                // starts a drag on that slider.
                if (mouseX >= sx && mouseX <= sx + SL_W && mouseY >= sy && mouseY <= sy + SL_H) {
                    draggingSlider = id;
                    setSliderNorm(id, (float)(mouseX - sx) / SL_W);
                    // A packet goes out on the click and on every drag event, not only when the
                    // mouse is released.
                    sendPacket();
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Only the x position matters while dragging, so the drag continues even if the pointer
        // leaves the slider's row.
        if (draggingSlider >= 0) {
            setSliderNorm(draggingSlider, (float)(mouseX - (PANEL_LEFT + SL_X)) / SL_W);
            sendPacket();
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releasing any button ends the drag.
        if (draggingSlider >= 0) { draggingSlider = -1; return true; }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    // ── Render ───────────────────────────────────────────────────────────────

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = PANEL_LEFT;
        int top  = panelTop;
        RailType type = segment.getRailType();

        // The background is drawn first so the widgets drawn by super.render appear on top of it.
        graphics.fill(left, top, left + PANEL_WIDTH, top + panelHeight, BG_COLOR);

        graphics.drawString(font, Component.translatable("ui.miveren.rail_settings.type_settings", type.getDisplayName()), left + 10, top + 6, 0xFFFFFF, false);
        graphics.drawString(font, "§7" + segment.getStartPos().toShortString() + " → " + segment.getEndPos().toShortString(),
            left + 10, top + 18, 0x999999, false);

        // ── 通用 ──────────────────────────────────────────────────────────
        drawSlider(graphics, SL_BANK, Component.translatable("ui.miveren.rail_settings.bank_angle").getString(),
            0xFFFF88FF, left, String.format("%.0f°", blockBankAngle), true);
        drawSlider(graphics, SL_TANGENT, Component.translatable("ui.miveren.rail_settings.cp_bend").getString(),
            0xFF88FFFF, left, String.format("%+.1f", cpXZOffset), true);
        drawSlider(graphics, SL_CP_Y, Component.translatable("ui.miveren.rail_settings.cp_height").getString(),
            0xFFFFCC66, left, segment.hasControlPoint()
                ? String.format("%+.1f", controlPointYOffset)
                : Component.translatable("ui.miveren.rail_settings.no_cp").getString(),
            isSliderEnabled(SL_CP_Y));

        // Separator
        int sepY = getSliderY(SL_CP_Y) + 16;
        // The separator sits at panelTop + 86, between the control-point height row (ends at +80)
        // and the speed row (+90).
        graphics.fill(left + 10, sepY, left + PANEL_WIDTH - 10, sepY + 1, 0xFF444444);

        // ── 列車 ──────────────────────────────────────────────────────────
        drawSlider(graphics, SL_SPEED, Component.translatable("ui.miveren.rail_settings.speed").getString(),
            0xFF66FF66, left, String.format("%.0f km/h", speed),
            isSliderEnabled(SL_SPEED));
        drawSlider(graphics, SL_BRAKE, Component.translatable("ui.miveren.rail_settings.target_speed").getString(),
            0xFFFF6666, left, String.format("%.0f km/h", brakeTargetSpeed),
            isSliderEnabled(SL_BRAKE));
        drawSlider(graphics, SL_STOP_TIME, Component.translatable("ui.miveren.rail_settings.stop_time").getString(),
            0xFF66AAFF, left, String.format(Component.translatable("ui.miveren.rail_settings.d_s").getString(), stopTimeSeconds),
            isSliderEnabled(SL_STOP_TIME));
        drawSlider(graphics, SL_CANT, Component.translatable("ui.miveren.rail_settings.banking").getString(),
            0xFFFFAA66, left, autoCant ? Component.translatable("ui.miveren.rail_settings.auto").getString() : String.format("%.0f°", cantAngle),
            isSliderEnabled(SL_CANT));
        // Rail types without station settings show a dash instead of a car count.
        drawSlider(graphics, SL_TRAIN_LEN, Component.translatable("ui.miveren.rail_settings.train_length").getString(),
            0xFF88FF88, left,
            type.hasStationSettings() ? trainLength + Component.translatable("ui.miveren.rail_settings.cars").getString() : "—",
            isSliderEnabled(SL_TRAIN_LEN));

        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws the label, a grey track, a colored fill up to the value's fraction, a thumb when
     * enabled, and the value text to the right of the bar.
     */
    private void drawSlider(GuiGraphics graphics, int id, String label, int color,
                             int panelLeft, String valueText, boolean enabled) {
        int sx   = panelLeft + SL_X;
        int sy   = getSliderY(id);
        float norm = getSliderNorm(id);

        int textColor  = enabled ? 0xCCCCCC : 0x555555;
        int barColor   = enabled ? color    : 0xFF333333;
        int thumbColor = enabled ? 0xFFFFFFFF : 0xFF666666;

        graphics.drawString(font, label, panelLeft + 10, sy + 1, textColor, false);
        // The track and fill are the 4 px band from sy + 3 to sy + 7 inside the 10 px row.
        graphics.fill(sx, sy + 3, sx + SL_W, sy + SL_H - 3, 0xFF444444);
        // Truncated pixel width of the fill; norm 0.25 gives (int) 22.5 = 22.
        int fw = (int)(SL_W * norm);
        graphics.fill(sx, sy + 3, sx + fw, sy + SL_H - 3, barColor);
        if (enabled) {
            // A 5 px thumb centered on the fill's end. The inner fill in the bar color leaves a 1
            // px outline in thumbColor.
            int tx = sx + fw - 2;
            graphics.fill(tx, sy, tx + 5, sy + SL_H, thumbColor);
            graphics.fill(tx + 1, sy + 1, tx + 4, sy + SL_H - 1, barColor);
        }
        graphics.drawString(font, valueText, sx + SL_W + 5, sy + 1, textColor, false);
    }

    /**
     * The world keeps running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * An id not in VEHICLE_MODELS is shown as its raw id string.
     */
    private String getVehicleModelName() {
        for (int i = 0; i < VEHICLE_MODELS.length; i++) {
            if (VEHICLE_MODELS[i].equals(vehicleModelId)) return VEHICLE_MODEL_NAMES[i].getString();
        }
        return vehicleModelId;
    }

    /**
     * An unrecognised id counts as index 0, so the next click selects the second entry.
     */
    private void cycleVehicleModel() {
        int currentIdx = 0;
        for (int i = 0; i < VEHICLE_MODELS.length; i++) {
            if (VEHICLE_MODELS[i].equals(vehicleModelId)) { currentIdx = i; break; }
        }
        currentIdx = (currentIdx + 1) % VEHICLE_MODELS.length;
        vehicleModelId = VEHICLE_MODELS[currentIdx];
    }

    /**
     * Advances to the next registered rail model and wraps at the end; with three ids, index 2
     * goes to (2 + 1 + 3) % 3 = 0. An id not in the list gives indexOf -1, which selects index 0.
     * An empty registry sets a fixed fallback id.
     */
    private void cycleRailModel() {
        List<String> ids = RailModelRegistry.INSTANCE.ids();
        if (ids.isEmpty()) { railModelId = "miveren:steel_default"; return; }
        int currentIndex = ids.indexOf(railModelId);
        railModelId = ids.get((currentIndex + 1 + ids.size()) % ids.size());
    }
}
