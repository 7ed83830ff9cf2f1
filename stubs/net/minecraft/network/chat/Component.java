// Stand-in for the host type net.minecraft.network.chat.Component: holds only the members the mod calls.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

/** A piece of chat text: literal or translatable, with appended siblings. */
public interface Component {
    /** Plain text of this component and its siblings; a translatable part gives its key (no language is loaded). */
    String getString();

    MutableComponent copy();

    FormattedCharSequence getVisualOrderText();

    static MutableComponent literal(String text) {
        return MutableComponent.ofLiteral(text);
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.ofTranslatable(key, args);
    }

    static MutableComponent empty() {
        return MutableComponent.ofLiteral("");
    }
}
