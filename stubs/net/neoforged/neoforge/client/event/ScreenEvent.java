// Stand-in for the host type net.neoforged.neoforge.client.event.ScreenEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Screen events. */
public abstract class ScreenEvent extends Event {
    /** Posted before a screen opens; cancelling keeps the current screen. */
    public static class Opening extends ScreenEvent implements ICancellableEvent {
        private final Screen newScreen;

        public Opening(Screen newScreen) {
            this.newScreen = newScreen;
        }

        public Screen getNewScreen() { return newScreen; }
    }
}
