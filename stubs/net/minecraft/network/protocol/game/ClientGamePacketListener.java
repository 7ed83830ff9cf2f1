// Stand-in for the host type net.minecraft.network.protocol.game.ClientGamePacketListener: holds only the members the mod calls.
package net.minecraft.network.protocol.game;

/** The client side's listener for play packets. */
public interface ClientGamePacketListener {
}
