/*
 * Each method builds a new Properties from of(), so a caller can chain more settings onto it
 * without changing any other block; stone, metal and wood set hardness and blast resistance
 * separately.
 */
package com.miveren.miveren.init;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Property chains shared by the two block registers, ModBlocks and miverenBlocks.
 */
public final class BlockProperties {
    private BlockProperties() {
    }

    public static BlockBehaviour.Properties stone() {
        return BlockBehaviour.Properties.of().strength(1.5F, 6.0F).sound(SoundType.STONE);
    }

    public static BlockBehaviour.Properties metal() {
        return BlockBehaviour.Properties.of().strength(3.0F, 6.0F).sound(SoundType.METAL);
    }

    public static BlockBehaviour.Properties wood() {
        return BlockBehaviour.Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD);
    }

    public static BlockBehaviour.Properties glass() {
        // With one argument, strength uses 0.3 for both hardness and blast resistance; noOcclusion
        // keeps the faces behind the see-through block drawn.
        return BlockBehaviour.Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion();
    }

    public static BlockBehaviour.Properties roof(SoundType sound) {
        return BlockBehaviour.Properties.of().strength(1.5F).sound(sound).noOcclusion();
    }

    /** Decorations and fixtures whose shape is smaller than a block. */
    public static BlockBehaviour.Properties prop(SoundType sound) {
        // A shape smaller than a block hides none of its neighbours' faces, hence noOcclusion.
        return BlockBehaviour.Properties.of().strength(1.0F).sound(sound).noOcclusion();
    }
}
