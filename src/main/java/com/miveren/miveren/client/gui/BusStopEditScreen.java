/*
 * Edits the two text lines of a bus stop entity, a company name and a stop name, and sends them to
 * the server when saved. init builds a centred panel holding two text fields and save and cancel
 * buttons, and render draws the labels, a code point counter under each field and a hint around
 * those widgets. Each field is capped at 32 code points as the player types. The screen closes
 * itself as soon as the entity is removed, and saving sends nothing once the entity has been
 * removed.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.entity.BusStopEntity;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundBusStopTextPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public final class BusStopEditScreen extends WorldToolScreen {
    private static final int PANEL_WIDTH = 300;
    private static final int PANEL_HEIGHT = 206;
    private final BusStopEntity entity;
    private EditBox companyField;
    private EditBox stopField;
    private int panelX;
    private int panelY;
    private int panelWidth;

    public BusStopEditScreen(BusStopEntity entity) {
        super(Component.translatable("gui.miveren.bus_stop.title"));
        this.entity = entity;
    }

    @Override
    protected void init() {
        // When init runs again, for example after a resize, the fields already exist, so their
        // current text is carried over instead of reloading the entity's text.
        String company = companyField == null ? entity.getCompanyName() : companyField.getValue();
        String stop = stopField == null ? entity.getStopName() : stopField.getValue();
        // The panel shrinks to leave 8 px on each side when the window is narrower than 316 px.
        panelWidth = Math.min(PANEL_WIDTH, width - 16);
        panelX = (width - panelWidth) / 2;
        panelY = (height - PANEL_HEIGHT) / 2;
        companyField = field("gui.miveren.bus_stop.company", panelY + 49, company);
        stopField = field("gui.miveren.bus_stop.stop_name", panelY + 107, stop);
        // With the full 300 px panel each button is 129 px wide: save starts 16 px in and cancel
        // starts at 155, leaving a 10 px gap between them and a 16 px right margin.
        int buttonWidth = (panelWidth - 42) / 2;
        addRenderableWidget(Button.builder(Component.translatable("gui.miveren.bus_stop.save"), button -> save())
                .bounds(panelX + 16, panelY + 172, buttonWidth, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
                .bounds(panelX + 26 + buttonWidth, panelY + 172, buttonWidth, 20).build());
        setInitialFocus(companyField);
    }

    private EditBox field(String label, int y, String value) {
        EditBox field = new EditBox(font, panelX + 16, y, panelWidth - 32, 20, Component.translatable(label));
        // The 64-character cap counts UTF-16 units, so 32 code points outside the basic plane, two
        // units each, still fit; the responder below enforces the code point limit.
        field.setMaxLength(64);
        field.setValue(BusStopEntity.sanitizeText(value));
        // 32コードポイントを超えた入力を切り詰める
        field.setResponder(updated -> {
            // Input longer than 32 code points is cut at a code point boundary so no surrogate
            // pair is split, and the cursor is pulled back if it would sit past the new end.
            if (updated.codePointCount(0, updated.length()) > 32) {
                int cursor = field.getCursorPosition();
                String limited = updated.substring(0, updated.offsetByCodePoints(0, 32));
                field.setValue(limited);
                field.setCursorPosition(Math.min(cursor, limited.length()));
            }
        });
        return addRenderableWidget(field);
    }

    private void save() {
        // Nothing is sent for a removed entity, but the screen closes either way.
        if (!entity.isRemoved()) {
            ModMessages.sendToServer(new ServerboundBusStopTextPacket(
                    entity.getId(), companyField.getValue(), stopField.getValue()));
        }
        onClose();
    }

    @Override
    public void tick() {
        // Checked every tick so the screen does not stay open editing an entity that no longer
        // exists.
        if (entity.isRemoved()) {
            onClose();
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(graphics);
        graphics.fill(panelX, panelY, panelX + panelWidth, panelY + PANEL_HEIGHT, 0xee20282e);
        graphics.fill(panelX, panelY, panelX + panelWidth, panelY + 2, 0xff6da1b7);
        graphics.drawCenteredString(font, title, width / 2, panelY + 12, 0xffffff);
        graphics.drawString(font, Component.translatable("gui.miveren.bus_stop.company"), panelX + 16, panelY + 36, 0xdddddd);
        graphics.drawString(font, Component.translatable("gui.miveren.bus_stop.stop_name"), panelX + 16, panelY + 94, 0xdddddd);
        drawCounter(graphics, companyField, panelY + 73);
        drawCounter(graphics, stopField, panelY + 131);
        graphics.drawString(font, Component.translatable("gui.miveren.bus_stop.hint"), panelX + 16, panelY + 149, 0xa6b6bf);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private void drawCounter(GuiGraphics graphics, EditBox field, int y) {
        String value = field.getValue();
        // The counter counts code points to match the field's limit, and is right-aligned 16 px
        // inside the panel edge.
        int count = value.codePointCount(0, value.length());
        Component text = Component.translatable("gui.miveren.bus_stop.character_count", count, 32);
        graphics.drawString(font, text, panelX + panelWidth - 16 - font.width(text), y, 0xa6b6bf);
    }
}
