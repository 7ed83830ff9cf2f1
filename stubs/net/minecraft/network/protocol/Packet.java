// Stand-in for the host type net.minecraft.network.protocol.Packet: holds only the members the mod calls.
package net.minecraft.network.protocol;

/** A vanilla packet for listener type T. */
public interface Packet<T> {
}
