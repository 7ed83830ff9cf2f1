/*
 * Names a linked block entity by position and crossing id. Record equality compares both, so a
 * different entity at the same position does not match. save writes the position through
 * LegacyBlockPos; load returns null when the key, the position or the id is missing.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.compat.LegacyBlockPos;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public record RailroadCrossingLinkRef(BlockPos pos, UUID id) {

    public RailroadCrossingLinkRef {
        // Keeps an immutable copy, so a mutable position passed in and changed later cannot alter
        // the link.
        pos = pos.immutable();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.put("Pos", LegacyBlockPos.write(pos));
        tag.putUUID("Id", id);
        return tag;
    }

    @Nullable
    public static RailroadCrossingLinkRef load(CompoundTag parent, String key) {
        if (!parent.contains(key, Tag.TAG_COMPOUND)) return null;
        CompoundTag tag = parent.getCompound(key);
        if (!tag.contains("Pos", Tag.TAG_COMPOUND) || !tag.hasUUID("Id")) return null;
        return new RailroadCrossingLinkRef(
            LegacyBlockPos.read(tag.getCompound("Pos")),
            tag.getUUID("Id")
        );
    }
}
