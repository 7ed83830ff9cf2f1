package com.miveren.miveren.roof;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Places a precision roof piece and gives it its first shape from the placement: fascias and
 * gables take their left or right side from where and how the player clicked, roofs and eaves the
 * shape their neighbours call for (RoofPlacement.placementShape). Later neighbour changes are
 * handled by the block's scheduled refresh.
 */
public class PrecisionRoofBlockItem extends BlockItem {

    public PrecisionRoofBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        boolean placed = super.placeBlock(context, state);
        Level level = context.getLevel();
        // The shape is chosen on the server only and reaches clients with the block entity sync.
        if (placed && !level.isClientSide
                && level.getBlockEntity(context.getClickedPos()) instanceof PrecisionRoofBlockEntity roof) {
            roof.initializeShape(RoofPlacement.placementShape(
                    context, level.getBlockState(context.getClickedPos()), roof.entry()));
        }
        return placed;
    }
}
