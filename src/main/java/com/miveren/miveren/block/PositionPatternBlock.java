/*
 * Gives a block a pattern value from its world position, repeating every two blocks on each axis,
 * for eight variants. getStateForPlacement writes the value directly. onPlace makes the server
 * schedule a tick one game tick later when the stored value and the position disagree. tick then
 * compares the plain integers and rewrites only the pattern property, keeping any other state
 * values.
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

public class PositionPatternBlock extends Block implements CoordinatePatternBlock {
    /**
     * Eight values, 0 to 7, one for each corner of a two-block cube.
     */
    public static final IntegerProperty PATTERN = IntegerProperty.create("pattern", 0, 7);

    public PositionPatternBlock(BlockBehaviour.Properties properties) {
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
        // Runs only on the server and only for a mismatched value, so correct placements schedule
        // nothing.
        if (!level.isClientSide && state.getValue(PATTERN) != patternAt(pos)) {
            level.scheduleTick(pos, this, 1);
        }
    }

    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int expectedPattern = patternAt(pos);
        // Skips the write when the value already matches. The update flag sends the new state to
        // clients without neighbour updates.
        if (state.getValue(PATTERN) != expectedPattern) {
            level.setBlock(pos, state.setValue(PATTERN, expectedPattern), Block.UPDATE_CLIENTS);
        }
    }

    public static int patternAt(BlockPos pos) {
        int x = Math.floorMod(pos.getX(), 2);
        int y = Math.floorMod(pos.getY(), 2);
        int z = Math.floorMod(pos.getZ(), 2);
        // One bit per axis. For (-3, 0, 1), floorMod gives x 1, y 0 and z 1, so the value is 1 | 0
        // | 4 = 5.
        return x | (y << 1) | (z << 2);
    }

    @Override
    public BlockState patternStateAt(BlockState state, BlockPos pos) {
        return state.setValue(PATTERN, patternAt(pos));
    }

    @Override
    public BlockState canonicalPatternState(BlockState state) {
        // Returns the pattern 0 variant regardless of position.
        return state.setValue(PATTERN, 0);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PATTERN);
    }
}
