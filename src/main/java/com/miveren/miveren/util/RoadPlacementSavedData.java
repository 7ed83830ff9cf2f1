/*
 * Persists, per level, every road placement record keyed by road id, in insertion order, as an NBT
 * list under "Records". Each Record is an immutable copy of one build: the block states before and
 * after it, watched neighbouring states, an active flag and the column keys it must not overwrite.
 * Every mutator replaces whole records and calls setDirty so the level writes them out. Queries
 * look records up by id, by endpoint and by horizontal distance, and findConflictingColumns
 * reports columns where another active road's result now stands instead of the expected block.
 */
package com.miveren.miveren.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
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

public final class RoadPlacementSavedData extends SavedData {

    /**
     * Immutable: the constructor copies each map into an unmodifiable LinkedHashMap, keeping
     * order, so later changes to the caller's maps do not reach the record.
     */
    public static final class Record {
        private final RoadPlacementData data;
        private final Map<BlockPos, RoadBlockSnapshot> beforeSnapshots;
        private final Map<BlockPos, RoadBlockSnapshot> afterSnapshots;
        private final Map<BlockPos, RoadBlockSnapshot> beforeObservations;
        private final Map<BlockPos, RoadBlockSnapshot> afterObservations;
        private final boolean active;
        /**
         * Column keys from RoadSurfacePlan.key, packing x and z into one long; Set.copyOf rejects
         * null elements.
         */
        private final Set<Long> protectedColumns;

        private Record(RoadPlacementData data,
                Map<BlockPos, RoadBlockSnapshot> beforeSnapshots,
                Map<BlockPos, RoadBlockSnapshot> afterSnapshots,
                Map<BlockPos, RoadBlockSnapshot> beforeObservations,
                Map<BlockPos, RoadBlockSnapshot> afterObservations,
                boolean active,
                Set<Long> protectedColumns) {
            this.data = data;
            this.beforeSnapshots = Collections.unmodifiableMap(new LinkedHashMap<>(beforeSnapshots));
            this.afterSnapshots = Collections.unmodifiableMap(new LinkedHashMap<>(afterSnapshots));
            this.beforeObservations = Collections.unmodifiableMap(new LinkedHashMap<>(beforeObservations));
            this.afterObservations = Collections.unmodifiableMap(new LinkedHashMap<>(afterObservations));
            this.active = active;
            this.protectedColumns = Set.copyOf(protectedColumns);
        }

        public RoadPlacementData getData() { return data; }
        public Map<BlockPos, RoadBlockSnapshot> getBeforeSnapshots() { return beforeSnapshots; }
        public Map<BlockPos, RoadBlockSnapshot> getAfterSnapshots() { return afterSnapshots; }
        public Map<BlockPos, RoadBlockSnapshot> getBeforeObservations() { return beforeObservations; }
        public Map<BlockPos, RoadBlockSnapshot> getAfterObservations() { return afterObservations; }
        public boolean isActive() { return active; }
        public Set<Long> getProtectedColumns() { return protectedColumns; }
    }

    private static final String DATA_NAME = "miveren_road_placements";

    /**
     * Insertion order decides which record getAtEndpoint returns first and the order records are
     * saved; replacing an existing id keeps its original position.
     */
    private final Map<UUID, Record> records = new LinkedHashMap<>();

    /**
     * Creates an empty store on first use, or loads it from the "miveren_road_placements" data
     * file.
     */
    public static RoadPlacementSavedData get(ServerLevel level) {
        return level.getDataStorage()
                .computeIfAbsent(new Factory<>(
                        RoadPlacementSavedData::new,
                        RoadPlacementSavedData::load
                ), DATA_NAME);
    }

    public static RoadPlacementSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        RoadPlacementSavedData data = new RoadPlacementSavedData();
        ListTag records = tag.getList("Records", Tag.TAG_COMPOUND);
        for (int index = 0; index < records.size(); index++) {
            CompoundTag entry = records.getCompound(index);
            RoadPlacementData placement = RoadPlacementData.load(entry.getCompound("Data"), registries);
            Map<BlockPos, RoadBlockSnapshot> before = RoadBlockSnapshot.loadMap(
                    entry.getList("Before", Tag.TAG_COMPOUND));
            Map<BlockPos, RoadBlockSnapshot> after = RoadBlockSnapshot.loadMap(
                    entry.getList("After", Tag.TAG_COMPOUND));
            Map<BlockPos, RoadBlockSnapshot> beforeObservations = RoadBlockSnapshot.loadMap(
                    entry.getList("BeforeObservations", Tag.TAG_COMPOUND));
            Map<BlockPos, RoadBlockSnapshot> afterObservations = RoadBlockSnapshot.loadMap(
                    entry.getList("AfterObservations", Tag.TAG_COMPOUND));
            // Entries without an "Active" key load as inactive.
            boolean active = entry.contains("Active") && entry.getBoolean("Active");
            Set<Long> protectedColumns = new HashSet<>();
            // A missing "ProtectedColumns" array reads as empty, giving no protected columns.
            for (long column : entry.getLongArray("ProtectedColumns")) {
                protectedColumns.add(column);
            }
            // If two entries share a road id, the later one replaces the earlier.
            data.records.put(placement.getRoadId(), new Record(
                    placement, before, after,
                    beforeObservations, afterObservations, active, protectedColumns));
        }
        return data;
    }

    /**
     * Records stored this way protect no columns.
     */
    public void put(RoadPlacementData placement, RoadBuildResult result) {
        put(placement, result, Set.of());
    }

    public void put(RoadPlacementData placement, RoadBuildResult result,
            Set<Long> protectedColumns) {
        // Always stores an active record and replaces any record already held under this id.
        records.put(placement.getRoadId(), new Record(
                placement,
                result.getBeforeSnapshots(),
                result.getAfterSnapshots(),
                result.getBeforeObservations(),
                result.getAfterObservations(),
                true,
                protectedColumns
        ));
        setDirty();
    }

    /**
     * A null record removes the id; a non-null one must carry the same id or an
     * IllegalArgumentException is thrown before anything changes.
     */
    public void restoreRecord(UUID roadId, @Nullable Record record) {
        if (record != null && !roadId.equals(record.data.getRoadId())) {
            throw new IllegalArgumentException("Road record ID does not match");
        }
        if (record == null) {
            records.remove(roadId);
        } else {
            records.put(roadId, record);
        }
        setDirty();
    }

    public void setActive(UUID roadId, boolean active) {
        Record old = records.get(roadId);
        // Does nothing, not even setDirty, when the id is unknown or already has this flag;
        // otherwise it copies the record with only the flag changed.
        if (old != null && old.active != active) {
            records.put(roadId, new Record(
                    old.data,
                    old.beforeSnapshots,
                    old.afterSnapshots,
                    old.beforeObservations,
                    old.afterObservations,
                    active,
                    old.protectedColumns
            ));
            setDirty();
        }
    }

    @Nullable
    public Record getRecord(UUID roadId) {
        return records.get(roadId);
    }

    @Nullable
    public Record getAtEndpoint(BlockPos pos) {
        // Returns the first active record, in insertion order, whose start or end is exactly this
        // position.
        for (Record record : records.values()) {
            if (record.active
                    && (record.data.getStart().equals(pos) || record.data.getEnd().equals(pos))) {
                return record;
            }
        }
        return null;
    }

    public List<Record> getNear(ServerLevel level, BlockPos center, int range) {
        // Compares squared horizontal distance against range squared, ignoring Y; with range 10
        // the limit is 100, so an endpoint 6 blocks east and 8 south (36 + 64 = 100) is included.
        long limit = (long) range * range;
        return records.values().stream()
                .filter(record -> horizontalDistanceSquared(center, record.data.getStart()) <= limit
                        || horizontalDistanceSquared(center, record.data.getEnd()) <= limit)
                .filter(Record::isActive)
                .filter(record -> RoadPlacementManager.isRoadPresent(level, record))
                .toList();
    }

    public Collection<Record> getRecords() {
        return Collections.unmodifiableCollection(records.values());
    }

    public boolean conflictsWithOtherRoad(@Nullable UUID editedId,
            Map<BlockPos, RoadBlockSnapshot> currentSnapshot,
            Map<BlockPos, RoadBlockSnapshot> replacementSnapshot,
            ServerLevel level) {
        return !findConflictingColumns(editedId, currentSnapshot,
                replacementSnapshot, level).isEmpty();
    }

    public Set<Long> findConflictingColumns(@Nullable UUID editedId,
            Map<BlockPos, RoadBlockSnapshot> currentSnapshot,
            Map<BlockPos, RoadBlockSnapshot> replacementSnapshot,
            ServerLevel level) {
        return findConflictingColumns(editedId, currentSnapshot,
                replacementSnapshot, Map.of(), Map.of(), level);
    }

    public Set<Long> findConflictingColumns(@Nullable UUID editedId,
            Map<BlockPos, RoadBlockSnapshot> currentSnapshot,
            Map<BlockPos, RoadBlockSnapshot> replacementSnapshot,
            Map<BlockPos, RoadBlockSnapshot> currentObservations,
            Map<BlockPos, RoadBlockSnapshot> replacementObservations,
            ServerLevel level) {
        // Snapshot states override observation states at the same position, for both the baseline
        // and the expected maps.
        Map<BlockPos, RoadBlockSnapshot> baseline = new LinkedHashMap<>(currentObservations);
        baseline.putAll(currentSnapshot);
        Map<BlockPos, RoadBlockSnapshot> expected = new LinkedHashMap<>(replacementObservations);
        expected.putAll(replacementSnapshot);
        Set<Long> result = new HashSet<>();
        for (Map.Entry<BlockPos, RoadBlockSnapshot> changedBaseline : baseline.entrySet()) {
            BlockPos pos = changedBaseline.getKey();
            RoadBlockSnapshot expectedAfter = expected.get(pos);
            // Positions with no expected state are never checked.
            if (expectedAfter == null) continue;
            RoadBlockSnapshot current = RoadBlockSnapshot.capture(level, pos);
            // A block still at its baseline or already at its expected state is no conflict.
            if (changedBaseline.getValue().equals(current) || expectedAfter.equals(current)) continue;
            // A column is flagged only when another active road, not editedId, changed that
            // position (its after differs from its before) and its after-state equals the block
            // now there; one such road is enough, hence the break.
            for (Map.Entry<UUID, Record> entry : records.entrySet()) {
                if (editedId != null && editedId.equals(entry.getKey())) continue;
                Record other = entry.getValue();
                if (!other.active) continue;
                RoadBlockSnapshot otherAfter = other.afterSnapshots.get(pos);
                if (otherAfter == null
                        || otherAfter.equals(other.beforeSnapshots.get(pos))
                        || !otherAfter.equals(current)) continue;
                result.add(RoadSurfacePlan.key(pos));
                break;
            }
        }
        return result;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Record record : records.values()) {
            CompoundTag entry = new CompoundTag();
            entry.put("Data", record.data.save(registries));
            entry.put("Before", RoadBlockSnapshot.saveMap(record.beforeSnapshots));
            entry.put("After", RoadBlockSnapshot.saveMap(record.afterSnapshots));
            entry.put("BeforeObservations",
                    RoadBlockSnapshot.saveMap(record.beforeObservations));
            entry.put("AfterObservations",
                    RoadBlockSnapshot.saveMap(record.afterObservations));
            entry.putBoolean("Active", record.active);
            // Column keys are written sorted, so the same set always saves as the same array.
            entry.putLongArray("ProtectedColumns", record.protectedColumns.stream()
                    .mapToLong(Long::longValue).sorted().toArray());
            list.add(entry);
        }
        tag.put("Records", list);
        return tag;
    }

    /**
     * Differences are widened to long before squaring so the product cannot overflow int.
     */
    private static long horizontalDistanceSquared(BlockPos first, BlockPos second) {
        long dx = first.getX() - second.getX();
        long dz = first.getZ() - second.getZ();
        return dx * dx + dz * dz;
    }
}
