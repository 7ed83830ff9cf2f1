/*
 * When a chunk loads on the server, every DamageConcreteBlock state in it is replaced with what
 * resolveConnections returns for its surroundings. The edge columns of already loaded horizontal
 * neighbors that face the new chunk are then rechecked, since their connections can depend on the
 * new blocks. All lookups go through LoadedChunkView, a BlockGetter that serves loaded chunk data
 * and reports unloaded chunks as air, so reconciling never loads chunks. Corrections are written
 * straight into sections and the chunk is marked unsaved. Client updates are sent only for
 * corrections in neighbor chunks.
 */
package com.miveren.miveren.event;

import com.miveren.miveren.block.DamageConcreteBlock;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;

@EventBusSubscriber(modid = "miveren", bus = EventBusSubscriber.Bus.GAME)
public final class DamageConcreteChunkMigrationEvents {
    /**
     * Passed to maybeHas so that sections whose palette cannot hold any DamageConcreteBlock are
     * skipped without scanning all 4096 positions.
     */
    private static final Predicate<BlockState> IS_DAMAGE_CONCRETE =
            state -> state.getBlock() instanceof DamageConcreteBlock;

    private DamageConcreteChunkMigrationEvents() {
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Client levels, and chunks that are not full LevelChunks, are ignored.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!(event.getChunk() instanceof LevelChunk loadedChunk)) {
            return;
        }

        // One view is shared by the whole-chunk pass and every neighbor pass.
        LoadedChunkView view = new LoadedChunkView(level, loadedChunk);
        reconcileWholeChunk(level, loadedChunk, view, false);

        ChunkPos loadedPos = loadedChunk.getPos();
        // Neighbor coordinates step by direction, so EAST of chunk (3,5) is (4,5). Neighbors that
        // are not loaded come back null and are skipped.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            LevelChunk neighborChunk = view.getLoadedChunk(
                    loadedPos.x + direction.getStepX(),
                    loadedPos.z + direction.getStepZ());
            if (neighborChunk != null) {
                reconcileBoundary(level, neighborChunk, view, direction, true);
            }
        }
    }

    /**
     * Visits each position of a candidate section in y, z, x order and leaves the filtering to
     * reconcileAt.
     */
    private static void reconcileWholeChunk(ServerLevel level, LevelChunk chunk,
            LoadedChunkView view, boolean notifyClients) {
        LevelChunkSection[] sections = chunk.getSections();
        for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
            LevelChunkSection section = sections[sectionIndex];
            // maybeHas is a palette check and can report true for a section without any such
            // block; reconcileAt's own instanceof test filters those positions.
            if (!section.maybeHas(IS_DAMAGE_CONCRETE)) {
                continue;
            }

            for (int localY = 0; localY < 16; localY++) {
                for (int localZ = 0; localZ < 16; localZ++) {
                    for (int localX = 0; localX < 16; localX++) {
                        reconcileAt(level, chunk, section, sectionIndex, localX, localY, localZ,
                                view, notifyClients);
                    }
                }
            }
        }
    }

    private static void reconcileBoundary(ServerLevel level, LevelChunk chunk,
            LoadedChunkView view, Direction directionFromLoadedChunk, boolean notifyClients) {
        LevelChunkSection[] sections = chunk.getSections();
        // EAST and WEST fix localX and vary Z; NORTH and SOUTH fix localZ and vary X.
        boolean fixedX = directionFromLoadedChunk.getAxis() == Direction.Axis.X;
        // The neighbor's edge that touches the freshly loaded chunk
        int fixedCoordinate = switch (directionFromLoadedChunk) {
            // For example, the neighbor WEST of the loaded chunk touches it along its own x=15
            // column, and the neighbor NORTH along its z=15 row.
            case WEST, NORTH -> 15;
            case EAST, SOUTH -> 0;
            // onChunkLoad passes only horizontal directions, so this branch is not reached from
            // there.
            default -> throw new IllegalArgumentException(
                    "Expected a horizontal direction: " + directionFromLoadedChunk);
        };

        for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
            LevelChunkSection section = sections[sectionIndex];
            if (!section.maybeHas(IS_DAMAGE_CONCRETE)) {
                continue;
            }

            for (int localY = 0; localY < 16; localY++) {
                // Only 16×16 positions per section, the face touching the loaded chunk, are
                // checked instead of 4096.
                for (int varying = 0; varying < 16; varying++) {
                    int localX = fixedX ? fixedCoordinate : varying;
                    int localZ = fixedX ? varying : fixedCoordinate;
                    reconcileAt(level, chunk, section, sectionIndex, localX, localY, localZ,
                            view, notifyClients);
                }
            }
        }
    }

    private static void reconcileAt(ServerLevel level, LevelChunk chunk,
            LevelChunkSection section, int sectionIndex,
            int localX, int localY, int localZ, LoadedChunkView view, boolean notifyClients) {
        BlockState oldState = section.getBlockState(localX, localY, localZ);
        if (!(oldState.getBlock() instanceof DamageConcreteBlock damageConcrete)) {
            return;
        }

        ChunkPos chunkPos = chunk.getPos();
        // World Y is the section's Y times 16 plus localY; with a minimum build height of -64,
        // section index 0 covers Y -64 to -49.
        int worldY = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(sectionIndex))
                + localY;
        BlockPos worldPos = new BlockPos(
                chunkPos.getMinBlockX() + localX,
                worldY,
                chunkPos.getMinBlockZ() + localZ);

        // Block states are shared canonical instances, so an unchanged result is the same object
        // and nothing is written.
        BlockState corrected = damageConcrete.resolveConnections(oldState, view, worldPos);
        if (corrected == oldState) {
            return;
        }

        // The write bypasses level setBlock, so no neighbor updates or block-update callbacks run.
        section.setBlockState(localX, localY, localZ, corrected, false);
        // Needed because the direct section write does not mark the chunk as modified, and without
        // it the correction would not be saved.
        chunk.setUnsaved(true);
        if (notifyClients) {
            // UPDATE_CLIENTS only resends the block to clients.
            level.sendBlockUpdated(worldPos, oldState, corrected, Block.UPDATE_CLIENTS);
        }
    }

    /**
     * A read-only BlockGetter that resolves positions only within loaded chunks, used as the
     * context for resolveConnections.
     */
    private static final class LoadedChunkView implements BlockGetter {
        private final ServerLevel level;
        private final LevelChunk eventChunk;

        private LoadedChunkView(ServerLevel level, LevelChunk eventChunk) {
            this.level = level;
            this.eventChunk = eventChunk;
        }

        @Nullable
        private LevelChunk getLoadedChunk(int chunkX, int chunkZ) {
            // The event chunk is returned directly, so positions inside it resolve whether or not
            // the chunk source already lists it.
            ChunkPos eventPos = this.eventChunk.getPos();
            if (eventPos.x == chunkX && eventPos.z == chunkZ) {
                return this.eventChunk;
            }
            // getChunkNow returns null for a chunk that is not loaded rather than loading it.
            return this.level.getChunkSource().getChunkNow(chunkX, chunkZ);
        }

        @Nullable
        private LevelChunk getLoadedChunk(BlockPos pos) {
            return getLoadedChunk(SectionPos.blockToSectionCoord(pos.getX()),
                    SectionPos.blockToSectionCoord(pos.getZ()));
        }

        @Override
        @Nullable
        public BlockEntity getBlockEntity(BlockPos pos) {
            LevelChunk chunk = getLoadedChunk(pos);
            return chunk == null ? null : chunk.getBlockEntity(pos);
        }

        @Override
        public BlockState getBlockState(BlockPos pos) {
            // Out-of-range heights read as VOID_AIR and unloaded chunks as plain AIR, so
            // resolveConnections sees empty space at both.
            if (this.level.isOutsideBuildHeight(pos)) {
                return Blocks.VOID_AIR.defaultBlockState();
            }
            LevelChunk chunk = getLoadedChunk(pos);
            return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
        }

        @Override
        public FluidState getFluidState(BlockPos pos) {
            return getBlockState(pos).getFluidState();
        }

        @Override
        public int getHeight() {
            // Height and minimum build height come from the level, which keeps them consistent
            // with isOutsideBuildHeight above.
            return this.level.getHeight();
        }

        @Override
        public int getMinBuildHeight() {
            return this.level.getMinBuildHeight();
        }
    }
}
