// Stand-in for the host type net.minecraft.network.RegistryFriendlyByteBuf: holds only the members the mod calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** A packet buffer for payloads whose fields need registry lookups (item stacks). */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
