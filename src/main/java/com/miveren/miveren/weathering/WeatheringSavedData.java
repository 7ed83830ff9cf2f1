/*
 * Stores per-level weathering marks and persists them in the level's saved-data storage. For each
 * block position it keeps the block state the marks were applied to and one mark per face.
 * WeatheringService writes through put and remove, and readers get immutable copies. Each stored
 * position is also indexed by chunk and queued for validation. Validation sends positions to
 * WeatheringService.validateAt, which drops marks whose block changed.
 */
package com.miveren.miveren.weathering;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

public final class WeatheringSavedData extends SavedData {
    private static final String NAME = "miveren_weathering";

    /**
     * host is compared by identity in put and matches, so marks last only while that exact block
     * state stays at the position.
     */
    private record Entry(BlockState host, EnumMap<Direction, WeatheringMark> faces) {
    }

    private final Map<BlockPos, Entry> entries = new LinkedHashMap<>();
    /**
     * Chunk index keyed by ChunkPos.toLong(). It holds a position exactly while entries does, and
     * empty sets are removed along with their key.
     */
    private final Map<Long, Set<BlockPos>> chunks = new HashMap<>();
    /**
     * Together with queued this forms a FIFO without duplicates: a position is appended only when
     * queued.add succeeds.
     */
    private final ArrayDeque<BlockPos> validation = new ArrayDeque<>();
    private final Set<BlockPos> queued = new LinkedHashSet<>();

    /**
     * Creates an empty instance, or decodes the stored tag, on first access. The level is captured
     * so load can resolve block states from its registries.
     */
    public static WeatheringSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(WeatheringSavedData::new,
                        (tag, provider) -> load(level, tag)),
                NAME);
    }

    /**
     * Rebuilds through insert so the chunk index and validation queue are filled as well. The
     * Version tag is not read.
     */
    private static WeatheringSavedData load(ServerLevel level, CompoundTag tag) {
        WeatheringSavedData data = new WeatheringSavedData();
        ListTag entries = tag.getList("Entries", Tag.TAG_COMPOUND);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag positioned = entries.getCompound(i);
            BlockPos pos = BlockPos.of(positioned.getLong("Pos"));
            BlockState host = NbtUtils.readBlockState(
                    level.registryAccess().lookupOrThrow(Registries.BLOCK),
                    positioned.getCompound("Host"));

            EnumMap<Direction, WeatheringMark> faces = new EnumMap<>(Direction.class);
            ListTag rawFaces = positioned.getList("Faces", Tag.TAG_COMPOUND);
            for (int j = 0; j < rawFaces.size(); j++) {
                CompoundTag rawFace = rawFaces.getCompound(j);
                int faceId = rawFace.getByte("Face");
                // Only face ids 0 to 5, the Direction 3D data values, are accepted; other faces
                // are dropped.
                if (faceId < 0 || faceId >= Direction.values().length) {
                    continue;
                }

                String patternId = rawFace.getString("Pattern");
                WeatheringPattern pattern = WeatheringPattern.byId(patternId);
                // byId can return a pattern whose id differs from the stored string; such faces
                // are skipped rather than remapped.
                if (!pattern.id().equals(patternId)) {
                    continue;
                }
                faces.put(Direction.from3DDataValue(faceId), new WeatheringMark(
                        pattern,
                        rawFace.getInt("Opacity")));
            }
            // Entries with no readable faces or with an air host are not restored.
            if (!faces.isEmpty() && !host.isAir()) {
                data.insert(pos, new Entry(host, faces));
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putInt("Version", 1);
        ListTag entries = new ListTag();
        this.entries.forEach((pos, entry) -> {
            CompoundTag positioned = new CompoundTag();
            positioned.putLong("Pos", pos.asLong());
            positioned.put("Host", NbtUtils.writeBlockState(entry.host()));

            ListTag faces = new ListTag();
            entry.faces().forEach((direction, mark) -> {
                CompoundTag face = new CompoundTag();
                face.putByte("Face", (byte) direction.get3DDataValue());
                face.putString("Pattern", mark.pattern().id());
                face.putInt("Opacity", mark.opacity());
                faces.add(face);
            });
            positioned.put("Faces", faces);
            entries.add(positioned);
        });
        tag.put("Entries", entries);
        return tag;
    }

    /**
     * Only a new key updates the chunk index and the queue, so replacing an existing entry keeps
     * its slots. The key is made immutable because a BlockPos can be mutable.
     */
    private void insert(BlockPos source, Entry entry) {
        BlockPos pos = source.immutable();
        if (this.entries.put(pos, entry) == null) {
            this.chunks.computeIfAbsent(new ChunkPos(pos).toLong(), ignored -> new LinkedHashSet<>()).add(pos);
            if (this.queued.add(pos)) {
                this.validation.addLast(pos);
            }
        }
    }

    /**
     * Returns true and marks the data dirty only when the face's mark changes. A different host
     * state replaces the whole entry: a position with UP and NORTH marks for state A, then put
     * with state B, keeps only the new face.
     */
    boolean put(BlockPos pos, BlockState host, Direction face, WeatheringMark mark) {
        Entry entry = this.entries.get(pos);
        if (entry == null || entry.host() != host) {
            entry = new Entry(host, new EnumMap<>(Direction.class));
            insert(pos, entry);
        }

        WeatheringMark previous = entry.faces().put(face, mark);
        if (mark.equals(previous)) {
            return false;
        }
        setDirty();
        return true;
    }

    /**
     * With allFaces the face argument is ignored; otherwise an absent face returns false with
     * nothing changed. Removing the last face drops the position from entries and the chunk index.
     * It stays in the validation queue, where validateSome skips it.
     */
    boolean remove(BlockPos pos, Direction face, boolean allFaces) {
        Entry entry = this.entries.get(pos);
        if (entry == null || (!allFaces && !entry.faces().containsKey(face))) {
            return false;
        }
        if (allFaces) {
            entry.faces().clear();
        } else {
            entry.faces().remove(face);
        }

        if (entry.faces().isEmpty()) {
            this.entries.remove(pos);
            long chunk = new ChunkPos(pos).toLong();
            Set<BlockPos> positions = this.chunks.get(chunk);
            positions.remove(pos);
            if (positions.isEmpty()) {
                this.chunks.remove(chunk);
            }
        }
        setDirty();
        return true;
    }

    /**
     * Also true when nothing is stored, so callers check contains to tell the two cases apart.
     */
    boolean matches(BlockPos pos, BlockState current) {
        Entry entry = this.entries.get(pos);
        return entry == null || entry.host() == current;
    }

    boolean contains(BlockPos pos) {
        return this.entries.containsKey(pos);
    }

    public Map<Direction, WeatheringMark> faces(BlockPos pos) {
        Entry entry = this.entries.get(pos);
        return entry == null ? Map.of() : Map.copyOf(entry.faces());
    }

    /**
     * Reads only the chunk index. The result is immutable and each value is a copy.
     */
    public Map<BlockPos, Map<Direction, WeatheringMark>> chunkSnapshot(ChunkPos chunk) {
        Map<BlockPos, Map<Direction, WeatheringMark>> result = new LinkedHashMap<>();
        for (BlockPos pos : this.chunks.getOrDefault(chunk.toLong(), Set.of())) {
            result.put(pos, faces(pos));
        }
        return Map.copyOf(result);
    }

    /**
     * Visits at most budget positions, counted from the queue size at the start. A position
     * re-appended during this call is therefore not seen twice in it. A zero or negative budget
     * does nothing.
     */
    void validateSome(ServerLevel level, int budget) {
        int iterations = Math.min(budget, this.validation.size());
        for (int i = 0; i < iterations; i++) {
            BlockPos pos = this.validation.removeFirst();
            this.queued.remove(pos);
            if (!this.entries.containsKey(pos)) {
                continue;
            }
            // getChunkNow does not load chunks, so positions in unloaded chunks are skipped yet
            // re-queued. Shifting by 4 gives chunk coordinates: x 35, z -1 is chunk 2, -1.
            if (level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null) {
                WeatheringService.validateAt(level, pos);
            }
            if (this.entries.containsKey(pos) && this.queued.add(pos)) {
                this.validation.addLast(pos);
            }
        }
    }

    void validateChunk(ServerLevel level, ChunkPos chunk) {
        // The set is copied because validateAt can remove positions from it while the loop runs.
        for (BlockPos pos : new ArrayList<>(this.chunks.getOrDefault(chunk.toLong(), Set.of()))) {
            WeatheringService.validateAt(level, pos);
        }
    }
}
