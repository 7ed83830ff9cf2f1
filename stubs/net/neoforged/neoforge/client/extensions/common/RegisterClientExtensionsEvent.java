// Stand-in for the host type net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.extensions.common;

public class RegisterClientExtensionsEvent {
}
