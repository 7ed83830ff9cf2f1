package com.miveren.miveren.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * Block positions in the pre-1.20.5 NbtUtils form, a compound {X, Y, Z}. Positions saved by older
 * versions keep loading, and ItemData.readBlockPos falls back to the same form when it finds no
 * int array.
 */
public final class LegacyBlockPos {
    private LegacyBlockPos() {
    }

    public static CompoundTag write(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("X", pos.getX());
        tag.putInt("Y", pos.getY());
        tag.putInt("Z", pos.getZ());
        return tag;
    }

    /**
     * Missing values read as 0, so an empty tag gives (0, 0, 0).
     */
    public static BlockPos read(CompoundTag tag) {
        return new BlockPos(tag.getInt("X"), tag.getInt("Y"), tag.getInt("Z"));
    }
}
