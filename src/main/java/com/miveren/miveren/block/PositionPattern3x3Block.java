/*
 * Gives a block a pattern value taken from its world position, repeating every three blocks on
 * each axis, so neighbouring copies cycle through 27 variants. Placement computes the value up
 * front. If a block lands with a value that disagrees with its position, onPlace has the server
 * schedule a tick one game tick later, and tick rewrites the state to the computed one.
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

public class PositionPattern3x3Block extends Block implements CoordinatePatternBlock {
    /**
     * Holds 27 values, 0 to 26, which is exactly the range patternAt can return.
     */
    public static final IntegerProperty PATTERN = IntegerProperty.create("pattern", 0, 26);

    public PositionPattern3x3Block(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(PATTERN, 0));
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.patternStateAt(this.defaultBlockState(), context.getClickedPos());
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Only the server schedules, and only when the stored value is off, so a block placed with
        // the right value costs no tick.
        if (!level.isClientSide && state.getValue(PATTERN) != patternAt(pos)) {
            level.scheduleTick(pos, this, 1);
        }
    }

    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockState expected = this.patternStateAt(state, pos);
        // Block states are shared instances, so the identity check catches any difference, and an
        // unchanged state skips the write. UPDATE_CLIENTS sends the change to clients without
        // neighbour updates.
        if (state != expected) {
            level.setBlock(pos, expected, Block.UPDATE_CLIENTS);
        }
    }

    public static int patternAt(BlockPos pos) {
        // floorMod keeps negative coordinates in 0 to 2. For position (-1, 4, 2) it gives x 2, y 1
        // and z 2, so the value is 2 + 3 + 18 = 23.
        int x = Math.floorMod(pos.getX(), 3);
        int y = Math.floorMod(pos.getY(), 3);
        int z = Math.floorMod(pos.getZ(), 3);
        return x + y * 3 + z * 9;
    }

    @Override
    public BlockState patternStateAt(BlockState state, BlockPos pos) {
        return state.setValue(PATTERN, patternAt(pos));
    }

    @Override
    public BlockState canonicalPatternState(BlockState state) {
        // Ignores position and returns the pattern 0 variant of the given state.
        return state.setValue(PATTERN, 0);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PATTERN);
    }
}
