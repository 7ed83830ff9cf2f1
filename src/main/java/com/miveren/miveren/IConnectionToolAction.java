/*
 * Lets a block define what happens when the connection tool is used on it.
 */
package com.miveren.miveren;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public interface IConnectionToolAction {
    InteractionResult useConnectionTool(BlockState state, UseOnContext context);
}
