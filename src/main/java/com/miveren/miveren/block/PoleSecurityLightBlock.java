package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Security light on a utility pole. It lights at night through NightLightingSchedule; the pole
 * renderer draws the unlit lamp and, while LIT, the bulb at full brightness.
 */
public class PoleSecurityLightBlock extends PoleBlock {

    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public PoleSecurityLightBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(ROTATION_8, 0).setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(LIT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return NightLightingSchedule.stateForCurrentTime(super.getStateForPlacement(context), context.getLevel());
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        // Only a new block starts the tick loop; LIT changes also call onPlace.
        if (!oldState.is(state.getBlock())) NightLightingSchedule.scheduleInitialTick(level, pos, this);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        NightLightingSchedule.updateAndReschedule(state, level, pos, this);
    }
}
