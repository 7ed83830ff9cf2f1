// Stand-in for the host type com.mojang.serialization.Codec: holds only the members the mod calls.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Turns a value into plain data and back. The stand-in has no DynamicOps: plain data here is a
 * Java String, Number, Boolean, List or Map<String, Object>.
 */
public interface Codec<A> {
    DataResult<Object> encodeStart(A value);

    DataResult<A> parse(Object input);

    /** A codec for S that decodes through this codec and a checked conversion, and encodes through a plain one. */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> base = this;
        return new Codec<>() {
            @Override
            public DataResult<Object> encodeStart(S value) {
                return base.encodeStart(from.apply(value));
            }

            @Override
            public DataResult<S> parse(Object input) {
                return base.parse(input).flatMap(to);
            }
        };
    }

    /** A map codec that keeps the value under one field name. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> base = this;
        return new MapCodec<>() {
            @Override
            public DataResult<Map<String, Object>> encode(A value) {
                return base.encodeStart(value).map(encoded -> {
                    Map<String, Object> map = new LinkedHashMap<>();
                    map.put(name, encoded);
                    return map;
                });
            }

            @Override
            public DataResult<A> decode(Map<String, Object> input) {
                if (!input.containsKey(name)) return DataResult.error(() -> "No key " + name + " in " + input);
                return base.parse(input.get(name));
            }
        };
    }
}
