/*
 * Places road layer blocks from a stack whose BLOCK_STATE component may carry a saved "layers"
 * value. During a use, the value is removed, and the clicked placement target is checked for the
 * same block with fewer than 8 layers. BlockItem.useOn then runs either with the value removed,
 * which lets it stack, or with the original component. The original component is put back
 * afterwards in every case, so the stack is never left changed.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.RoadLayerBlock;

import java.util.HashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ignores the saved "layers" block state when stacking onto a not yet full
 * road layer of the same block, and keeps it for fresh placements.
 */
public final class RoadLayerBlockItem extends BlockItem {
    public RoadLayerBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        // Null when the stack has no block state component, which takes the plain path below.
        BlockItemStateProperties blockStateTag = stack.get(DataComponents.BLOCK_STATE);
        String savedLayers = blockStateTag == null ? null : blockStateTag.properties().get("layers");
        // Without a saved layers value, nothing needs changing and vanilla placement runs
        // untouched.
        if (savedLayers == null) {
            return super.useOn(context);
        }

        // The layers key is removed from a new copied map, so blockStateTag still holds the
        // original for the restores below.
        HashMap<String, String> remainingProperties = new HashMap<>(blockStateTag.properties());
        remainingProperties.remove("layers");
        stack.set(DataComponents.BLOCK_STATE, new BlockItemStateProperties(remainingProperties));

        try {
            // BlockPlaceContext resolves the real target: the clicked block when it can be
            // replaced, otherwise the neighbouring position.
            BlockPlaceContext placementContext = new BlockPlaceContext(context);
            BlockState targetState = context.getLevel().getBlockState(placementContext.getClickedPos());
            // For example, the same block with 3 layers counts as stacking, so the stripped
            // component is kept; at 8 layers, or with any other block, the original is restored
            // before placing.
            boolean stackingSameAsphalt = targetState.is(getBlock())
                    && targetState.getValue(RoadLayerBlock.LAYERS) < 8;
            if (!stackingSameAsphalt) {
                stack.set(DataComponents.BLOCK_STATE, blockStateTag);
            }
            return super.useOn(context);
        } finally {
            stack.set(DataComponents.BLOCK_STATE, blockStateTag);
        }
    }
}
