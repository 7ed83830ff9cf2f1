/*
 * Keeps a block's stored pattern index equal to the parity of its X, Y and Z coordinates packed
 * into three bits, giving eight variants that alternate in a 2×2×2 grid. The placement state
 * already carries the right index. onPlace and neighborChanged schedule a one-tick server
 * correction only when the stored index and the position disagree, and tick then applies
 * correctPattern. patternStateAt and canonicalPatternState provide the CoordinatePatternBlock
 * mapping and a fixed index 0.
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

public class OmnidirectionalFloorPatternBlock extends Block implements CoordinatePatternBlock {
    /**
     * Eight values, one for each combination of the three parity bits built by patternAt.
     */
    public static final IntegerProperty PATTERN = IntegerProperty.create("pattern", 0, 7);

    public OmnidirectionalFloorPatternBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(PATTERN, 0));
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState().setValue(PATTERN, patternAt(context.getClickedPos()));
    }

    @Override
    public void onPlace(
            BlockState state,
            Level level,
            BlockPos pos,
            BlockState oldState,
            boolean movedByPiston
    ) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        scheduleCorrection(state, level, pos);
    }

    @Override
    public void neighborChanged(
            BlockState state,
            Level level,
            BlockPos pos,
            Block neighborBlock,
            BlockPos neighborPos,
            boolean movedByPiston
    ) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        scheduleCorrection(state, level, pos);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        correctPattern(state, level, pos);
    }

    private void scheduleCorrection(BlockState state, Level level, BlockPos pos) {
        // Checked on the server only, and skipped when the index already matches, so no needless
        // ticks are queued.
        if (!level.isClientSide() && state.getValue(PATTERN) != patternAt(pos)) {
            level.scheduleTick(pos, this, 1);
        }
    }

    /**
     * Recomputes the index at tick time rather than trusting the state passed to
     * scheduleCorrection, because the block may have changed in between.
     */
    private void correctPattern(BlockState state, ServerLevel level, BlockPos pos) {
        int expectedPattern = patternAt(pos);

        if (state.getValue(PATTERN) != expectedPattern) {
            // Sends the change to clients without notifying neighbours, so a correction does not
            // cause another round of neighborChanged.
            level.setBlock(pos, state.setValue(PATTERN, expectedPattern), Block.UPDATE_CLIENTS);
        }
    }

    public static int patternAt(BlockPos pos) {
        // floorMod maps negative coordinates to 0 or 1. Plain % would give -1 for odd negative
        // values and corrupt the bits.
        int x = Math.floorMod(pos.getX(), 2);
        int z = Math.floorMod(pos.getZ(), 2);
        int y = Math.floorMod(pos.getY(), 2);

        // X is bit 0, Z is bit 1 and Y is bit 2. Example (-3, 1, 2): x = 1, z = 0, y = 1, giving 1
        // | 0 | 4 = 5.
        return x | (z << 1) | (y << 2);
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
