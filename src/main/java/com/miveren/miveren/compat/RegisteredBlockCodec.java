/*
 * Builds a MapCodec that stores a block as its registry name under the field "block". On decode,
 * the looked-up block must be an instance of the given class; otherwise the result is an error
 * naming the expected type and the block's actual key. Encoding passes the block through
 * unchanged, so any registered block of that type round-trips.
 */
package com.miveren.miveren.compat;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

public final class RegisteredBlockCodec {
    private RegisteredBlockCodec() {
    }

    public static <B extends Block> MapCodec<B> of(Class<B> type) {
        return BuiltInRegistries.BLOCK.byNameCodec()
                .comapFlatMap(block -> type.isInstance(block)
                                ? DataResult.success(type.cast(block))
                                : DataResult.error(() -> "Expected " + type.getSimpleName() + ", got "
                                        + BuiltInRegistries.BLOCK.getKey(block)),
                        block -> block)
                .fieldOf("block");
    }
}
