// Stand-in for the host type net.minecraft.world.level.chunk.LevelChunkSection: holds only the members the mod calls.
// A 16x16x16 part of a chunk; it reads and writes the chunk's block states directly.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final LevelChunk chunk;
    private final int sectionY;

    LevelChunkSection(LevelChunk chunk, int sectionY) {
        this.chunk = chunk;
        this.sectionY = sectionY;
    }

    private BlockPos worldPos(int x, int y, int z) {
        return new BlockPos(chunk.getPos().getMinBlockX() + (x & 15), (sectionY << 4) + (y & 15), chunk.getPos().getMinBlockZ() + (z & 15));
    }

    private boolean contains(BlockPos pos) {
        return pos.getY() >> 4 == sectionY;
    }

    public BlockState getBlockState(int x, int y, int z) {
        return chunk.getBlockState(worldPos(x, y, z));
    }

    /** Writes the state without block-entity or neighbour work; returns the previous state. */
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean useLocks) {
        BlockPos pos = worldPos(x, y, z);
        BlockState previous = chunk.getBlockState(pos);
        chunk.storeState(pos, state);
        return previous;
    }

    public boolean hasOnlyAir() {
        for (BlockPos pos : chunk.states.keySet()) {
            if (contains(pos)) {
                return false;
            }
        }
        return true;
    }

    /** True when some block in the section matches (positions with no stored block are air). */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        int stored = 0;
        for (var entry : chunk.states.entrySet()) {
            if (contains(entry.getKey())) {
                stored++;
                if (predicate.test(entry.getValue())) {
                    return true;
                }
            }
        }
        return stored < 16 * 16 * 16 && predicate.test(Blocks.AIR.defaultBlockState());
    }
}
