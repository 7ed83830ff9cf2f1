// Stand-in for the host type net.minecraft.world.level.chunk.LevelChunk: holds only the members the mod calls.
package net.minecraft.world.level.chunk;

public class LevelChunk {
}
