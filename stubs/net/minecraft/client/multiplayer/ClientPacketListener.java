// Stand-in for the host type net.minecraft.client.multiplayer.ClientPacketListener: holds only the members the mod calls.
package net.minecraft.client.multiplayer;

/** The client's side of a connection to a server; present on the client only while connected. */
public class ClientPacketListener {
}
