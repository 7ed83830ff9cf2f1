/*
 * Defines a road layer block that, when the connection tool is used on it, passes itself and the
 * block from its supplier to RoadCrackSupport.crack.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.IConnectionToolAction;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Base road layer surface that can be cracked with the connection tool.
 */
public class CrackableRoadLayerBlock extends RoadLayerBlock implements IConnectionToolAction {

    /**
     * Invoked only when the tool is used, not in the constructor, so it can return a block created
     * after this one; only a null supplier is rejected up front.
     */
    private final Supplier<? extends Block> crackedCounterpart;

    public CrackableRoadLayerBlock(Properties properties,
                                   Supplier<? extends Block> crackedCounterpart) {
        super(properties);
        this.crackedCounterpart = Objects.requireNonNull(crackedCounterpart);
    }

    @Override
    public InteractionResult useConnectionTool(BlockState state, UseOnContext context) {
        Block counterpart = crackedCounterpart.get();
        // If the supplier returns anything other than a CrackedRoadLayerBlock, including null, the
        // tool use fails and no crack is attempted.
        if (!(counterpart instanceof CrackedRoadLayerBlock crackedRoadLayer)) {
            return InteractionResult.FAIL;
        }
        return RoadCrackSupport.crack(this, crackedRoadLayer, state, context);
    }
}
