package com.miveren.miveren.block.bowling;

import com.miveren.miveren.block.entity.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the pin setter behind a lane. The reset cycle runs in the lane, so the phase and
 * its timer are read from the linked lane; without one the machine rests.
 */
public class PinSetterBlockEntity extends LaneLinkedBlockEntity {

    public PinSetterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PIN_SETTER_BE.get(), pos, state);
    }

    public BowlingGameLogic.PinSetterPhase getCurrentPhase() {
        BowlingLaneBlockEntity lane = getLinkedLane();
        return lane != null ? lane.getPinSetterPhase() : BowlingGameLogic.PinSetterPhase.IDLE;
    }

    /** Counts 20 down to 0 within each phase. */
    public int getPhaseTimer() {
        BowlingLaneBlockEntity lane = getLinkedLane();
        return lane != null ? lane.getPinSetterTimer() : 0;
    }
}
