// Stand-in for the host type net.neoforged.neoforge.event.EventHooks: holds only the members the mod calls.
package net.neoforged.neoforge.event;

public class EventHooks {
}
