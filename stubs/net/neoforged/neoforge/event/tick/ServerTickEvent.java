// Stand-in for the host type net.neoforged.neoforge.event.tick.ServerTickEvent: holds only the members the mod calls.
package net.neoforged.neoforge.event.tick;

public class ServerTickEvent {
}
