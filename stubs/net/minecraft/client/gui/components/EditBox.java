// Stand-in for the host type net.minecraft.client.gui.components.EditBox: holds only the members the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * A one-line text field. A new value (set or typed) is kept only if the filter accepts it; it is cut to
 * the maximum length and reported to the responder. Typing and Backspace/Delete/Left/Right/Home/End act
 * at the cursor while the box is focused and visible.
 */
public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DELETE = 261;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_HOME = 268;
    private static final int KEY_END = 269;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int textColor = 0xE0E0E0;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String text) {
        if (!filter.test(text)) {
            return;
        }
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        valueChanged();
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            cursorPos = Math.min(cursorPos, maxLength);
            valueChanged();
        }
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    public void setCursorPosition(int position) {
        cursorPos = Math.max(0, Math.min(value.length(), position));
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || Character.isISOControl(codePoint) || codePoint == '\u00a7') {
            return false;
        }
        if (value.length() < maxLength) {
            replace(cursorPos, cursorPos, String.valueOf(codePoint), cursorPos + 1);
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        // Only single-character edits and cursor moves are handled, and modifiers are ignored;
        // unlike the real EditBox, there is no selection, no Shift or Control handling and no
        // Ctrl+A/C/V/X clipboard keys.
        switch (keyCode) {
            case KEY_BACKSPACE -> {
                if (cursorPos > 0) {
                    replace(cursorPos - 1, cursorPos, "", cursorPos - 1);
                }
            }
            case KEY_DELETE -> {
                if (cursorPos < value.length()) {
                    replace(cursorPos, cursorPos + 1, "", cursorPos);
                }
            }
            case KEY_LEFT -> setCursorPosition(cursorPos - 1);
            case KEY_RIGHT -> setCursorPosition(cursorPos + 1);
            case KEY_HOME -> setCursorPosition(0);
            case KEY_END -> setCursorPosition(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void renderWidget(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws only the value's text; the real EditBox also draws its border and background, the
        // blinking cursor, the selection highlight and any hint, and scrolls text that does not
        // fit.
        if (visible) {
            graphics.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, textColor);
        }
    }

    private boolean canConsumeInput() {
        // Checks active where the real EditBox checks its separate editable flag.
        return visible && isFocused() && active;
    }

    private void replace(int start, int end, String insert, int newCursor) {
        String updated = value.substring(0, start) + insert + value.substring(end);
        if (!filter.test(updated)) {
            return;
        }
        value = updated;
        cursorPos = newCursor;
        valueChanged();
    }

    private void valueChanged() {
        if (responder != null) {
            responder.accept(value);
        }
    }
}
