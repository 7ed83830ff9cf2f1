// Stand-in for the host type net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.event;

public class RegisterKeyMappingsEvent {
}
