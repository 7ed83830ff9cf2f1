/*
 * Keeps one looping alarm sound per railroad crossing that is loaded near the player on the
 * client. Crossings enter the tracked set from chunk loads, from a periodic scan around the
 * player, or from an outside observe call. Each client tick checks every tracked key. A key is
 * dropped, and its loop stopped, when it is in another dimension, its chunk is not loaded, it no
 * longer holds an alarm, or it is too far away. Any key that survives is reconciled against the
 * alarm's current sound stage. World unloads, logout, a missing level and sound-engine reloads all
 * clear the state.
 */
package com.miveren.miveren.client.sound;

import com.miveren.miveren.block.entity.RailroadCrossingAlarmBlockEntity;
import com.miveren.miveren.init.ModSounds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.sound.SoundEngineLoadEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

/**
 * Client-only owner of railroad-crossing sound lifecycles.
 */
@EventBusSubscriber(modid = "miveren", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class RailroadCrossingSoundManager {
    /**
     * The nearby scan runs once every 20 ticks, covering chunks up to 4 away from the player on
     * each axis; that is a 9 by 9 square, or 81 chunks.
     */
    private static final int DISCOVERY_INTERVAL_TICKS = 20;
    private static final int DISCOVERY_CHUNK_RADIUS = 4;
    /**
     * Squared distance, so it can be compared with distanceToSqr without a square root; it equals
     * 160 blocks.
     */
    private static final double RETAIN_DISTANCE_SQR = 160.0D * 160.0D;
    /**
     * The positions being watched; a position can be tracked without having a loop, for example
     * while its stage is OFF.
     */
    private static final Set<SoundKey> TRACKED = new HashSet<>();
    /**
     * Holds only keys that currently own a playing or fading sound; every entry removed here gets
     * requestStop, so each sound fades out.
     */
    private static final Map<SoundKey, ActiveLoop> LOOPS = new HashMap<>();
    private static int tickCounter;

    private RailroadCrossingSoundManager() {
    }

    /**
     * Only alarms in a client level are recorded; the position is made immutable so a mutable
     * BlockPos cannot change the set key later. Because TRACKED is a set, repeated observations of
     * the same alarm add nothing.
     */
    public static void observe(final RailroadCrossingAlarmBlockEntity alarm) {
        if (!(alarm.getLevel() instanceof ClientLevel level)) {
            return;
        }
        TRACKED.add(new SoundKey(level.dimension(), alarm.getBlockPos().immutable()));
    }

    @SubscribeEvent
    public static void onClientTick(final ClientTickEvent.Post event) {
        final Minecraft minecraft = Minecraft.getInstance();
        final ClientLevel level = minecraft.level;
        // With no level or no player, everything is dropped on every tick until both exist again.
        if (level == null || minecraft.player == null) {
            reset();
            return;
        }

        tickCounter++;
        // The counter restarts at 0 on reset, so the first scan after joining happens 20 ticks
        // later.
        if (tickCounter % DISCOVERY_INTERVAL_TICKS == 0) {
            discoverNearby(level, minecraft.player.blockPosition());
        }

        // stopLoop changes only LOOPS, so the iterator over TRACKED stays valid; removal goes
        // through iterator.remove.
        final Iterator<SoundKey> iterator = TRACKED.iterator();
        while (iterator.hasNext()) {
            final SoundKey key = iterator.next();
            if (!key.dimension().equals(level.dimension())) {
                stopLoop(key);
                iterator.remove();
                continue;
            }
            if (!level.hasChunkAt(key.pos())) {
                stopLoop(key);
                iterator.remove();
                continue;
            }

            final BlockEntity blockEntity = level.getBlockEntity(key.pos());
            // Covers a block that was broken or replaced by something that is no longer an alarm.
            if (!(blockEntity instanceof RailroadCrossingAlarmBlockEntity alarm)) {
                stopLoop(key);
                iterator.remove();
                continue;
            }
            if (minecraft.player.distanceToSqr(key.pos().getX() + 0.5D, key.pos().getY() + 0.5D,
                    key.pos().getZ() + 0.5D) > RETAIN_DISTANCE_SQR) {
                // Release both memory and SoundManager capacity for distant
                // loaded crossings. Discovery re-admits the block lazily.
                stopLoop(key);
                iterator.remove();
                continue;
            }

            // Only keys that pass every check above reach here, so each of them gets its loop
            // started, kept, switched or stopped to match the stage.
            reconcile(minecraft, key, alarm.getSoundStage());
        }
    }

    /**
     * Tracks every alarm in a chunk as soon as the client loads it, without waiting for the
     * periodic scan.
     */
    @SubscribeEvent
    public static void onChunkLoad(final ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ClientLevel level)
                || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }
        for (final BlockEntity blockEntity : chunk.getBlockEntities().values()) {
            if (blockEntity instanceof RailroadCrossingAlarmBlockEntity alarm) {
                observe(alarm);
            }
        }
    }

    @SubscribeEvent
    public static void onChunkUnload(final ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof ClientLevel level)) {
            return;
        }
        final int chunkX = event.getChunk().getPos().x;
        final int chunkZ = event.getChunk().getPos().z;
        final Iterator<SoundKey> iterator = TRACKED.iterator();
        while (iterator.hasNext()) {
            final SoundKey key = iterator.next();
            // Shifting right by 4 turns a block coordinate into a chunk coordinate, rounding
            // toward negative infinity; for example x = -1 gives chunk -1 and x = 17 gives chunk
            // 1.
            if (key.dimension().equals(level.dimension())
                    && (key.pos().getX() >> 4) == chunkX
                    && (key.pos().getZ() >> 4) == chunkZ) {
                stopLoop(key);
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(final LevelEvent.Unload event) {
        if (event.getLevel() instanceof ClientLevel) {
            reset();
        }
    }

    @SubscribeEvent
    public static void onLogout(final ClientPlayerNetworkEvent.LoggingOut event) {
        reset();
    }

    /**
     * Drops every active loop whenever the sound engine is (re)loaded, so no
     * stale sound instance outlives the engine it was played on.
     */
    @EventBusSubscriber(modid = "miveren", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {
        @SubscribeEvent
        public static void onSoundEngineLoad(final SoundEngineLoadEvent event) {
            stopAllLoops();
        }
    }

    /**
     * Finds alarms in loaded chunks around the player, which brings back distant crossings dropped
     * earlier once the player comes closer. Unloaded chunks are skipped, so getChunk is called
     * only for chunks the level already has.
     */
    private static void discoverNearby(final ClientLevel level, final BlockPos center) {
        final int centerChunkX = center.getX() >> 4;
        final int centerChunkZ = center.getZ() >> 4;
        for (int dz = -DISCOVERY_CHUNK_RADIUS; dz <= DISCOVERY_CHUNK_RADIUS; dz++) {
            for (int dx = -DISCOVERY_CHUNK_RADIUS; dx <= DISCOVERY_CHUNK_RADIUS; dx++) {
                final int chunkX = centerChunkX + dx;
                final int chunkZ = centerChunkZ + dz;
                if (!level.hasChunk(chunkX, chunkZ)) {
                    continue;
                }
                final LevelChunk chunk = level.getChunk(chunkX, chunkZ);
                for (final BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                    if (blockEntity instanceof RailroadCrossingAlarmBlockEntity alarm) {
                        observe(alarm);
                    }
                }
            }
        }
    }

    /**
     * Makes the loop stored for a key match the alarm's stage. OFF fades out any existing loop. A
     * matching stage whose sound is still active is left alone. Any other case replaces the loop,
     * unless the master volume is zero.
     */
    private static void reconcile(
            final Minecraft minecraft,
            final SoundKey key,
            final RailroadCrossingAlarmBlockEntity.SoundStage desiredStage) {
        final ActiveLoop current = LOOPS.get(key);
        if (desiredStage == RailroadCrossingAlarmBlockEntity.SoundStage.OFF) {
            if (current != null) {
                current.sound().requestStop();
                LOOPS.remove(key);
            }
            return;
        }
        // Keeps a loop that has the same stage and is still active. If the sound manager has
        // dropped the sound and the master volume is zero, it is not restarted; with volume above
        // zero, control falls through and a new loop is started.
        if (current != null && current.stage() == desiredStage) {
            if (!minecraft.getSoundManager().isActive(current.sound())) {
                if (minecraft.options.getSoundSourceVolume(SoundSource.MASTER) <= 0.0F) {
                    return;
                }
            } else {
                return;
            }
        }

        if (current != null) {
            current.sound().requestStop();
            LOOPS.remove(key);
        }
        // At zero master volume no new loop is started and the key stays tracked, so a later tick
        // starts the sound once the volume is raised.
        if (minecraft.options.getSoundSourceVolume(SoundSource.MASTER) <= 0.0F) {
            return;
        }

        // The CLOSED stage uses the second sound event; every other stage except OFF uses the
        // first.
        final SoundEvent event = desiredStage == RailroadCrossingAlarmBlockEntity.SoundStage.CLOSED
                ? ModSounds.RAILROAD_CROSSING_HUMIKIRI_02.get()
                : ModSounds.RAILROAD_CROSSING_HUMIKIRI_01.get();
        final RailroadCrossingAlarmSoundInstance sound = new RailroadCrossingAlarmSoundInstance(event, key.pos());
        // The loop is recorded before play, so it is stopped by the same paths whether or not the
        // engine accepts the sound.
        LOOPS.put(key, new ActiveLoop(desiredStage, sound));
        minecraft.getSoundManager().play(sound);
    }

    private static void stopLoop(final SoundKey key) {
        final ActiveLoop loop = LOOPS.remove(key);
        if (loop != null) {
            loop.sound().requestStop();
        }
    }

    /**
     * Besides stopping every loop, clears the tracked set and the scan counter, so nothing from
     * the previous world carries over.
     */
    private static void reset() {
        stopAllLoops();
        TRACKED.clear();
        tickCounter = 0;
    }

    private static void stopAllLoops() {
        for (final ActiveLoop loop : LOOPS.values()) {
            loop.sound().requestStop();
        }
        LOOPS.clear();
    }

    /**
     * Adding the dimension keeps the same coordinates in different dimensions apart, and lets the
     * tick drop keys that belong to a dimension the player has left.
     */
    private record SoundKey(ResourceKey<Level> dimension, BlockPos pos) {
    }

    private record ActiveLoop(
            RailroadCrossingAlarmBlockEntity.SoundStage stage,
            RailroadCrossingAlarmSoundInstance sound) {
    }
}
