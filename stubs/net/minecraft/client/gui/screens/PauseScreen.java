// Stand-in for the host type net.minecraft.client.gui.screens.PauseScreen: holds only the members the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The game menu opened with Escape. */
public class PauseScreen extends Screen {
    public PauseScreen(boolean showPauseMenu) {
        super(Component.translatable(showPauseMenu ? "menu.game" : "menu.paused"));
    }
}
