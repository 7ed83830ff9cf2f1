// Stand-in for the host type net.neoforged.neoforge.network.handling.IPayloadContext: holds only the members the mod calls.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
}
