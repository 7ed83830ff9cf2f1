/*
 * A setup screen for a bowling console block entity, where the player picks one to four players
 * and their names, toggles heavy mode, and then starts or resets a game. playerCount decides which
 * name boxes are visible and how many names are sent. Start and reset both send a
 * ServerboundBowlingSetupPacket keyed by the console's block position and then close the screen.
 * Reset sends an empty name list with both flags false. The panel position is cached in init and
 * reused by render, which also shows whether the console reports a linked lane.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.bowling.BowlingConsoleBlockEntity;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundBowlingSetupPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class BowlingConsoleScreen extends WorldToolScreen {

    private static final int BG_COLOR     = 0xE0101018;
    private static final int PANEL_WIDTH  = 240;
    private static final int PANEL_HEIGHT = 260;
    private static final int ACCENT_COLOR = 0xFFFF6B35;

    /**
     * Replaces the accent color on the panel's top strip while heavy mode is on.
     */
    private static final int HEAVY_COLOR = 0xFFFF2222;

    private final BowlingConsoleBlockEntity console;
    /**
     * Kept between 1 and 4 by the minus and plus buttons, and it survives re-runs of init because
     * it is a field.
     */
    private int playerCount = 1;
    /**
     * All four boxes are always created, and those at index playerCount or above are hidden rather
     * than removed.
     */
    private final EditBox[] nameBoxes = new EditBox[4];

    private boolean heavyMode = false;
    private Button  heavyModeButton;

    /**
     * Set in init and read by render, so render depends on init having run first.
     */
    private int panelLeft;
    private int panelTop;

    /**
     * Protected, so callers go through open, which installs a new instance as the current screen.
     */
    protected BowlingConsoleScreen(BowlingConsoleBlockEntity console) {
        super(Component.translatable("ui.miveren.bowling_console.bowling_console"));
        this.console = console;
    }

    public static void open(BowlingConsoleBlockEntity console) {
        Minecraft.getInstance().setScreen(new BowlingConsoleScreen(console));
    }

    @Override
    protected void init() {
        super.init();
        panelLeft = (this.width  - PANEL_WIDTH)  / 2;
        panelTop  = (this.height - PANEL_HEIGHT) / 2;

        // Rows are 28 px apart, placing player 1 at panelTop + 50 and player 4 at panelTop + 134.
        int y = panelTop + 50;
        for (int i = 0; i < 4; i++) {
            nameBoxes[i] = new EditBox(this.font, panelLeft + 80, y + i * 28, 130, 18,
                    Component.empty());
            // Each run of init rebuilds the boxes with these default names, so any typed names are
            // replaced.
            nameBoxes[i].setValue("Player " + (i + 1));
            nameBoxes[i].setMaxLength(16);
            addRenderableWidget(nameBoxes[i]);
            // Applies the current count right away, because init can run after the count has
            // changed.
            nameBoxes[i].visible = i < playerCount;
        }

        // Stops at 1, so the game always has at least one player.
        addRenderableWidget(Button.builder(Component.literal("−"), b -> {
            if (playerCount > 1) { playerCount--; updateVisibility(); }
        }).bounds(panelLeft + 100, panelTop + 28, 20, 16).build());

        addRenderableWidget(Button.builder(Component.literal("＋"), b -> {
            if (playerCount < 4) { playerCount++; updateVisibility(); }
        }).bounds(panelLeft + 160, panelTop + 28, 20, 16).build());

        heavyModeButton = Button.builder(
                Component.literal(getHeavyModeLabel()),
                b -> {
                    // The flag flips first, so the label is rebuilt from the new state.
                    heavyMode = !heavyMode;
                    b.setMessage(Component.literal(getHeavyModeLabel()));
                }
        ).bounds(panelLeft + 30, panelTop + PANEL_HEIGHT - 90, 180, 20).build();
        addRenderableWidget(heavyModeButton);

        addRenderableWidget(Button.builder(
                Component.translatable("ui.miveren.bowling_console.start_game"),
                b -> startGame()
        ).bounds(panelLeft + 30, panelTop + PANEL_HEIGHT - 62, 180, 22).build());

        addRenderableWidget(Button.builder(
                Component.translatable("ui.miveren.bowling_console.reset"),
                b -> resetGame()
        ).bounds(panelLeft + 30, panelTop + PANEL_HEIGHT - 35, 60, 16).build());
    }

    private String getHeavyModeLabel() {
        return heavyMode
                ? Component.translatable("ui.miveren.bowling_console.heavy_mode_on").getString()
                : Component.translatable("ui.miveren.bowling_console.heavy_mode_off").getString();
    }

    private void updateVisibility() {
        // Hidden boxes keep their text, so raising the count again brings back names typed
        // earlier.
        for (int i = 0; i < 4; i++) nameBoxes[i].visible = i < playerCount;
    }

    private void startGame() {
        List<String> names = new ArrayList<>();
        // Only the first playerCount boxes are read. A blank or all-space entry falls back to its
        // default, so "  " in box 2 becomes "Player 2".
        for (int i = 0; i < playerCount; i++) {
            String name = nameBoxes[i].getValue().trim();
            if (name.isEmpty()) name = "Player " + (i + 1);
            names.add(name);
        }
        // The true flag marks this as a game start and carries the heavy-mode choice with it.
        ModMessages.sendToServer(new ServerboundBowlingSetupPacket(
                console.getBlockPos(), names, true, heavyMode));
        this.onClose();
    }

    private void resetGame() {
        // An empty list and two false flags form the reset request, and heavy mode is not sent
        // here.
        ModMessages.sendToServer(new ServerboundBowlingSetupPacket(
                console.getBlockPos(), new ArrayList<>(), false, false));
        this.onClose();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The panel fill is drawn first, so the widgets painted by super.render cover it.
        g.fill(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + PANEL_HEIGHT, BG_COLOR);

        int topLineColor = heavyMode ? HEAVY_COLOR : ACCENT_COLOR;
        g.fill(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + 3, topLineColor);

        g.drawCenteredString(this.font,
                Component.translatable("ui.miveren.bowling_console.bowling_setup").getString(),
                panelLeft + PANEL_WIDTH / 2, panelTop + 8, 0xFFFFFF);

        g.drawString(this.font,
                Component.translatable("ui.miveren.bowling_console.players").getString(),
                panelLeft + 20, panelTop + 30, 0xCCCCCC, false);
        // The "§l" formatting code bolds the count, which is centered at panelLeft + 140, between
        // the minus button (100–120) and the plus button (160–180).
        g.drawCenteredString(this.font, "§l" + playerCount,
                panelLeft + 140, panelTop + 30, ACCENT_COLOR);

        // Starts 2 px below each box top at panelTop + 50 and uses the same 28 px spacing, so
        // every label lines up with its box.
        int y = panelTop + 52;
        for (int i = 0; i < playerCount; i++) {
            g.drawString(this.font, "P" + (i + 1) + ":", panelLeft + 55, y + i * 28, 0xAAAAFF, false);
        }

        // Read from the console on every frame, so a change in the link shows without reopening
        // the screen.
        String linkStatus = console.isLinked()
                ? Component.translatable("ui.miveren.bowling_console.lane_linked").getString()
                : Component.translatable("ui.miveren.bowling_console.not_linked").getString();
        g.drawString(this.font, linkStatus, panelLeft + PANEL_WIDTH - 100,
                panelTop + PANEL_HEIGHT - 33, 0xFFFFFF, false);

        super.render(g, mouseX, mouseY, partialTick);
    }

    /**
     * The screen does not request a game pause while it is open.
     */
    @Override public boolean isPauseScreen() { return false; }
}
