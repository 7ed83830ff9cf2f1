// Stand-in for the host type net.minecraft.world.level.LevelReader: holds only the members the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.chunk.ChunkAccess;

public interface LevelReader extends BlockAndTintGetter {
    boolean isClientSide();

    boolean hasChunk(int chunkX, int chunkZ);

    ChunkAccess getChunk(int chunkX, int chunkZ);

    RegistryAccess registryAccess();

    FeatureFlagSet enabledFeatures();

    default boolean hasChunkAt(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }
}
