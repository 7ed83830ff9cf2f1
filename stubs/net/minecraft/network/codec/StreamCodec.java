// Stand-in for the host type net.minecraft.network.codec.StreamCodec: holds only the members the mod calls.
package net.minecraft.network.codec;

/** Writes a value of type V into a buffer of type B and reads it back. */
public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
    /** Builds a codec from an instance method that writes the value and a reader (usually a constructor). */
    static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.encode(value, buffer);
            }
        };
    }
}
