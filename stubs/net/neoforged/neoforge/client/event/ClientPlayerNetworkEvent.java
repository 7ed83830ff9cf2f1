// Stand-in for the host type net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Client connection events. */
public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted when the client player leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
