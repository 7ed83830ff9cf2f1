// Stand-in for the host type net.minecraft.client.gui.Font: holds only the members the mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain fixed-width font: every character is {@link #CHAR_WIDTH} pixels wide and a line is
 * {@link #lineHeight} high. Drawing emits nothing; it returns the x after the text (one more with a drop shadow) like the host.
 */
public class Font {
    static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(plainText(text));
    }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int fitting = Math.max(0, maxWidth / CHAR_WIDTH);
        int count = text.codePointCount(0, text.length());
        return count <= fitting ? text : text.substring(0, text.offsetByCodePoints(0, fitting));
    }

    /** Breaks the text into lines no wider than the width, at spaces where it can. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.codePointCount(0, rest.length()) > maxChars) {
                int limit = rest.offsetByCodePoints(0, maxChars);
                int space = rest.lastIndexOf(' ', limit);
                int cut = space > 0 ? space : limit;
                lines.add(FormattedCharSequence.forward(rest.substring(0, cut)));
                rest = rest.substring(space > 0 ? cut + 1 : cut);
            }
            lines.add(FormattedCharSequence.forward(rest));
        }
        return lines;
    }

    /** The characters of a sequence as a plain string. */
    static String plainText(FormattedCharSequence text) {
        StringBuilder builder = new StringBuilder();
        text.accept((index, codePoint) -> {
            builder.appendCodePoint(codePoint);
            return true;
        });
        return builder.toString();
    }

    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return (int) x + width(text) + (dropShadow ? 1 : 0);
    }

    public int drawInBatch(Component text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return (int) x + width(text) + (dropShadow ? 1 : 0);
    }

    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return (int) x + width(text) + (dropShadow ? 1 : 0);
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH
    }
}
