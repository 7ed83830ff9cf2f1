/*
 * Lets a block say, per state, whether it reaches a face, and name a branch family.
 */
package com.miveren.miveren.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public interface BranchConnectable {
    boolean reachesFace(BlockState state, Direction face);

    String getBranchFamily();
}
