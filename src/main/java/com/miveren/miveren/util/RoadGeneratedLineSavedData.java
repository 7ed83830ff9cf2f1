/*
 * Keeps, for each road id, the set of anchor positions where generated lines were placed, stored
 * with the level so it survives restarts. track adds an anchor and marks the data dirty only when
 * the position is new; anchors and clear read or drop a road's set. Positions are packed as longs
 * with BlockPos.asLong and unpacked with BlockPos.of.
 */
package com.miveren.miveren.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class RoadGeneratedLineSavedData extends SavedData {
    private static final String DATA_NAME = "miveren_generated_road_lines";
    private final Map<UUID, Set<Long>> anchors = new HashMap<>();

    public static RoadGeneratedLineSavedData get(ServerLevel level) {
        // Returns the level's stored instance, creating an empty one or loading it from the Roads
        // list under DATA_NAME.
        return level.getDataStorage().computeIfAbsent(new Factory<>(
                RoadGeneratedLineSavedData::new,
                (tag, provider) -> load(tag)
        ), DATA_NAME);
    }

    public static void track(ServerLevel level, @Nullable UUID roadId, BlockPos anchor) {
        // A null id records nothing.
        if (roadId == null) return;
        RoadGeneratedLineSavedData data = get(level);
        if (data.anchors.computeIfAbsent(roadId, key -> new HashSet<>()).add(anchor.asLong())) {
            data.setDirty();
        }
    }

    public List<BlockPos> anchors(UUID roadId) {
        Set<Long> positions = anchors.get(roadId);
        // Returns a new list whose order follows the HashSet, so it has no set order.
        return positions == null ? List.of() : positions.stream().map(BlockPos::of).toList();
    }

    public void clear(UUID roadId) {
        if (anchors.remove(roadId) != null) setDirty();
    }

    public static RoadGeneratedLineSavedData load(CompoundTag tag) {
        RoadGeneratedLineSavedData data = new RoadGeneratedLineSavedData();
        ListTag roads = tag.getList("Roads", Tag.TAG_COMPOUND);
        for (int index = 0; index < roads.size(); index++) {
            CompoundTag road = roads.getCompound(index);
            // Entries lacking an Id, or with an empty Anchors array, are dropped on load.
            if (!road.hasUUID("Id")) continue;
            Set<Long> positions = new HashSet<>();
            for (long position : road.getLongArray("Anchors")) positions.add(position);
            if (!positions.isEmpty()) data.anchors.put(road.getUUID("Id"), positions);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag roads = new ListTag();
        // Each road becomes a compound holding its UUID and its anchors as a long array, the shape
        // load reads.
        anchors.forEach((id, positions) -> {
            CompoundTag road = new CompoundTag();
            road.putUUID("Id", id);
            road.putLongArray("Anchors", positions.stream().mapToLong(Long::longValue).toArray());
            roads.add(road);
        });
        tag.put("Roads", roads);
        return tag;
    }
}
