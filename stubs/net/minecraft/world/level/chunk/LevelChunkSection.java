// Stand-in for the host type net.minecraft.world.level.chunk.LevelChunkSection: holds only the members the mod calls.
package net.minecraft.world.level.chunk;

public class LevelChunkSection {
}
