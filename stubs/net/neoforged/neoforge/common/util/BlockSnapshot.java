// Stand-in for the host type net.neoforged.neoforge.common.util.BlockSnapshot: holds only the members the mod calls.
package net.neoforged.neoforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** The block state at a position before a change, so the change can be reverted. */
public class BlockSnapshot {
    private final ResourceKey<Level> dimension;
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;
    private final int flags;

    private BlockSnapshot(ResourceKey<Level> dimension, LevelAccessor level, BlockPos pos, BlockState state, int flags) {
        this.dimension = dimension;
        this.level = level;
        this.pos = pos.immutable();
        this.state = state;
        this.flags = flags;
    }

    /** Records the state now at pos; flags are the update flags of the change being made. */
    public static BlockSnapshot create(ResourceKey<Level> dimension, LevelAccessor level, BlockPos pos, int flags) {
        return new BlockSnapshot(dimension, level, pos, level.getBlockState(pos), flags);
    }

    public LevelAccessor getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    /** The recorded (replaced) state. */
    public BlockState getState() { return state; }

    public int getFlags() { return flags; }

    /** Puts the recorded state back with the given update flags. */
    public boolean restore(int flags) {
        return level.setBlock(pos, state, flags);
    }
}
