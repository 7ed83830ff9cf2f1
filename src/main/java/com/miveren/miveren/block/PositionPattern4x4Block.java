/*
 * Gives a block a pattern value from its world position, repeating every four blocks on each axis,
 * for 64 variants in a cube. getStateForPlacement sets the value at placement. onPlace checks it
 * on the server and, when the value disagrees with the position, schedules a tick one game tick
 * later. That tick recomputes the state through patternStateAt and writes it only if it differs.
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

public class PositionPattern4x4Block extends Block implements CoordinatePatternBlock {
    /**
     * 64 values, 0 to 63, cover every combination of three two-bit coordinates.
     */
    public static final IntegerProperty PATTERN = IntegerProperty.create("pattern", 0, 63);

    public PositionPattern4x4Block(BlockBehaviour.Properties properties) {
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
        // The client skips this, and a correct value schedules nothing.
        if (!level.isClientSide && state.getValue(PATTERN) != patternAt(pos)) {
            level.scheduleTick(pos, this, 1);
        }
    }

    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockState expected = this.patternStateAt(state, pos);
        // Identity comparison works because block states are canonical instances. UPDATE_CLIENTS
        // pushes the change to clients but does not notify neighbours.
        if (state != expected) {
            level.setBlock(pos, expected, Block.UPDATE_CLIENTS);
        }
    }

    public static int patternAt(BlockPos pos) {
        int x = Math.floorMod(pos.getX(), 4);
        int y = Math.floorMod(pos.getY(), 4);
        int z = Math.floorMod(pos.getZ(), 4);
        // Each axis takes two bits. For (5, -1, 2) the coordinates become x 1, y 3 and z 2, giving
        // 1 | 12 | 32 = 45.
        return x | (y << 2) | (z << 4);
    }

    @Override
    public BlockState patternStateAt(BlockState state, BlockPos pos) {
        return state.setValue(PATTERN, patternAt(pos));
    }

    @Override
    public BlockState canonicalPatternState(BlockState state) {
        // Resets the pattern to 0 whatever the position.
        return state.setValue(PATTERN, 0);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PATTERN);
    }
}
