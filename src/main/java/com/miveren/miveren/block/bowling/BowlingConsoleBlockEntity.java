package com.miveren.miveren.block.bowling;

import com.miveren.miveren.block.entity.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the bowling console. It stores only the linked lane; the lane is not told about
 * the console. BowlingConsoleScreen starts and resets games on that lane.
 */
public class BowlingConsoleBlockEntity extends LaneLinkedBlockEntity {

    public BowlingConsoleBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BOWLING_CONSOLE_BE.get(), pos, state);
    }

    /** True while the linked lane exists, so the screen does not report a removed lane. */
    public boolean isLinked() {
        return getLinkedLane() != null;
    }
}
