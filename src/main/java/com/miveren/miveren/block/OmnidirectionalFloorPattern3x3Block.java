/*
 * Keeps a block's stored pattern index equal to its position taken modulo 3 on each axis, so
 * neighbouring blocks cycle through 27 variants in a 3×3×3 grid. Placement sets the index at once.
 * onPlace and neighborChanged only check it, and on the server they schedule a one-tick correction
 * when the stored index disagrees with the position. tick then writes the expected state.
 * patternStateAt and canonicalPatternState expose the same mapping, and a single fixed index,
 * through CoordinatePatternBlock.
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

public final class OmnidirectionalFloorPattern3x3Block extends Block implements CoordinatePatternBlock {
    /**
     * 27 values, one for each cell of a 3×3×3 cycle, numbered by patternAt.
     */
    public static final IntegerProperty PATTERN = IntegerProperty.create("pattern", 0, 26);

    public OmnidirectionalFloorPattern3x3Block(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(stateDefinition.any().setValue(PATTERN, 0));
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return patternStateAt(defaultBlockState(), context.getClickedPos());
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        scheduleCorrection(state, level, pos);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        scheduleCorrection(state, level, pos);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockState expected = patternStateAt(state, pos);
        // Block states are shared instances per property combination, so comparing references
        // detects a differing index.
        if (state != expected) {
            // UPDATE_CLIENTS only resyncs clients and sends no neighbour updates, so the
            // correction does not start further neighborChanged calls.
            level.setBlock(pos, expected, Block.UPDATE_CLIENTS);
        }
    }

    private void scheduleCorrection(BlockState state, Level level, BlockPos pos) {
        // Runs only on the server, and only when the index is wrong, so correct blocks never queue
        // ticks.
        if (!level.isClientSide() && state.getValue(PATTERN) != patternAt(pos)) {
            level.scheduleTick(pos, this, 1);
        }
    }

    public static int patternAt(BlockPos pos) {
        // floorMod keeps negative coordinates in 0..2, whereas % would give -1 for x = -1.
        int x = Math.floorMod(pos.getX(), 3);
        int z = Math.floorMod(pos.getZ(), 3);
        int y = Math.floorMod(pos.getY(), 3);
        // Example (-1, 5, 4): x = 2, y = 2, z = 1, giving 2 + 1*3 + 2*9 = 23.
        return x + z * 3 + y * 9;
    }

    @Override
    public BlockState patternStateAt(BlockState state, BlockPos pos) {
        return state.setValue(PATTERN, patternAt(pos));
    }

    @Override
    public BlockState canonicalPatternState(BlockState state) {
        return state.setValue(PATTERN, 0);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PATTERN);
    }
}
