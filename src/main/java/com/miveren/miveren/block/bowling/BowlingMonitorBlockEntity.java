package com.miveren.miveren.block.bowling;

import com.miveren.miveren.block.entity.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the bowling score monitor. BowlingMonitorRenderer draws the linked lane's score
 * sheet every frame.
 */
public class BowlingMonitorBlockEntity extends LaneLinkedBlockEntity {

    public BowlingMonitorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BOWLING_MONITOR_BE.get(), pos, state);
    }
}
