// Stand-in for the host type net.minecraft.server.level.ChunkMap: holds only the members the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    /** How many chunks around a player the player watches. */
    private static final int VIEW_DISTANCE = 10;

    private final ServerLevel level;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /** Players watching the chunk; with onlyOnWatchDistanceEdge, only those for whom it is at the view distance's edge. */
    public List<ServerPlayer> getPlayers(ChunkPos chunk, boolean onlyOnWatchDistanceEdge) {
        List<ServerPlayer> watching = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            ChunkPos at = new ChunkPos(player.blockPosition());
            int distance = Math.max(Math.abs(at.x - chunk.x), Math.abs(at.z - chunk.z));
            if (onlyOnWatchDistanceEdge ? distance == VIEW_DISTANCE : distance <= VIEW_DISTANCE) {
                watching.add(player);
            }
        }
        return watching;
    }
}
