// Stand-in for the host type net.minecraft.server.level.ServerLevel: holds only the members the mod calls.
// Joins its server when made; the server's tick runs tick(BooleanSupplier).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
        server.addLevel(this);
    }

    /**
     * One server tick of this level, in the host's order: the clocks, the scheduled block ticks now due
     * (each only while its block is still there), the entities, then the block entities.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        tickTime();
        getBlockTicks().tick(getGameTime(), (pos, block) -> {
            BlockState state = getBlockState(pos);
            if (state.is(block)) {
                state.tick(this, pos, random);
            }
        });
        tickEntities();
        tickBlockEntities();
    }

    /** The host's /time set: moves the time of day (the game-time clock is not touched). */
    public void setDayTime(long time) {
        this.dayTime = time;
    }

    @Override
    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity entity : loadedEntities()) {
            if (entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : loadedEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * Sends the particles to each player of this level within 32 blocks, as the host does; nothing is
     * drawn in the stand-in. Returns how many players they went to.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double xOffset, double yOffset, double zOffset, double speed) {
        int received = 0;
        for (ServerPlayer player : players()) {
            net.minecraft.core.BlockPos at = player.blockPosition();
            double dx = at.getX() + 0.5 - x;
            double dy = at.getY() + 0.5 - y;
            double dz = at.getZ() + 0.5 - z;
            if (dx * dx + dy * dy + dz * dz < 32.0 * 32.0) {
                received++;
            }
        }
        return received;
    }
}
