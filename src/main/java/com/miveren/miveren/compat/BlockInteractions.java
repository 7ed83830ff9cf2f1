/*
 * Converts an InteractionResult into the ItemInteractionResult that item-on-block handlers return:
 * both success variants collapse to SUCCESS, and PASS becomes SKIP_DEFAULT_BLOCK_INTERACTION.
 */
package com.miveren.miveren.compat;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;

public final class BlockInteractions {
    private BlockInteractions() {
    }

    public static ItemInteractionResult withItem(InteractionResult result) {
        return switch (result) {
            case SUCCESS, SUCCESS_NO_ITEM_USED -> ItemInteractionResult.SUCCESS;
            case CONSUME -> ItemInteractionResult.CONSUME;
            case CONSUME_PARTIAL -> ItemInteractionResult.CONSUME_PARTIAL;
            case FAIL -> ItemInteractionResult.FAIL;
            case PASS -> ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        };
    }
}
