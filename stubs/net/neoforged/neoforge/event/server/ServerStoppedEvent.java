// Stand-in for the host type net.neoforged.neoforge.event.server.ServerStoppedEvent: holds only the members the mod calls.
package net.neoforged.neoforge.event.server;

public class ServerStoppedEvent {
}
