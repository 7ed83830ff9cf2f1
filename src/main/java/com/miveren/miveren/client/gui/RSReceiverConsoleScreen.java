/*
 * Client screen that edits the eight channel timing configs and the run state of a receiver
 * console block entity. The constructor copies the run flag and each channel's enabled and loop
 * flags. For each row, init builds an on/off toggle, three text boxes pre-filled with seconds
 * converted from ticks, and a loop/once toggle. Play/Stop and Save & Close both go through
 * sendPacket. It first validates all 24 boxes, then writes every value into the block entity's
 * channel configs and sends a ServerboundRSConsolePacket. On any bad input nothing is written or
 * sent: an error is stored for render to show, and the button's action is skipped.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.entity.RSReceiverConsoleBlockEntity;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundRSConsolePacket;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class RSReceiverConsoleScreen extends WorldToolScreen {

    private static final int BG_COLOR = 0xE0101010;
    private static final int PANEL_WIDTH = 400;
    private static final int ROW_HEIGHT = 22;

    /**
     * Swatch colour for each channel row, indexed by channel number.
     */
    private static final int[] CH_COLORS = {
            0xFFFF5555, 0xFF5555FF, 0xFF55FF55, 0xFFFFFF55,
            0xFFAA00AA, 0xFFFFAA00, 0xFF55FFFF, 0xFFFFFFFF
    };

    private final RSReceiverConsoleBlockEntity blockEntity;
    /**
     * Local run state; it changes only after a send succeeds.
     */
    private boolean running;
    /**
     * Toggle edits are kept here and copied into the block entity only by a successful sendPacket.
     */
    private final boolean[] chEnabled = new boolean[8];
    private final EditBox[] delayBoxes = new EditBox[8];
    private final EditBox[] onBoxes = new EditBox[8];
    private final EditBox[] offBoxes = new EditBox[8];
    private final boolean[] chLoop = new boolean[8];
    /**
     * An empty string means no error, and render then skips the error line.
     */
    private String inputError = "";

    protected RSReceiverConsoleScreen(RSReceiverConsoleBlockEntity blockEntity) {
        super(Component.translatable("ui.miveren.r_s_receiver_console.rs_controller"));
        this.blockEntity = blockEntity;
        this.running = blockEntity.isRunning();

        // Only flags are copied here; init reads the tick values from the block entity again to
        // fill the boxes.
        for (int i = 0; i < 8; i++) {
            RSReceiverConsoleBlockEntity.ChannelConfig cfg = blockEntity.getChannel(i);
            chEnabled[i] = cfg.enabled;
            chLoop[i] = cfg.loop;
        }
    }

    public static void open(RSReceiverConsoleBlockEntity be) {
        Minecraft.getInstance().setScreen(new RSReceiverConsoleScreen(be));
    }

    @Override
    protected void init() {
        super.init();
        int panelLeft = (this.width - PANEL_WIDTH) / 2;
        // Vertical centring uses 280 here and in render, while render fills a panel 290 pixels
        // tall.
        int panelTop = (this.height - 280) / 2;
        // The first row starts 30 pixels below the panel top, and render places the column headers
        // 12 pixels above it.
        int y = panelTop + 30;

        for (int i = 0; i < 8; i++) {
            int rowY = y + i * ROW_HEIGHT;
            int ch = i;

            RSReceiverConsoleBlockEntity.ChannelConfig cfg = blockEntity.getChannel(i);

            // Flips only the local chEnabled entry; the § codes colour the label green or red.
            addRenderableWidget(Button.builder(
                    Component.literal(chEnabled[i] ? "§aON" : "§cOFF"),
                    btn -> {
                        chEnabled[ch] = !chEnabled[ch];
                        btn.setMessage(Component.literal(chEnabled[ch] ? "§aON" : "§cOFF"));
                    }
            ).bounds(panelLeft + 45, rowY, 28, 18).build());

            delayBoxes[i] = new EditBox(this.font, panelLeft + 105, rowY + 1, 36, 16, Component.empty());
            // The filter keeps the text to at most three digits and an optional single decimal
            // digit, so the box can never exceed 999.9. Partial text such as "." passes the
            // filter, but parsing rejects it on save.
            delayBoxes[i].setFilter(RSReceiverConsoleScreen::isValidDecimalInput);
            // For example, 30 ticks fills the box with "1.5".
            delayBoxes[i].setValue(ticksToSeconds(cfg.delayTicks));
            addRenderableWidget(delayBoxes[i]);

            onBoxes[i] = new EditBox(this.font, panelLeft + 177, rowY + 1, 36, 16, Component.empty());
            onBoxes[i].setFilter(RSReceiverConsoleScreen::isValidDecimalInput);
            onBoxes[i].setValue(ticksToSeconds(cfg.onTicks));
            addRenderableWidget(onBoxes[i]);

            offBoxes[i] = new EditBox(this.font, panelLeft + 249, rowY + 1, 36, 16, Component.empty());
            offBoxes[i].setFilter(RSReceiverConsoleScreen::isValidDecimalInput);
            offBoxes[i].setValue(ticksToSeconds(cfg.offTicks));
            addRenderableWidget(offBoxes[i]);

            addRenderableWidget(Button.builder(
                    Component.literal(chLoop[i] ? "§aLoop" : Component.translatable("ui.miveren.r_s_receiver_console.once").getString()),
                    btn -> {
                        chLoop[ch] = !chLoop[ch];
                        btn.setMessage(Component.literal(chLoop[ch] ? "§aLoop" : Component.translatable("ui.miveren.r_s_receiver_console.once").getString()));
                    }
            ).bounds(panelLeft + 300, rowY, 40, 18).build());
        }

        // The action buttons sit 10 pixels below the eighth row, at y + 176 + 10.
        int btnY = y + 8 * ROW_HEIGHT + 10;
        addRenderableWidget(Button.builder(
                Component.literal(running ? Component.translatable("ui.miveren.r_s_receiver_console.stop").getString() : Component.translatable("ui.miveren.r_s_receiver_console.play").getString()),
                btn -> {
                    // Running flips only when the send succeeds, so the label always matches the
                    // state that was last sent.
                    boolean requestedRunning = !running;
                    if (sendPacket(requestedRunning)) {
                        running = requestedRunning;
                        btn.setMessage(Component.literal(running ? Component.translatable("ui.miveren.r_s_receiver_console.stop").getString() : Component.translatable("ui.miveren.r_s_receiver_console.play").getString()));
                    }
                }
        ).bounds(panelLeft + 10, btnY, 80, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("ui.miveren.r_s_receiver_console.save_and_close"), btn -> {
            // Saves with the current run state and closes only on success, so an input error stays
            // visible.
            if (sendPacket(running)) {
                onClose();
            }
        })
                .bounds(panelLeft + 100, btnY, 120, 20).build());
    }

    /**
     * Two passes: every box is parsed before anything is written. A bad value in channel 7
     * therefore leaves channels 0 to 6 unchanged too. Returns true only when the packet was sent.
     */
    private boolean sendPacket(boolean requestedRunning) {
        int[] delays = new int[8];
        int[] onTimes = new int[8];
        int[] offTimes = new int[8];
        for (int i = 0; i < 8; i++) {
            // Delay may be 0, while on and off need at least 2 ticks (0.1 s). All three are capped
            // at 10000 ticks (500 s), so an allowed entry like 999.9 is still rejected.
            Integer delay = parseSecondsToTicks(delayBoxes[i].getValue(), 0, 10000);
            Integer on = parseSecondsToTicks(onBoxes[i].getValue(), 2, 10000);
            Integer off = parseSecondsToTicks(offBoxes[i].getValue(), 2, 10000);
            if (delay == null || on == null || off == null) {
                inputError = Component.translatable("ui.miveren.r_s_receiver_console.use_01_s_steps_onoff_must_be_at_least_01_s").getString();
                return false;
            }
            delays[i] = delay;
            onTimes[i] = on;
            offTimes[i] = off;
        }

        // Clears any earlier error once all inputs are valid.
        inputError = "";
        for (int i = 0; i < 8; i++) {
            RSReceiverConsoleBlockEntity.ChannelConfig cfg = blockEntity.getChannel(i);
            cfg.enabled = chEnabled[i];
            cfg.loop = chLoop[i];
            cfg.delayTicks = delays[i];
            cfg.onTicks = onTimes[i];
            cfg.offTicks = offTimes[i];
        }

        // The block entity is passed only after its configs have been updated above.
        ModMessages.sendToServer(new ServerboundRSConsolePacket(
                blockEntity.getBlockPos(),
                requestedRunning,
                blockEntity
        ));
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int panelLeft = (this.width - PANEL_WIDTH) / 2;
        int panelTop = (this.height - 280) / 2;
        int panelHeight = 290;

        graphics.fill(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + panelHeight, BG_COLOR);

        graphics.drawString(this.font, Component.translatable("ui.miveren.r_s_receiver_console.rs_controller_14").getString(), panelLeft + 10, panelTop + 8, 0xFFFFFF, false);
        graphics.drawString(this.font, running ? Component.translatable("ui.miveren.r_s_receiver_console.playing").getString() : Component.translatable("ui.miveren.r_s_receiver_console.stopped").getString(),
                panelLeft + 120, panelTop + 8, 0xFFFFFF, false);

        int y = panelTop + 30;

        graphics.drawString(this.font, "CH", panelLeft + 10, y - 12, 0xAAAAAA, false);
        graphics.drawString(this.font, Component.translatable("ui.miveren.r_s_receiver_console.delay_s").getString(), panelLeft + 100, y - 12, 0xAAAAAA, false);
        graphics.drawString(this.font, Component.translatable("ui.miveren.r_s_receiver_console.on_s").getString(), panelLeft + 173, y - 12, 0xAAAAAA, false);
        graphics.drawString(this.font, Component.translatable("ui.miveren.r_s_receiver_console.off_s").getString(), panelLeft + 243, y - 12, 0xAAAAAA, false);

        for (int i = 0; i < 8; i++) {
            int rowY = y + i * ROW_HEIGHT;

            graphics.fill(panelLeft + 10, rowY + 3, panelLeft + 18, rowY + 15, CH_COLORS[i]);
            graphics.drawString(this.font, String.valueOf(i), panelLeft + 22, rowY + 4, 0xCCCCCC, false);
            graphics.drawString(this.font, "D:", panelLeft + 83, rowY + 5, 0x88AAFF, false);
            graphics.drawString(this.font, "ON:", panelLeft + 150, rowY + 5, 0xCCCCCC, false);
            graphics.drawString(this.font, "OFF:", panelLeft + 220, rowY + 5, 0xCCCCCC, false);
        }

        // The error wraps within the panel width minus margins, 32 pixels above the panel bottom.
        if (!inputError.isEmpty()) {
            graphics.drawWordWrap(this.font, Component.literal(inputError), panelLeft + 10, panelTop + panelHeight - 32, PANEL_WIDTH - 20, 0xFF5555);
        }

        // Widgets are drawn last, over the panel and labels.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private static String ticksToSeconds(int ticks) {
        // Locale.ROOT forces '.' as the decimal separator, matching the format that
        // isValidDecimalInput and Float.parseFloat expect.
        return String.format(Locale.ROOT, "%.1f", ticks / 20.0f);
    }

    /**
     * Returns null for unparsable, non-finite or out-of-range text. For example, "1.23" gives
     * 12.3, rounds to 12, and becomes 24 ticks. "0.04" becomes 0 ticks, which is below the on/off
     * minimum of 2.
     */
    private static Integer parseSecondsToTicks(String value, int min, int max) {
        try {
            float seconds = Float.parseFloat(value);
            if (!Float.isFinite(seconds)) {
                return null;
            }
            // Round to 0.1 s steps, i.e. multiples of 2 ticks
            int ticks = Math.round(seconds * 10.0f) * 2;
            return ticks >= min && ticks <= max ? ticks : null;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private static boolean isValidDecimalInput(String value) {
        // Empty text is accepted so a box can be cleared while typing; parseSecondsToTicks then
        // rejects it on save.
        return value.isEmpty() || value.matches("\\d{0,3}(?:\\.\\d?)?");
    }
}
