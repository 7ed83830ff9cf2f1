package com.miveren.miveren.block.bowling;

import com.miveren.miveren.block.entity.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the ball return rack. The linked lane tracks when the thrown ball comes back;
 * ReturnRackRenderer draws the ball on the rack while it is there.
 */
public class ReturnRackBlockEntity extends LaneLinkedBlockEntity {

    public ReturnRackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RETURN_RACK_BE.get(), pos, state);
    }

    public boolean isBallOnRack() {
        BowlingLaneBlockEntity lane = getLinkedLane();
        return lane != null && lane.isBallOnRack();
    }
}
