// Stand-in for the host type net.minecraft.util.FormattedCharSequence: holds only the members the mod calls.
// A line of text handed out code point by code point (style is left out in this stand-in).
package net.minecraft.util;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text) {
        return sink -> {
            int i = 0;
            while (i < text.length()) {
                int cp = text.codePointAt(i);
                if (!sink.accept(i, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }
}
