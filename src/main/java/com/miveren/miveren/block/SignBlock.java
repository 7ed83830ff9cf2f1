/*
 * Extends the pole block with a LIT flag that follows the day-night cycle and an eight-step
 * rotation that advances by one per call to getNextState. Placement starts a self-rescheduling
 * tick that compares the time of day and updates LIT, then queues itself again every 200 ticks.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class SignBlock extends PoleBlock {

    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public SignBlock(Properties properties) {
        super(properties);
        // This builds on the parent's default state so that any pole properties keep their
        // defaults.
        registerDefaultState(defaultBlockState().setValue(ROTATION_8, 0).setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent's properties must be added first, so that ROTATION_8 exists alongside LIT.
        super.createBlockStateDefinition(builder);
        builder.add(LIT);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        // Only a new block on the server starts the tick loop; a state change within the same
        // block would otherwise queue a second loop. The random 0 to 19 tick delay staggers signs
        // placed together.
        if (!oldState.is(state.getBlock()) && !level.isClientSide) {
            level.scheduleTick(pos, this, level.random.nextInt(20));
        }
        super.onPlace(state, level, pos, oldState, isMoving);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos,
            RandomSource random) {
        // lit during the night part of the day cycle; re-checked every 200 ticks
        long dayTime = level.getDayTime() % 24000L;
        // Example: a day time of 37000 reduces to 13000, which falls inside 12600 to 22999, so the
        // sign is lit; 6000 is not.
        boolean shouldBeLit = dayTime >= 12600L && dayTime < 23000L;

        if (state.getValue(LIT) != shouldBeLit) {
            // Flag 3 notifies neighbours and sends the change to clients.
            level.setBlock(pos, state.setValue(LIT, shouldBeLit), 3);
        }

        level.scheduleTick(pos, this, 200);
    }

    @Override
    public BlockState getNextState(BlockState state) {
        // Example: rotation 7 becomes (7 + 1) % 8 = 0, wrapping back to the start.
        return state.setValue(ROTATION_8, (state.getValue(ROTATION_8) + 1) % 8);
    }
}
