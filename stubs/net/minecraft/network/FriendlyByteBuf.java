// Stand-in for the host type net.minecraft.network.FriendlyByteBuf: holds only the members the mod calls.
package net.minecraft.network;

public class FriendlyByteBuf {
}
