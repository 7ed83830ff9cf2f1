/*
 * Implements a floor block whose texture piece repeats on a 2 by 2 grid of X and Z coordinates,
 * stored as PATTERN 0-3. Placement sets the piece from the clicked position. Any other arrival
 * with a wrong piece triggers a one-tick scheduled correction in tick, in the same way as
 * FloorPattern3x3Block but with a grid of 2.
 */
package com.miveren.miveren.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Floor block whose pattern spans a 2x2 area of blocks; each block shows the piece for its coordinates. */
public class FloorPatternBlock extends Block implements CoordinatePatternBlock {
    /**
     * Four values, one per grid cell, indexed as x + z*2.
     */
    public static final IntegerProperty PATTERN = IntegerProperty.create("pattern", 0, 3);

    public FloorPatternBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(PATTERN, 0));
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState().setValue(PATTERN, patternAt(context.getClickedPos()));
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Only a mismatch schedules a tick; a correct placement leaves nothing to fix.
        if (!level.isClientSide && state.getValue(PATTERN) != patternAt(pos)) {
            level.scheduleTick(pos, this, 1);
        }
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Correct the pattern to match the block's coordinates.
        int expectedPattern = patternAt(pos);
        // Compares the stored integer rather than whole states, and writes with UPDATE_CLIENTS
        // only when it differs.
        if (state.getValue(PATTERN) != expectedPattern) {
            level.setBlock(pos, state.setValue(PATTERN, expectedPattern), Block.UPDATE_CLIENTS);
        }
    }

    public static int patternAt(BlockPos pos) {
        // floorMod maps negative coordinates into 0-1: x=-3, z=5 gives 1 and 1, so the pattern is
        // 1 + 1*2 = 3.
        int x = Math.floorMod(pos.getX(), 2);
        int z = Math.floorMod(pos.getZ(), 2);
        return x + z * 2;
    }

    @Override
    public BlockState patternStateAt(BlockState state, BlockPos pos) {
        return state.setValue(PATTERN, patternAt(pos));
    }

    @Override
    public BlockState canonicalPatternState(BlockState state) {
        // Returns piece 0 whatever the position.
        return state.setValue(PATTERN, 0);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PATTERN);
    }
}
