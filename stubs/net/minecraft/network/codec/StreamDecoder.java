// Stand-in for the host type net.minecraft.network.codec.StreamDecoder: holds only the members the mod calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
