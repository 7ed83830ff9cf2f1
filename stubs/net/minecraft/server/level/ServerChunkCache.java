// Stand-in for the host type net.minecraft.server.level.ServerChunkCache: holds only the members the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    public final ChunkMap chunkMap;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.chunkMap = new ChunkMap(level);
    }

    /** Every chunk of the stand-in world is loaded. */
    @Override
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return level.getChunk(chunkX, chunkZ);
    }

    /** Would queue the block for sending to watching clients; there are no clients in the stand-in. */
    public void blockChanged(BlockPos pos) {
    }
}
