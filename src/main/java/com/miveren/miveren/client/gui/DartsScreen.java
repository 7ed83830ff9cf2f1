/*
 * Builds a darts block menu whose buttons depend on whether the block entity reports an active
 * game. When a game is running, it offers a join button (only in multiplayer games) and an end
 * button. Otherwise it offers a mode choice, double-out and player-count toggles, and a start
 * button. Every action sends a ServerboundDartsPacket with the block position and then closes the
 * screen. render reads the block entity each frame to show the current mode and scores.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.darts.DartsBlockEntity;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundDartsPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DartsScreen extends WorldToolScreen {

    private final DartsBlockEntity blockEntity;
    /**
     * Index into MODE_NAMES and the mode value sent on start; render also uses it to place the
     * highlight. These fields live on the screen, so they survive init rerunning after a resize
     * but reset when the screen is reopened.
     */
    private int selectedMode = 0; // 0=501, 1=COUNT UP
    private boolean doubleOut = false;
    private boolean multiplayer = false;

    private static final Component[] MODE_NAMES = {
        Component.literal("501"),
        Component.translatable("ui.miveren.darts.countup")
    };

    public DartsScreen(DartsBlockEntity be) {
        super(Component.translatable("ui.miveren.darts.darts"));
        this.blockEntity = be;
    }

    /**
     * Replaces whatever screen is open on the client with a fresh menu for this block entity,
     * starting at 501, double-out off and solo.
     */
    public static void open(DartsBlockEntity be) {
        Minecraft.getInstance().setScreen(new DartsScreen(be));
    }

    @Override
    protected void init() {
        super.init();

        int cx = this.width / 2;
        int cy = this.height / 2;

        if (blockEntity.isGameActive()) {
            // 游戏已开始, 显示加入/结束按钮
            if (blockEntity.isMultiplayer()) {
                addRenderableWidget(Button.builder(Component.translatable("ui.miveren.darts.join_game"), btn -> {
                    // The mode slot carries -2 for join, as opposed to -1 for end and 0 or 1 for
                    // start; both flags are sent as false.
                    ModMessages.sendToServer(new ServerboundDartsPacket(blockEntity.getBlockPos(), -2, false, false));
                    onClose();
                }).bounds(cx - 60, cy, 120, 20).build());
            }
            addRenderableWidget(Button.builder(Component.translatable("ui.miveren.darts.end_game"), btn -> {
                ModMessages.sendToServer(new ServerboundDartsPacket(blockEntity.getBlockPos(), -1, false, false));
                onClose();
            }).bounds(cx - 60, cy + 30, 120, 20).build());
        } else {
            // 未开始, 显示设置
            // 模式选择按钮
            for (int i = 0; i < MODE_NAMES.length; i++) {
                // Copied into an effectively final local so each lambda captures its own index;
                // capturing the loop variable directly would not compile.
                final int mode = i;
                // Buttons stack 26 pixels apart from cy - 40: mode 0 at cy - 40 and mode 1 at cy -
                // 14, the same formula render uses for the highlight.
                addRenderableWidget(Button.builder(MODE_NAMES[i], btn -> {
                    selectedMode = mode;
                })
                    .bounds(cx - 80, cy - 40 + i * 26, 160, 20)
                    .build());
            }

            // 双倍出靶
            addRenderableWidget(Button.builder(
                Component.literal(Component.translatable("ui.miveren.darts.double_out").getString() + (doubleOut ? "\u00a7aON" : "\u00a77OFF")), btn -> {
                // The label is a flat literal built once, so after flipping the flag the handler
                // rebuilds this button's own text; the initial label is also built from the field
                // so that a re-run of init shows the kept state.
                doubleOut = !doubleOut;
                btn.setMessage(Component.literal(Component.translatable("ui.miveren.darts.double_out").getString() + (doubleOut ? "\u00a7aON" : "\u00a77OFF")));
            })
                .bounds(cx - 80, cy + 20, 160, 20)
                .build());

            // 玩家数量
            addRenderableWidget(Button.builder(
                Component.literal(Component.translatable("ui.miveren.darts.players").getString() + (multiplayer ? Component.translatable("ui.miveren.darts.2_players").getString() : Component.translatable("ui.miveren.darts.solo").getString())), btn -> {
                // Same pattern as double-out: flip the flag, then rewrite the flattened label to
                // match it.
                multiplayer = !multiplayer;
                btn.setMessage(Component.literal(Component.translatable("ui.miveren.darts.players").getString() + (multiplayer ? Component.translatable("ui.miveren.darts.2_players").getString() : Component.translatable("ui.miveren.darts.solo").getString())));
            })
                .bounds(cx - 80, cy + 46, 160, 20)
                .build());

            // 开始按钮
            addRenderableWidget(Button.builder(Component.translatable("ui.miveren.darts.start_game"), btn -> {
                // Start sends the chosen mode index plus both flags; this screen changes no local
                // game state itself.
                ModMessages.sendToServer(new ServerboundDartsPacket(
                    blockEntity.getBlockPos(), selectedMode, doubleOut, multiplayer));
                onClose();
            })
                .bounds(cx - 60, cy + 76, 120, 20)
                .build());
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(graphics);

        int cx = this.width / 2;
        int cy = this.height / 2;

        graphics.drawCenteredString(this.font, Component.translatable("ui.miveren.darts.darts_9").getString(), cx, cy - 70, 0xFFFFFF);

        if (blockEntity.isGameActive()) {
            // Any mode other than 0 is shown as count-up, matching the two entries of MODE_NAMES.
            String modeName = blockEntity.getGameMode() == 0 ? "501" : Component.translatable("ui.miveren.darts.countup").getString();
            graphics.drawCenteredString(this.font,
                Component.translatable("ui.miveren.darts.game_in_progress").getString() + modeName,
                cx, cy - 30, 0xFFFFFF);
            String scores = "P1: " + blockEntity.getScore(0);
            // A second score, index 1, is added only for multiplayer games; index 0 is always
            // shown.
            if (blockEntity.isMultiplayer()) {
                scores += "  P2: " + blockEntity.getScore(1);
            }
            graphics.drawCenteredString(this.font, scores, cx, cy - 16, 0xAAFFAA);
        } else {
            // 高亮当前选中的模式
            int selectedY = cy - 40 + selectedMode * 26;
            // Worked example: with mode 1 and cy 120, the button spans y 106 to 126 and this
            // translucent fill covers 104 to 128 and cx - 82 to cx + 82, giving a two-pixel margin
            // around the 160-wide button.
            graphics.fill(cx - 82, selectedY - 2, cx + 82, selectedY + 22, 0x4400FF00);
        }

        // Called last so the buttons draw over the title, score text and highlight.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
