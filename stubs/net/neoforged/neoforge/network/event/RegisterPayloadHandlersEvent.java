// Stand-in for the host type net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent: holds only the members the mod calls.
package net.neoforged.neoforge.network.event;

public class RegisterPayloadHandlersEvent {
}
