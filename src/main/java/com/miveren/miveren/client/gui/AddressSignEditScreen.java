/*
 * Edits an address sign entity's city, town and romanized text in a centered panel, and sends all
 * three to the server in one packet when Done is pressed. init copies the entity's current values
 * into four edit boxes. The romanized text is one string with at most one line break, so it is
 * split across two boxes and joined again on submit. render draws the panel, title and labels
 * before super.render, so the widgets are painted on top. Both init and render derive the panel
 * corner from the screen size with the same formula, and the two must stay in step.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.entity.AddressSignEntity;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundAddressSignTextPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class AddressSignEditScreen extends WorldToolScreen {

    /**
     * Read only to fill the boxes in init and to supply its id to the packet; this screen never
     * writes to it directly.
     */
    private final AddressSignEntity entity;
    private EditBox cityField;
    private EditBox townField;
    private EditBox romajiField1;
    private EditBox romajiField2;

    /**
     * The panel is centered, so on a 420-wide screen the left edge is (420 - 260) / 2 = 80.
     */
    private static final int PANEL_WIDTH  = 260;
    private static final int PANEL_HEIGHT = 270;

    public AddressSignEditScreen(AddressSignEntity entity) {
        super(Component.translatable("ui.miveren.address_sign_edit.address_sign"));
        this.entity = entity;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        super.init();

        int px = (this.width  - PANEL_WIDTH)  / 2;
        int py = (this.height - PANEL_HEIGHT) / 2;

        // A 20 px inset plus the 220 px field width ends at 240, which leaves the same 20 px
        // margin on the right of the 260 px panel.
        int fx = px + 20;
        int fw = 220;

        // 市区町村
        cityField = new EditBox(this.font, fx, py + 40, fw, 20,
                Component.translatable("ui.miveren.address_sign_edit.city"));
        // The limit is set before setValue, so the stored city is loaded under the 16-character
        // cap.
        cityField.setMaxLength(16);
        cityField.setValue(entity.getCity());
        addRenderableWidget(cityField);

        // 番地・街区名
        townField = new EditBox(this.font, fx, py + 85, fw, 20,
                Component.translatable("ui.miveren.address_sign_edit.address"));
        townField.setMaxLength(32);
        townField.setValue(entity.getTown());
        addRenderableWidget(townField);

        // ローマ字表記の2行対応
        String rawRomaji = entity.getRomaji();
        // The limit of 2 splits only at the first line break. A value with no line break gives a
        // single element, which leaves line2 empty.
        String[] romajiParts = rawRomaji.split("\n", 2);
        // Guards the index in case the split returns no elements.
        String line1 = romajiParts.length > 0 ? romajiParts[0] : "";
        String line2 = romajiParts.length > 1 ? romajiParts[1] : "";

        // エディボックス1行目
        romajiField1 = new EditBox(this.font, fx, py + 130, fw, 20,
                Component.translatable("ui.miveren.address_sign_edit.romanization_1"));
        romajiField1.setMaxLength(32);
        romajiField1.setValue(line1);
        addRenderableWidget(romajiField1);

        // エディボックス2行目（空のまま確定すれば1行として処理）
        romajiField2 = new EditBox(this.font, fx, py + 170, fw, 20,
                Component.translatable("ui.miveren.address_sign_edit.romanization_2"));
        romajiField2.setMaxLength(32);
        romajiField2.setValue(line2);
        addRenderableWidget(romajiField2);

        addRenderableWidget(Button.builder(
                Component.translatable("ui.miveren.address_sign_edit.done"),
                b -> {
                    String l1 = romajiField1.getValue();
                    String l2 = romajiField2.getValue();
                    // An empty second line sends the first line alone with no trailing line break,
                    // so reopening the screen shows the same two boxes. A filled second line with
                    // an empty first one gives a value that starts with the break.
                    String combined = l2.isEmpty() ? l1 : l1 + "\n" + l2;
                    // Sends the entity's numeric id rather than the object, and reads all field
                    // values at click time.
                    ModMessages.sendToServer(new ServerboundAddressSignTextPacket(
                            entity.getId(),
                            cityField.getValue(),
                            townField.getValue(),
                            combined));
                    onClose();
                })
                .bounds(px + PANEL_WIDTH / 2 - 50, py + PANEL_HEIGHT - 35, 100, 20)
                .build());
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // Dims the world first so the panel and widgets stay readable.
        this.renderTransparentBackground(g);

        // Must match init, or the labels and frame drift away from the edit boxes.
        int px = (this.width  - PANEL_WIDTH)  / 2;
        int py = (this.height - PANEL_HEIGHT) / 2;

        // 背景と枠線
        g.fill(px, py, px + PANEL_WIDTH, py + PANEL_HEIGHT, 0xCC1A1A2E);
        g.fill(px,               py,                 px + PANEL_WIDTH, py + 1,            0xFF4A9EFF);
        g.fill(px, py + PANEL_HEIGHT - 1, px + PANEL_WIDTH, py + PANEL_HEIGHT,           0xFF4A9EFF);
        g.fill(px,               py,                 px + 1,           py + PANEL_HEIGHT, 0xFF4A9EFF);
        g.fill(px + PANEL_WIDTH - 1, py,             px + PANEL_WIDTH, py + PANEL_HEIGHT, 0xFF4A9EFF);

        // タイトル
        g.drawCenteredString(this.font,
                Component.translatable("ui.miveren.address_sign_edit.address_sign").getString(),
                px + PANEL_WIDTH / 2, py + 8, 0xFFFFFF);

        // ラベル
        g.drawString(this.font,
                Component.translatable("ui.miveren.address_sign_edit.city_eg_hyogo_ward").getString(),
                px + 20, py + 28, 0xAAAAAA);
        g.drawString(this.font,
                Component.translatable("ui.miveren.address_sign_edit.address_eg_shinkaichi_51").getString(),
                px + 20, py + 73, 0xAAAAAA);
        g.drawString(this.font,
                Component.translatable("ui.miveren.address_sign_edit.romanization_line_1").getString(),
                px + 20, py + 118, 0xAAAAAA);
        g.drawString(this.font,
                Component.translatable("ui.miveren.address_sign_edit.romanization_line_2").getString(),
                px + 20, py + 158, 0xAAAAAA);

        // Called last so the edit boxes and button are drawn over the panel fill.
        super.render(g, mx, my, pt);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // ESCキーで閉じる
        if (keyCode == 256) {
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
