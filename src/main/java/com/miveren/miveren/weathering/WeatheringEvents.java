/*
 * Reacts to server-level game events so that stored weathering data follows block changes and is
 * synced to watching players. Breaks, placements, neighbour updates and explosions queue positions
 * that already have data into a per-level pending set. Each level tick drains that set, at most
 * 256 positions, and then validates 64 saved entries. Pistons record their affected positions in
 * the Pre event and validate them in the Post event; any plans left over are dropped at the end of
 * each tick. Both maps are cleared when a level unloads.
 */
package com.miveren.miveren.weathering;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.level.PistonEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "miveren", bus = EventBusSubscriber.Bus.GAME)
public final class WeatheringEvents {
    /**
     * Weak keys mean a level does not stay reachable through this map. The LinkedHashSet drops
     * duplicate positions and keeps them in first-queued order.
     */
    private static final Map<ServerLevel, Set<BlockPos>> pending = new WeakHashMap<>();
    /**
     * Per level, maps a piston position to the positions to validate once its move finishes.
     */
    private static final Map<ServerLevel, Map<BlockPos, Set<BlockPos>>> pistonPlans = new WeakHashMap<>();

    private WeatheringEvents() {}

    @SubscribeEvent
    public static void onWatch(ChunkWatchEvent.Watch event) {
        // The chunk is validated before it is sent, so the player receives data already checked
        // against the world.
        WeatheringSavedData.get(event.getLevel()).validateChunk(event.getLevel(), event.getPos());
        WeatheringNetwork.sendChunk(event.getLevel(), event.getPos(), event.getPlayer());
    }

    @SubscribeEvent
    public static void onUnWatch(ChunkWatchEvent.UnWatch event) {
        WeatheringNetwork.forgetChunk(event.getLevel(), event.getPos(), event.getPlayer());
    }

    /**
     * LOWEST priority makes this run after handlers of higher priority.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level) queue(level, event.getPos());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (event instanceof BlockEvent.EntityMultiPlaceEvent multi) {
            // A multi-place queues the position of every replaced snapshot, not just the event
            // position.
            multi.getReplacedBlockSnapshots().forEach(snapshot -> queue(level, snapshot.getPos()));
        } else {
            queue(level, event.getPos());
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onNeighbors(BlockEvent.NeighborNotifyEvent event) {
        if (event.getLevel() instanceof ServerLevel level) queue(level, event.getPos());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (event.getLevel() instanceof ServerLevel level) {
            for (BlockPos pos : event.getAffectedBlocks()) queue(level, pos);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void beforePiston(PistonEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Set<BlockPos> plan = new LinkedHashSet<>();
        // The piston and the block at its face are always planned, even for a non-sticky piston
        // retracting.
        plan.add(event.getPos().immutable());
        plan.add(event.getFaceOffsetPos().immutable());
        boolean extending = event.getPistonMoveType().isExtend;
        // Only extension or sticky retraction moves blocks. Retraction moves them opposite the
        // facing, so each block's destination is its source offset by that movement.
        if (extending || event.getState().is(Blocks.STICKY_PISTON)) {
            var helper = event.getStructureHelper();
            if (helper != null && helper.resolve()) {
                Direction movement = extending ? event.getDirection() : event.getDirection().getOpposite();
                for (BlockPos source : helper.getToPush()) {
                    plan.add(source.immutable());
                    plan.add(source.relative(movement).immutable());
                }
                for (BlockPos destroyed : helper.getToDestroy()) plan.add(destroyed.immutable());
            }
        }
        // A later Pre event for the same piston position replaces the earlier plan.
        pistonPlans.computeIfAbsent(level, ignored -> new HashMap<>()).put(event.getPos().immutable(), plan);
    }

    @SubscribeEvent
    public static void afterPiston(PistonEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Map<BlockPos, Set<BlockPos>> plans = pistonPlans.get(level);
        // The plan is removed so it is used only once. A Post event with no matching Pre does
        // nothing.
        Set<BlockPos> plan = plans == null ? null : plans.remove(event.getPos());
        if (plan == null) return;
        for (BlockPos pos : plan) WeatheringService.validateAt(level, pos);
    }

    private static void queue(ServerLevel level, BlockPos pos) {
        // Only positions that already hold weathering data are queued.
        if (WeatheringSavedData.get(level).contains(pos)) {
            pending.computeIfAbsent(level, ignored -> new LinkedHashSet<>()).add(pos.immutable());
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Set<BlockPos> queue = pending.get(level);
        if (queue != null) {
            Iterator<BlockPos> iterator = queue.iterator();
            // At most 256 positions are handled per tick; the rest wait for later ticks in their
            // queued order.
            for (int count = 0; count < 256 && iterator.hasNext(); count++) {
                BlockPos pos = iterator.next();
                iterator.remove();
                // Shifting by 4 gives chunk coordinates. A position in a chunk that is not loaded
                // is dropped from the queue, not put back.
                if (level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) == null) continue;
                WeatheringService.validateAt(level, pos);
            }
            // The set is removed once it is empty, so idle levels keep no entry.
            if (queue.isEmpty()) pending.remove(level);
        }
        // Drops any plan whose Post event did not arrive during this tick.
        pistonPlans.remove(level);
        WeatheringSavedData.get(level).validateSome(level, 64);
    }

    @SubscribeEvent
    public static void onUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            pending.remove(level);
            pistonPlans.remove(level);
        }
    }
}
