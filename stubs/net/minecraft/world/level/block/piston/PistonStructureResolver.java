// Stand-in for the host type net.minecraft.world.level.block.piston.PistonStructureResolver: holds only the members the mod calls.
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Works out which blocks a piston moves: the line of blocks in front of it (at most 12), ending at
 * air or at a block that breaks when pushed. Sticky blocks that drag their neighbours are not modelled.
 */
public class PistonStructureResolver {
    private static final int MAX_PUSH_DEPTH = 12;

    private final Level level;
    private final BlockPos pistonPos;
    private final boolean extending;
    private final BlockPos startPos;
    private final Direction pushDirection;
    private final List<BlockPos> toPush = new ArrayList<>();
    private final List<BlockPos> toDestroy = new ArrayList<>();

    public PistonStructureResolver(Level level, BlockPos pistonPos, Direction pistonDirection, boolean extending) {
        this.level = level;
        this.pistonPos = pistonPos;
        this.extending = extending;
        if (extending) {
            this.pushDirection = pistonDirection;
            this.startPos = pistonPos.relative(pistonDirection);
        } else {
            this.pushDirection = pistonDirection.getOpposite();
            this.startPos = pistonPos.relative(pistonDirection, 2);
        }
    }

    /** Fills the lists; false when the blocks cannot move. */
    public boolean resolve() {
        toPush.clear();
        toDestroy.clear();
        BlockState start = level.getBlockState(startPos);
        if (!isPushable(start, startPos, false)) {
            if (extending && start.getPistonPushReaction() == net.minecraft.world.level.material.PushReaction.DESTROY) {
                toDestroy.add(startPos);
                return true;
            }
            return false;
        }
        BlockPos pos = startPos;
        while (true) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) return true;
            if (!isPushable(state, pos, true) || pos.equals(pistonPos)) return false;
            if (state.getPistonPushReaction() == net.minecraft.world.level.material.PushReaction.DESTROY) {
                toDestroy.add(pos);
                return true;
            }
            if (toPush.size() >= MAX_PUSH_DEPTH) return false;
            toPush.add(pos);
            pos = pos.relative(pushDirection);
        }
    }

    /**
     * Has none of the game's world border test and none of its piston case, where the game refuses
     * an extended piston and otherwise lets pistons move.
     */
    private boolean isPushable(BlockState state, BlockPos pos, boolean allowDestroy) {
        if (state.isAir()) return true;
        if (level.isOutsideBuildHeight(pos.relative(pushDirection))) return false;
        if (state.getDestroySpeed(level, pos) == -1.0F || state.hasBlockEntity()) return false;
        return switch (state.getPistonPushReaction()) {
            case BLOCK -> false;
            case DESTROY -> allowDestroy;
            case PUSH_ONLY -> extending;
            default -> true;
        };
    }

    public List<BlockPos> getToPush() {
        return toPush;
    }

    public List<BlockPos> getToDestroy() {
        return toDestroy;
    }
}
