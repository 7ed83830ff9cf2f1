// Stand-in for the host type net.minecraft.network.protocol.game.ClientGamePacketListener: holds only the members the mod calls.
package net.minecraft.network.protocol.game;

public class ClientGamePacketListener {
}
