/*
 * Lets the player edit the text lines of a display board at a given block position and signal
 * index. The board type passed to the constructor fixes the layout once. A LOCAL_DISPLAY_BOARD2
 * board gets three edit boxes for city, place and romanization, and any other type gets two, for
 * place and romanization. init creates the boxes prefilled with the initial texts, plus a Save
 * button that sends all three strings to the server and closes the screen. render redraws the
 * panel, title and labels each frame, using the same centering math as init so that the labels
 * line up with the boxes.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.SignalType;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundDisplayBoardTextPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class LocalDisplayBoardScreen extends WorldToolScreen {

    /**
     * Position and signal index are only passed back unchanged in the save packet, so the server
     * can tell which board entry the text belongs to.
     */
    private final BlockPos blockPos;
    private final int signalIndex;
    private final SignalType boardType;
    /**
     * These prefill the edit boxes in init; initialText3 is read only in three-line mode.
     */
    private final String initialText1;
    private final String initialText2;
    private final String initialText3;

    private EditBox textField1;
    private EditBox textField2;
    /**
     * Stays null in two-line mode, which is why the Save handler and keyPressed test it before
     * use.
     */
    private EditBox textField3;

    // UI Dimensions
    private static final int PANEL_WIDTH = 260;
    /**
     * Set once in the constructor, so panel height, field count, title and labels never change
     * while the screen is open.
     */
    private final boolean isThreeLines;

    public LocalDisplayBoardScreen(BlockPos pos, int signalIndex, SignalType boardType, String text1, String text2, String text3) {
        super(Component.translatable("ui.miveren.local_display_board.local_direction_sign"));
        this.blockPos = pos;
        this.signalIndex = signalIndex;
        this.boardType = boardType;
        this.initialText1 = text1;
        this.initialText2 = text2;
        this.initialText3 = text3;
        this.isThreeLines = boardType == SignalType.LOCAL_DISPLAY_BOARD2;
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    protected void init() {
        super.init();

        // Example on a 400x300 screen in three-line mode: panelHeight 200, panelX = (400 - 260) /
        // 2 = 70, panelY = 50, boxes at y 90, 125 and 160, and Save at x 70 + 130 - 50 = 150, y 50
        // + 200 - 35 = 215.
        int panelHeight = isThreeLines ? 200 : 160;
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - panelHeight) / 2;

        // === Fields ===
        int fieldY = panelY + 40;

        if (isThreeLines) {
            // City
            this.textField1 = new EditBox(this.font, panelX + 20, fieldY, 220, 18,
                    Component.translatable("ui.miveren.local_display_board.city"));
            // The length limit is set before setValue, so longer stored text is cut to 32
            // characters when it is loaded into the box.
            this.textField1.setMaxLength(32);
            this.textField1.setValue(initialText1);
            this.addRenderableWidget(textField1);

            // Place
            this.textField2 = new EditBox(this.font, panelX + 20, fieldY + 35, 220, 18,
                    Component.translatable("ui.miveren.local_display_board.place"));
            this.textField2.setMaxLength(32);
            this.textField2.setValue(initialText2);
            this.addRenderableWidget(textField2);

            // Romanization
            this.textField3 = new EditBox(this.font, panelX + 20, fieldY + 70, 220, 18,
                    Component.translatable("ui.miveren.local_display_board.romanization"));
            this.textField3.setMaxLength(32);
            this.textField3.setValue(initialText3);
            this.addRenderableWidget(textField3);
        } else {
            // Place
            this.textField1 = new EditBox(this.font, panelX + 20, fieldY, 220, 18,
                    Component.translatable("ui.miveren.local_display_board.place"));
            this.textField1.setMaxLength(32);
            this.textField1.setValue(initialText1);
            this.addRenderableWidget(textField1);

            // Romanization
            this.textField2 = new EditBox(this.font, panelX + 20, fieldY + 35, 220, 18,
                    Component.translatable("ui.miveren.local_display_board.romanization"));
            this.textField2.setMaxLength(32);
            this.textField2.setValue(initialText2);
            this.addRenderableWidget(textField2);
        }

        // === Buttons ===
        // Save
        this.addRenderableWidget(Button.builder(Component.translatable("ui.miveren.local_display_board.save"), button -> {
            // Values are read at click time; in two-line mode the third string is sent as empty,
            // so the packet always carries three strings.
            String t1 = textField1.getValue();
            String t2 = textField2.getValue();
            String t3 = (textField3 != null) ? textField3.getValue() : "";

            // The packet is sent before the screen closes.
            ModMessages.sendToServer(new ServerboundDisplayBoardTextPacket(blockPos, signalIndex, t1, t2, t3));
            this.onClose();
        }).bounds(panelX + PANEL_WIDTH / 2 - 50, panelY + panelHeight - 35, 100, 20).build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(guiGraphics);

        // Repeats init's height and centering math every frame; the two must stay in step, or the
        // drawn panel and labels drift away from the edit boxes placed in init.
        int panelHeight = isThreeLines ? 200 : 160;
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - panelHeight) / 2;

        // === Panel Background ===
        guiGraphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + panelHeight, 0xCC1A1A2E);

        // === Accent line at top ===
        guiGraphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + 1, 0xFF4A9EFF);

        // === Accent line at bottom ===
        guiGraphics.fill(panelX, panelY + panelHeight - 1, panelX + PANEL_WIDTH, panelY + panelHeight, 0xFF4A9EFF);

        // === Side accent lines ===
        guiGraphics.fill(panelX, panelY, panelX + 1, panelY + panelHeight, 0xFF4A9EFF);
        guiGraphics.fill(panelX + PANEL_WIDTH - 1, panelY, panelX + PANEL_WIDTH, panelY + panelHeight, 0xFF4A9EFF);

        // === Title ===
        String title = isThreeLines
                ? Component.translatable("ui.miveren.local_display_board.local_direction_sign_with_city").getString()
                : Component.translatable("ui.miveren.local_display_board.local_direction_sign").getString();
        // The title key depends on the mode; only three-line boards use the title that includes
        // the city.
        guiGraphics.drawCenteredString(this.font, title, panelX + PANEL_WIDTH / 2, panelY + 8, 0xFFFFFF);

        // === Labels ===
        int labelY = panelY + 28;
        // Each label sits 12 pixels above its box (labelY = panelY + 28 against fieldY = panelY +
        // 40) and uses the same 35-pixel row step.
        if (isThreeLines) {
            guiGraphics.drawString(this.font, Component.translatable("ui.miveren.local_display_board.city_6").getString(), panelX + 20, labelY, 0xCCCCCC);
            guiGraphics.drawString(this.font, Component.translatable("ui.miveren.local_display_board.place_7").getString(), panelX + 20, labelY + 35, 0xCCCCCC);
            guiGraphics.drawString(this.font, Component.translatable("ui.miveren.local_display_board.romanization_8").getString(), panelX + 20, labelY + 70, 0xCCCCCC);
        } else {
            guiGraphics.drawString(this.font, Component.translatable("ui.miveren.local_display_board.place_7").getString(), panelX + 20, labelY, 0xCCCCCC);
            guiGraphics.drawString(this.font, Component.translatable("ui.miveren.local_display_board.romanization_8").getString(), panelX + 20, labelY + 35, 0xCCCCCC);
        }

        // super.render comes last, so the edit boxes and the Save button draw over the panel
        // fills.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape is checked before any focus test, so it closes the screen even while an edit box
        // has focus.
        if (keyCode == 256) { // ESC
            this.onClose();
            return true;
        }

        // Both branches hand the key to super.keyPressed, which passes it on to the focused
        // widget.
        if (this.textField1.isFocused() || this.textField2.isFocused() ||
            (this.textField3 != null && this.textField3.isFocused())) {
            return super.keyPressed(keyCode, scanCode, modifiers);
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
