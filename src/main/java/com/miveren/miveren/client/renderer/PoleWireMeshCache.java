/*
 * Keeps one prebuilt quad mesh per pair of kind and target position across frames, and drops any
 * entry not requested during the latest frame. Callers bracket each frame with beginFrame, any
 * number of get calls, and endFrame. get rebuilds through the supplied factory when the stored
 * origin, either block state, the sprite or the triple flag differs, and otherwise counts a hit.
 * Each entry also keeps the mesh bounds moved into world coordinates.
 */
package com.miveren.miveren.client.renderer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class PoleWireMeshCache {
    private final Map<Key, Entry> entries = new HashMap<>();
    private long frame;
    private long buildCount;
    private long hitCount;

    public void beginFrame() {
        frame++;
    }

    public Entry get(int kind, BlockPos origin, BlockPos target, BlockState ownState,
                              BlockState targetState, TextureAtlasSprite sprite,
                              boolean horizontalTriple, Supplier<StaticQuadMesh> factory) {
        // The key holds only kind and target. Two origins of the same kind that point at one
        // target share a slot, and each replaces the other's entry when it asks.
        var key = new Key(kind, target.asLong());
        var entry = entries.get(key);
        // States and sprite are compared by identity, so a different object that is equal still
        // forces a rebuild.
        if (entry == null || entry.origin != origin.asLong() || entry.ownState != ownState
                || entry.targetState != targetState || entry.sprite != sprite
                || entry.horizontalTriple != horizontalTriple) {
            entry = new Entry(origin, ownState, targetState, sprite, horizontalTriple, factory.get());
            entries.put(key, entry);
            buildCount++;
        } else {
            hitCount++;
        }
        // Stamping the current frame is what keeps this entry alive through endFrame.
        entry.lastFrame = frame;
        return entry;
    }

    public void endFrame() {
        // Any entry not fetched since the last beginFrame is removed. A frame with no get calls
        // empties the cache, and skipping beginFrame keeps the previous frame's entries.
        entries.values().removeIf(entry -> entry.lastFrame != frame);
    }

    public int size() {
        return entries.size();
    }

    public long buildCount() {
        return buildCount;
    }

    public long hitCount() {
        return hitCount;
    }

    private record Key(int kind, long target) {}

    public static final class Entry {
        private final long origin;
        private final BlockState ownState;
        private final BlockState targetState;
        private final TextureAtlasSprite sprite;
        private final boolean horizontalTriple;
        private final StaticQuadMesh mesh;
        private final AABB worldBounds;
        private long lastFrame;

        private Entry(BlockPos origin, BlockState ownState, BlockState targetState,
                      TextureAtlasSprite sprite, boolean horizontalTriple, StaticQuadMesh mesh) {
            this.origin = origin.asLong();
            this.ownState = ownState;
            this.targetState = targetState;
            this.sprite = sprite;
            this.horizontalTriple = horizontalTriple;
            this.mesh = mesh;
            // A mesh box of 0..1 at origin (10, 64, -3) becomes x 9.9999..11.0001, y
            // 63.9999..65.0001 and z -3.0001..-1.9999. Null mesh bounds give null worldBounds.
            this.worldBounds = mesh.bounds() == null ? null
                    : mesh.bounds().move(origin.getX(), origin.getY(), origin.getZ()).inflate(1.0e-4);
        }

        public StaticQuadMesh mesh() {
            return mesh;
        }

        public AABB worldBounds() {
            return worldBounds;
        }
    }
}
