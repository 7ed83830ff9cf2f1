/*
 * Keeps per-level persistent storage that maps each line id to a Record holding the line's
 * EditableLineData and the block positions it occupies. get fetches the level's instance under
 * DATA_NAME, or creates it. load and save convert a "Records" list, in which each entry holds a
 * "Data" compound and a "Positions" array of packed longs. put and remove call setDirty so the
 * level storage writes the change, while getRecord only reads.
 */
package com.miveren.miveren.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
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

public class EditableLineSavedData extends SavedData {
    private static final String DATA_NAME = "miveren_editable_lines";

    /**
     * LinkedHashMap makes save write records in first-insertion order; putting an existing id
     * again replaces its value but keeps its place.
     */
    private final Map<UUID, Record> records = new LinkedHashMap<>();

    public static EditableLineSavedData get(ServerLevel level) {
        // The factory gives a new empty instance when nothing is saved yet and uses load
        // otherwise; the registries argument is ignored.
        return level.getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(EditableLineSavedData::new, (tag, registries) -> load(tag)),
            DATA_NAME
        );
    }

    public static EditableLineSavedData load(CompoundTag tag) {
        EditableLineSavedData savedData = new EditableLineSavedData();
        ListTag recordsTag = tag.getList("Records", Tag.TAG_COMPOUND);
        for (int i = 0; i < recordsTag.size(); i++) {
            CompoundTag recordTag = recordsTag.getCompound(i);
            EditableLineData data = EditableLineData.load(recordTag.getCompound("Data"));
            // Entries whose data has no LineId are dropped. If two entries share an id, the later
            // one overwrites the earlier one.
            if (data == null) {
                continue;
            }

            Set<BlockPos> positions = new LinkedHashSet<>();
            // Positions are unpacked with BlockPos.of, mirroring BlockPos::asLong in save.
            for (long packedPos : recordTag.getLongArray("Positions")) {
                positions.add(BlockPos.of(packedPos));
            }
            savedData.records.put(data.getLineId(), new Record(data, positions));
        }

        return savedData;
    }

    /**
     * Replaces any record with the same id. The positions are copied into a new set, so duplicate
     * positions collapse into one.
     */
    public void put(EditableLineData data, Collection<BlockPos> positions) {
        this.records.put(data.getLineId(), new Record(data, positions));
        this.setDirty();
    }

    @Nullable
    public Record getRecord(UUID lineId) {
        return this.records.get(lineId);
    }

    @Nullable
    public Record remove(UUID lineId) {
        Record removed = this.records.remove(lineId);
        if (removed != null) {
            this.setDirty();
        }
        return removed;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag recordsTag = new ListTag();
        for (Record record : this.records.values()) {
            CompoundTag recordTag = new CompoundTag();
            recordTag.put("Data", record.data.save());
            long[] positions = record.positions.stream().mapToLong(BlockPos::asLong).toArray();
            recordTag.putLongArray("Positions", positions);
            recordsTag.add(recordTag);
        }
        tag.put("Records", recordsTag);
        return tag;
    }

    /**
     * The constructor copies the caller's positions, but getPositions returns the stored set
     * itself. Edits made through that set change the record without marking the data dirty.
     */
    public static final class Record {
        private final EditableLineData data;
        private final Set<BlockPos> positions;

        private Record(EditableLineData data, Collection<BlockPos> positions) {
            this.data = data;
            this.positions = new LinkedHashSet<>(positions);
        }

        public EditableLineData getData() {
            return this.data;
        }

        public Set<BlockPos> getPositions() {
            return this.positions;
        }
    }
}
