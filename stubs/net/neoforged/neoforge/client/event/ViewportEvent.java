// Stand-in for the host type net.neoforged.neoforge.client.event.ViewportEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.event;

public class ViewportEvent {
}
