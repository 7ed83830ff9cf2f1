// Stand-in for the host type net.minecraft.network.codec.StreamMemberEncoder: holds only the members the mod calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
