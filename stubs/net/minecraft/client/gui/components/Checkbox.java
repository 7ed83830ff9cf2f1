// Stand-in for the host type net.minecraft.client.gui.components.Checkbox: holds only the members the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A box with a label that flips between selected and not when pressed. */
public class Checkbox extends AbstractButton {
    private static final int BOX_SIZE = 17;
    private static final int SPACING = 4;

    private boolean selected;

    Checkbox(int x, int y, int width, Component message, boolean selected) {
        super(x, y, width, BOX_SIZE, message);
        this.selected = selected;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    @Override
    public void onPress() {
        selected = !selected;
    }

    /** Draws the label to the right of the box. */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        graphics.drawString(font, getMessage(), getX() + BOX_SIZE + SPACING, getY() + (height - 8) / 2, 0xE0E0E0);
    }

    public boolean selected() {
        return selected;
    }

    /** Collects the checkbox's place and first state; the width fits the box and its label. */
    public static class Builder {
        private final Component message;
        private final Font font;
        private int x;
        private int y;
        private boolean selected;

        Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Checkbox build() {
            int width = BOX_SIZE + SPACING + font.width(message);
            return new Checkbox(x, y, width, message, selected);
        }
    }
}
