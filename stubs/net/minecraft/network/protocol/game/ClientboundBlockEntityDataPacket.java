// Stand-in for the host type net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket: holds only the members the mod calls.
package net.minecraft.network.protocol.game;

public class ClientboundBlockEntityDataPacket {
}
