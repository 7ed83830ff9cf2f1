// Stand-in for the host type net.minecraft.network.codec.StreamEncoder: holds only the members the mod calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
