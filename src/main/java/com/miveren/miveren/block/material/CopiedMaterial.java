/*
 * Immutable record pairing a format version with the block state to copy, stored as NBT under a
 * root compound key. save always writes the current version together with the encoded state.
 * readFrom finds the root key and delegates to readPayload, which accepts only versions from 1 to
 * CURRENT_VERSION and requires a state compound. Both a null state and the DEFAULT fall back to
 * stone.
 */
package com.miveren.miveren.block.material;

import java.util.Optional;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Persistent source-material payload used by copy-material blocks and items.
 *
 * <p>Only the block state is stored.
 */
public record CopiedMaterial(int version, BlockState sourceState) {
    /**
     * Key under which writeTo and readFrom nest the payload inside a parent tag.
     */
    public static final String ROOT_TAG = "MiveRenMaterial";
    public static final int CURRENT_VERSION = 1;

    private static final String VERSION_TAG = "Version";
    private static final String SOURCE_STATE_TAG = "SourceState";

    /**
     * Fallback material that normalize returns for null or invalid materials.
     */
    public static final CopiedMaterial DEFAULT = new CopiedMaterial(CURRENT_VERSION,
            Blocks.STONE.defaultBlockState());

    public CopiedMaterial(BlockState sourceState) {
        this(CURRENT_VERSION, sourceState);
    }

    /**
     * Replaces only a null state. The version is taken as given.
     */
    public CopiedMaterial {
        if (sourceState == null) {
            sourceState = Blocks.STONE.defaultBlockState();
        }
    }

    public CompoundTag save() {
        CompoundTag payload = new CompoundTag();
        // Writes CURRENT_VERSION rather than the record's version, so re-saving a payload read
        // from an older version stores it as current.
        payload.putInt(VERSION_TAG, CURRENT_VERSION);
        payload.put(SOURCE_STATE_TAG, NbtUtils.writeBlockState(sourceState));
        return payload;
    }

    public void writeTo(CompoundTag parent) {
        parent.put(ROOT_TAG, save());
    }

    /**
     * A null parent, or a missing or non-compound root key, gives empty. Otherwise the global
     * block registry serves as the lookup.
     */
    public static Optional<CopiedMaterial> readFrom(CompoundTag parent) {
        if (parent == null || !parent.contains(ROOT_TAG, Tag.TAG_COMPOUND)) {
            return Optional.empty();
        }
        return readPayload(parent.getCompound(ROOT_TAG), BuiltInRegistries.BLOCK.asLookup());
    }

    public static Optional<CopiedMaterial> readPayload(CompoundTag payload, HolderGetter<Block> blockLookup) {
        if (payload == null || blockLookup == null) {
            return Optional.empty();
        }

        // getInt yields 0 for a missing key, so a payload without a version fails the <= 0 test. A
        // version of 2 while CURRENT_VERSION is 1 is also rejected.
        int version = payload.getInt(VERSION_TAG);
        if (version <= 0 || version > CURRENT_VERSION || !payload.contains(SOURCE_STATE_TAG, Tag.TAG_COMPOUND)) {
            return Optional.empty();
        }

        BlockState sourceState = NbtUtils.readBlockState(blockLookup, payload.getCompound(SOURCE_STATE_TAG));
        return Optional.of(new CopiedMaterial(version, sourceState));
    }
}
