/*
 * Lets the player set the per-axis pixel thickness (X, Y, Z) of truss lines held by the truss
 * basis block entity at one fixed position, editing one line at a time. Each tick it re-reads the
 * client copy of that block entity, keeps the selection by line id and copies the stored values
 * into the shared thickness array. It skips that copy while a slider is being dragged or a recent
 * send is still settling. Slider moves and Reset write into the same array and send a packet
 * naming the changed axes as a bit mask. Back returns to the screen that opened it.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.entity.TrussBasisBlockEntity;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundTrussLineThicknessPacket;
import com.miveren.miveren.util.TrussLineData;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

public class TrussLineThicknessScreen extends WorldToolScreen {
    private static final int PANEL_LEFT = 10;
    private static final int PANEL_WIDTH = 230;
    private static final int PANEL_HEIGHT = 228;

    private final Screen parent;
    private final BlockPos basisPos;
    /**
     * Shared by all three sliders: index 0, 1 and 2 are X, Y and Z, and values are kept within
     * 1..maximum.
     */
    private final int[] thickness = {1, 1, 1};
    private final AxisSlider[] sliders = new AxisSlider[3];

    private List<TrussLineData> lines = List.of();
    private UUID selectedId;
    /**
     * Last line object copied into the widgets. It is compared by reference, so a new object from
     * the block entity causes a fresh copy.
     */
    private TrussLineData observedServerLine;
    private int maximum = 1;
    private int panelTop;
    private Button previousButton;
    private Button nextButton;
    private Button resetButton;
    private boolean draggingThickness;
    /**
     * Ticks left after a send during which block-entity values are not copied in, so the local
     * values are not snapped back before the server's update arrives.
     */
    private int settleTicks;

    public TrussLineThicknessScreen(Screen parent, BlockPos basisPos) {
        super(Component.translatable("ui.miveren.truss_thickness.title"));
        this.parent = parent;
        this.basisPos = basisPos.immutable();
    }

    /**
     * Keeps only lines that have an id and support axis thickness. It returns an empty list when
     * there is no level, the chunk is not loaded or the block there is not a truss basis. The
     * order from getTrussLines is what prev/next cycles through.
     */
    private static List<TrussLineData> editableLines(BlockPos pos) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || !client.level.hasChunkAt(pos)
                || !(client.level.getBlockEntity(pos) instanceof TrussBasisBlockEntity basis)) {
            return List.of();
        }
        return basis.getTrussLines().stream()
                .filter(line -> line.lineId != null && line.supportsAxisThickness())
                .toList();
    }

    public static boolean hasEditableLines(BlockPos pos) {
        return !editableLines(pos).isEmpty();
    }

    @Override
    protected void init() {
        // Centres the panel vertically but keeps it at least 5 px below the top edge.
        panelTop = Math.max(5, (this.height - PANEL_HEIGHT) / 2);
        draggingThickness = false;
        previousButton = this.addRenderableWidget(Button.builder(Component.literal("<"), button -> selectRelative(-1))
                .bounds(20, panelTop + 26, 22, 18).build());
        nextButton = this.addRenderableWidget(Button.builder(Component.literal(">"), button -> selectRelative(1))
                .bounds(208, panelTop + 26, 22, 18).build());

        // Each slider sits 24 px below the previous one, starting 80 px under the panel top.
        for (int axis = 0; axis < sliders.length; axis++) {
            sliders[axis] = this.addRenderableWidget(new AxisSlider(axis, panelTop + 80 + axis * 24));
        }
        resetButton = this.addRenderableWidget(Button.builder(Component.translatable("ui.miveren.truss_thickness.reset"),
                        button -> resetThickness())
                .bounds(20, panelTop + 155, 210, 20).build());
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> onClose())
                .bounds(20, panelTop + 201, 210, 20).build());

        // Must run after the buttons are built, because refreshFromServer sets their active flags.
        // The sync that follows covers the case where the refresh copied nothing.
        refreshFromServer();
        syncWidgets();
    }

    @Override
    public void tick() {
        // Counting down before the refresh lets the tick that reaches zero apply a differing line
        // straight away.
        if (settleTicks > 0) settleTicks--;
        refreshFromServer();
    }

    /**
     * Searches by id instead of keeping an index, so the selection survives lines being reordered
     * or removed. Returns -1 when selectedId is null or no longer present.
     */
    private int selectedIndex() {
        for (int index = 0; index < lines.size(); index++) {
            if (lines.get(index).lineId.equals(selectedId)) return index;
        }
        return -1;
    }

    private TrussLineData selectedLine() {
        int index = selectedIndex();
        return index < 0 ? null : lines.get(index);
    }

    private void refreshFromServer() {
        this.lines = editableLines(basisPos);
        TrussLineData line = selectedLine();
        // The selected line vanished or none was chosen yet: fall back to the first line and drop
        // drag, focus and settle state, so edits don't continue against the old line.
        if (line == null) {
            this.selectedId = lines.isEmpty() ? null : lines.get(0).lineId;
            observedServerLine = null;
            draggingThickness = false;
            setDragging(false);
            setFocused(null);
            settleTicks = 0;
            line = selectedLine();
        }

        // With no editable lines, maximum 1 leaves both the sliders and Reset disabled.
        if (line == null) {
            maximum = 1;
            for (int axis = 0; axis < thickness.length; axis++) thickness[axis] = 1;
            syncWidgets();
        } else if (line != observedServerLine && !draggingThickness && settleTicks == 0) {
            observedServerLine = line;
            maximum = line.maximumAxisThickness();
            // Clamps stored values into range, e.g. with maximum 4 a stored 6 becomes 4 and a
            // stored 0 becomes 1.
            thickness[0] = Mth.clamp(line.thicknessXPx, 1, maximum);
            thickness[1] = Mth.clamp(line.thicknessYPx, 1, maximum);
            thickness[2] = Mth.clamp(line.thicknessZPx, 1, maximum);
            syncWidgets();
        }
        previousButton.active = lines.size() > 1;
        nextButton.active = lines.size() > 1;
    }

    private void selectRelative(int step) {
        if (lines.isEmpty()) return;
        // floorMod wraps both ways, e.g. index 0 with step -1 over 3 lines gives 2.
        int index = Math.floorMod(selectedIndex() + step, lines.size());
        selectedId = lines.get(index).lineId;
        // Clearing the observed line makes the refresh copy the new line's values at once.
        observedServerLine = null;
        draggingThickness = false;
        settleTicks = 0;
        refreshFromServer();
    }

    private void syncWidgets() {
        boolean editable = selectedId != null;
        for (AxisSlider slider : sliders) {
            if (slider == null) continue;
            // With a maximum of 1 only one value exists, so the slider is disabled.
            slider.active = editable && maximum > 1;
            slider.syncFromSelection();
        }
        if (resetButton != null) {
            // Reset is only offered when some axis is below the maximum.
            resetButton.active = editable && (thickness[0] != maximum
                    || thickness[1] != maximum || thickness[2] != maximum);
        }
    }

    private void resetThickness() {
        if (selectedLine() == null) return;
        for (int axis = 0; axis < thickness.length; axis++) thickness[axis] = maximum;
        syncWidgets();
        // 0b111 flags all three axes as changed.
        sendSettings(0b111);
    }

    private void sendSettings(int changedAxes) {
        if (selectedLine() == null) return;
        settleTicks = 5;
        ModMessages.sendToServer(new ServerboundTrussLineThicknessPacket(
                basisPos, selectedId, thickness[0], thickness[1], thickness[2], changedAxes));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Sets the drag flag before super passes the click to the slider, so tick refreshes don't
        // overwrite values while the user drags.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            for (AxisSlider slider : sliders) {
                if (slider.active && slider.isMouseOver(mouseX, mouseY)) {
                    draggingThickness = true;
                    break;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        boolean handled = super.mouseReleased(mouseX, mouseY, button);
        // Cleared after super so the slider's own release handling still runs with the flag set.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) draggingThickness = false;
        return handled;
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(PANEL_LEFT, panelTop, PANEL_LEFT + PANEL_WIDTH,
                panelTop + PANEL_HEIGHT, 0xE0101010);
        graphics.drawString(font, title, PANEL_LEFT + 10, panelTop + 9, 0xFFFFFF, false);

        TrussLineData line = selectedLine();
        if (line == null) {
            graphics.drawCenteredString(font,
                    Component.translatable("ui.miveren.truss_thickness.empty"),
                    PANEL_LEFT + PANEL_WIDTH / 2, panelTop + 31, 0xAAAAAA);
        } else {
            // Shows a 1-based position, e.g. "2 of 3".
            graphics.drawCenteredString(font,
                    Component.translatable("ui.miveren.truss_thickness.selected",
                            selectedIndex() + 1, lines.size()),
                    PANEL_LEFT + PANEL_WIDTH / 2, panelTop + 31, 0xFFFFFF);
            BlockPos destination = line.otherBasisPos;
            graphics.drawString(font, Component.translatable("ui.miveren.truss_thickness.destination",
                            destination.getX(), destination.getY(), destination.getZ()),
                    PANEL_LEFT + 10, panelTop + 50, 0xCCCCCC, false);
            graphics.drawString(font, Component.translatable(
                            "ui.miveren.truss_thickness.maximum", maximum),
                    PANEL_LEFT + 10, panelTop + 64, 0xCCCCCC, false);
        }
        graphics.drawString(font, Component.translatable("ui.miveren.truss_thickness.hint"),
                PANEL_LEFT + 10, panelTop + 183, 0xAAAAAA, false);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private final class AxisSlider extends AbstractSliderButton {
        private final int axis;

        private AxisSlider(int axis, int y) {
            super(PANEL_LEFT + 10, y, PANEL_WIDTH - 20, 20, Component.empty(), 0.0D);
            this.axis = axis;
            updateMessage();
        }

        private void syncFromSelection() {
            // Maps 1..maximum onto 0..1, e.g. maximum 5 and thickness 3 give 0.5.
            value = maximum <= 1 ? 0.0D : (thickness[axis] - 1.0D) / (maximum - 1.0D);
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            String suffix = axis == 0 ? "x" : axis == 1 ? "y" : "z";
            setMessage(Component.translatable("ui.miveren.truss_builder.thickness_" + suffix,
                    thickness[axis]));
        }

        @Override
        protected void applyValue() {
            // Inverse of syncFromSelection: with value 0.5 and maximum 5 this gives 1 + round(2.0)
            // = 3. Returning when unchanged means dragging within one step sends nothing.
            int next = maximum <= 1 ? 1 : 1 + (int) Math.round(value * (maximum - 1));
            if (selectedLine() == null || next == thickness[axis]) return;
            thickness[axis] = next;
            resetButton.active = thickness[0] != maximum
                    || thickness[1] != maximum || thickness[2] != maximum;
            // Flags only this axis, e.g. axis 2 gives 0b100.
            sendSettings(1 << axis);
        }
    }
}
