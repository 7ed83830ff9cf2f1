package com.miveren.miveren.block;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Leaves that never receive random ticks and therefore do not decay.
 */
public class NonDecayingLeavesBlock extends LeavesBlock {
    public NonDecayingLeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * LeavesBlock decays leaves during random ticks, so without random ticks these leaves never
     * decay.
     */
    @Override
    public boolean isRandomlyTicking(BlockState state) {
        return false;
    }
}
