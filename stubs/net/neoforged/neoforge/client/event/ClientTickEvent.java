// Stand-in for the host type net.neoforged.neoforge.client.event.ClientTickEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted around each client tick. */
public abstract class ClientTickEvent extends Event {
    /** Before the client ticks. */
    public static class Pre extends ClientTickEvent {
    }

    /** After the client ticked. */
    public static class Post extends ClientTickEvent {
    }
}
