/*
 * Caches weathering marks on the client, per chunk, keyed by packed chunk position. Each chunk
 * stores a map from block position to a map from face to mark. The writers replaceChunk,
 * mergeChunk, setMark and clearChunk must run on the client thread. Each one builds a new
 * immutable map and publishes it through a volatile field. It then marks for rebuild the render
 * sections around every position whose appearance changed. Readers use marksAt or dataAt, and get
 * EMPTY data for a chunk that has no marks.
 */
package com.miveren.miveren.client.weathering;

import com.miveren.miveren.weathering.WeatheringMark;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;

/**
 * Client-side cache of weathering marks, kept as immutable per-chunk snapshots.
 */
public final class ClientWeatheringCache {
    /**
     * Never changed in place: each write builds a fresh Map.copyOf and assigns it, so a reader on
     * any thread sees either the whole old map or the whole new one.
     */
    private static volatile Map<Long, WeatheringChunkData> chunks = Map.of();
    /**
     * The level the cached marks belong to; prepareWrite compares it to the current level and
     * empties the cache when they differ.
     */
    @Nullable private static ClientLevel owner;

    private ClientWeatheringCache() {
    }

    public static Map<Direction, WeatheringMark> marksAt(final BlockPos pos) {
        return dataAt(pos).marksAt(pos);
    }

    /**
     * ChunkPos.asLong(pos) gives the same key as ChunkPos.toLong for the chunk that holds pos, so
     * it matches the keys stored by publishChunk.
     */
    static WeatheringChunkData dataAt(final BlockPos pos) {
        return chunks.getOrDefault(ChunkPos.asLong(pos), WeatheringChunkData.EMPTY);
    }

    /**
     * Replaces all marks of the chunk; positions outside the chunk and empty
     * face maps are ignored.
     */
    public static void replaceChunk(
            final ChunkPos chunk,
            final Map<BlockPos, Map<Direction, WeatheringMark>> marks) {
        if (!prepareWrite()) {
            return;
        }
        final Map<BlockPos, Map<Direction, WeatheringMark>> normalized =
                immutableChunk(chunk, marks);
        final WeatheringChunkData previous = chunks.getOrDefault(chunk.toLong(), WeatheringChunkData.EMPTY);
        // An identical chunk is not republished, so it causes no section rebuilds.
        if (normalized.equals(previous.marks())) {
            return;
        }
        final WeatheringChunkData updated = WeatheringChunkData.of(normalized);
        publishChunk(chunk, updated);
        dirtyChangedPositions(previous, updated);
    }

    /**
     * Merge the given positions into the chunk (an empty face map removes a
     * position) and publish the complete chunk as one immutable value.
     */
    public static void mergeChunk(
            final ChunkPos chunk,
            final Map<BlockPos, Map<Direction, WeatheringMark>> marks) {
        if (!prepareWrite()) {
            return;
        }
        final WeatheringChunkData previous = chunks.getOrDefault(chunk.toLong(), WeatheringChunkData.EMPTY);
        final Map<BlockPos, Map<Direction, WeatheringMark>> merged =
                new HashMap<>(previous.marks());
        // Positions outside this chunk are skipped, so a caller cannot store marks under the wrong
        // chunk key.
        marks.forEach((pos, faces) -> {
            if (ChunkPos.asLong(pos) != chunk.toLong()) {
                return;
            }
            if (faces.isEmpty()) {
                merged.remove(pos);
            } else {
                merged.put(pos.immutable(), Map.copyOf(faces));
            }
        });
        if (merged.equals(previous.marks())) {
            return;
        }
        final WeatheringChunkData updated = WeatheringChunkData.of(merged);
        publishChunk(chunk, updated);
        dirtyChangedPositions(previous, updated);
    }

    /**
     * Sets one face of one block, or removes it when mark is null; the result is published even
     * when nothing changed, in which case dirtyChangedPositions finds no appearance change.
     */
    public static void setMark(
            final BlockPos pos,
            final Direction face,
            @Nullable final WeatheringMark mark) {
        if (!prepareWrite()) {
            return;
        }
        final BlockPos immutablePos = pos.immutable();
        final ChunkPos chunk = new ChunkPos(immutablePos);
        final WeatheringChunkData previous = chunks.getOrDefault(chunk.toLong(), WeatheringChunkData.EMPTY);
        final Map<BlockPos, Map<Direction, WeatheringMark>> positions =
                new HashMap<>(previous.marks());
        final Map<Direction, WeatheringMark> faces = new HashMap<>(positions.getOrDefault(immutablePos, Map.of()));
        if (mark == null) {
            faces.remove(face);
        } else {
            faces.put(face, mark);
        }
        // Dropping a position that has no faces left keeps the rule that every stored face map is
        // non-empty.
        if (faces.isEmpty()) {
            positions.remove(immutablePos);
        } else {
            positions.put(immutablePos, Map.copyOf(faces));
        }
        final WeatheringChunkData updated = WeatheringChunkData.of(positions);
        publishChunk(chunk, updated);
        dirtyChangedPositions(previous, updated);
    }

    public static void clearChunk(final ChunkPos chunk) {
        // A chunk that is not in the map has no marks, because publishChunk removes empty chunks,
        // so clearing it would change nothing.
        if (!prepareWrite() || !chunks.containsKey(chunk.toLong())) {
            return;
        }
        final WeatheringChunkData previous = chunks.get(chunk.toLong());
        publishChunk(chunk, WeatheringChunkData.EMPTY);
        dirtyChangedPositions(previous, WeatheringChunkData.EMPTY);
    }

    /** Drops all cached marks and the level they belonged to. */
    public static void clear() {
        chunks = Map.of();
        owner = null;
    }

    /**
     * Throws off the client thread. If the current level is not the recorded owner, it discards
     * the cache and adopts the new level first. It returns false when there is no level, and the
     * caller then writes nothing.
     */
    private static boolean prepareWrite() {
        final Minecraft minecraft = Minecraft.getInstance();
        if (!minecraft.isSameThread()) {
            throw new IllegalStateException("Weathering packets must be handled on the client thread");
        }
        if (owner != minecraft.level) {
            chunks = Map.of();
            owner = minecraft.level;
        }
        return owner != null;
    }

    /**
     * Filters out positions in other chunks and empty face maps, and copies both levels of the
     * map, so the result can be compared with the stored map by equals.
     */
    private static Map<BlockPos, Map<Direction, WeatheringMark>> immutableChunk(
            final ChunkPos chunk,
            final Map<BlockPos, Map<Direction, WeatheringMark>> marks) {
        final Map<BlockPos, Map<Direction, WeatheringMark>> copy = new HashMap<>();
        marks.forEach((pos, faces) -> {
            if (ChunkPos.asLong(pos) == chunk.toLong() && !faces.isEmpty()) {
                copy.put(pos.immutable(), Map.copyOf(faces));
            }
        });
        return Map.copyOf(copy);
    }

    /**
     * A chunk whose data is empty is removed instead of stored, so an entry in the map always
     * means marks exist.
     */
    private static void publishChunk(final ChunkPos chunk, final WeatheringChunkData data) {
        final Map<Long, WeatheringChunkData> updated = new HashMap<>(chunks);
        if (data.marks().isEmpty()) {
            updated.remove(chunk.toLong());
        } else {
            updated.put(chunk.toLong(), data);
        }
        chunks = Map.copyOf(updated);
    }

    /**
     * Collects the positions in either version and skips those whose look is unchanged or whose
     * chunk is not loaded. For the rest, it marks each section once for rebuild.
     */
    private static void dirtyChangedPositions(
            final WeatheringChunkData previous,
            final WeatheringChunkData updated) {
        final ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        final Set<BlockPos> positions = new HashSet<>(previous.marks().keySet());
        positions.addAll(updated.marks().keySet());
        final Set<SectionPos> sections = new HashSet<>();
        for (final BlockPos pos : positions) {
            // Positions that look the same as before need no section rebuild.
            if (previous.sameAppearanceAt(updated, pos)) {
                continue;
            }
            if (!level.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) {
                continue;
            }
            // Dirty every section touched by the block and its direct neighbours.
            for (int x = SectionPos.blockToSectionCoord(pos.getX() - 1);
                    x <= SectionPos.blockToSectionCoord(pos.getX() + 1);
                    x++) {
                for (int y = SectionPos.blockToSectionCoord(pos.getY() - 1);
                        y <= SectionPos.blockToSectionCoord(pos.getY() + 1);
                        y++) {
                    for (int z = SectionPos.blockToSectionCoord(pos.getZ() - 1);
                            z <= SectionPos.blockToSectionCoord(pos.getZ() + 1);
                            z++) {
                        sections.add(SectionPos.of(x, y, z));
                    }
                }
            }
        }
        // The set keeps a section that is shared by several changed blocks from being dirtied more
        // than once.
        for (final SectionPos section : sections) {
            Minecraft.getInstance().levelRenderer.setSectionDirty(section.x(), section.y(), section.z());
        }
    }
}
