// Stand-in for the host type net.minecraft.world.level.chunk.ChunkSource: holds only the members the mod calls.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;

public abstract class ChunkSource {
    /** The chunk at these chunk coordinates if it is loaded, else null. */
    @Nullable
    public abstract LevelChunk getChunkNow(int chunkX, int chunkZ);
}
