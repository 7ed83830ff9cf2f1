// Stand-in for the host type net.minecraft.world.level.chunk.LevelChunk: holds only the members the mod calls.
// A 16-wide column of the level: block states by position and the block entities of those blocks.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final LevelChunkSection[] sections;
    private boolean unsaved;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
        this.sections = new LevelChunkSection[level.getSectionsCount()];
        for (int index = 0; index < sections.length; index++) {
            sections[index] = new LevelChunkSection(this, level.getSectionYFromSectionIndex(index));
        }
    }

    @Override
    public int getHeight() {
        return level.getHeight();
    }

    @Override
    public int getMinBuildHeight() {
        return level.getMinBuildHeight();
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    /**
     * Stores the state and keeps the block entity in step with it. On the server, unless the level is
     * capturing block snapshots, the old state's onRemove and the new state's onPlace run; then an
     * entity block gets its block entity (a new one, or the existing one with the new state), and a
     * block that changed loses its old one. Returns the previous state, or null when nothing changed.
     */
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        pos = pos.immutable();
        BlockState previous = getBlockState(pos);
        if (previous == state) {
            return null;
        }
        boolean runCallbacks = !level.isClientSide && !level.captureBlockSnapshots;
        if (runCallbacks) {
            previous.onRemove(level, pos, state, isMoving);
        }
        if (previous.getBlock() != state.getBlock()) {
            removeBlockEntity(pos);
        }
        storeState(pos, state);
        if (runCallbacks) {
            state.onPlace(level, pos, previous, isMoving);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock && getBlockState(pos) == state) {
            BlockEntity blockEntity = blockEntities.get(pos);
            if (blockEntity == null) {
                blockEntity = entityBlock.newBlockEntity(pos, state);
                if (blockEntity != null) {
                    blockEntity.setLevel(level);
                    blockEntities.put(pos, blockEntity);
                    blockEntity.onLoad();
                }
            } else {
                blockEntity.setBlockState(state);
            }
        }
        unsaved = true;
        return previous;
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    void storeState(BlockPos pos, BlockState state) {
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos.immutable(), state);
        }
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }
}
