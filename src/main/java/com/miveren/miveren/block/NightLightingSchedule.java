/*
 * Works out from the day time whether a block should be lit and keeps LIT current through
 * scheduled ticks. scheduleInitialTick queues a first tick 1 to 20 ticks ahead. Each
 * updateAndReschedule call then corrects LIT if needed and queues the next check 100 ticks later,
 * so the chain continues for as long as those ticks keep arriving.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Drives day/night lit state changes using scheduled ticks instead of random ticks.
 */
public final class NightLightingSchedule {
    public static final long DAY_LENGTH = 24_000L;
    public static final long LIGHTS_ON_TIME = 12_500L;
    public static final long LIGHTS_OFF_TIME = 23_000L;
    public static final int UPDATE_INTERVAL_TICKS = 100;

    private static final int INITIAL_DELAY_BOUND = 20;

    private NightLightingSchedule() {
    }

    public static boolean shouldBeLit(long dayTime) {
        // floorMod keeps the time within 0 to 23999 even when it is negative; for example, 36000
        // becomes 12000, which is before 12500, so the block stays unlit.
        long timeOfDay = Math.floorMod(dayTime, DAY_LENGTH);
        return timeOfDay >= LIGHTS_ON_TIME && timeOfDay < LIGHTS_OFF_TIME;
    }

    public static BlockState stateForCurrentTime(BlockState state, Level level) {
        return state.setValue(BlockStateProperties.LIT, shouldBeLit(level.getDayTime()));
    }

    public static void scheduleInitialTick(Level level, BlockPos pos, Block block) {
        if (!level.isClientSide()) {
            level.scheduleTick(pos.immutable(), block, initialDelay(level.random));
        }
    }

    public static void scheduleInitialTick(ServerLevel level, BlockPos pos, Block block) {
        BlockPos immutablePos = pos.immutable();
        // A tick that is already pending for this block is left alone, so repeated calls don't
        // start parallel 100-tick chains.
        if (!level.getBlockTicks().hasScheduledTick(immutablePos, block)) {
            level.scheduleTick(immutablePos, block, initialDelay(level.random));
        }
    }

    public static void updateAndReschedule(BlockState state, ServerLevel level, BlockPos pos, Block block) {
        boolean shouldBeLit = shouldBeLit(level.getDayTime());
        if (state.getValue(BlockStateProperties.LIT) != shouldBeLit) {
            // The block is set only when LIT differs, so unchanged states cause no block update.
            level.setBlock(pos, state.setValue(BlockStateProperties.LIT, shouldBeLit), Block.UPDATE_ALL);
        }
        level.scheduleTick(pos, block, UPDATE_INTERVAL_TICKS);
    }

    private static int initialDelay(RandomSource random) {
        // nextInt(20) + 1 gives a delay of 1 to 20 and never zero.
        return random.nextInt(INITIAL_DELAY_BOUND) + 1;
    }
}
