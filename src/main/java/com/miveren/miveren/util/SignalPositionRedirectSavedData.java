/*
 * Keeps, for each server level, a saved map from the position a block moved away from to the
 * position it moved to, with each edge stamped by a generation taken from a rising counter. Moves
 * are recorded in batches through recordRedirect or recordRedirects, and resolve follows the edges
 * from a position to where it ends up, shortening the chain as it goes. Every change, and every
 * load, re-resolves all keys, drops edges that lead back to their own start, and trims the map to
 * the size limit. The whole map and the counter are written to and read from the level's
 * saved-data tag.
 */
package com.miveren.miveren.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class SignalPositionRedirectSavedData extends SavedData {
    private static final String DATA_NAME = "miveren_signal_position_redirects";
    // 保持する redirect の上限。超えた分は古いものから捨てる。
    private static final int MAX_REDIRECTS = 16384;

    /**
     * The generation is the batch that wrote the edge; a walk only takes an edge whose generation
     * is strictly greater than that of the edge it just took.
     */
    private record Redirect(BlockPos target, long generation) {
    }

    private record TraversedEdge(BlockPos source, Redirect redirect) {
    }

    /**
     * Insertion order matters: trimming removes from the front, save writes in this order, and
     * load keeps only the last entries it reads.
     */
    private final Map<BlockPos, Redirect> redirects = new LinkedHashMap<>();
    /**
     * Highest generation handed out or loaded so far; 0 means none yet, so the first batch gets 1.
     */
    private long generationCounter = 0L;

    /**
     * Returns the level's shared instance, loaded from storage under DATA_NAME or created empty;
     * the registries argument is not used when loading.
     */
    public static SignalPositionRedirectSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(
                        SignalPositionRedirectSavedData::new,
                        (tag, registries) -> SignalPositionRedirectSavedData.load(tag)
                ),
                DATA_NAME
        );
    }

    public static SignalPositionRedirectSavedData load(CompoundTag tag) {
        SignalPositionRedirectSavedData data = new SignalPositionRedirectSavedData();
        // A negative stored counter is raised to 0.
        data.generationCounter = Math.max(0L, tag.getLong("GenerationCounter"));
        ListTag entries = tag.getList("Redirects", Tag.TAG_COMPOUND);
        // Only the last MAX_REDIRECTS entries are read; for example, with 20000 stored entries the
        // loop starts at index 3616.
        int firstEntry = Math.max(0, entries.size() - MAX_REDIRECTS);
        for (int index = firstEntry; index < entries.size(); index++) {
            CompoundTag entry = entries.getCompound(index);
            // Entries that lack either position as a long are skipped.
            if (!entry.contains("From", Tag.TAG_LONG) || !entry.contains("To", Tag.TAG_LONG)) {
                continue;
            }

            BlockPos from = BlockPos.of(entry.getLong("From"));
            BlockPos to = BlockPos.of(entry.getLong("To"));
            if (!from.equals(to)) {
                // An entry without a generation gets 0. The first edge of a walk is still
                // followed, but the edge is never taken after a newer one.
                long generation = entry.contains("Generation", Tag.TAG_LONG)
                        ? Math.max(0L, entry.getLong("Generation"))
                        : 0L;
                data.redirects.put(from.immutable(), new Redirect(to.immutable(), generation));
                // The counter is raised to at least the largest loaded generation, so later
                // batches stay newer than every loaded edge.
                data.generationCounter = Math.max(data.generationCounter, generation);
            }
        }
        data.normalizeAndTrim();
        return data;
    }

    /**
     * Besides returning the end position, this can rewrite edges and mark the data dirty.
     */
    public static BlockPos resolve(ServerLevel level, BlockPos pos) {
        return get(level).resolveAndCompress(pos);
    }

    /**
     * A single move goes through the batch path, so it gets its own generation.
     */
    public static void recordRedirect(ServerLevel level, BlockPos oldPos, BlockPos newPos) {
        Map<BlockPos, BlockPos> redirect = new LinkedHashMap<>();
        redirect.put(oldPos, newPos);
        recordRedirects(level, redirect);
    }

    public static void recordRedirects(ServerLevel level, Map<BlockPos, BlockPos> movedPositions) {
        // An empty or null map returns before the saved data is fetched, so no generation is used.
        if (movedPositions == null || movedPositions.isEmpty()) {
            return;
        }
        get(level).recordAll(movedPositions);
    }

    /**
     * Every edge in one batch shares one generation, so edges from the same batch do not chain
     * into each other. For example, a swap A→B and B→A both at 5: resolving A takes A→B, then B's
     * edge (5 ≤ 5) stops the walk, giving B.
     */
    private void recordAll(Map<BlockPos, BlockPos> movedPositions) {
        boolean changed = false;
        long generation = nextGeneration();
        for (Map.Entry<BlockPos, BlockPos> entry : movedPositions.entrySet()) {
            // Entries with a null key or value are skipped.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }

            BlockPos from = entry.getKey().immutable();
            BlockPos to = entry.getValue().immutable();
            if (from.equals(to)) {
                // 移動していない位置は既存の redirect を取り除く。
                changed |= this.redirects.remove(from) != null;
                continue;
            }

            Redirect redirect = new Redirect(to, generation);
            Redirect previous = this.redirects.put(from, redirect);
            // A new key counts as a change, because equals(null) is false.
            changed |= !redirect.equals(previous);
        }
        if (changed) {
            normalizeAndTrim();
            setDirty();
        }
    }

    /**
     * When the counter is at Long.MAX_VALUE, every edge is dropped and numbering restarts, so this
     * returns 1; otherwise it returns the counter plus one.
     */
    private long nextGeneration() {
        if (this.generationCounter == Long.MAX_VALUE) {
            this.redirects.clear();
            this.generationCounter = 0L;
        }
        return ++this.generationCounter;
    }

    private BlockPos resolveAndCompress(BlockPos position) {
        BlockPos start = position.immutable();
        BlockPos current = start;
        List<TraversedEdge> path = new ArrayList<>();
        Set<BlockPos> visited = new LinkedHashSet<>();
        visited.add(start);

        // Starting from the smallest long means the first edge found is always taken.
        long previousGeneration = Long.MIN_VALUE;
        while (true) {
            Redirect redirect = this.redirects.get(current);
            // The walk only moves forward in time. A→B at 3 then B→C at 7 gives C. A→B at 7 and
            // B→C at 3 stops at B, because B's edge is older than A's move.
            if (redirect == null || redirect.generation() <= previousGeneration) {
                break;
            }
            path.add(new TraversedEdge(current, redirect));
            previousGeneration = redirect.generation();
            current = redirect.target();
            // generation を tie-breaker にしても循環鎖の探索が終端化する追加の安全弁。
            if (!visited.add(current)) {
                break;
            }
        }

        boolean compressed = false;
        // Every traversed source now points straight at the final position and keeps its own
        // generation, unless the final position's own edge is newer than that: the shortened edge
        // would then go on along it, where the walk stopped. A source that equals the final
        // position is removed instead of pointing at itself.
        Redirect stop = this.redirects.get(current);
        for (TraversedEdge edge : path) {
            if (edge.source().equals(current)) {
                compressed |= this.redirects.remove(edge.source()) != null;
            } else if (stop == null || stop.generation() <= edge.redirect().generation()) {
                Redirect compressedRedirect = new Redirect(current, edge.redirect().generation());
                Redirect previous = this.redirects.put(edge.source(), compressedRedirect);
                compressed |= !compressedRedirect.equals(previous);
            }
        }
        // The data is marked dirty only if compression actually changed the map.
        if (compressed) {
            setDirty();
        }
        return current.immutable();
    }

    private void normalizeAndTrim() {
        // The loop runs over a copy of the keys because resolveAndCompress removes entries from
        // the map while this runs. Resolving every key shortens all chains to single edges.
        for (BlockPos from : List.copyOf(this.redirects.keySet())) {
            BlockPos destination = resolveAndCompress(from);
            if (from.equals(destination)) {
                // 自身へ解決される redirect は取り除く。
                this.redirects.remove(from);
            }
        }

        if (this.redirects.size() <= MAX_REDIRECTS) {
            return;
        }

        // Updating an existing key keeps its first insertion slot, so an edge written recently can
        // still be trimmed if its key was first added long ago.
        Iterator<Map.Entry<BlockPos, Redirect>> iterator = this.redirects.entrySet().iterator();
        while (this.redirects.size() > MAX_REDIRECTS && iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Each entry stores its generation and the counter is stored too, so load rebuilds the
        // same order of edges over time.
        ListTag entries = new ListTag();
        for (Map.Entry<BlockPos, Redirect> redirect : this.redirects.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putLong("From", redirect.getKey().asLong());
            entry.putLong("To", redirect.getValue().target().asLong());
            entry.putLong("Generation", redirect.getValue().generation());
            entries.add(entry);
        }
        tag.put("Redirects", entries);
        tag.putLong("GenerationCounter", this.generationCounter);
        return tag;
    }
}
