/*
 * Gives each dirt block one of four pattern values fixed by its X and Z position, so neighboring
 * blocks tile a repeating 2x2 cycle. Placement by a player sets the value directly. onPlace
 * catches a state that arrives with the wrong value and schedules a one-tick server update, and
 * tick then rewrites the pattern to the value for that position.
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

/**
 * Dirt whose pattern variant is derived from its position on a repeating 2x2 grid.
 */
public class FertileDirtBlock extends Block {
    /**
     * The range 0 to 3 matches exactly the four values patternAt can return.
     */
    public static final IntegerProperty PATTERN = IntegerProperty.create("pattern", 0, 3);

    public FertileDirtBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(PATTERN, 0));
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(PATTERN, patternAt(context.getClickedPos()));
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState,
            boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        int expectedPattern = patternAt(pos);
        // Runs only on the server and only on a mismatch, e.g. a default state with pattern 0 set
        // at a position whose pattern is 1, 2 or 3; a delay of 1 tick defers the correction.
        if (!level.isClientSide && state.getValue(PATTERN) != expectedPattern) {
            level.scheduleTick(pos, this, 1);
        }
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Corrects the pattern when it doesn't match the block's position.
        int expectedPattern = patternAt(pos);
        if (state.getValue(PATTERN) != expectedPattern) {
            // Only the client-update flag is passed, so clients see the new variant without the
            // neighbor-update flag being set.
            level.setBlock(pos, state.setValue(PATTERN, expectedPattern), Block.UPDATE_CLIENTS);
        }
    }

    public static int patternAt(BlockPos pos) {
        // floorMod keeps results at 0 or 1 for negative coordinates: x = -3 gives 1, where % would
        // give -1 and an invalid pattern.
        int column = Math.floorMod(pos.getX(), 2);
        int row = Math.floorMod(pos.getZ(), 2);
        // x selects the low bit and z the high bit: x = 5, z = -1 gives 1 + 1 * 2 = 3; x = -4, z =
        // 2 gives 0.
        return column + row * 2;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PATTERN);
    }
}
