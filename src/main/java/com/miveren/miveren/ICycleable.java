/*
 * Lets a block give the state that the connection tool switches it to.
 */
package com.miveren.miveren;

import net.minecraft.world.level.block.state.BlockState;

public interface ICycleable {
    BlockState getNextState(BlockState originalState);
}
