// Stand-in for the host type com.mojang.serialization.MapCodec: holds only the members the mod calls.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Supplier;

/** Turns a value into named fields of a map and back (see Codec for the plain data used). */
public abstract class MapCodec<A> {
    public abstract DataResult<Map<String, Object>> encode(A value);

    public abstract DataResult<A> decode(Map<String, Object> input);

    /** A codec with no fields that always decodes to the given value. */
    public static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }

    /** A codec with no fields that decodes to a value from the supplier. */
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public DataResult<Map<String, Object>> encode(A ignored) {
                return DataResult.success(Map.of());
            }

            @Override
            public DataResult<A> decode(Map<String, Object> input) {
                return DataResult.success(value.get());
            }
        };
    }
}
