/*
 * Implements a floor block whose texture piece is set by its X and Z coordinates on a repeating 3
 * by 3 grid, stored as PATTERN 0-8. Placement computes the piece directly. When the block arrives
 * with the wrong piece by any other route, onPlace schedules a one-tick correction that tick
 * applies.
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

/** Floor block whose pattern spans a 3x3 area of blocks; each block shows the piece for its coordinates. */
public class FloorPattern3x3Block extends Block implements CoordinatePatternBlock {
    /**
     * Nine values, one per grid cell, indexed as x + z*3.
     */
    public static final IntegerProperty PATTERN = IntegerProperty.create("pattern", 0, 8);

    public FloorPattern3x3Block(BlockBehaviour.Properties properties) {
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
        // Only a mismatch schedules a tick, so a correct placement costs nothing; the one-tick
        // delay moves the rewrite out of the placement call.
        if (!level.isClientSide && state.getValue(PATTERN) != patternAt(pos)) {
            level.scheduleTick(pos, this, 1);
        }
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Correct the pattern to match the block's coordinates.
        BlockState expected = patternStateAt(state, pos);
        // Block states are shared instances per property combination, so comparing references
        // detects a differing PATTERN.
        if (state != expected) {
            level.setBlock(pos, expected, Block.UPDATE_CLIENTS);
        }
    }

    public static int patternAt(BlockPos pos) {
        // floorMod keeps negative coordinates in 0-2, where % would give negatives: x=-1, z=4
        // gives 2 and 1, so the pattern is 2 + 1*3 = 5.
        int x = Math.floorMod(pos.getX(), 3);
        int z = Math.floorMod(pos.getZ(), 3);
        return x + z * 3;
    }

    @Override
    public BlockState patternStateAt(BlockState state, BlockPos pos) {
        return state.setValue(PATTERN, patternAt(pos));
    }

    @Override
    public BlockState canonicalPatternState(BlockState state) {
        // Piece 0 is the position-independent form, whatever the current piece.
        return state.setValue(PATTERN, 0);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PATTERN);
    }
}
