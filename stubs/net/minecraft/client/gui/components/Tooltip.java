// Stand-in for the host type net.minecraft.client.gui.components.Tooltip: holds only the members the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** The text shown when a widget is hovered. */
public class Tooltip {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }
}
