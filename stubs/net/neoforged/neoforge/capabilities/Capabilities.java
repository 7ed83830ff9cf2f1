// Stand-in for the host type net.neoforged.neoforge.capabilities.Capabilities: holds only the members the mod calls.
package net.neoforged.neoforge.capabilities;

public class Capabilities {
}
