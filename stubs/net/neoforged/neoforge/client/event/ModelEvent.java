// Stand-in for the host type net.neoforged.neoforge.client.event.ModelEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.event;

public class ModelEvent {
}
