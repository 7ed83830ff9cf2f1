/*
 * Client-side menu for a struck-out block entity. When the block reports an active game, it shows
 * a hit count, the time left and an end button that sends difficulty -1. Otherwise it shows four
 * difficulty buttons, highlights the chosen one and offers a start button that sends the selected
 * index. init decides which set of buttons to build, and render reads the block entity again every
 * frame for the live counters.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.struckout.StruckOutBlockEntity;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundStruckOutPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class StruckOutScreen extends WorldToolScreen {

    private final StruckOutBlockEntity blockEntity;
    /**
     * Index into DIFF_NAMES and DIFF_DESC; it is also the value sent when a game starts.
     */
    private int selectedDifficulty = 0;

    /**
     * Parallel to DIFF_DESC: position i names the difficulty whose index i is sent to the server.
     */
    private static final Component[] DIFF_NAMES = {
        Component.translatable("ui.miveren.struck_out.normal"), Component.translatable("ui.miveren.struck_out.hard"), Component.translatable("ui.miveren.struck_out.very_hard"), Component.translatable("ui.miveren.struck_out.extra")
    };
    private static final Component[] DIFF_DESC = {
        Component.translatable("ui.miveren.struck_out.panels_stay_still"), Component.translatable("ui.miveren.struck_out.panels_move_slowly_1_block"), Component.translatable("ui.miveren.struck_out.panels_move_quickly_1_block"), Component.translatable("ui.miveren.struck_out.panels_move_quickly_3_blocks")
    };

    public StruckOutScreen(StruckOutBlockEntity be) {
        super(Component.translatable("ui.miveren.struck_out.struck_out"));
        this.blockEntity = be;
    }

    public static void open(StruckOutBlockEntity be) {
        Minecraft.getInstance().setScreen(new StruckOutScreen(be));
    }

    @Override
    protected void init() {
        super.init();
        int cx = width / 2;
        int cy = height / 2;

        // The active-or-idle choice is made only when the widgets are built, not each frame.
        if (blockEntity.isGameActive()) {
            addRenderableWidget(Button.builder(Component.translatable("ui.miveren.struck_out.end_game"), btn -> {
                // The packet carries -1 in the difficulty slot to end the running game.
                ModMessages.sendToServer(new ServerboundStruckOutPacket(blockEntity.getBlockPos(), -1));
                onClose();
            }).bounds(cx - 60, cy + 20, 120, 20).build());
        } else {
            for (int i = 0; i < 4; i++) {
                // A final copy of the loop index, for capture by the button lambda.
                final int diff = i;
                int bx = cx - 80;
                // The buttons are stacked 26 px apart, e.g. with cy = 120 they sit at y 70, 96,
                // 122 and 148.
                int by = cy - 50 + i * 26;
                addRenderableWidget(Button.builder(
                    DIFF_NAMES[i], btn -> selectDifficulty(diff)
                ).bounds(bx, by, 160, 20).build());
            }
            addRenderableWidget(Button.builder(Component.translatable("ui.miveren.struck_out.start_game"), btn -> {
                // Sends whichever index was clicked last, or 0 if no difficulty was clicked.
                ModMessages.sendToServer(new ServerboundStruckOutPacket(blockEntity.getBlockPos(), selectedDifficulty));
                onClose();
            }).bounds(cx - 60, cy + 60, 120, 20).build());
        }
    }

    private void selectDifficulty(int diff) {
        selectedDifficulty = diff;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(graphics);

        int cx = width / 2;
        int cy = height / 2;

        graphics.drawCenteredString(this.font, Component.translatable("ui.miveren.struck_out.struck_out_11").getString(), cx, cy - 80, 0xFFFFFF);

        if (blockEntity.isGameActive()) {
            // Converts game ticks to whole seconds at 20 ticks per second, e.g. 250 ticks shows
            // 12.
            int remaining = blockEntity.getRemainingTicks() / 20;
            int destroyed = blockEntity.getDestroyedCount();
            graphics.drawCenteredString(this.font, Component.translatable("ui.miveren.struck_out.game_in_progress").getString(), cx, cy - 20, 0xFFFFFF);
            // The target of 9 hits is fixed here.
            graphics.drawCenteredString(this.font, Component.translatable("ui.miveren.struck_out.hit").getString() + destroyed + "/9", cx, cy, 0xAAFFAA);
            graphics.drawCenteredString(this.font, Component.translatable("ui.miveren.struck_out.time_left").getString() + remaining + Component.translatable("ui.miveren.struck_out.s").getString(), cx, cy + 12, 0xFFAAAA);
        } else {
            // Uses the same y formula as the buttons in init, so the translucent box surrounds the
            // selected button with a 2 px margin.
            int selectedY = cy - 50 + selectedDifficulty * 26;
            graphics.fill(cx - 82, selectedY - 2, cx + 82, selectedY + 22, 0x4400FF00);
            // The section-sign prefix applies the gray formatting code to the description text.
            graphics.drawCenteredString(this.font, "\u00a77" + DIFF_DESC[selectedDifficulty].getString(), cx, cy + 45, 0xAAAAAA);
        }

        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
