// Stand-in for the host type net.minecraft.network.protocol.common.custom.CustomPacketPayload: holds only the members the mod calls.
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
}
