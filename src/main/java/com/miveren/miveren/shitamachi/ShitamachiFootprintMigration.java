/*
 * Rewrites the old multi-block footprints of a table and a tool rack in chunks as the server loads
 * them. Load events only queue chunks. Each server tick polls at most 32 entries, and a chunk is
 * migrated only if the same chunk object is still loaded; a chunk that is not yet available is
 * retried up to 200 times. migrateChunk first collapses each rack whose part 4 sits above a
 * matching part 0 into a base plus a part 1 top and clears its side cells. It then removes every
 * remaining non-zero part of either entry except such rack tops. A thread-local flag marks the
 * rewrite for isMigrating.
 */
package com.miveren.miveren.shitamachi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "miveren")
public final class ShitamachiFootprintMigration {
    private static final String TABLE = "shop_red_draped_low_table";
    private static final String RACK = "workshop_open_tool_rack";
    /**
     * True only inside migrateChunk's rewrite on the thread running it; cleared with remove in a
     * finally block.
     */
    private static final ThreadLocal<Boolean> MIGRATING = ThreadLocal.withInitial(() -> false);
    /**
     * Shared by load events and ticks; each entry carries its level so chunks from several levels
     * or servers can wait together.
     */
    private static final ConcurrentLinkedQueue<PendingChunk> PENDING = new ConcurrentLinkedQueue<>();

    /**
     * attempts counts how many times the chunk was queued again because getChunkNow found nothing
     * at its position.
     */
    private record PendingChunk(ServerLevel level, LevelChunk chunk, int attempts) {
    }

    private ShitamachiFootprintMigration() {
    }

    static boolean isMigrating() {
        return MIGRATING.get();
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level
                && event.getChunk() instanceof LevelChunk chunk) {
            // Only full LevelChunks in server levels are queued; blocks are edited on a later
            // tick, not during the load event.
            PENDING.add(new PendingChunk(level, chunk, 0));
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Bounded by the queue size at the start of the tick, so an entry put back is not polled
        // again in the same tick.
        int count = Math.min(PENDING.size(), 32);
        for (int i = 0; i < count; i++) {
            PendingChunk pending = PENDING.poll();
            if (pending == null) break;

            // Entries from another server instance are put back untouched.
            if (pending.level().getServer() != event.getServer()) {
                PENDING.add(pending);
                continue;
            }

            LevelChunk chunk = pending.chunk();
            LevelChunk loaded = pending.level().getChunkSource().getChunkNow(
                    chunk.getPos().x, chunk.getPos().z);
            // Compares by identity, because a chunk reloaded at the same position is a new object.
            if (loaded == chunk) {
                migrateChunk(pending.level(), chunk);
            } else if (loaded != null || pending.attempts() >= 200) {
                // A different object now occupies this slot; its own load event
                // will queue it. Expired unloads require no retry.
            } else {
                PENDING.add(new PendingChunk(pending.level(), chunk, pending.attempts() + 1));
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Drops the stopped server's entries so the queue no longer holds its levels and chunks.
        PENDING.removeIf(pending -> pending.level().getServer() == event.getServer());
    }

    public static void migrateChunk(ServerLevel level, LevelChunk chunk) {
        List<BlockPos> candidates = new ArrayList<>();
        LevelChunkSection[] sections = chunk.getSections();
        for (int index = 0; index < sections.length; index++) {
            LevelChunkSection section = sections[index];
            // Skips sections that are all air or whose palette cannot hold a candidate state.
            if (section.hasOnlyAir()
                    || !section.maybeHas(ShitamachiFootprintMigration::isCandidate)) {
                continue;
            }

            // The section index is relative to the chunk's lowest section; for example, a lowest
            // section of -4 gives index 0 a base y of -64.
            int baseY = SectionPos.sectionToBlockCoord(chunk.getMinSection() + index);
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        if (isCandidate(section.getBlockState(x, y, z))) {
                            candidates.add(new BlockPos(
                                    chunk.getPos().getMinBlockX() + x,
                                    baseY + y,
                                    chunk.getPos().getMinBlockZ() + z));
                        }
                    }
                }
            }
        }

        // Returns before the flag is set when there is nothing to rewrite.
        if (candidates.isEmpty()) return;

        MIGRATING.set(true);
        try {
            // Collapse old rack tops (part 4) with a matching base into part 1,
            // clearing the side cells around them.
            for (BlockPos top : candidates) {
                BlockState state = level.getBlockState(top);
                if (!isRack(state)
                        || state.getValue(ShitamachiBlock.PART) != 4) continue;

                ShitamachiBlock block = (ShitamachiBlock) state.getBlock();
                Direction facing = state.getValue(ShitamachiBlock.FACING);
                BlockPos bottom = top.below();
                // Only a top directly above a part 0 of the same block and facing is collapsed;
                // other tops are left for the second pass, which clears them.
                if (!matches(level.getBlockState(bottom), block, facing, 0)) {
                    continue;
                }

                // Left is counter-clockwise of the facing and right is clockwise, so NORTH gives
                // west and east. Parts 1 and 2 sit beside the base, and parts 3 and 5 sit above
                // those.
                BlockPos left = bottom.relative(facing.getCounterClockWise());
                BlockPos right = bottom.relative(facing.getClockWise());
                removeMatchingLoaded(level, left, block, facing, 1);
                removeMatchingLoaded(level, right, block, facing, 2);
                removeMatchingLoaded(level, left.above(), block, facing, 3);
                removeMatchingLoaded(level, right.above(), block, facing, 5);
                // Flag 35 is neighbour update, client update and suppressed drops (1 | 2 | 32);
                // the same flag is used for every change here.
                level.setBlock(top, block.stateForPart(facing, 1), 35);
            }

            for (BlockPos pos : candidates) {
                // Read again because the first pass may have cleared this cell or turned it into a
                // part 1 top.
                BlockState state = level.getBlockState(pos);
                if (!isCandidate(state)) continue;

                ShitamachiBlock block = (ShitamachiBlock) state.getBlock();
                int part = state.getValue(ShitamachiBlock.PART);
                Direction facing = state.getValue(ShitamachiBlock.FACING);
                // A rack part 1 directly above a matching base survives; every other non-zero
                // table or rack part becomes air.
                boolean validRackTop = isRack(state)
                        && part == 1
                        && matches(level.getBlockState(pos.below()), block, facing, 0);
                if (!validRackTop) {
                    // Remove every remaining non-base part.
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), 35);
                }
            }
        } finally {
            MIGRATING.remove();
        }
    }

    private static void removeMatchingLoaded(ServerLevel level, BlockPos pos,
            ShitamachiBlock block, Direction facing, int part) {
        // Cells in chunks that are not loaded are skipped, so clearing side cells never waits on a
        // neighbouring chunk.
        if (level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) == null
                || !matches(level.getBlockState(pos), block, facing, part)) {
            return;
        }
        // A part 1 above a matching base is the top of a complete rack and is kept.
        if (part == 1 && matches(level.getBlockState(pos.below()), block, facing, 0)) {
            return; // This top belongs to another complete tuple.
        }
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 35);
    }

    private static boolean matches(BlockState state, ShitamachiBlock block,
            Direction facing, int part) {
        return state.is(block)
                && state.getValue(ShitamachiBlock.FACING) == facing
                && state.getValue(ShitamachiBlock.PART) == part;
    }

    private static boolean isRack(BlockState state) {
        return state.getBlock() instanceof ShitamachiBlock block
                && RACK.equals(block.entry().id());
    }

    private static boolean isCandidate(BlockState state) {
        // Part 0 is the base and never a candidate, so the migration never removes bases.
        if (!(state.getBlock() instanceof ShitamachiBlock block)
                || state.getValue(ShitamachiBlock.PART) == 0) {
            return false;
        }
        return TABLE.equals(block.entry().id()) || RACK.equals(block.entry().id());
    }
}
