// Stand-in for the host type net.minecraft.network.codec.StreamCodec: holds only the members the mod calls.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
}
